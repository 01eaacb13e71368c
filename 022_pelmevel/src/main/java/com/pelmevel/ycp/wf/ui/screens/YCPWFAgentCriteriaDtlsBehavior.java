/*
 * Drives the agent criteria details screen. init reads the detail model's keys, then builds two
 * inner panels (criteria parameters and JMS security parameters) from one AgentCriteria query
 * document, and sets the trigger interval field and the JMS security tab from the RunTime flags.
 * The two checkbox handlers toggle the same states at run time. On save, hasError and
 * beforeSaveActions check that the schedule trigger interval is longer than the wait time of a
 * terminating server fetched from the backend. The inner panel models are then merged into the
 * saved document, and afterSaveActions keeps the returned id.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFAgentCriteriaDtls;
import com.pelmevel.ycp.wf.ui.screens.util.YCPUIConsts;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JCheckBox;

/**
 * This class is the behavior class for YCPWFAgentCriteriaDtls.java form.
 */
public class YCPWFAgentCriteriaDtlsBehavior extends YCPDetailsBehavior implements YCPUIConsts {

	/**
	 * Key and type copied from the detail model in setDefaultKeyValues and sent in the inner panel
	 * query by loadInnerPanel.
	 */
	private String transactionKey;

	/**
	 * Starts as the model's id and is replaced by the id returned after a save. It is never left
	 * empty once loadInnerPanel has run.
	 */
	private String agentCriteriaId;

	/**
	 * Detail model captured in setDefaultKeyValues. validateTriggerInterval does nothing while it
	 * is null, which is the case before init.
	 */
	YFCElement modelElement;

	YCPWFAgentCriteriaDtls myForm;

	YFCPanel agentCriteriaPanel;

	YFCDocument agentCriteriaModelDoc;

	YFCElement agentCriteriaModelElem;

	YFCPanel agentJmsSecurityParametersPanel;

	String transactionType;

	public void init(Object obj) {
		// setDefaultKeyValues must run before loadInnerPanel and the enable calls, because they
		// use myForm and the key fields it fills.
		super.init(obj);
		setDefaultKeyValues();
		loadInnerPanel();

		// A missing or empty ScheduleTrigger counts as false, so a new record starts with the
		// interval field disabled and cleared.
		boolean isMessageTrigger = YFCCommon.isVoid(getDetailModelElement().getChildElement("RunTime").getAttribute(
				"ScheduleTrigger"))
				? false
				: getDetailModelElement().getChildElement("RunTime").getBooleanAttribute("ScheduleTrigger");
		enableScheduleTriggerMessageInterval(isMessageTrigger);

		// A missing or empty EnableJmsSecurity likewise counts as false, which disables the JMS
		// security tab.
		boolean isJmsSecurityEnabled = YFCCommon.isVoid(getDetailModelElement().getChildElement("RunTime").getAttribute(
				"EnableJmsSecurity"))
				? false
				: getDetailModelElement().getChildElement("RunTime").getBooleanAttribute("EnableJmsSecurity");
		enableJmsSecurity(isJmsSecurityEnabled);
	}

	public YFCDocument massageInputDocument(YFCDocument tDoc) {
		return tDoc;
	}

	public boolean hasError() {
		boolean hasError = super.hasError();
		if (hasError) {
			return hasError;
		}
		// Runs only after the base validation passes, so the backend lookup and its error dialog
		// are skipped when other fields are already in error.
		if (validateTriggerInterval()) {
			hasError = true;
		}
		return hasError;
	}

	/*
	 * Compares the schedule trigger interval with the "wait time" set for a
	 * terminating Server. Raises an error if the interval does not exceed it.
	 */
	public boolean validateTriggerInterval() {

		if (modelElement != null) {
			String serverKey = modelElement.getAttribute("ServerKey");
			YFCElement runtimeElement = modelElement.getChildElement("RunTime");
			String trigger = runtimeElement.getAttribute("ScheduleTrigger");
			// The check runs only when ScheduleTrigger is exactly "Y". Any other value returns
			// false without a backend call.
			if (trigger != null && trigger.equals("Y")) {

				String triggerInterval = runtimeElement.getAttribute("ScheduleTriggerTimeInterval");

				YFCDocument apiInputDoc = YFCDocument.createDocument("Server");
				YFCElement rootElem = apiInputDoc.getDocumentElement();
				rootElem.setAttribute("ServerKey", serverKey);

				String servletName = YCPUISystem.getFrame().getBaseURL() + "com.pelmevel.ycp.wf.ui.backend."
						+ "YCPWFRepositoryAPI";
				// Posts a Server document holding only ServerKey to the repository servlet and
				// reads back a list of Server elements.
				YFCDocument serverListDoc = getForm().getFrame().post(servletName, "getServerDetailList", apiInputDoc);

				// A list is returned, so iterate over each Server element to
				// find the Server with the given key.
				Iterator myIter = serverListDoc.getDocumentElement().getChildren();
				while (myIter.hasNext()) {
					YFCElement nextServerElement = (YFCElement) myIter.next();
					String serverShouldTerminate = nextServerElement.getAttribute("Terminate");

					// Only a server with the same key and Terminate="Y" is compared. A null
					// serverKey never matches.
					if (serverKey != null && serverKey.equals(nextServerElement.getAttribute("ServerKey"))
							&& serverShouldTerminate != null && serverShouldTerminate.equals("Y")) {
						try {
							String serverWaitTime = nextServerElement.getAttribute("WaitTime");
							// A non-numeric or null WaitTime or interval makes parseLong throw,
							// and the exception is rethrown wrapped in YFCException.
							long serverWaitMinutes = Long.parseLong(serverWaitTime);
							long triggerIntervalMinutes = Long.parseLong(triggerInterval);
							// For example, with WaitTime 30, an interval of 45 passes, while 30 or
							// 20 shows the mismatch error and returns true.
							if (triggerIntervalMinutes > serverWaitMinutes) {
								// triggerIntervalMinutes exceeds serverWaitMinutes, so do
								// nothing.
							} else {
								// triggerInterval value does not exceed the wait time set
								// for this Server, so raise error.
								showError(this.getForm(), YFCFrame
										.getString("WAIT_TIME_TRIGGER_INTERVAL_MISMATCH"));

								return true;
							}
						} catch (Exception e) {
							throw new YFCException(e);
						}
					}
				}
			}

		}
		return false;
	}

	public void beforeSaveActions(YFCElement modelDoc) {

		// In create mode the FlowKey is dropped from the saved model.
		if (getMode() == 0 && modelDoc.hasAttribute("FlowKey")) {
			modelDoc.removeAttribute("FlowKey");
		}

		// Both inner panels must exist, so loadInnerPanel must have run through init before a
		// save.
		YFCElement agentCriteriaElement = agentCriteriaPanel.getModel();

		validateTriggerInterval();

		// Appends the inner panels' models as child nodes of the saved element.
		modelDoc.importNode(agentCriteriaElement);
		YFCElement agentJmsSecurityParametersModelElem = agentJmsSecurityParametersPanel.getModel();
		modelDoc.importNode(agentJmsSecurityParametersModelElem);
	}

	/**
	 * Keeps the id of the saved agent criteria.
	 */
	public void afterSaveActions(YFCElement modelDoc) {
		agentCriteriaId = modelDoc.getAttribute("AgentCriteriaId");
	}

	public void setDefaultKeyValues() {
		myForm = (YCPWFAgentCriteriaDtls) getForm();
		modelElement = getDetailModelElement();

		agentCriteriaId = modelElement.getAttribute("AgentCriteriaId");
		transactionKey = modelElement.getAttribute("TransactionKey");
		transactionType = modelElement.getAttribute("Trantype");
	}

	public void loadInnerPanel() {
		if (YFCCommon.isVoid(agentCriteriaId)) {
			// An empty id is replaced by this fixed string, so the AgentCriteriaId sent with the
			// panel query is never empty.
			agentCriteriaId = "A-LONG-NEVER-EXISTING-DUMMY-XYZ";
		}

		YFCDocument inDocForAgentCriteria = YFCDocument.createDocument("AgentCriteria");
		YFCElement elem = inDocForAgentCriteria.getDocumentElement();
		elem.setAttribute("TransactionKey", transactionKey);
		elem.setAttribute("AgentCriteriaId", agentCriteriaId);
		elem.setAttribute("Trantype", transactionType);
		elem.setAttribute("BaseTransactionKey", getDetailModelElement().getAttribute("BaseTransactionKey"));
		// Removes a panel left by an earlier call before adding a new one, so repeated loads don't
		// stack panels on the form.
		if (agentCriteriaPanel != null)
			getForm().remove(agentCriteriaPanel);
		// A SYSTEM transaction type (case-insensitive), or any non-empty BaseTransactionKey,
		// selects YCPWF033. Otherwise YCPWF035 is used. Both receive the same query document.
		if ("SYSTEM".equalsIgnoreCase(transactionType)
				|| !YFCCommon.isVoid(getDetailModelElement().getAttribute("BaseTransactionKey")))
			agentCriteriaPanel = YCPScreenUtils.addInnerPanelListToForm("YCPWF033", myForm.pnlCriteriaParameters,
					getForm(), inDocForAgentCriteria);
		else
			agentCriteriaPanel = YCPScreenUtils.addInnerPanelListToForm("YCPWF035", myForm.pnlCriteriaParameters,
					getForm(), inDocForAgentCriteria);
		agentCriteriaModelElem = agentCriteriaPanel.getModel();

		if (agentJmsSecurityParametersPanel != null)
			getForm().remove(agentJmsSecurityParametersPanel);
		// The JMS security panel is always built from YCPWF040 with the same query document as the
		// criteria panel.
		agentJmsSecurityParametersPanel = YCPScreenUtils.addInnerPanelListToForm("YCPWF040",
				myForm.pnlJmsSecurityParameters, getForm(), inDocForAgentCriteria);
	}

	/**
	 * Copies the owner key from the input into the detail model.
	 */
	public void setDefaults() {
		getDetailModelElement().setAttribute("OwnerKey", getInputElement().getAttribute("OwnerKey"));
	}

	public YFCBehavior.EventHandler[] getEventHandlers() {
		return new YFCBehavior.EventHandler[] {
				new YFCBehavior.EventHandler("btnSave", "btnSaveActionPerformed", "action", "actionPerformed", true),
				new YFCBehavior.EventHandler("chkScheduleTriggerMsg", "chkScheduleTriggerMsgPerformed", "action",
						"actionPerformed"),
				new YFCBehavior.EventHandler("chkEnableJmsSecurity", "chkEnableJmsSecurityPerformed", "action",
						"actionPerformed")};
	}

	public void chkScheduleTriggerMsgPerformed(ActionEvent ev) {
		JCheckBox box = null;
		box = (JCheckBox) ev.getSource();
		if (box.isSelected()) {
			enableScheduleTriggerMessageInterval(true);
		} else {
			enableScheduleTriggerMessageInterval(false);
		}
	}

	/**
	 * Editable and enabled track the flag together. Only the enabled branch makes the field
	 * mandatory.
	 */
	private void enableScheduleTriggerMessageInterval(boolean enable) {
		myForm.txtScheduleTriggerMsgInterval.setEditable(enable);
		if (enable) {
			myForm.txtScheduleTriggerMsgInterval.setEnabled(true);
			myForm.txtScheduleTriggerMsgInterval.putClientProperty("YFCXMLBinding.isMandatory", "true");
		} else {
			// Disabling also clears the field's error flag and empties ScheduleTriggerTimeInterval
			// in RunTime, so a hidden interval isn't validated or saved.
			myForm.txtScheduleTriggerMsgInterval.setEnabled(false);
			myForm.txtScheduleTriggerMsgInterval.putClientProperty("YFCXMLBinding.isMandatory", "false");
			myForm.txtScheduleTriggerMsgInterval.putClientProperty("YFC.HasError", Boolean.FALSE);
			getDetailModelElement().getChildElement("RunTime").setAttribute("ScheduleTriggerTimeInterval", "");
			// Sets the label's color to the checkbox's foreground and records it as the original
			// color, removing any error coloring on the label.
			myForm.lblScheduleTriggerMsgInterval.putClientProperty("YFC.OriginalColor", myForm.chkScheduleTriggerMsg
					.getForeground());
			myForm.lblScheduleTriggerMsgInterval.setForeground(myForm.chkScheduleTriggerMsg.getForeground());
		}
	}

	public void chkEnableJmsSecurityPerformed(ActionEvent ev) {
		JCheckBox box = null;
		box = (JCheckBox) ev.getSource();
		if (box.isSelected()) {
			enableJmsSecurity(true);
		} else {
			enableJmsSecurity(false);
		}
	}

	private void enableJmsSecurity(boolean enable) {
		// Finds the tab by its localized title. If no tab has that title, indexOfTab returns -1
		// and setEnabledAt throws IndexOutOfBoundsException.
		if (enable)
			myForm.tabMain.setEnabledAt(myForm.tabMain.indexOfTab(getString("Agent_JMS_Security_Parameters")), true);
		else
			myForm.tabMain.setEnabledAt(myForm.tabMain.indexOfTab(getString("Agent_JMS_Security_Parameters")), false);
	}

}
