/*
 * Drives a Swing form for a receiver configuration, keeping its tabs, enabled fields and mandatory
 * flags in step with the "Properties" and "ExceptionHandling" children of the detail model
 * element. init fills in a default retry interval on the incoming element and lets the base
 * behavior load it. It then rebuilds the security parameter panel and applies the stored checkbox
 * states. The click handlers registered in getEventHandlers reapply the same helpers when the user
 * toggles a box, and hasError adds a durable-subscription thread check before the base validation.
 * myForm is set only in init, so init must run before the handlers, helpers or getListPanel are
 * used.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFJMSRecv;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A model behavior class for a
 * com.pelmevel.ycp.wf.ui.screens.forms.YCPWFJMSRecv form.
 */
public class YCPWFJMSRecvBehavior extends YCPWFBaseReceiverBehavior {

    /**
     * Cast from getForm() in init and null until then.
     */
    YCPWFJMSRecv myForm; // form

    /**
     * Kept so that a repeated init can remove the panel it added before adding a new one.
     */
    YFCPanel jmsSecurityParametersPanel;

    /**
     * The "Properties" child of the detail model element, whose owner document the security panel
     * is built from.
     */
    YFCElement jmsSecurityParamsElement;

    public YCPWFJMSRecvBehavior() {
    }

    public void init(Object obj) {
        myForm = (YCPWFJMSRecv) getForm();
        /*
         * bc support: fills in missing property defaults before super.init
         */
        applyBCSupport((YFCElement) obj);
        // The default added just above must already be in the element when the base behavior loads
        // it.
        super.init(obj);
        // On a second init the earlier panel is removed first, so the form holds only one security
        // panel.
        if (jmsSecurityParametersPanel != null)
            getForm().remove(jmsSecurityParametersPanel);
        jmsSecurityParamsElement = getDetailModelElement().getChildElement("Properties");
        jmsSecurityParametersPanel = YCPScreenUtils.addInnerPanelListToForm("YCPWF043", myForm.pnlJmsSecurityParameters,
                getForm(), jmsSecurityParamsElement.getOwnerDocument());
        // A missing or empty EnableJmsSecurity counts as false, so getBooleanAttribute is only
        // asked about a value that is present; for example, no attribute leaves the security tab
        // disabled.
        boolean isJmsSecurityEnabled = YFCCommon.isVoid(getDetailModelElement().getChildElement("Properties")
                .getAttribute("EnableJmsSecurity")) ? false : getDetailModelElement().getChildElement("Properties")
                .getBooleanAttribute("EnableJmsSecurity");
        enableJmsSecurity(isJmsSecurityEnabled);

        // reply to Q checkbox
        boolean isProcessReplyToQEnabled = YFCCommon.isVoid(getDetailModelElement().getChildElement("Properties")
                .getAttribute("ProcessReplyToQ")) ? false : getDetailModelElement().getChildElement("Properties")
                .getBooleanAttribute("ProcessReplyToQ");
        enableProcessReplyToQFields(isProcessReplyToQEnabled);

        // Durable Checkbox
        boolean isDurableSubscriptionEnabled = YFCCommon.isVoid(getDetailModelElement().getChildElement("Properties")
                .getAttribute("CreateDurableSub")) ? false : getDetailModelElement().getChildElement("Properties")
                .getBooleanAttribute("CreateDurableSub");
        enableDurableSubFields(isDurableSubscriptionEnabled);
    }

    /**
     * Writes "10" only when hasAttribute reports MaxRetryInterval absent, so any stored value is
     * left as it is.
     */
    private void applyBCSupport(YFCElement elem) {
        YFCElement eProp = elem.getChildElement("Properties");
        if (!eProp.hasAttribute("MaxRetryInterval")) {
            eProp.setAttribute("MaxRetryInterval", "10");
        }
    }

    /**
     * Each entry ties a form component name to a method of this class for its action event. The
     * three checkbox handlers come first, then every inherited handler; with 5 inherited handlers,
     * for example, the result holds 8, the own ones at 0..2 and the inherited ones at 3..7.
     */
    public YFCBehavior.EventHandler[] getEventHandlers() {
        YFCBehavior.EventHandler[] custom = { new YFCBehavior.EventHandler("chkEnableJmsSecurity", "chkEnableJmsSecurityClicked", "action",
                "actionPerformed"),
                new YFCBehavior.EventHandler("chkProcessReplyToQ", "chkEnableProcessReplyToQClicked", "action", "actionPerformed"),
                new YFCBehavior.EventHandler("chkCreateDurableSub", "chkCreateDurableSubClicked", "action", "actionPerformed") };
        YFCBehavior.EventHandler[] existing = super.getEventHandlers();
        YFCBehavior.EventHandler[] ret = new YFCBehavior.EventHandler[custom.length + existing.length];
        for (int i = 0; i < custom.length; i++) {
            ret[i] = custom[i];
        }
        for (int i = 0; i < existing.length; i++) {
            ret[i + custom.length] = existing[i];
        }
        return ret;
    }

    public JPanel getListPanel() {
        return myForm.pnlList;
    }

    /**
     * Runs after the base setModel on each call, storing this behavior on the form under
     * "ServiceComponentBehaviorClass".
     */
    public void setModel(YFCElement elem) {
        super.setModel(elem);
        // expose this behavior as a client property of the form
        getForm().putClientProperty("ServiceComponentBehaviorClass", this);
    }

    /**
     * Checked makes the exception group and error sequence fields editable and mandatory.
     * Unchecked clears the mandatory and error flags, resets both label colours to the suspendable
     * checkbox's foreground, blanks both attributes, and then locks the fields.
     */
    public void processForPriorExcpetionUE(boolean isChecked) {
        if (isChecked) {
            myForm.txtExceptionGrp.setEditable(true);
            myForm.txtExceptionGrp.putClientProperty("YFCXMLBinding.isMandatory", "true");
            myForm.txtErrorSeqUE.setEditable(true);
            myForm.txtErrorSeqUE.putClientProperty("YFCXMLBinding.isMandatory", "true");
        } else {
            myForm.txtExceptionGrp.putClientProperty("YFCXMLBinding.isMandatory", "false");
            myForm.txtExceptionGrp.putClientProperty("YFC.HasError", Boolean.FALSE);
            myForm.txtExceptionGrp.putClientProperty("YFCXMLBinding.associatedLabel", myForm.lblExcpetionGrp);
            myForm.lblExcpetionGrp.putClientProperty("YFC.OriginalColor", myForm.chkIsSuspendable.getForeground());
            myForm.lblExcpetionGrp.setForeground(myForm.chkIsSuspendable.getForeground());

            myForm.txtErrorSeqUE.putClientProperty("YFCXMLBinding.isMandatory", "false");
            myForm.txtErrorSeqUE.putClientProperty("YFC.HasError", Boolean.FALSE);
            myForm.txtErrorSeqUE.putClientProperty("YFCXMLBinding.associatedLabel", myForm.lblErrorSeqUE);
            myForm.lblErrorSeqUE.putClientProperty("YFC.OriginalColor", myForm.chkIsSuspendable.getForeground());
            myForm.lblErrorSeqUE.setForeground(myForm.chkIsSuspendable.getForeground());

            // The null check lets this run with no model loaded; the attributes are blanked so
            // values typed while the fields were editable are not kept.
            if (getDetailModelElement() != null) {
                getDetailModelElement().getChildElement("ExceptionHandling").setAttribute("ErrorSequenceUE", "");
                getDetailModelElement().getChildElement("ExceptionHandling").setAttribute("ExceptionGroup", "");
            }

            myForm.txtExceptionGrp.setEditable(false);
            myForm.txtErrorSeqUE.setEditable(false);
        }
    }

    /**
     * Unchecking disables the suspendable box and forces IsSequenceable to "N", so the following
     * test then always locks the prior-exception fields. Checking leaves the fields to the stored
     * IsSequenceable, with a missing value read as false.
     */
    public void processForIsReprocessible(boolean isChecked) {
        if (isChecked) {
            myForm.chkIsSuspendable.setEnabled(true);
        } else {
            myForm.chkIsSuspendable.setEnabled(false);
            getDetailModelElement().getChildElement("ExceptionHandling").setAttribute("IsSequenceable", "N");
        }
        if (getDetailModelElement().getChildElement("ExceptionHandling").getBooleanAttribute("IsSequenceable", false)) {
            processForPriorExcpetionUE(true);
        } else {
            processForPriorExcpetionUE(false);
        }
    }

    /**
     * Each click handler reads the new selection from the event source, which must be a JCheckBox,
     * and passes it to the matching helper.
     */
    public void chkEnableJmsSecurityClicked(ActionEvent event) {
        JCheckBox box = null;
        box = (JCheckBox) event.getSource();
        if (!box.isSelected()) {
            enableJmsSecurity(false);
        } else {
            enableJmsSecurity(true);
        }
    }

    public void chkEnableProcessReplyToQClicked(ActionEvent event) {
        JCheckBox box = null;
        box = (JCheckBox) event.getSource();
        if (!box.isSelected()) {
            enableProcessReplyToQFields(false);
        } else {
            enableProcessReplyToQFields(true);
        }
    }

    public void chkCreateDurableSubClicked(ActionEvent event) {
        JCheckBox box = null;
        box = (JCheckBox) event.getSource();
        if (!box.isSelected()) {
            enableDurableSubFields(false);
        } else {
            enableDurableSubFields(true);
        }
    }

    /**
     * All four reply-to controls get the same flag through setEnabledComp.
     */
    private void enableProcessReplyToQFields(boolean enable) {
        YCPScreenUtils.setEnabledComp(myForm.chkReplyToQCorrelationId, enable);
        YCPScreenUtils.setEnabledComp(myForm.lblReplyToQTimeToLive, enable);
        YCPScreenUtils.setEnabledComp(myForm.txtReplyToQTimeToLive, enable);
        YCPScreenUtils.setEnabledComp(myForm.chkCopyHeader, enable);
    }

    /**
     * Disabling also clears the error flag and resets the label colour, so an earlier validation
     * mark does not stay on a field the user can no longer edit.
     */
    private void enableDurableSubFields(boolean enable) {
        if (enable) {
            myForm.lblDurableName.setEnabled(true);
            myForm.txtDurableName.setEditable(true);
            myForm.txtDurableName.putClientProperty("YFCXMLBinding.isMandatory", "true");
        } else {
            myForm.lblDurableName.setEnabled(false);
            myForm.txtDurableName.setEditable(false);
            myForm.txtDurableName.putClientProperty("YFCXMLBinding.isMandatory", "false");
            myForm.txtDurableName.putClientProperty("YFC.HasError", Boolean.FALSE);
            myForm.txtDurableName.putClientProperty("YFCXMLBinding.associatedLabel", myForm.lblDurableName);
            myForm.lblDurableName.putClientProperty("YFC.OriginalColor", myForm.chkIsSuspendable.getForeground());
            myForm.lblDurableName.setForeground(myForm.chkIsSuspendable.getForeground());

        }
    }

    /**
     * The tab is found by its localized title, so the title must match
     * getString("Jms_Security_Parameters").
     */
    private void enableJmsSecurity(boolean enable) {
        myForm.tabPanel.setEnabledAt(myForm.tabPanel.indexOfTab(getString("Jms_Security_Parameters")), enable);
    }

    /**
     * The durable check runs first; when it reports an error, super.hasError is not called.
     */
    public boolean hasError() {
        if (hasDurableError()) {
            return true;
        } else
            return super.hasError();
    }

    /**
     * With CreateDurableSub true, Threads must be exactly 1. A missing Threads reads as -1 and
     * fails as well, so Threads of "4" or no Threads at all shows the message and returns true.
     */
    private boolean hasDurableError() {
        YFCElement propertiesElem = getDetailModelElement().getChildElement("Properties");
        if (propertiesElem.getBooleanAttribute("CreateDurableSub")) {
            int threads = propertiesElem.getIntAttribute("Threads", -1);
            if (threads != 1) {
                showError(myForm, getString("Initial_Threads_must_be_set_to_1_when_a_durable_subscription_is_configured"));
                return true;
            }
        }
        return false;
    }
}
