/*
 * Shows one live table of integration agent servers and health monitor servers, and lets the user
 * shut down, suspend or resume the selected ones. getData runs first and merges two getServerList
 * calls into one model. setData then binds that model to the form and wires the buttons and the
 * popup menu to one shared action listener. Row selection decides which actions are enabled, from
 * each selected row's Status. Each action sends one modifyServer call per selected row and then
 * reloads the merged list into the table.
 */
package com.pelmevel.ycp.hm.ui.screens;

import com.pelmevel.ycp.hm.ui.screens.forms.YHMAgentIntegrationServerList;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMMain;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class YHMAgentIntegrationServerListBehavior extends YHMBehavior {

	YHMAgentIntegrationServerList myForm;
	/**
	 * Root element from the agent server call, with health monitor servers appended as Server
	 * children. It is replaced wholesale after every action.
	 */
	private YFCElement detailModelElement = null;
	/**
	 * Starts with no items; setMouseRightClickAndButtonDisableEnable adds and removes items each
	 * time the selection changes.
	 */
	JPopupMenu rightClickMenu = null;
	JMenuItem shutDownServer;
	JMenuItem resumeServer;
	JMenuItem suspendServer;
	/**
	 * Shared by the three buttons and the three menu items; the handler tells them apart only by
	 * action command.
	 */
	ActionListener serverListActionListener = null;
	
	public YHMAgentIntegrationServerListBehavior() {
		super();
	}

	/**
	 * The same input element is sent twice, with its Type changed between calls. Health monitor
	 * rows are copied attribute by attribute into new children because they belong to another
	 * response document.
	 */
	public void getData(YFCElement inElem) {
		YFCDocument tDoc = YFCDocument.createDocument("Servers");
		YFCElement inputElement = tDoc.getDocumentElement();
		//Agent Server
		inputElement.setAttribute("Type","IntegrationAgentServer");
		detailModelElement = getServerList(inputElement);
		//Health Monitor
		inputElement.setAttribute("Type","HealthMonitor");
		// Only Server children of the health monitor response are merged; anything else in it is
		// dropped.
		for(YFCElement hmServer : getServerList(inputElement).getChildren("Server")){
			YFCElement newServer = detailModelElement.createChild("Server");
			newServer.setAttributes(hmServer.getAttributes());
		}
		
		// myForm is first assigned here, so setData must not run before getData.
		myForm = (YHMAgentIntegrationServerList) getForm();
	}

	/**
	 * Sends the whole owner document of inElem, so every attribute on that root becomes part of
	 * the request.
	 */
	private YFCElement getServerList(YFCElement inElem) {
		YCPUISystem.trace(this, "Into getServerList with inputElem "
				+ inElem.getOwnerDocument().getString());
		YFCDocument outDoc = getFrame().callExposedAPI("getServerList",
				inElem.getOwnerDocument());
		YCPUISystem.trace(this, "Output from getServerList is "
				+ outDoc.getString());
		return outDoc.getDocumentElement();
	}
	
	public void setData() {
		myForm.setTitle(getString("Live_Agents_Integration_Servers"));
		getForm().setModel(detailModelElement);
		// Must come before initAgentServerListRightClickMenu, which attaches
		// serverListActionListener to the menu items; otherwise those items would get a null
		// listener.
		setActionListeners();
		initAgentServerListRightClickMenu();
		// Nothing is selected yet, so every action starts disabled until the selection listener
		// runs.
		myForm.btnShutdown.setEnabled(false);
		myForm.btnSuspend.setEnabled(false);
		myForm.btnResume.setEnabled(false);
		addTableListener();
		myForm.tblAgentServerList.addMouseListener(new YHMAgentServerListPopupListener());
		initializeActionButtons();
	}
	
	private void initializeActionButtons(){
		YHMMain frame = getFrame();
		// Without this permission the buttons are hidden, and the selection handler also empties
		// the popup menu.
		if (!frame.hasPermission("YSMD010I02A01")) {

			myForm.btnShutdown.setVisible(false);
			myForm.btnSuspend.setVisible(false);
			myForm.btnResume.setVisible(false);
		}
	}

	private void setActionListeners() {
		serverListActionListener = new ActionListener(){
			public void actionPerformed(ActionEvent ev) {
				btnAgentServerActionPerformed(ev);
			}
		};
		
		// These commands are sent as the Action attribute of modifyServer. The menu items use the
		// same strings, so both paths build identical requests.
		myForm.btnShutdown.setActionCommand("Shutdown");
		myForm.btnSuspend.setActionCommand("Suspend");
		myForm.btnResume.setActionCommand("Resume");
		
		myForm.btnShutdown.addActionListener(serverListActionListener);
		myForm.btnSuspend.addActionListener(serverListActionListener);
		myForm.btnResume.addActionListener(serverListActionListener);

		myForm.btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				btnCancelPerformed(ev);
			}
		});
	}
	
	/**
	 * Items are created here but not added; the selection handler decides which ones the menu
	 * holds.
	 */
	private void initAgentServerListRightClickMenu() {
		rightClickMenu = new JPopupMenu();
		shutDownServer = new JMenuItem(
				getString("Shutdown_Server"));
		suspendServer = new JMenuItem(
				getString("Suspend_Server"));
		resumeServer = new JMenuItem(
				getString("Resume_Server"));

		shutDownServer.setActionCommand("Shutdown");
		suspendServer.setActionCommand("Suspend");
		resumeServer.setActionCommand("Resume");
		shutDownServer.addActionListener(serverListActionListener);
		suspendServer.addActionListener(serverListActionListener);
		resumeServer.addActionListener(serverListActionListener);
	}
	
	// Set this as the selection listener for the server list table.
	private void addTableListener() {
		ListSelectionModel selectionModel = myForm.tblAgentServerList
				.getSelectionModel();

		selectionModel.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Ignores intermediate events while a selection is still being dragged, so the
				// status check runs once per final selection.
				if (e.getValueIsAdjusting())
					return;
				// If no row is selected set all buttons to disabled.
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty()) {
					myForm.btnShutdown.setEnabled(false);
					myForm.btnSuspend.setEnabled(false);
					myForm.btnResume.setEnabled(false);
				} else {
					// Shutdown is enabled first, and the status check below may turn it off again.
					myForm.btnShutdown.setEnabled(true);
					setMouseRightClickAndButtonDisableEnable();
				}
			}
		});
	}
	
	/**
	 * Example: two selected rows and command "Suspend" give two modifyServer calls, each with
	 * Action=Suspend, followed by a single full reload of both server lists.
	 */
	private void btnAgentServerActionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();

		// get all of the selected servers from the server list.
		YFCElement selectedElems = getTableSelectedElements();
		
		Iterator selectedElemIts = selectedElems.getChildren();
		while(selectedElemIts.hasNext()) {
			YFCElement singleServerElem = (YFCElement) selectedElemIts.next();
			YFCDocument modifyServerDoc = getModifyServerDoc(singleServerElem, actionCommand);
			modifyServer(modifyServerDoc);
		}
		
		// Refresh the screen to get the recent changes.
		YFCElement newServerElem = getCompleteServerList();

		// Set this list to the table.
		setDetailModelElement(newServerElem);
	}
	
	/**
	 * Copies every attribute of the table row so that the server is identified exactly as listed.
	 * Only a Shutdown, matched case-insensitively, is marked Async=true.
	 */
	private YFCDocument getModifyServerDoc(YFCElement serverElem, String actionToPerform){
		YFCDocument modifyServerDoc = YFCDocument.createDocument("Server");
		
		modifyServerDoc.getDocumentElement().setAttributes(
			serverElem.getAttributes());
		
		modifyServerDoc.getDocumentElement().setAttribute("Action",
				actionToPerform);
		
		if("Shutdown".equalsIgnoreCase(actionToPerform))
			modifyServerDoc.getDocumentElement().setAttribute("Async",
				true);
		
		return modifyServerDoc;
	}
	
	/**
	 * The caller ignores the returned element; the screen is refreshed by reloading the whole list
	 * instead.
	 */
	private YFCElement modifyServer(YFCDocument inputDoc) {
		
		YCPUISystem.trace(this, "Into modifyServer with inputElem "
				+ inputDoc.getString());
		YFCDocument outDoc = getFrame().callExposedAPI("modifyServer",
				inputDoc);
		YCPUISystem.trace(this, "Elem got our from calling exposed API modifyServer is "
				+ outDoc.getString());
		return outDoc.getDocumentElement();
	}
	
	class YHMAgentServerListPopupListener extends MouseAdapter {
		/**
		 * On press, the popup is considered only over a row; on release it is checked without that
		 * test. Swing reports the popup trigger on press on some platforms and on release on
		 * others.
		 */
		public void mousePressed(MouseEvent e) {
			int rowIndex = myForm.tblAgentServerList.rowAtPoint(new Point(
					e.getX(), e.getY()));

			if (rowIndex > -1) {
				maybeShowPopup(e);
			}
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				int rowIndex = myForm.tblAgentServerList.rowAtPoint(new Point(
						e.getX(), e.getY()));
				// Selecting the row under the cursor fires the selection listener, which rebuilds
				// the menu items before the menu is shown.
				myForm.tblAgentServerList.changeSelection(rowIndex, 0, false,
						false);
				myForm.tblAgentServerList.repaint();
				rightClickMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}

	}
	
	/**
	 * Active rows allow Suspend, Suspended rows allow Resume, and any other status counts as a
	 * shutdown in progress. Example: one Active and one Suspended row selected disables both
	 * Suspend and Resume but keeps Shutdown.
	 */
	private void setMouseRightClickAndButtonDisableEnable() {
		YHMMain frame = getFrame();
		if (!frame.hasPermission("YSMD010I02A01")) {
			// Without permission the popup keeps no items at all.
			rightClickMenu.removeAll();
		} else {
			YFCElement tableSelectedElems = getTableSelectedElements();

			boolean enableResume = false;
			boolean enableSuspend = false;
			boolean shutdownInProgress = false;
			Iterator selectedElemIt = tableSelectedElems.getChildren();
			while (selectedElemIt.hasNext()) {
				YFCElement singleElem = (YFCElement) selectedElemIt.next();
				if (singleElem.getAttribute("Status").equals(
						"Active")) {
					enableSuspend = true;
				} else if (singleElem.getAttribute("Status").equals(
						"Suspended")) {
					enableResume = true;
				} else {
					shutdownInProgress = true;
				}
			}
			if ((enableResume && enableSuspend) || shutdownInProgress) {
				rightClickMenu.remove(resumeServer);
				rightClickMenu.remove(suspendServer);
				myForm.btnSuspend.setEnabled(false);
				myForm.btnResume.setEnabled(false);
			} else {
				myForm.btnSuspend.setEnabled(enableSuspend);
				myForm.btnResume.setEnabled(enableResume);
				if (enableSuspend) {
					rightClickMenu.remove(resumeServer);
					rightClickMenu.add(suspendServer);
				} else if (enableResume) {
					rightClickMenu.remove(suspendServer);
					rightClickMenu.add(resumeServer);
				}
			}

			// Shutdown is offered only when every selected row is Active or Suspended.
			if (!shutdownInProgress) {
				rightClickMenu.add(shutDownServer);
				myForm.btnShutdown.setEnabled(true);
			} else {
				rightClickMenu.remove(shutDownServer);
				myForm.btnShutdown.setEnabled(false);
			}
		}
	}

	/**
	 * Builds a separate SelectedElements root holding imported copies of the selected rows.
	 * Negative indices are skipped.
	 */
	private YFCElement getTableSelectedElements() {
		int[] selectedRows = myForm.tblAgentServerList.getSelectedRows();
		
		// Create a document with root element "SelectedElements"
		YFCElement selectedElements = YFCDocument.createDocument("SelectedElements").getDocumentElement();
		
		for(int i=0;i<selectedRows.length;i++){
			int selectedRow = selectedRows[i];
			if(selectedRow >=0 ) {
				YFCElement subElement = ((YFCXMLTableModel) myForm.tblAgentServerList.getModel()).getRow(selectedRow);
				selectedElements.importNode(subElement);
			}
		}
		return selectedElements;
	}
	
	private YFCElement getTableElementAtRowIndex(int rowIndex){
		YFCElement subElement = ((YFCXMLTableModel) myForm.tblAgentServerList.getModel()).getRow(rowIndex);
		return subElement;
	}

	public void btnCancelPerformed(java.awt.event.ActionEvent ev) {
		closeThisPanel();
	}

	private void closeThisPanel() {
		getForm().close();
	}

	/**
	 * Stores the new root and rebinds the form to it, which redraws the table with the refreshed
	 * list.
	 */
	private void setDetailModelElement(YFCElement elem) {
		detailModelElement = elem;
		myForm.setModel(detailModelElement);
	}
	
	/**
	 * Repeats the merge done in getData. Here the local detailModelElement shadows the field, so
	 * the field only changes through setDetailModelElement.
	 */
	private YFCElement getCompleteServerList() {
		YFCDocument tDoc = YFCDocument.createDocument("Servers");
		YFCElement inputElement = tDoc.getDocumentElement();
		//Agent Server
		inputElement.setAttribute("Type","IntegrationAgentServer");
		YFCElement detailModelElement = getServerList(inputElement);
		//Health Monitor
		inputElement.setAttribute("Type","HealthMonitor");
		for(YFCElement hmServer : getServerList(inputElement).getChildren("Server")){
			YFCElement newServer = detailModelElement.createChild("Server");
			newServer.setAttributes(hmServer.getAttributes());
		}
		return detailModelElement;
	}
}
