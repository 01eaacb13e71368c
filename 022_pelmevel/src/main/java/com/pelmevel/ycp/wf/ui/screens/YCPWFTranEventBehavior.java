/*
 * Drives an event detail form for a transaction. On init it reads the transaction key from the
 * model element and the event list from the form parameters, then either finds the event with the
 * given key (edit) or builds a new Event element (create). It enriches that element through the
 * getEventDtlMasterData API and fills the form on the Swing event thread. The mode field, set by
 * getEvent or createEvent, steers screen setup and the uniqueness check. On OK it validates, sets
 * EnterpriseKey and OwnerKey, passes the event to fireUIChange and closes the form.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.ibm.sterling.Utils;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFTranEventDtl;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

public class YCPWFTranEventBehavior extends YCPWFBehavior {

    YFCElement eventList;
    YFCElement tranEvent;
    YCPWFTranEventDtl myForm;
    String transactionKey = "";
    /**
     * 0 means create and 1 means edit. It is set as a side effect of getEvent or createEvent
     * during init, before initScreen and isUnique read it.
     */
    int mode;

    public void init(Object param) {

        super.init(param);
        YFCElement elem = getModelElement();

        //get the eventList
        transactionKey = elem.getAttribute("TransactionKey");
        eventList = (YFCElement) getFormParam("EventList");

        //get the event
        if(getModelElementKey() != null)
            tranEvent = getEvent(getModelElementKey());
        else
            tranEvent = createEvent();


        // tranEvent is replaced by the document element the API returns, so every later read and
        // write goes to that returned element, not the one built or found above.
        tranEvent = getMasterData(tranEvent);

        myForm = (YCPWFTranEventDtl) getForm();
        myForm.setModel(tranEvent);
        try {
            // invokeAndWait holds init until setData has run on the event dispatch thread, so the
            // form is filled before init returns. Any exception it raises is wrapped in a
            // YFCException.
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    setData();
                }
            });
        } catch(Exception ex) {
            throw new YFCException(ex);
        }


    }

    private YFCElement getMasterData(YFCElement elem) {
        YFCDocument doc = callApi("getEventDtlMasterData", elem.getOwnerDocument());

        return doc.getDocumentElement();
    }

    /**
     * Returns the event of given key
     *
     * @param key event key
     *
     * @return event instance
     */
    private YFCElement getEvent(String key) {

        mode = 1; // edit
        Iterator itr = eventList.getChildren();

        while(itr.hasNext()) {
            YFCElement ev = (YFCElement) itr.next();
            // Events are matched on the Eventid attribute and the first match wins; null is
            // returned when no child matches.
            if(key.equals(ev.getAttribute("Eventid"))) {
                return getElementCopy(ev);
            }
        }
        return null;
    }

    /**
     * creates a new Event instance
     */
    private YFCElement createEvent() {
        mode = 0; // create
        YFCDocument doc = YFCDocument.createDocument();
        YFCElement ele = doc.createElement("Event");
        // A new event starts with ActiveFlag false.
        ele.setAttribute("ActiveFlag", false);
        doc.appendChild(ele);
        return ele;
    }

    private void setData() {

        // The screen is blocked only while initScreen and the hub-user visibility toggle run.
        getFrame().blockScreen();
        initScreen();

        if(isHubUser()) {
            myForm.chkCanEnterpriseConfigure.setVisible(true);
        } else {
            myForm.chkCanEnterpriseConfigure.setVisible(false);
        }
        getFrame().releaseScreen();
    }

    private boolean hasPreviousVersions() {
        boolean hasPreviousVersions = false;

        YFCElement mstrDataElem =
                (YFCElement) tranEvent.getElementsByTagName("MasterData").item(0);
        if(mstrDataElem != null) {
            YFCElement versionListElem =
                    (YFCElement) mstrDataElem.getElementsByTagName("EventSupportedVersionList").item(0);
            if(versionListElem != null) {
                // TotalNumberOfRecords is parsed as an integer, so "3" gives true and "0" gives
                // false.
                int count = new Integer(versionListElem.getAttribute("TotalNumberOfRecords")).intValue();
                if(count > 0) {
                    hasPreviousVersions = true;

                }
            }
        }
        return hasPreviousVersions;
    }

    private void initScreen() {

        String title = getString("Event_Detail");
        String id = tranEvent.getAttribute("Eventid");

        if(YFCObject.isVoid(id)) {
            // The title is the Event_Detail string followed by either the New string or the event
            // id, depending on whether Eventid is empty.
            title += getString("New");
        } else {
            title += id;
        }

        myForm.setTitle(title);
        myForm.setIcon(getIcon("/com/pelmevel/ycp/ui/icons/event.gif"));

        if(isCreate(mode)) {
            myForm.txtEventId.setEditable(true);
        } else {
            // The unique key comes from EventKey, so EventKey "E1" gives the form key
            // "YCPWF012E1".
            String frmKey = "YCPWF012" + tranEvent.getAttribute("EventKey");
            myForm.setUniqueKey(frmKey);
            myForm.txtEventId.setEditable(false);
        }

        YFCElement tranElem = getRepos().getTransaction(transactionKey);

        // The checkbox is enabled only for a system transaction whose event has at least one
        // supported previous version. It starts selected when the event already carries a Version,
        // and BackwardCompatibilityRequired mirrors that state as Y or N.
        if(isSystemTran(tranElem)&&hasPreviousVersions()) {
            myForm.chkBackwardCompatibility.setEnabled(true);
            String version = tranEvent.getAttribute("Version");
            if(!YFCObject.isVoid(version)) {
                myForm.chkBackwardCompatibility.setSelected(true);
                tranEvent.setAttribute("BackwardCompatibilityRequired",  "Y");
            } else {
                myForm.chkBackwardCompatibility.setSelected(false);
                tranEvent.setAttribute("BackwardCompatibilityRequired", "N");
            }
        } else {
            myForm.chkBackwardCompatibility.setEnabled(false);
            myForm.chkBackwardCompatibility.setSelected(false);
            tranEvent.setAttribute("BackwardCompatibilityRequired", "N");
        }
        // This reads back the attribute just set, so the version combo's enabled state and
        // mandatory flag follow the checkbox.
        boolean chkSelected=tranEvent.getBooleanAttribute("BackwardCompatibilityRequired");
        myForm.cmbVersion.setEnabled(chkSelected);
        setVersionMandatory(chkSelected);

    }

    /**
     * Disables any version related fields.
     */
    private void disableVersionFields() {
    }

    /**
     * Enables any version related fields.
     */
    private void enableVersionFields() {
    }


    public YFCBehavior.EventHandler[] getEventHandlers() {

        // Each handler binds a component name to the method of that name called on its action
        // event.
        return new YFCBehavior.EventHandler[] {new YFCBehavior.EventHandler("btnOK", "btnOKActionPerformed", "action", "actionPerformed"), new YFCBehavior.EventHandler("btnCancel", "btnCancelActionPerformed", "action", "actionPerformed"), new YFCBehavior.EventHandler("chkBackwardCompatibility", "enableVersions", "action", "actionPerformed")};
    }

    public void enableVersions(ActionEvent ev) {
        JCheckBox box = null;
        box = (JCheckBox) ev.getSource();

        if(box.isSelected()) {
            setVersionMandatory(true);
        } else {
            setVersionMandatory(false);
            // Unchecking also clears Version, so a version picked earlier is not kept once
            // compatibility is off.
            tranEvent.setAttribute("Version", "");
        }
    }


    private void setVersionMandatory(boolean isMandatory) {
        myForm.cmbVersion.setEnabled(isMandatory);
        if(!isMandatory) {
            // Besides dropping the mandatory flag, this resets the YFC.HasError client property on
            // the combo.
            myForm.cmbVersion.putClientProperty("YFCXMLBinding.isMandatory",  "false");
            myForm.cmbVersion.putClientProperty("YFC.HasError", Boolean.FALSE);
        } else {
            myForm.cmbVersion.putClientProperty("YFCXMLBinding.isMandatory", "true");
        }
    }

    /**
     * Method does the required processing if "OK" is pressed.
     *
     * @param event action List instance
     */
    public void btnOKActionPerformed(ActionEvent event) {
        if(!myForm.hasError()) {
            if(isUnique()) {
                // EnterpriseKey takes the calling organization code when ExtendEnterpriseFlag is
                // true, and "DEFAULT" otherwise.
                if(Utils.isTrue(tranEvent.getAttribute("ExtendEnterpriseFlag"))) {
                    tranEvent.setAttribute("EnterpriseKey", getCallingOrganizationCode());
                } else {
                    tranEvent.setAttribute("EnterpriseKey", "DEFAULT");
                }
                //extend enterprise flag handling
                if(tranEvent.hasAttribute("EventKey") == true) {
                    // This applies only to an existing event, one that has an EventKey. If an
                    // enterprise already configured its handler and the flag is false, the user is
                    // asked. Declining sets the flag back to true and returns without firing the
                    // change or closing the form.
                    if(eventHandlerAlreadyConfigured() && (tranEvent.getBooleanAttribute("ExtendEnterpriseFlag") == false)) {
                        if(!(askConfirmation(getString("Event_Handler_Already_Configured_By_An_Enterprise_Do_You_Want_To_Continue")))) {
                            tranEvent.setAttribute("ExtendEnterpriseFlag", true);
                            return;
                        }
                    }
                } else {
                    // A new event, one without an EventKey, is owned by the current organization.
                    tranEvent.setAttribute("OwnerKey", getCurrentOrg());
                }
                fireUIChange(tranEvent, mode);
                myForm.close();
            } else {
                showError(getString("Event_Id_must_be_unique"));
            }
        }
    }

    //checks whether an enterprise has already configured the event handler
    private boolean eventHandlerAlreadyConfigured() {
        YFCDocument newDoc = null;
        // The API receives an EventCondition element carrying only this event's EventKey.
        newDoc = callApi("getEventHandlerEnterpriseConfigured", getInputDoc());
        return (newDoc.getDocumentElement()).getBooleanAttribute("IsConfiguredByEnterprise");
    }

    private YFCDocument getInputDoc() {
        YFCDocument inDoc = YFCDocument.createDocument("EventCondition");
        YFCElement inElem = inDoc.getDocumentElement();
        inElem.setAttribute("EventKey", tranEvent.getAttribute("EventKey"));

        return inDoc;
    }

    /**
     * Checks if the event id is unique i.e. it doesnt exist in event list
     */
    private boolean isUnique() {
        boolean unique = true;
        // Only create mode compares Eventid against the list; in edit mode the id is never checked
        // and the result stays true.
        if(mode == 0) {
            Iterator itr = eventList.getChildren();
            while(itr.hasNext()) {
                String id = ((YFCElement) itr.next()).getAttribute("Eventid");
                if(id.equals(tranEvent.getAttribute("Eventid"))) {
                    unique = false;
                    break;
                }
            }
        }
        return unique;
    }

    public void btnCancelActionPerformed(ActionEvent event) {
        myForm.close();
    }

    protected boolean saveData() {
        // Nothing is saved here; the event reaches its caller through fireUIChange in
        // btnOKActionPerformed.
        return true;
    }
}
