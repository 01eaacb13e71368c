/*
 * Controls a detail dialog that edits the pipeline listeners of one transaction. init copies the
 * detail model's listener list into an embedded editable list panel (screen YCPWF038) and may lock
 * the whole dialog. A change in the process combo rebuilds that panel from an emptied list. OK
 * validates the panel's rows and then writes them into the pipeline element taken from the form's
 * UIInputElem property. Row creation and deletion in the panel come back through handleCreate and
 * handleDelete, which keep the detail model's PipelineListenerList in step. Configured statuses
 * travel as a '#'-terminated key string such as "K1#K2#", which several methods filter or rebuild.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.forms.YCPGenericList;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFListenerDtl;
import com.pelmevel.ycp.wf.ui.screens.util.YCPUIConsts;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTable;

public class YCPWFListenerDtlBehavior extends YCPDetailsBehavior implements
		YCPUIConsts, YCPUIChangeListener {
	/**
	 * Pipeline element handed in through the form's UIInputElem client property; a successful OK
	 * replaces this transaction's listeners in it and puts it back under the same property.
	 */
	private YFCElement pipelineModel;
	/**
	 * Starts true so combo action events arriving before init has finished super.init are ignored;
	 * init clears it right after.
	 */
	boolean setModelInProgress = true;
	YCPWFListenerDtl myForm;
	/**
	 * Embedded list panel built by addInnerListPanel and replaced on every combo change; it must
	 * exist before disableCompleteScreen or btnOKActionPerformed run.
	 */
	YFCPanel pipelineListenerPanel;

	public void init(Object obj) {
		super.init(obj);
		setModelInProgress = false;
		// The mode has to be set before the screen manager uses it to decide focus and protection
		// of key fields.
		setMode(getDetailModelElement());
		getScreenManager().setFocusAndProtectLogicalKeyFields(getMode());
		myForm = (YCPWFListenerDtl) getForm();
		pipelineModel = (YFCElement) myForm
				.getClientProperty("UIInputElem");
		// The panel is built before the lock check below because disableCompleteScreen disables
		// its table.
		addInnerListPanel();
		// Locks the dialog when ModifyFlag is false, or when the input's Pipeline has both
		// OwnerKey and CallingOrganizationCode set and they differ; for example OwnerKey ORG1 with
		// CallingOrganizationCode ORG2 locks it even with ModifyFlag true, and ModifyFlag is then
		// forced to false.
		if (!getDetailModelElement().getBooleanAttribute("ModifyFlag")
				|| ((!YFCCommon.isVoid(getInputElement().getChildElement(
						"Pipeline")))
						&& !YFCCommon
								.isVoid(getInputElement()
										.getChildElement("Pipeline")
										.getAttribute("OwnerKey"))
						&& !YFCCommon.isVoid(getInputElement()
								.getChildElement("Pipeline").getAttribute(
										"CallingOrganizationCode")) && !YFCCommon
						.equals(getInputElement().getChildElement("Pipeline")
								.getAttribute("OwnerKey"), getInputElement()
								.getChildElement("Pipeline").getAttribute(
										"CallingOrganizationCode")))) {
			getDetailModelElement().setAttribute("ModifyFlag", false);
			disableCompleteScreen();
		}
	}

	/**
	 * Disables the form, the embedded list's table and the status list panel; assumes
	 * pipelineListenerPanel is a YCPGenericList already added.
	 */
	private void disableCompleteScreen() {
		YCPScreenUtils.setEnableCompletePanel(myForm, false);
		YCPGenericList pipelineListenerList = (YCPGenericList) pipelineListenerPanel;
		JTable pipelineListenerTable = pipelineListenerList.tblGenericList;
		pipelineListenerTable.setEnabled(false);
		YCPScreenUtils.disableCompletePanel(myForm.pnlStsList);
	}

	/**
	 * Mode 1 means the primary key attribute named by the screen manager is present with a
	 * non-void value; a null key name, a missing attribute or an empty value all give mode 0.
	 */
	public void setMode(YFCElement inputElement) {
		String primaryKey = getScreenManager().getPrimaryKeyAttribute();
		if (primaryKey == null) {
			mode = 0;
		} else if ((inputElement.hasAttribute(primaryKey))
				&& (!YFCCommon.isVoid(inputElement.getAttribute(primaryKey)))) {
			mode = 1;
		} else {
			mode = 0;
		}
	}

	public YFCBehavior.EventHandler[] getEventHandlers() {

		return new EventHandler[] {

				new EventHandler("btnOK", "btnOKActionPerformed", "action",
						"actionPerformed"),
				new EventHandler("btnCancel", "btnCancelActionPerformed",
						"action", "actionPerformed"),
				new EventHandler("cmbProcessListeningTo",
						"cmbProcessListeningToSelected", "action",
						"actionPerformed") };
	}

	/**
	 * Does nothing until init has finished. After that, each selection discards the current panel,
	 * empties the detail model's listener list through removePipelineListeners and builds a fresh
	 * panel, so rows entered for the previous process are lost.
	 */
	public void cmbProcessListeningToSelected(ActionEvent e)
			throws YFCException {

		if (!setModelInProgress) {
			YFCElement processListeningTo = (YFCElement) myForm.cmbProcessListeningTo
					.getSelectedItem();
			if (pipelineListenerPanel != null) {
				getForm().remove(pipelineListenerPanel);
			}
			removePipelineListeners();
			addInnerListPanel();
			// A selected item with no ProcessTypeKey leaves the new panel and its table disabled.
			if (YFCCommon.isVoid(processListeningTo
					.getAttribute("ProcessTypeKey"))) {
				YCPGenericList pipelineListenerList = (YCPGenericList) pipelineListenerPanel;
				JTable pipelineListenerTable = pipelineListenerList.tblGenericList;
				pipelineListenerTable.setEnabled(false);
				YCPScreenUtils.setEnableCompletePanel(pipelineListenerPanel,
						false);
			}
		}
	}

	/**
	 * Builds the list panel's input from a parsed copy of the detail model's PipelineListenerList,
	 * plus the PreConfiguredStatusList and the keys the list screen reads.
	 */
	private void addInnerListPanel() {
		YFCDocument inDoc = YFCDocument.createDocument();
		YFCElement pipelineListenerListElem = getDetailModelElement()
				.getChildElement("PipelineListenerList");
		inDoc = YFCDocument.getDocumentFor(pipelineListenerListElem.getString());
		inDoc.getDocumentElement().importNode(
				getDetailModelElement().getChildElement(
						"PreConfiguredStatusList"));
		// Keys of listeners already in the form's list are stripped, so the string only names
		// statuses configured outside this list.
		inDoc.getDocumentElement().setAttribute("PreConfiguredStatusesString",
				removeLocalStatuses(getDetailModelElement().getChildElement(
						"PreConfiguredStatusList").getAttribute(
						"PreConfiguredStatusesString")));
		inDoc.getDocumentElement().setAttribute("ConfiguredStsCount",
				getDetailModelElement().getChildElement(
						"PreConfiguredStatusList").getAttribute(
						"ConfiguredStsCount"));
		inDoc.getDocumentElement().setAttribute("ListeningToProcessTypeKey",
				getDetailModelElement().getAttribute(
						"ListeningToProcessTypeKey"));
		inDoc.getDocumentElement().setAttribute("TransactionKey",
				getDetailModelElement().getAttribute("TransactionKey"));
		inDoc.getDocumentElement().setAttribute("PipelineKey",
				getDetailModelElement().getAttribute("PipelineKey"));
		inDoc.getDocumentElement().setAttribute("ListenerType",
				getDetailModelElement().getAttribute("ListenerType"));
		YFCElement formElement = myForm.getModel();
		// When the form model already holds master data with a PipelineListenerList, the status
		// choices are fetched again from the backend for this input and swapped into both the form
		// model and the new input.
		YFCElement masterData =  formElement.getChildElement("PipelineListenerList").getChildElement("MasterData");
		if(!YFCObject.isNull(masterData)){
			YFCElement oldMasterData = masterData.getChildElement("PipelineListenerList");
			if(!YFCObject.isNull(oldMasterData)){
				YFCDocument outDoc = YCPUISystem.getFrame().post("com.pelmevel.ycp.wf.ui.backend.YCPWFRepositoryAPI",
					"getListenerStatusList", inDoc);
				masterData.removeChild(oldMasterData);
				masterData.importNode(outDoc.getDocumentElement());
				YFCElement inMasterData = inDoc.getDocumentElement().getChildElement("MasterData");
				inMasterData.removeChild(inMasterData.getChildElement("PipelineListenerList"));
				inMasterData.importNode(outDoc.getDocumentElement());
			}
		}
		pipelineListenerPanel = YCPScreenUtils.addInnerPanelListToForm(
				"YCPWF038", myForm.pnlStsList, getForm(), inDoc);
		// Stores this behavior under the UIChangeListener property so the panel can send row
		// events to the YCPUIChangeListener methods below.
		pipelineListenerPanel.putClientProperty("UIChangeListener", this);
		// With no process type to listen to, the panel's form actions are disabled.
		if (YFCCommon.isVoid(getDetailModelElement().getAttribute(
				"ListeningToProcessTypeKey"))) {
			YCPScreenUtils.disableFormActions(pipelineListenerPanel);
		}

	}

	/**
	 * Returns the '#'-separated keys that match no ListeningToStatusKey in the form model's
	 * PipelineListenerList, each followed by '#'. For example "A#B#C" with a listener on B gives
	 * "A#C#". An empty input gives "", and children without that attribute never match.
	 */
	private String removeLocalStatuses(String preConfiguredStatuses) {
		boolean found;
		String statuses = "";
		StringTokenizer preConfiguredSts = new StringTokenizer(
				preConfiguredStatuses, "#");
		while (preConfiguredSts.hasMoreTokens()) {
			String tokenString = preConfiguredSts.nextToken();
			YFCElement formElement = myForm.getModel().getChildElement(
					"PipelineListenerList");
			found = false;
			Iterator children = formElement.getChildren();
			while (children.hasNext()) {
				YFCElement listener = (YFCElement) children.next();
				if ((!YFCObject.isNull(listener
						.getAttribute("ListeningToStatusKey")))
						&& (listener.getAttribute("ListeningToStatusKey")
								.equals(tokenString))) {
					found = true;
				}
			}
			if (found == false) {
				statuses += tokenString + "#";
			}
		}
		return statuses;
	}

	/**
	 * Validates the panel's rows and, only if they pass, writes them into pipelineModel and
	 * closes. Errors are checked in this order: no PipelineListener row, a row whose status is not
	 * in the master list, then a repeated status; only the first that applies is shown.
	 */
	public void btnOKActionPerformed(ActionEvent ev) throws YFCException {
		if ((hasError() == true))
			return;
		YFCElement newStsList = pipelineListenerPanel.getModel();
		boolean stsAdded = false;
		boolean validAdded = false;
		String invalidStatus = "";
		String dupStatus = null;
		Iterator stsCheckIt = newStsList.getChildren();
		// total counts the master status entries; below 75, every row is accepted without a
		// lookup.
		YFCElement getCount = newStsList.getChildElement("MasterData")
				.getChildElement("PipelineListenerList");
		int total = 0;
		Iterator countIt = getCount.getChildren();
		while (countIt.hasNext()) {
			countIt.next();
			total++;
		}
		while (stsCheckIt.hasNext()) {
			YFCElement tElem = (YFCElement) stsCheckIt.next();
			if (tElem.getNodeName().equals("PipelineListener")) {
				stsAdded = true;
				if (total < 75) {
					validAdded = true;
					continue;
				}
				// With 75 or more master entries, each row's ListeningToStatus must match one of
				// them; the first unmatched row is recorded and ends the loop with validAdded
				// false.
				validAdded=false;	
				// now check for add status is from this list
				YFCElement plList = newStsList.getChildElement("MasterData")
						.getChildElement("PipelineListenerList");
				if (!YFCObject.isNull(plList)) {
					Iterator children = plList.getChildren();
					while (children.hasNext()) {
						YFCElement child = (YFCElement) children.next();
						if (child.getAttribute("ListeningToStatus").equals(
								tElem.getAttribute("ListeningToStatus"))) {
							validAdded = true;
							break;
						}
					}
					if (!validAdded) {
						invalidStatus = tElem
								.getAttribute("ListeningToStatus");
						break;
					}
				}
			}
		}
		// Duplicates are computed every time but reported only when the other checks pass; for
		// example rows S1, S2, S1 with a valid master list report S1.
		dupStatus = validateDuplicates(newStsList);
		if (stsAdded == false) {
			showError(getForm(),
					getString("Must_Select_Atleast_One_Status"));
		}
		else if (!validAdded) {
			showError(getForm(), invalidStatus + " "
					+ getString("Is_Not_A_Valid_Status"));
		}
		else if (dupStatus != null) {
			showError(getForm(), getString("Message_Error_Please_Remove_Duplicate_Listening_To_Status") + ": "+ dupStatus);
		}
		else {
			// Drops every existing listener in the pipeline's list that carries this dialog's
			// TransactionKey, so the panel's rows replace them while other transactions' listeners
			// stay. A pipeline without a list gets a new one.
			YFCElement oldStsList = pipelineModel
					.getChildElement("PipelineListenerList");
			if (!YFCCommon.isVoid(oldStsList)) {
				Iterator oldStsIt = oldStsList.getChildren();
				if (!YFCCommon.isVoid(oldStsIt)) {
					YFCElement tElemToRemove = null;
					while (oldStsIt.hasNext()) {
						tElemToRemove = (YFCElement) oldStsIt.next();
						if (tElemToRemove.getAttribute("TransactionKey")
								.equals(
										getDetailModelElement().getAttribute(
												"TransactionKey"))) {
							oldStsList.removeChild(tElemToRemove);
						}
					}
				}
			} else {
				oldStsList = pipelineModel.createChild("PipelineListenerList");

			}
			// Reset=Y is set on the list each time OK succeeds.
			oldStsList.setAttribute("Reset", "Y");
			Iterator newStsIt = newStsList.getChildren();
			YFCElement tElemToAdd = null;
			while (newStsIt.hasNext()) {
				tElemToAdd = (YFCElement) newStsIt.next();
				if (tElemToAdd.getNodeName().equals("PipelineListener")) {
					// Each row takes the keys and names of the master entry with the same
					// ListeningToStatus before it is copied in; a row with no match is copied as
					// entered.
					YFCElement pipeListener = getListenerByStatus(tElemToAdd
							.getAttribute("ListeningToStatus"));
					if (pipeListener != null) {
						tElemToAdd
								.setAttribute(
										"ListeningToProcessTypeKey",
										pipeListener
												.getAttribute("ListeningToProcessTypeKey"));
						tElemToAdd
								.setAttribute(
										"ListeningToStatusKey",
										pipeListener
												.getAttribute("ListeningToStatusKey"));
						tElemToAdd.setAttribute("StatusName", pipeListener
								.getAttribute("StatusName"));
						tElemToAdd.setAttribute("Status", pipeListener
								.getAttribute("Status"));
					}
					oldStsList.importNode(tElemToAdd);
				}
			}

			// The updated pipeline is handed back through the form's UIInputElem property before
			// closing; Cancel closes without this step.
			getForm()
					.putClientProperty("UIInputElem",
							pipelineModel);
			getForm().close();
		}
	}

	public void btnCancelActionPerformed(ActionEvent ev) throws YFCException {

		getForm().close();

	}

	/**
	 * Removes every PipelineListener from the detail model's list and drops each one's
	 * ListeningToStatusKey from PreConfiguredStatusesString, rebuilding the '#'-terminated string
	 * once per listener; for example "A#B#" with a listener on A becomes "B#".
	 */
	public void removePipelineListeners() {
		YFCDocument.createDocument();
		YFCElement pipelineListenerListElem = getDetailModelElement()
				.getChildElement("PipelineListenerList");
		Iterator pipelineListeners = pipelineListenerListElem.getChildren();
		while (pipelineListeners.hasNext()) {
			YFCElement stsElemToDelete = (YFCElement) pipelineListeners.next();
			if (stsElemToDelete.getNodeName().equals("PipelineListener")) {
				String stsToDelete = stsElemToDelete
						.getAttribute("ListeningToStatusKey");
				StringTokenizer preConfiguredSts = null;
				preConfiguredSts = new StringTokenizer(getDetailModelElement()
						.getChildElement("PreConfiguredStatusList")
						.getAttribute("PreConfiguredStatusesString"), "#");
				String newPreConfiguredSts = "";
				while (preConfiguredSts.hasMoreTokens()) {
					String tokenString = preConfiguredSts.nextToken();

					if (!tokenString.equals(stsToDelete)) {
						newPreConfiguredSts += tokenString + "#";
					}
				}
				getDetailModelElement().getChildElement(
						"PreConfiguredStatusList").setAttribute(
						"PreConfiguredStatusesString", newPreConfiguredSts);
				pipelineListenerListElem.removeChild(stsElemToDelete);
			}
		}
	}

	/**
	 * Returns the first master entry whose ListeningToStatus equals the given status, found under
	 * the form model's PipelineListenerList, then MasterData, then PipelineListenerList; returns
	 * null when a level is missing or nothing matches.
	 */
	private YFCElement getListenerByStatus(String status) {
		YFCElement formElement = myForm.getModel();
		if (!YFCObject.isNull(formElement)) {
			YFCElement masterData = formElement.getChildElement(
					"PipelineListenerList").getChildElement("MasterData");
			if (!YFCObject.isNull(masterData)) {

				YFCElement listenerList = masterData
						.getChildElement("PipelineListenerList");
				if (!YFCObject.isNull(listenerList)) {
					Iterator children = listenerList.getChildren();
					while (children.hasNext()) {
						YFCElement node = (YFCElement) children.next();

						if (node.getAttribute("ListeningToStatus").equals(
								status)) {
							return node;
						}
					}
				}
			}
		}

		return null;

	}

	/**
	 * Row edits need no action in this dialog.
	 */
	public void handleChange(YCPUIChangeEvent event) {

	}

	/**
	 * Replaces the detail model's PipelineListenerList with a deep copy of the event's element,
	 * then removes that copy's PreConfiguredStatusList, so the detail model mirrors the panel's
	 * rows without the nested list.
	 */
	public void handleCreate(YCPUIChangeEvent event) {
		
		YFCElement listenerDtlModelElem =	this.getDetailModelElement();
		
		listenerDtlModelElem.removeChild(listenerDtlModelElem.getChildElement("PipelineListenerList"));
		
		YFCElement elem = (YFCElement)event.getElement().cloneNode(true);
		listenerDtlModelElem.importNode(elem);
		
		YFCElement listenerDtlPipeLineListenerListElem =	listenerDtlModelElem.getChildElement("PipelineListenerList");
		listenerDtlPipeLineListenerListElem.removeChild(listenerDtlPipeLineListenerListElem.getChildElement("PreConfiguredStatusList"));
	}

	/**
	 * Removes from the detail model's list each PipelineListener whose ListeningToStatusKey equals
	 * the deleted row's key; a missing list leaves nothing to do.
	 */
	public void handleDelete(YCPUIChangeEvent event) {

		YFCElement elem = (YFCElement)event.getElement().cloneNode(true);
		String deletedListeningToStatusKey = elem.getAttribute("ListeningToStatusKey");
		String existListeningToStatusKey;
		int intListenerStatuses = 0;
		YFCElement listenerDtlModelElem =	this.getDetailModelElement();
		YFCElement listenerDtlPipelinelineListenerListElem  =  listenerDtlModelElem.getChildElement( "PipelineListenerList" );
		
		if (null != listenerDtlPipelinelineListenerListElem)
		{
			existListeningToStatusKey = "";
			Iterator i = listenerDtlPipelinelineListenerListElem.getChildren();
			while (i.hasNext()) {
				YFCElement singlePipelineListenerElem = (YFCElement) i.next();
				if (singlePipelineListenerElem.getNodeName().equals(
						"PipelineListener"))
				{
					 existListeningToStatusKey =	singlePipelineListenerElem.getAttribute("ListeningToStatusKey");
					 if(existListeningToStatusKey.equals(deletedListeningToStatusKey))
					 {
					listenerDtlPipelinelineListenerListElem.removeChild(singlePipelineListenerElem);
					 }
				}
			}
		}

	}

	/**
	 * Returns the first ListeningToStatus that appears twice among PipelineListener children,
	 * formatted as StatusName(ListeningToStatus) when the row has a name and as the bare status
	 * otherwise; returns null when all are distinct.
	 */
	private String validateDuplicates(YFCElement statusList){
		ArrayList temp = new ArrayList();
		Iterator children = statusList.getChildren();
		while(children.hasNext()){
			YFCElement item = (YFCElement) children.next();
			if(item.getNodeName().equals("PipelineListener")){
				if(temp.contains(item.getAttribute("ListeningToStatus"))){
					return (item.getAttribute("StatusName") != null) ? (item.getAttribute("StatusName") + "(" + item.getAttribute("ListeningToStatus") + ")") : item.getAttribute("ListeningToStatus");
				}else{
					temp.add(item.getAttribute("ListeningToStatus"));
				}
			}
		}
		return null;
	}
}
