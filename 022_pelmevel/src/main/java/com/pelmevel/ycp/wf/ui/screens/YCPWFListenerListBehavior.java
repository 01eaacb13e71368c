/*
 * Controls an editable list of pipeline listeners and keeps the form model's
 * PreConfiguredStatusesString in step with its rows. init records the preconfigured keys that
 * belong to no row. A delete strips one key, a create appends one, and a status edit in column 1
 * rebuilds the whole string from those outside keys plus every row's key. Deletes and creates also
 * push the new string into the list input document and refresh it, and creates pass the form model
 * to fireUIChange.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.ycp.ui.screens.YCPGenericListBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFScreenUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Behavior(controller) implementation of the editable list
 */
public class YCPWFListenerListBehavior extends YCPGenericListBehavior {

	// This arraylist holds the status keys that are part of the precofigured string,
	// but not part of the list of listeners. We need this so that we can rebuild the
	// preConfiguredString consistently when we add or delete listeners
	private ArrayList outsideStatus;

	/**
	 * Initialization
	 * 
	 * @param obj
	 *            Definition obj
	 */
	public void init(Object obj) {
		// Keys are split on '#'; a key counts as inside when some PipelineListener row has it as
		// its ListeningToStatusKey. For example "A#B#" with one row on B stores only A.
		super.init(obj);
		outsideStatus = new ArrayList();
		YFCElement formElement = myForm.getModel();
		StringTokenizer preConfiguredSts = null;
		preConfiguredSts = new StringTokenizer(formElement.getAttribute("PreConfiguredStatusesString"), "#");
		String newPreConfiguredSts = "";
		while (preConfiguredSts.hasMoreTokens()) {
			boolean found;
			String tokenString = preConfiguredSts.nextToken();
			found = false;
			Iterator children = formElement.getChildren();
			while (children.hasNext()) {
				YFCElement listener = (YFCElement)children.next();
				if(listener.getNodeName().equals("PipelineListener")
						&& tokenString.equals(listener.getAttribute("ListeningToStatusKey"))){
					found = true;
				} 
			}
			if (found == false){
				outsideStatus.add(tokenString);
			}
		}		
	}

	/**
	 * Delete the selected Element from the table
	 */
	public void doDelete() {
		// The selected row is copied first so its key is still available after super.doDelete
		// runs.
		YFCElement stsElemToDelete = (YFCElement) getTableSelectedElement().cloneNode(true);
		super.doDelete();
		YFCElement formElement = myForm.getModel();
		StringTokenizer preConfiguredSts = null;
		preConfiguredSts = new StringTokenizer(formElement.getAttribute("PreConfiguredStatusesString"), "#");
		String stsToDelete = stsElemToDelete.getAttribute("ListeningToStatusKey");
		String newPreConfiguredSts = "";
		while (preConfiguredSts.hasMoreTokens()) {
			String tokenString = preConfiguredSts.nextToken();
			if (!tokenString.equals(stsToDelete)) {
				newPreConfiguredSts += tokenString + "#";
			}
		}
		// The form model and the list input document get the same string, so the refreshed list
		// agrees with the form.
		formElement.setAttribute("PreConfiguredStatusesString", newPreConfiguredSts);
		YFCDocument listInputDoc = getListInputDoc();
		listInputDoc.getDocumentElement().setAttribute("PreConfiguredStatusesString", newPreConfiguredSts);
		refreshInputDoc(listInputDoc);
	}
	
	

	/**
	 * Fires an Event when a new element (row) is created
	 * 
	 * @param event
	 *            <code>YCPUIChangeEvent</code>
	 */
	public void handleCreate(YCPUIChangeEvent event) {
		// Appends the new row's key with a trailing '#', so "A#" plus B gives "A#B#".
		super.handleCreate(event);
		YFCElement stsToAdd = event.getElement();
		YFCElement formElement = myForm.getModel();
		String newPreConfiguredSts = formElement.getAttribute("PreConfiguredStatusesString") +
			stsToAdd.getAttribute("ListeningToStatusKey") + "#";
		formElement.setAttribute("PreConfiguredStatusesString", newPreConfiguredSts);
		YFCDocument listInputDoc = getListInputDoc();
		listInputDoc.getDocumentElement().setAttribute("PreConfiguredStatusesString", newPreConfiguredSts);
		refreshInputDoc(listInputDoc);
		YCPScreenUtils.fireUIChange(this, getForm().getModel(), 0);

	}

	/**
	 * Loads the list data and sets up the status display on the
	 * PipelineListenerList and TransactionDropStatusList master data.
	 * 
	 * @param doc
	 *            <code>YFCDocument</code>
	 */
	public void getData(YFCDocument doc) {
		// After the base load, each master status list present under MasterData gets its
		// StatusName display set; either list may be absent.
		super.getData(doc);
		YFCElement elem =  getListData().getDocumentElement();
		YFCElement masterData = elem.getChildElement("MasterData");
		YFCElement pipelineListenerList = masterData.getChildElement("PipelineListenerList");
		if(!YFCObject.isNull(pipelineListenerList)){			
			YCPWFScreenUtils.setStatusUIDisplayForList(pipelineListenerList, pipelineListenerList,"StatusName");
		}
		YFCElement transactionDropStatusList = masterData.getChildElement("TransactionDropStatusList");
		if(!YFCObject.isNull(transactionDropStatusList)){
			YCPWFScreenUtils.setStatusUIDisplayForList(transactionDropStatusList, transactionDropStatusList,"StatusName");
		}
		
	}
	
	public boolean cellValueEdited(YFCElement rowElement, int row, int col, String newValue){
		boolean retVal = super.cellValueEdited(rowElement, row, col, newValue);
		if (!retVal)
			return retVal;
		// Only column 1 edits with a value trigger the lookup. The row takes the process type and
		// status keys of the master entry with that ListeningToStatus, and the string is rebuilt
		// only when such an entry is found.
		if(col == 1 && rowElement != null && newValue != null){			
			//get the process type, status key off the master data tag			
			YFCElement status = getListenerByStatus(newValue);
			if ((!YFCObject.isVoid(status))) {
				rowElement.setAttribute("ListeningToProcessTypeKey", status.getAttribute("ListeningToProcessTypeKey"));
				rowElement.setAttribute("ListeningToStatusKey", status.getAttribute("ListeningToStatusKey"));
				rebuildLocalStatuses();
			}
		}
		
		return retVal;
	}
	
	/**
	 * Rebuilds the string as the outside keys from init followed by every child's
	 * ListeningToStatusKey; for example outside [A] with rows B and C gives "A#B#C#". Children
	 * without the attribute are skipped.
	 */
	private void rebuildLocalStatuses(){
		String statuses = "";
		
		for(int i=0;i<outsideStatus.size();i++){
			statuses += (String) outsideStatus.get(i) + "#";
		}
		YFCElement formElement = myForm.getModel();
		Iterator children = formElement.getChildren();
		while (children.hasNext()) {
			YFCElement listener = (YFCElement)children.next();
			if(!YFCObject.isNull(listener.getAttribute("ListeningToStatusKey"))){
				statuses += listener.getAttribute("ListeningToStatusKey") + "#";
			}				
		}
		
		formElement.setAttribute("PreConfiguredStatusesString", statuses);
	}
	
	/**
	 * Searches the master entries under this form model's MasterData directly. Entries without
	 * ListeningToStatus are skipped, and null means no match.
	 */
	private YFCElement getListenerByStatus(String status) {
		YFCElement formElement = myForm.getModel();
		if (!YFCObject.isNull(formElement)) {
			YFCElement masterData = formElement.getChildElement(
					"MasterData");
			if (!YFCObject.isNull(masterData)) {

				YFCElement listenerList = masterData
						.getChildElement("PipelineListenerList");
				if (!YFCObject.isNull(listenerList)) {
					Iterator children = listenerList.getChildren();
					while (children.hasNext()) {
						YFCElement node = (YFCElement) children.next();

						if ((!YFCObject.isNull(node.getAttribute("ListeningToStatus")))&&
							node.getAttribute("ListeningToStatus")
								.equals(status)) {
							return node;
						}
					}
				}
			}
		}

		return null;

	}
}
