/*
 * Runs the detail screen for a single workflow transaction. It either loads an existing
 * Transaction element from the repository or builds a new one from the form parameters. It then
 * adds master-data lists fetched through API calls, binds the element to the main form and to
 * three inner forms for events, pickup statuses and drop statuses, and enables controls for
 * create, not-owner or modify mode. The single `tran` element is the model shared by all these
 * forms, and `mode` is 0 while creating and 1 once the transaction exists. Saving sends `tran` to
 * a create or modify API, takes the returned document as the new `tran`, reloads master data and
 * rebuilds the screen. A selected event's handler graph can be edited in an embedded view, and
 * registered extenders may add their own master data.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.ibm.sterling.Utils;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFTranDropStatusDtl;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFTranEventDtl;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFTranEventsDtl;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFTranPickupStatusDtl;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFTransactionCompletion;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFTransactionDtl;
import com.pelmevel.ycp.wf.ui.screens.graphutils.YCPWFGraph;
import com.pelmevel.ycp.wf.ui.screens.graphutils.views.YCPEventHandlerView;
import com.pelmevel.ycp.wf.ui.screens.graphutils.views.YCPWFView;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFRepository;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.YFCPanelContainer;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

public class YCPWFTransactionBehavior extends YCPWFBehavior implements YCPUIChangeListener{
	
	
    /**
     * Static, so an extender registered once is called by every later addMasterData run on any
     * screen of this kind.
     */
    private static List extenderList = new ArrayList();
	/**
	 * Registers an extender whose addMasterData is invoked each time this screen loads or reloads
	 * its master data.
	 */
	public static void addExtender(TransactionExtender ex) {
		extenderList.add(ex);
	}
	
	/**
	 * Graph view for the event handler of currentTranEvent; stays null until a saved event's
	 * handler is opened, and every toolbar handler below does nothing while it is null.
	 */
	YCPEventHandlerView ehView;
	YCPWFGraph graph;
	/**
	 * Model element shared by the main form and the three inner forms; saveData replaces it with
	 * the API output, after which every form is rebound to the new element.
	 */
	YFCElement tran;
	YCPWFTransactionDtl myForm;
	/**
	 * 0 when building a new transaction (createTransaction), 1 for an existing one
	 * (getTransaction, or after a successful save); saveData compares it with 0 to choose the API.
	 */
	int mode;
	
	
	/**
	 * Event element whose handler is shown in ehView; compared by identity, so after a save it is
	 * looked up again by Eventid in the new tran.
	 */
	YFCElement currentTranEvent = null;
	YCPWFTranEventsDtl eventsPanel;
	YCPWFTranPickupStatusDtl pickupStsPanel;
	YCPWFTranDropStatusDtl dropStsPanel;
	YFCPanelContainer eventsInnerPanel;
	YFCPanelContainer pickupStsInnerPanel;	
	YFCPanelContainer dropStsInnerPanel;
	/**
	 * Result of getTaskQKeyTypes, fetched on the first addMasterData call and reused on later
	 * calls.
	 */
	YFCDocument taskQKeyTypes;
	/**
	 * The next three panels come from addInnerPanelListToForm; flowPanel and agentCriteriaPanel
	 * are removed from the form before being rebuilt, and userExitPanel is built at most once.
	 */
	YFCPanel flowPanel = null;
	YFCPanel agentCriteriaPanel = null;
	YFCPanel userExitPanel = null;
	
	/**
	 * Set only for derived transactions by getBaseTransaction; supplies the base name, the
	 * supported completion and dependency types, and the base statuses offered when adding pickup
	 * statuses.
	 */
	YFCElement baseTransaction;

	
	/**
	 * Read from the TriggeredFromPipeline form parameter and copied onto tran as
	 * OpenedFromPipelineView after each successful save.
	 */
	private boolean bOpenFromPipelineView = false;


	/**
	 * Computed by setHoldCtrls; hasError runs the hold prevention level check only when this
	 * equals ORDER_FULFILLMENT.
	 */
	private String baseProcessTypeKey = null;

	/**
	 * The order matters here: tran must exist before addMasterData reads its ProcessTypeKey, and
	 * the model is set before setData builds panels that bind to it. invokeAndWait builds the
	 * Swing components on the event dispatch thread and waits for them to finish before init
	 * continues.
	 */
	public void init(java.lang.Object object) {
		super.init(object);
		
		// A model element key means an existing transaction is being opened; without one, a new
		// transaction is built from the form parameters.
		if(getModelElementKey() != null)
			tran = getTransaction(getModelElementKey());
		else
			tran = createTransaction();
		myForm = (YCPWFTransactionDtl)getForm();
		
		setOpenFromForm();
		
		// Same resetStatuses, addMasterData, setModel sequence that saveData runs on the API
		// output.
		resetStatuses(tran);
		
		addMasterData();
		
		tran.setAttribute("CallingOrganizationCode", getCallingOrganizationCode());
		
		setModel(tran);
		
		try{
			SwingUtilities.invokeAndWait(new Runnable(){
				public void run() {
					setData();
				}
			});
		}catch(Exception ex){
			// Any failure from invokeAndWait, including one thrown inside setData and wrapped by
			// Swing, is rethrown through throwBehaviorInitYFCException.
			YCPUISystem.throwBehaviorInitYFCException(ex);
		}
		// Runs after setData, so the editability it sets here overrides what the mode setup and
		// setReadOnlyMode left.
		enableJavaClassTextBox();

	}
	
	
	/**
	 * Asks for the base transaction by BaseTransactionKey. Only when the base defines no
	 * AgentJavaClass and is TimeTriggerable does it make the Java class field editable and enable
	 * the time-triggered checkbox; in every other case nothing is changed.
	 */
	private void enableJavaClassTextBox()
	{
		myForm = (YCPWFTransactionDtl)getForm();
		YFCElement rootElem = myForm.getModel();
		YFCDocument inDoc = YFCDocument.createDocument("BaseTranscation");
		YFCElement inElem = inDoc.getDocumentElement();
		inElem.setAttribute("BaseTransactionKey",rootElem.getAttribute("BaseTransactionKey"));
		YFCDocument outDoc=getForm().getFrame().post("/yantra/entities/BaseTransaction/get", "", inDoc);
		// A void response leaves both controls as they are.
		if(!YFCObject.isVoid(outDoc))
		{
			YFCElement outElem = outDoc.getDocumentElement();
			if(YFCObject.isVoid(outElem.getAttribute("AgentJavaClass")) )
			{
				if(outElem.getBooleanAttribute("TimeTriggerable"))
				{
					myForm.txtJavaClass.setEditable(true);
					myForm.chkIsTimeTriggered.setEnabled(true);
				}
			}
		}
	}
	
	
	/**
	 * The flag keeps its default false when the parameter is absent or void.
	 */
	private void setOpenFromForm() {
		String openFromPipelineView = (String)getFormParam("TriggeredFromPipeline");
		if( !YFCCommon.isVoid( openFromPipelineView ) ){
			bOpenFromPipelineView = Utils.isTrue( openFromPipelineView );
		}
	}

	/**
	 * Sets modify mode. For a derived transaction it also loads baseTransaction before returning,
	 * because initScreen and setModifyMode read it.
	 */
	private YFCElement getTransaction(String key) {
		mode = 1;
	    YFCElement ele = getRepos().getTransaction(key);
	    if(isDerived(ele)){
				getBaseTransaction(ele);
			}	
		return getElementCopy(ele);
	}
    
	/**
	 * Copies the form parameters into a new map, so removing the two entries that are not
	 * transaction attributes leaves formParams itself unchanged.
	 */
	private Map getDerivedTransactionInfo() {
	    Map derivedTransInfoMap = new HashMap(formParams);
	    derivedTransInfoMap.remove("ProcessType");
	    derivedTransInfoMap.remove("UIChangeListener");
		
		return derivedTransInfoMap;
	}

	/**
	 * Every remaining form parameter becomes an attribute, then Trantype, OwnerKey and
	 * ProcessTypeKey are set. A derived transaction gets its events and statuses from three
	 * base-list API calls. A plain one gets three empty lists, so later code that appends to
	 * EventList or the status lists always finds them.
	 */
	private YFCElement createTransaction() {
		mode = 0;	    
		YFCDocument doc = YFCDocument.createDocument();
		YFCElement ele = doc.createElement("Transaction");
		
		Map derivedTransInfoMap = getDerivedTransactionInfo();
		
		ele.setAttributes(derivedTransInfoMap);
		ele.setAttribute("Trantype","USER");
		ele.setAttribute("OwnerKey",getCurrentOrg());
		ele.setAttribute("ProcessTypeKey",getProcessType());
		
	    
		// The element must be in the document before it is passed to the base-list API calls
		// below.
		doc.appendChild(ele);
		
		if(isDerived(ele)){
			trace("Retrieving base transaction details");
			getBaseTransaction(ele);
			YFCDocument baseList = callApi("getBaseEventList",doc);			
			ele.importNode(baseList.getDocumentElement());
			baseList = callApi("getBasePickupSts",doc);
			ele.importNode(baseList.getDocumentElement());
			baseList = callApi("getBaseDropSts",doc);
			ele.importNode(baseList.getDocumentElement());
		}else{
			ele.createChild("EventList");
			ele.createChild("TransactionDropStatusList");
			ele.createChild("TransactionPickupStatusList");		
		}
		
		return ele;
	}	
	
	/**
	 * Screen stays blocked while panels are built. Once setup is done the model is marked
	 * unchanged, so the setup work does not count as a user edit. setReadOnlyMode runs last so it
	 * can override every enabling done before it.
	 */
	private void setData() {
		getFrame().blockScreen();
		addInnerPanels();
		
		// setTabTitles moves the first detail tab to index 3, which needs the three tabs that
		// addInnerPanels has just appended.
		setTabTitles();
		addNewInnerPanels();
	    
		initScreen();
		setModelChanged(false);
		setReadOnlyMode();
		getFrame().releaseScreen();
	}

	/**
	 * Also rerun by saveData after every save with mode set to 1, so the create branch only
	 * applies before the first save.
	 */
	private void initScreen() {

		myForm.txtDocumentTypeForDisplay.setVisible(false);
		
		String title = getScreenTitle(tran, getString("Transaction_Detail"), "Tranid", "Tranname");
		myForm.setTitle(title + "(" + getProcessTypeName() + ")");
		myForm.setIcon(getIcon("/com/pelmevel/ycp/ui/icons/transaction.gif"));
		
		if(isDerived(tran)){
    	    myForm.txtBaseTranName.setText(baseTransaction.getAttribute("BaseTranname"));
		}

		// Exactly one mode setup runs: create for a new transaction, not-owner for one owned by
		// another organization, modify otherwise.
		if(isCreate(mode)){
			setCreateMode();
		} else if (!isOwner(tran)){
			setNotOwnerMode();
		} else{
			setModifyMode();
		}
		
		setHoldCtrls();
		disableTimeExternalUserTabPanes();
		processTaskBasedFields();
		processOperationalLevelFields();
	}
	
	
	/**
	 * Base process types for which the hold controls are shown at all; setHoldCtrls hides
	 * everything for any other type.
	 */
	static Set sHoldAvailableBaseProcessTypes = new HashSet();
	
	static{
		sHoldAvailableBaseProcessTypes.add("ORDER_FULFILLMENT");
		sHoldAvailableBaseProcessTypes.add("VAS");
		sHoldAvailableBaseProcessTypes.add("LOAD_DELIVERY");
		sHoldAvailableBaseProcessTypes.add("ORDER_DELIVERY");
	}		
	
	
	/**
	 * For base types outside the set, all four hold controls are hidden. For ORDER_FULFILLMENT,
	 * the can-hold checkbox reflects whether the first hold entry's BaseProcessTypeKey is VAS;
	 * editing is allowed only for a non-derived user transaction that already exists. For the
	 * other three types only the hold-type-enabled checkbox stays visible.
	 */
	private void setHoldCtrls() {
		
		YCPWFRepository r1 = getRepos();
		this.baseProcessTypeKey = r1.getBaseProcessType(tran.getAttribute("ProcessTypeKey"));
		
		if(!sHoldAvailableBaseProcessTypes.contains(this.baseProcessTypeKey)){
			myForm.chkIsHoldTypeEnabled.setVisible(false);
			myForm.chkCanHoldOrder.setVisible(false);
			myForm.cmbHoldEffectLevel.setVisible(false);
			myForm.lblHoldEffectLevel.setVisible(false);
			return;
		}
		
		if (YFCCommon.equals("ORDER_FULFILLMENT", this.baseProcessTypeKey)){

			YFCElement implDtl = (YFCElement)myForm.getModel();
			YFCElement eHoldList = implDtl.getChildElement("TransactionHoldTypeProcessTypeList");
			if (null != eHoldList){
				YFCElement eHold = eHoldList.getChildElement("TransactionHoldTypeProcessType");
				if (null != eHold){					
					myForm.chkCanHoldOrder.setSelected(YFCCommon.equals("VAS", eHold.getAttribute("BaseProcessTypeKey")));
				}
			}
			if (isNonDerivedUserTran() && !isCreate(mode)){
				myForm.chkCanHoldOrder.setEnabled(true);
				// Same rule as chkCanHoldOrderClicked: the hold-type checkbox can only be changed
				// while can-hold is unchecked.
				myForm.chkIsHoldTypeEnabled.setEnabled(!myForm.chkCanHoldOrder.isSelected());
				if (implDtl.getBooleanAttribute("HoldTypeEnabled")){
					myForm.cmbHoldEffectLevel.setEnabled(true);
				}
			}		
		}else{
			myForm.chkCanHoldOrder.setVisible(false);
			myForm.cmbHoldEffectLevel.setVisible(false);
			myForm.lblHoldEffectLevel.setVisible(false);
		}
	
	}

	/**
	 * Tabs are found by their localized titles, so these keys must match those used in
	 * setTabTitles. Because the triggerable flags default to true when void, a tab is disabled
	 * only when its attribute is explicitly false.
	 */
	private void disableTimeExternalUserTabPanes()
	{
		if(!isExternallyTriggerable())
		{
			myForm.tabTranCategory.setEnabledAt(myForm.tabTranCategory.indexOfTab(getString("Externally_Triggered")),false);
		}

		if(!isUserTriggerable())
		{
			myForm.tabTranCategory.setEnabledAt(myForm.tabTranCategory.indexOfTab(getString("User_Triggered")),false);
		}

		if(!isTimeTriggerable())
		{
			myForm.tabTranCategory.setEnabledAt(myForm.tabTranCategory.indexOfTab(getString("Time_Triggered")),false);
		}
	}	

	/**
	 * Stores DocumentTypeForDisplay as the process type's document type followed by the postfix;
	 * setPreAndPostfixes later appends it to Tranid. The connector and agent criteria lists are
	 * hidden because a new transaction has no key to list them by.
	 */
	private void setCreateMode() {
		String documentType = getDocTypeFromProcessTypeKey();
		
		String postfix = getString("Custom_Code_Postfix");
		tran.setAttribute("DocumentTypeForDisplay",documentType+postfix);
		
		disableCompletePanel();
		myForm.txtTranId.setEditable(true);
		myForm.txtTranName.setEditable(true);
		
		myForm.txtDocumentTypeForDisplay.setVisible(true);
		myForm.pnlSysConnectorList.setVisible(false);
		myForm.pnlAgentCriteriaList.setVisible(false);
		
		
		// When a chained or derived document type is required, the combo is enabled and flagged
		// mandatory for the binding validation.
		if(requiresChainedDoc()) {
			myForm.cmbChainedDocType.setEnabled(true);
			myForm.cmbChainedDocType.putClientProperty("YFCXMLBinding.isMandatory", "true");			
		}	
		
		if(requiresDerivedDoc()) {
		    myForm.cmbDerivedDocType.setEnabled(true);
		    myForm.cmbDerivedDocType.putClientProperty("YFCXMLBinding.isMandatory", "true");
		}
		
		if(Utils.isTrue(tran.getAttribute("SupportsOperationLevel")))
			myForm.comOperationLevel.setEnabled(true);
	
	}
	
	
	/**
	 * Needs the ProcessTypeList that addMasterData imports. Throws when ProcessTypeKey is void and
	 * returns an empty string when no entry matches; the empty ProcessType added by addMasterData
	 * never matches a non-void key.
	 */
	private String getDocTypeFromProcessTypeKey(){
		String processTypeKey = tran.getAttribute("ProcessTypeKey");
		String docType = "";
		if(YFCCommon.isVoid(processTypeKey))
			throw new YFCException("ProcessTypeKey cannot be null");
		
		Iterator processIt = tran.getChildElement("ProcessTypeList").getChildren();
		while(processIt.hasNext()) {
			YFCElement elem = (YFCElement)processIt.next();
			if(processTypeKey.equals(elem.getAttribute("ProcessTypeKey"))) {
				docType = elem.getAttribute("DocumentType");
				break;
			}	
		}
		return docType;
	}

	/**
	 * Everything is disabled; only the form's unique key is set, and the task queue key type combo
	 * is made non-editable.
	 */
	private void setNotOwnerMode() {
		setFormKey();
		
		disableCompletePanel();
		myForm.cmbTaskQKeyType.setEditable(false);
		myForm.pnlSysConnectorList.setVisible(false);
		myForm.pnlAgentCriteriaList.setVisible(false);
	}	

	/**
	 * For a non-derived user transaction, the form is enabled but the identity and document-type
	 * fields are locked, and the inner forms only offer adding (plus completion setup when it
	 * applies). For a derived or system transaction, everything is disabled except the name and
	 * whatever the base transaction and triggerable flags allow.
	 */
	private void setModifyMode() {
		setFormKey();

		// Rebuilds the connector and agent criteria lists with the real TransactionKey instead of
		// the placeholder used by addNewInnerPanels.
		addPanelExtTriggered(tran.getAttribute("TransactionKey"));
		addPanelTimeTriggered(tran.getAttribute("TransactionKey"),tran.getAttribute("Trantype"));
		myForm.pnlSysConnectorList.setVisible(true);
		myForm.pnlAgentCriteriaList.setVisible(true);
		
		if(isNonDerivedUserTran()){
			YCPScreenUtils.setEnableCompletePanel(myForm,true);
			myForm.txtTranId.setEditable(false);
			myForm.cmbChainedDocType.setEnabled(false);
		    myForm.cmbDerivedDocType.setEnabled(false);
			
			myForm.chkDerivedFromAbstract.setEnabled(false);
			myForm.txtBaseTranName.setEditable(false);
			YCPScreenUtils.disableCompletePanelNActions(eventsInnerPanel);
			YCPScreenUtils.disableCompletePanelNActions(pickupStsInnerPanel);
			YCPScreenUtils.disableCompletePanelNActions(dropStsInnerPanel);
			eventsInnerPanel.enableActions(new String[] {"btnAddEvent"});
			pickupStsInnerPanel.enableActions(new String[] {"btnAddPickupStatus"});
	
			if(isTranCompletionSupported() && dropStatusExists()){
				dropStsInnerPanel.enableActions(new String[] {"btnAddDropStatus","btnSetupTranCompletion"});
			}else{
				dropStsInnerPanel.enableActions(new String[] {"btnAddDropStatus"});
			}	
		}
		else{
			disableCompletePanel();
			myForm.txtTranName.setEditable(true);
			// Completion and dependency support can be switched only when the base transaction's
			// supported type is exactly "I".
			if(isDerived(tran) && !isSystemTran(tran)){
				String completionType = baseTransaction.getAttribute("SupportedCompletionType");
				if(YFCCommon.equals(completionType,"I")){
					myForm.chkSupportsTranCompletion.setEnabled(true);	
				}
				
				String dependencyType = baseTransaction.getAttribute("SupportedDependencyType");
				if(YFCCommon.equals(dependencyType, "I")){
					myForm.chkSupportsDependency.setEnabled(true);
				}
			}

			if(isExternallyTriggerable()){
				myForm.chkIsExtTriggered.setEnabled(true);
				flowPanel.enableActions(new String[] {"btnAdd"});
			}else{
				myForm.pnlSysConnectorList.setVisible(false);	
			}

			if(isTimeTriggerable()){
				myForm.chkIsTimeTriggered.setEnabled(true);
				agentCriteriaPanel.enableActions(new String[] {"btnAdd"});
			}else{
				myForm.pnlAgentCriteriaList.setVisible(false);
			}
   
			if(isUserTriggerable()){
				myForm.chkIsUserTriggered.setEnabled(true);
				myForm.lkpFlowList.setEnabled(true);				
			}

			if(requiresChainedDoc()) {
				myForm.cmbChainedDocType.setEnabled(true);
				myForm.cmbChainedDocType.putClientProperty("YFCXMLBinding.isMandatory", "true");				
			}			
			
			if(requiresDerivedDoc()) {
				myForm.cmbDerivedDocType.setEnabled(true);
				myForm.cmbDerivedDocType.putClientProperty("YFCXMLBinding.isMandatory", "true");
			}	
   
   			// Only adding is enabled here; deleting depends on the selected row and is decided
   			// later by resetPickupPanelActions.
   			if(canAddPickupStatus()){
   				pickupStsInnerPanel.enableActions(new String[] {"btnAddPickupStatus"});
   			}
  
   			// Gives both actions, add only, completion setup only, or nothing, depending on
   			// whether adding is allowed and whether completion is supported with at least one drop
   			// status.
   			if(isTranCompletionSupported() && dropStatusExists() && canAddDropStatus())
   			{
   				dropStsInnerPanel.enableActions(new String[] {"btnAddDropStatus","btnSetupTranCompletion"});
   			}
   			else if(canAddDropStatus())
   			{
   				dropStsInnerPanel.enableActions(new String[] {"btnAddDropStatus"});
   			}
   			else if(isTranCompletionSupported() && dropStatusExists())
   			{
   				dropStsInnerPanel.enableActions(new String[] {"btnSetupTranCompletion"});
   			}
   			
   			
		}
	
	}
	
	private void disableCompletePanel() {
		YCPScreenUtils.disableCompletePanelNActions(myForm);
	}

	/**
	 * Key is "YCPWF004" followed by the process type and TransactionKey; for example, process type
	 * "P1" and key "K9" give "YCPWF004P1K9".
	 */
	private void setFormKey() {
		String id = tran.getAttribute("TransactionKey");
	
		String frmKey = "YCPWF004" + getProcessType() + id ;
	
		myForm.setUniqueKey(frmKey);
	}

	
	
	/**
	 * The call order fixes the tab order: Events, then Pickup Statuses, then Drop Statuses, each
	 * appended after the existing detail tabs.
	 */
	private void addInnerPanels(){
		
		addEventPanel();
		addPickupStatusPanel();
		addDropStatusPanel();
	}	
	
	/**
	 * Each inner form receives the same tran element as ME and this behavior as BP, so its edits
	 * land directly in the shared model. Its actions start fully disabled until the mode and
	 * selection logic enables them.
	 */
	private void addPickupStatusPanel() {
		Map params = createFormParams();
		params.put("ProcessTypeKey", getProcessType());
		 params.put("CallingOrganizationCode", getCallingOrganizationCode());
		params.put("ME",tran);
		params.put("BP",this);

		pickupStsPanel = (YCPWFTranPickupStatusDtl) newForm("YCPWF007", params);
		pickupStsInnerPanel = new YFCPanelContainer(pickupStsPanel);
		pickupStsInnerPanel.enableActions(new String[0]);
	        myForm.tabTranDtl.addTab(getString("Pickup_Statuses"),
				   getIcon("/com/pelmevel/ycp/ui/icons/pickupstatuslist.gif"),
				   pickupStsInnerPanel,getString("Valid_pickup_statuses_for_this_transaction"));
		
		
    // Right-click support: the listener selects the row under the pointer and shows that row's
    // allowed actions as a popup.
    MouseListener popupPickupStatusListener = new PopupPickupStatusListener();
    pickupStsPanel.tblPickupStatus.addMouseListener(popupPickupStatusListener);		

	}

	private void addDropStatusPanel() {
		Map params = createFormParams();
		params.put("ProcessTypeKey", getProcessType());
		 params.put("CallingOrganizationCode", getCallingOrganizationCode());
		params.put("ME",tran);
		params.put("BP",this);

		dropStsPanel = (YCPWFTranDropStatusDtl) newForm("YCPWF006", params);
		dropStsInnerPanel = new YFCPanelContainer(dropStsPanel);
		dropStsInnerPanel.enableActions(new String[0]);
	        myForm.tabTranDtl.addTab(getString("Drop_Statuses"),
				   getIcon("/com/pelmevel/ycp/ui/icons/dropstatuslist.gif"),
				   dropStsInnerPanel,getString("Valid_drop_statuses_for_this_transaction"));	
		
		
    MouseListener popupDropStatusListener = new PopupDropStatusListener();
    dropStsPanel.tblDropStatus.addMouseListener(popupDropStatusListener);  		
		
	}

	private void addEventPanel() {
		Map params = createFormParams();
		params.put("ProcessTypeKey", getProcessType());
		 params.put("CallingOrganizationCode", getCallingOrganizationCode());
		params.put("ME",tran);
		params.put("BP",this);

		eventsPanel = (YCPWFTranEventsDtl) newForm("YCPWF005", params);
		eventsInnerPanel = new YFCPanelContainer(eventsPanel);
		eventsInnerPanel.enableActions(new String[0]);
	        myForm.tabTranDtl.addTab(getString("Events"),
                   getIcon("/com/pelmevel/ycp/ui/icons/eventlist.gif"),
                   eventsInnerPanel,getString("Events_raised_by_this_transaction"));


    MouseListener popupEventsListener = new PopupEventsListener();
    eventsPanel.tblEvents.addMouseListener(popupEventsListener);		
	}

	/**
	 * Only these ten toolbar and checkbox actions are bound here, each pairing a component name
	 * with the name of the method that handles it.
	 */
	public YFCBehavior.EventHandler[] getEventHandlers() {
		return new EventHandler[]
		{
            new EventHandler("btnSave", "btnSaveActionPerformed", "action", "actionPerformed"), 
            new EventHandler("btnRedo", "btnRedoActionPerformed", "action", "actionPerformed"),
            new EventHandler("btnUndo", "btnUndoActionPerformed", "action", "actionPerformed"),
            new EventHandler("btnZoomIn", "btnZoomInActionPerformed", "action", "actionPerformed"), 
            new EventHandler("btnZoomOut", "btnZoomOutActionPerformed", "action", "actionPerformed"),
            new EventHandler("btnZoomToFit", "btnZoomToFitActionPerformed", "action", "actionPerformed"),
	        new EventHandler("chkCanHoldOrder", "chkCanHoldOrderClicked", "action", "actionPerformed"),
	        new EventHandler("chkIsHoldTypeEnabled", "chkIsHoldTypeEnabledClicked", "action", "actionPerformed"),
	        new EventHandler("chkSupportsTranCompletion","chkSupportsTranCompletionClicked","action","actionPerformed"),
	        new EventHandler("chkSupportsDependency","chkSupportsDependencyClicked","action","actionPerformed")
        };
	}
	
	/**
	 * The task-based checkbox is editable only for a non-derived user transaction that already
	 * exists. The task queue key type combo is disabled when not owner, when creating, or for
	 * derived/system transactions that are time-triggerable or not user-triggerable. The activity
	 * combo appears only for non-system transactions with activities and is editable outside
	 * create mode.
	 */
	private void processTaskBasedFields() {
		
		if(isNonDerivedUserTran() && !isCreate(mode))
			myForm.chkIsTaskBased.setEnabled(true);
		else
			myForm.chkIsTaskBased.setEnabled(false);
		
		if(!isOwner(tran) || isCreate(mode) ||
				(!isNonDerivedUserTran() && (isTimeTriggerable() || !isUserTriggerable())))
			myForm.cmbTaskQKeyType.setEnabled(false);
		else
			myForm.cmbTaskQKeyType.setEnabled(true);
		
		if(!isSystemTran(tran) && hasActivities()){
			myForm.cmbActivityCode.setVisible(true);
			if(!isCreate(mode))
				myForm.cmbActivityCode.setEnabled(true);
			myForm.lblActivityCode.setVisible(true);
		}
		else{
			myForm.cmbActivityCode.setVisible(false);
			myForm.lblActivityCode.setVisible(false);
		}
	}
	

	/**
	 * Operation level is editable only when SupportsOperationLevel is true and Trantype is not
	 * SYSTEM (compared case-insensitively).
	 */
	private void processOperationalLevelFields() {
		if(Utils.isTrue(tran.getAttribute("SupportsOperationLevel")))
		{
			if("SYSTEM".equalsIgnoreCase(tran.getAttribute("Trantype")))
			  myForm.comOperationLevel.setEnabled(false);
			else
			  myForm.comOperationLevel.setEnabled(true);
		}
		else
		{
			myForm.comOperationLevel.setEnabled(false);
		}
	}	
	
	/**
	 * Rebuilds the hold type list on every save. The list (created if missing) is marked Reset,
	 * then it holds one entry with BaseProcessTypeKey VAS when can-hold is checked, or stays empty
	 * otherwise. A base key of PROCESS_ORDER_HOLD_TYPE also sets CanResolveHoldType to Y.
	 */
	private void beforeSaveActions()
	{
	   
		YFCElement  implDtl = (YFCElement)myForm.getModel();
		YFCElement eHoldList = implDtl.getChildElement("TransactionHoldTypeProcessTypeList", true);
		eHoldList.setAttribute("Reset", true);
		YFCElement eTransactionHoldTypeProcessType = eHoldList.getChildElement("TransactionHoldTypeProcessType", true);
		if ( myForm.chkCanHoldOrder.isSelected())		{			
			eTransactionHoldTypeProcessType.setAttribute("BaseProcessTypeKey","VAS");
		}
		else{
			eHoldList.removeChild(eTransactionHoldTypeProcessType);
		}
		
		
		if(YFCCommon.equals(implDtl.getAttribute("BaseTransactionKey"),"PROCESS_ORDER_HOLD_TYPE")){
			implDtl.setAttribute("CanResolveHoldType","Y");
		}
	}
	
	/**
	 * True only when Activities has more than one child node; a missing element or a single child
	 * gives false.
	 */
	public boolean hasActivities()
	{
		YFCElement oActivities = tran.getChildElement("Activities");
		if(oActivities != null)
		{
			YFCNodeList oActivityList=oActivities.getChildNodes();
			if(oActivityList.getLength()>1)
				return true;
		}
		return false;
	}
	
	
	/**
	 * The undo, redo and zoom handlers all act on the open event handler view and do nothing when
	 * none is shown.
	 */
	public void btnRedoActionPerformed(ActionEvent event) {
		if (ehView != null) {
			ehView.fireRedo();
		}
	}

	public void btnUndoActionPerformed(ActionEvent event) {
		if (ehView != null) {
			ehView.fireUndo();
		}
	}

	public void btnZoomInActionPerformed(ActionEvent event) {
		if (ehView != null) {
			ehView.fireZoomIn();
		}
	}

	public void btnZoomOutActionPerformed(ActionEvent event) {
		if (ehView != null) {
			ehView.fireZoomOut();
		}
	}

	public void btnZoomToFitActionPerformed(ActionEvent event) {
		if (ehView != null) {
			ehView.fireZoomToFit();
		}
	}


	/**
	 * Checking can-hold disables the hold-type checkbox, forces HoldTypeEnabled to Y and enables
	 * the effect level combo. Unchecking only re-enables the hold-type checkbox and leaves
	 * HoldTypeEnabled and the combo as they were.
	 */
	public void chkCanHoldOrderClicked(ActionEvent event) {
		boolean bEnable = myForm.chkCanHoldOrder.isSelected();		
		myForm.chkIsHoldTypeEnabled.setEnabled(!bEnable);
		
		if (bEnable){
			YFCElement eRoot = (YFCElement)myForm.getModel();
			eRoot.setAttribute("HoldTypeEnabled", "Y");
			myForm.cmbHoldEffectLevel.setEnabled(true);
		}
	}	
	
	/**
	 * The effect level combo follows this checkbox. Unchecking stores a single space in
	 * HoldPreventionLevel instead of removing the attribute.
	 */
	public void chkIsHoldTypeEnabledClicked(ActionEvent event) {		
		YFCElement eRoot = (YFCElement)myForm.getModel();
		boolean bEnable = myForm.chkIsHoldTypeEnabled.isSelected();
		myForm.cmbHoldEffectLevel.setEnabled(bEnable);
		
		if (!bEnable){
			eRoot.setAttribute("HoldPreventionLevel", " ");
	    }
	}
	
	/**
	 * The drop panel actions are refreshed afterwards, so the completion setup action follows the
	 * new setting.
	 */
	public void chkSupportsTranCompletionClicked(ActionEvent event){
		JCheckBox box = null;
		box = (JCheckBox)event.getSource();
		setTranCompletionAttribute(box.isSelected());
		resetDropPanelActions();
	}

	/**
	 * Turning support off also clears the transaction Status and any completion and rollback lists
	 * through resetCompletionSetup.
	 */
	private void setTranCompletionAttribute(boolean enable) {
		
		YFCElement eRoot = (YFCElement)myForm.getModel();
		if(enable){
			eRoot.setAttribute("SupportsTranCompletion", "Y");						
		}
		else{
			eRoot.setAttribute("SupportsTranCompletion", "N");
			resetCompletionSetup();
		}		
	}
	
	public void chkSupportsDependencyClicked(ActionEvent event){
		JCheckBox box = null;
		box = (JCheckBox)event.getSource();
		setDependencyAttribute(box.isSelected());
	}
	
	
	private void setDependencyAttribute(boolean enable) {
		
		YFCElement eRoot = (YFCElement)myForm.getModel();
		if(enable)
			eRoot.setAttribute("SupportsDependency", "Y");		
		else
			eRoot.setAttribute("SupportsDependency", "N");
	}

	public void btnAddEventActionPerformed(ActionEvent event) {
		showEventForm(null);
	}

	/**
	 * A null id opens the YCPWF012 dialog for a new event, and an Eventid opens that event. This
	 * behavior is passed as UIChangeListener, so the dialog's result comes back through
	 * handleCreate or handleChange.
	 */
	private void showEventForm(String id) {
		Map params = createFormParams();
		params.put("ProcessTypeKey", getProcessType());	
		params.put("CallingOrganizationCode", getCallingOrganizationCode());
		params.put("MEK",id);
		params.put("ME",tran);
		params.put("EventList",tran.getChildElement("EventList"));
		params.put("UIChangeListener",this);

		YFCPanel frmDtl = newForm("YCPWF012",params);

		getFrame().showDialog(frmDtl);
	}

	/**
	 * Any open handler view for the event is closed first. An event without an EventKey has never
	 * been saved and is simply dropped; a saved one is moved under DeletedList so the save call
	 * receives it.
	 */
	public void btnDeleteEventActionPerformed(ActionEvent event) {
		getFrame().blockScreen();
		String evId = getSelectedEvent();
		if(evId != null){
			YFCElement evEle = getEvent(tran,evId);
			if(evEle!= null){
				unloadEventHandler(evEle);
				YFCElement dellst = tran.getChildElement("DeletedList");
				if(dellst == null)
					dellst = tran.createChild("DeletedList");
			
				evEle.getParentNode().removeChild(evEle);
				
				if(!YFCObject.isVoid(evEle.getAttribute("EventKey")))
					dellst.appendChild(evEle);
			}
			setInnerPanelModels();		
		}
		setEventDefaultActions();
		getFrame().releaseScreen();
	}
	
	/**
	 * Acts only when the given element is the one shown, by identity. It detaches the view from
	 * repository change events and clears the graph panel and its title.
	 */
	private void unloadEventHandler(YFCElement tranEvent) {
		if(currentTranEvent ==tranEvent) {
			if(ehView!=null)
				getRepos().removeReposChangeListener(ehView);
			ehView = null;
			graph = null;
			currentTranEvent = null;
			myForm.pnlWFGraph.removeAll();
			myForm.lblTitle.setText(getString("Event_Handler_Definition"));
		}
	}

	private void setEventDefaultActions() {
		setEventActions(getSelectedEvent());
	}

	public void btnModifyEventActionPerformed(ActionEvent event) {
		String eventId = getSelectedEvent();
		if(eventId != null) {
			showEventForm(eventId);
			setEventDefaultActions();
		}
	}

	/**
	 * Opening a handler stamps attributes on the event element; if the model was unchanged before,
	 * it is marked unchanged again so opening a handler alone does not count as an edit.
	 */
	public void btnConfigEventHandlerActionPerformed(ActionEvent event) {

		boolean setModelChangedFlag = isModelChanged();
		setEventDefaultActions();
		checkBeforeShowEH();
		if (!setModelChangedFlag) 
			setModelChanged(false);
	}

	/**
	 * The add and delete status handlers block the screen around the work and release it
	 * afterwards.
	 */
	public void btnAddDropStatusActionPerformed(ActionEvent event) {
		getFrame().blockScreen();		
		addStatus(true);
		getFrame().releaseScreen();
	}

	public void btnAddPickupStatusActionPerformed(ActionEvent event) {
		getFrame().blockScreen();		
		addStatus(false);	
		getFrame().releaseScreen();		
	}

	public void btnDeleteDropStatusActionPerformed(ActionEvent event) {
		getFrame().blockScreen();
		deleteStatus(true);
		getFrame().releaseScreen();
	}
	
	public void btnDeletePickupStatusActionPerformed(ActionEvent event) {
		getFrame().blockScreen();
		deleteStatus(false);
		getFrame().releaseScreen();
	}

	

  public void btnSetupTranCompletionActionPerformed(ActionEvent event) 
  {
       getFrame().blockScreen();
       setupCompletion();
       getFrame().releaseScreen();
  }


  /**
   * System transactions get DisableCompleteForm Y and all others N, as a flag for the YCPWF120
   * form. The master status list is rebuilt from the current drop statuses before the dialog
   * opens. The dialog's result returns through handleChange or handleCreate into
   * updateCompletionRule.
   */
  private void setupCompletion() 
  {
	if(isSystemTran(tran) ){
		tran.setAttribute("DisableCompleteForm", "Y");
	} else {
		tran.setAttribute("DisableCompleteForm", "N");
	}
    addStatusListToMasterData();
	YCPWFTransactionCompletion frmDtl = (YCPWFTransactionCompletion) newForm("YCPWF120", tran);	
	frmDtl.putClientProperty("UIChangeListener", this);
	getFrame().showDialog(frmDtl);
  }
  
	/**
	 * Makes MasterData/Statuss hold exactly the current drop statuses. Both elements are created
	 * if missing, and a non-void list is swapped for an empty one. The drop list is serialized and
	 * reparsed, so the flattening below changes copies and never tran's own status rows; each row
	 * takes on its nested Status attributes, and the result is sorted by Status.
	 */
	private void addStatusListToMasterData() 
    {
		YFCElement masterDataElem = tran.getChildElement( "MasterData", true );
		YFCElement masterDataStatusList = masterDataElem.getChildElement("Statuss" , true);
		if ( !YFCCommon.isVoid(masterDataStatusList) )
		{
			masterDataElem.removeChild( masterDataStatusList );
			masterDataStatusList = masterDataElem.createChild("Statuss");
		}
		
		YFCDocument dropStatusListDoc = YFCDocument.getDocumentFor( tran.getChildElement("TransactionDropStatusList").getString() );
		YFCElement dropStatusListElem = dropStatusListDoc.getDocumentElement();
		if (  !YFCCommon.isVoid( dropStatusListElem ) )
        {
            for( Iterator iter = dropStatusListElem.getChildren(); iter.hasNext(); ) 
            {
                YFCElement childDropStatusElem = (YFCElement)iter.next();
                YFCElement childStatusElem = childDropStatusElem.getChildElement( "Status" );
                if ( !YFCCommon.isVoid(childStatusElem) )
                {
                	childDropStatusElem.setAttributes( childStatusElem.getAttributes() );
                	childDropStatusElem.removeChild( childStatusElem );
                }
                masterDataStatusList.appendChild( masterDataStatusList.importNode(childDropStatusElem) );
             }
            String[] temp = {"Status"};
			masterDataStatusList.sortChildren(temp);  
		}
    }

	/**
	 * Shows the candidate statuses in an option dialog. Cancelling returns null and nothing is
	 * added, but both panels' actions are still recomputed. Each choice is a YCPWFBindableElement
	 * that wraps the status element.
	 */
	private void addStatus(boolean isDropStatus) {		
		List statuses = getStatusesToAdd(isDropStatus);
		Object selection = JOptionPane.showInputDialog(
								getFrame(),
								getString("Please_select_a_status"),
								getString("Scenario_Modeling"),
								JOptionPane.QUESTION_MESSAGE,
								null,
								statuses.toArray(),
								null);
		if (selection != null) {
			YFCElement sts = ((YCPWFRepository.YCPWFBindableElement) selection).getElement();
			if (isDropStatus) {
				addDropStatus(sts);
			} else {
				addPickupStatus(sts);
			}
			
			setInnerPanelModels();
		}	
		resetPickupPanelActions();
		resetDropPanelActions();
	}

	
	/**
	 * Drop candidates are the extended statuses of the base part of every pickup status. Pickup
	 * candidates are all repository statuses, or, for a derived transaction whose PickStatusFilter
	 * is BASE, the extended statuses of the base pickup statuses. Both lists then lose the
	 * statuses already on the transaction.
	 */
	private List getStatusesToAdd(boolean isDropStatus) {
		List statuses ;
		if(isDropStatus){
			YFCNodeList list = tran.getElementsByTagName("TransactionPickupStatus");
			List baseList = getExtractedBasesStatuses(list);
			statuses = getRepos().getExtendedStatuses(baseList);			
		
			YFCElement tdsl = myForm.getModel().getChildElement("TransactionDropStatusList");
			if(!YFCCommon.isVoid(tdsl)){
				for(Iterator tdsIt = tdsl.getChildren(); tdsIt.hasNext(); ){
					YFCElement tds = (YFCElement)tdsIt.next();														
					// Scans backwards and removes at most one match per existing row. For example,
					// candidates [1100, 1100.01, 1200] with existing row 1100.01 become [1100,
					// 1200].
					for(int idx = statuses.size() - 1 ; idx >= 0 ; idx--){
						YCPWFRepository.YCPWFBindableElement bindable = (YCPWFRepository.YCPWFBindableElement)statuses.get(idx); 
						if(YFCCommon.equals(bindable.getElement().getAttribute("Status"),tds.getAttribute("Status"))){
							statuses.remove(idx);
							break;
						}
					}
				}
			}
			
		} else {
			String filter = tran.getAttribute("PickStatusFilter");
			if("BASE".equalsIgnoreCase(filter) && isDerived(tran)){
				statuses = getRepos().getExtendedStatuses(getBaseStatuses(isDropStatus));
			} else {
				statuses = getRepos().getStatuses();
			}
		
			YFCElement tdsl = myForm.getModel().getChildElement("TransactionPickupStatusList");
			if(!YFCCommon.isVoid(tdsl)){
				for(Iterator tdsIt = tdsl.getChildren(); tdsIt.hasNext(); ){
					YFCElement tds = (YFCElement)tdsIt.next();														
					for(int idx = statuses.size() - 1 ; idx >= 0 ; idx--){
						YCPWFRepository.YCPWFBindableElement bindable = (YCPWFRepository.YCPWFBindableElement)statuses.get(idx); 
						if(YFCCommon.equals(bindable.getElement().getAttribute("Status"),tds.getAttribute("Status"))){
							statuses.remove(idx);
							break;
						}
					}
				}
			}
		}
		return statuses;
	}	
	
	/**
	 * One base per pickup row, duplicates kept; for example, 1100.01 and 1100.02 both give 1100.
	 */
	private List getExtractedBasesStatuses(YFCNodeList eStatusLst) {
		List baseStatuses = new ArrayList();
		
		for(int i=0; i<eStatusLst.getLength(); i++){
			YFCElement stsEle = (YFCElement)eStatusLst.item(i);
			String status = stsEle.getAttribute("Status");
			baseStatuses.add(extractBase(status));			
		}
		return baseStatuses;
	}
	
	/**
	 * Keeps the text before the first dot, for example "1100.200.10" gives "1100"; a status
	 * without a dot is returned whole.
	 */
	private String extractBase(String extnBase){
		int pos = extnBase.indexOf('.');
		if(pos >=0) 
			return extnBase.substring(0,pos);
		return extnBase;
	}	

	/**
	 * Takes the BaseStatus of each BasePickupDropSts of the base transaction whose Type fits the
	 * direction, skips void values, and traces the list when tracing is on.
	 */
	private List getBaseStatuses(boolean isDropStatus){
		List baseStatuses = new ArrayList();
		
		YFCNodeList eStatusLst = baseTransaction.getElementsByTagName("BasePickupDropSts");
		for(int i = 0; i < eStatusLst.getLength(); i++){
			YFCElement stsEle = (YFCElement)eStatusLst.item(i);
			String status = getStatusId(stsEle,isDropStatus);			
			if(!YFCObject.isVoid(status))
				baseStatuses.add(status);
		}
		
		if(isTraceOn()){
			for(int i = 0 ; i < baseStatuses.size(); i++){
				trace(baseStatuses.get(i));
			}			
		}
		return baseStatuses;
	}

	/**
	 * Drop accepts Type 02 or 03, pickup accepts 01 or 03, so a type 03 entry counts for both; any
	 * other type gives null.
	 */
	private String getStatusId(YFCElement stsEle, boolean isDropStatus) {
		String status = null;
		String stsType = stsEle.getAttribute("Type");
		if(isDropStatus){
			if("02".equals(stsType) || "03".equals(stsType)){
				status = stsEle.getAttribute("BaseStatus");
			} 			
		}
		else if("01".equals(stsType) || "03".equals(stsType))
		{
			status = stsEle.getAttribute("BaseStatus");
			
		}
		return status;
	}	

	/**
	 * Works on a flattened copy for the checks. A drop status cannot go while it is the
	 * transaction's Status, is in the completion list, or is used by a pipeline listener; pickup
	 * statuses are not checked here. Only one error is shown, and the completion error wins.
	 * Models and actions are refreshed even when nothing was deleted.
	 */
	private void deleteStatus(boolean isDropStatus) {
		YFCElement stsEle = getSelectedStatus(isDropStatus);
		if(stsEle!=null){
			YFCElement elem = massageStatusElement(stsEle);
			boolean valid = true; 
			boolean noListener = true;
			
			if(isDropStatus){
				valid = validateCompletionStatus(elem);
				noListener = validateListenerDelete(elem);
			}
			if(valid && noListener) {
				stsEle.getParentNode().removeChild(stsEle);					
			} else {
				if(!valid){
					showError(getString("Cannot_Delete_Status_Used_In_Completion_Setup"));
				} else if(!noListener){
					showError(getString("Drop_Status_Is_Currently_Used_By_A_Pipeline_Listener"));
				}
			}
		
		}
		setInnerPanelModels();
		resetPickupPanelActions();
		resetDropPanelActions();
	}
	
	/**
	 * The selected row's element comes from the table's XML model; when no row is selected (-1)
	 * the result is null.
	 */
	private YFCElement getSelectedStatus(boolean isDropStatus){
		int rownum = getSelectedStatusRow(isDropStatus);
		YFCElement stsEle = null;
		if(rownum >= 0){
			if(isDropStatus){
				stsEle=((YFCXMLTableModel)dropStsPanel.tblDropStatus.getModel()).getRow(rownum);									
			} else {
				stsEle=((YFCXMLTableModel)pickupStsPanel.tblPickupStatus.getModel()).getRow(rownum);
			}
		}
		return stsEle;
	}
	
	private int getSelectedStatusRow(boolean isDropStatus){
		int rownum = -1;
		if(isDropStatus){
			rownum = dropStsPanel.tblDropStatus.getSelectedRow();
		} else {
			rownum = pickupStsPanel.tblPickupStatus.getSelectedRow();
		}
		return rownum;		
	}

	/**
	 * Returns no actions in create mode, which disables them all. Otherwise completion setup is
	 * offered when it is supported, a drop status exists and the caller owns the transaction,
	 * followed by add and/or delete. For example, an owner with a selected non-mandatory row and
	 * no single-drop limit gets add and delete. The array is returned so the popup can use it too.
	 */
	private String[] resetDropPanelActions(){
		ArrayList actsList = new ArrayList();
		if(!isCreate(mode)){ 
			if (isTranCompletionSupported() && dropStatusExists() && isOwner(tran)){
				actsList.add("btnSetupTranCompletion");
            }
			if (canAddDropStatus() && canRemoveDropStatus() && getSelectedStatusRow(true) >= 0) {
                 actsList.add("btnAddDropStatus");
				 actsList.add("btnDeleteDropStatus");				
			} else if (canAddDropStatus()) {
				actsList.add("btnAddDropStatus");				
			} else if (canRemoveDropStatus() && getSelectedStatusRow(true) >= 0) {
				actsList.add("btnDeleteDropStatus");
			}
			if(isTraceOn()){
				trace("resetDropPanelActions returning following actions");
				for (int i = 0; i < actsList.size(); i++) {
					trace(actsList.toArray()[i]+"");
				}
			}
		}
		String[] acts = (String[])actsList.toArray(new String[0]);
		dropStsInnerPanel.enableActions(acts);
        return acts;		
	}
	
	/**
	 * Same pattern as the drop panel, without completion setup: nothing in create mode, otherwise
	 * add and/or delete depending on the filter, ownership and the selected row.
	 */
	private String[] resetPickupPanelActions(){
		String[] acts={};
		if(!isCreate(mode)){			
			if (canAddPickupStatus() && canRemovePickupStatus() && getSelectedStatusRow(false) >= 0) {
				acts= new String[]{"btnAddPickupStatus","btnDeletePickupStatus"};
			} else if (canAddPickupStatus()) {
				acts = new String[]{"btnAddPickupStatus"};				
			} else if (canRemovePickupStatus() && getSelectedStatusRow(false) >= 0) {
				acts = new String[]{"btnDeletePickupStatus"};
			} 		
			if(isTraceOn()){
				trace("resetPickupPanelActions returning following actions");
				for (int i = 0; i < acts.length; i++) {
					trace(acts[i]);
				}
			}	
		}
		pickupStsInnerPanel.enableActions(acts);
        return acts;

		
	}
	
	
	/**
	 * The hold list is rewritten before saveData validates, so it is rewritten even when
	 * validation then stops the save.
	 */
	public void btnSaveActionPerformed(ActionEvent event) {
		beforeSaveActions();
		saveData();
	}

	/**
	 * A double click opens the handler and keeps the unchanged flag; the Enter key below opens it
	 * without restoring that flag.
	 */
	public void tblEventsMouseClicked(MouseEvent event) {
		boolean setModelChangedFlag = isModelChanged();
		if(event.getClickCount() == 2){ 
			checkBeforeShowEH();
			if (!setModelChangedFlag) 
				setModelChanged(false);
		}
	}
	
	public void tblEventsKeyPressed(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.VK_ENTER) {
			checkBeforeShowEH();
		}
	}

	/**
	 * Owners can always open a handler; others only when canConfigureEvent allows it for that
	 * event.
	 */
	private void checkBeforeShowEH() {

		String eventId = getSelectedEvent();
		if(!YFCObject.isVoid(eventId)){
			YFCElement ev = getEvent(tran,eventId);
			if( isOwner(tran) || (!isOwner(tran) && canConfigureEvent(ev))){
				showEventHandler(ev);				
			}
		}
	}
	
	
	private String getSelectedEvent(){		
		int rowNum = eventsPanel.tblEvents.getSelectedRow();
		return getSelectedEvent(rowNum);
	}
	/**
	 * Reads Eventid from the table model row; a negative row gives null.
	 */
	private String getSelectedEvent(int rowNum){		
		if(rowNum >= 0){
			YFCXMLTableModel mdl = (YFCXMLTableModel)eventsPanel.tblEvents.getModel();

			return mdl.getRow(rowNum).getAttribute("Eventid");
		}
		return null;
	}

	/**
	 * Uses the lowest selected index, so with several rows selected the first one decides the
	 * actions.
	 */
	public void tblEventsRowSelected(ListSelectionEvent event) {
		int rowNum = ((ListSelectionModel)event.getSource()).getMinSelectionIndex();
		setEventActions(getSelectedEvent(rowNum));
	}
	
	public void tblPickStatusRowSelected(ListSelectionEvent event) {
		resetPickupPanelActions();
	}
	
	public void tblDropStatusRowSelected(ListSelectionEvent event) {
		resetDropPanelActions();
	}
	
	/**
	 * Owners get modify for a selected event; for a non-derived user transaction they also get add
	 * and, with a selection, delete. Configuring the handler needs a selection plus ownership or
	 * permission. In create mode no event counts as selected, so at most add is offered.
	 */
	private String[] setEventActions(String eventId){
		ArrayList actionArray = new ArrayList();
		String[] acts = {};
		YFCElement tranEvent = null;		
		boolean eventSelected = false;
		if(!YFCObject.isVoid(eventId) && !isCreate(mode)) {
			tranEvent = getEvent(tran,eventId);
			eventSelected = true;
		}
		if(isOwner(tran)){
			if(eventSelected){
				actionArray.add("btnModifyEvent");	
			}			
			if(isNonDerivedUserTran()){
				actionArray.add("btnAddEvent");
				if(eventSelected){
					actionArray.add("btnDeleteEvent");						
				}				
							
			}		
		}
		if(eventSelected && (isOwner(tran) || (!isOwner(tran) && canConfigureEvent(tranEvent)))){
			actionArray.add("btnConfigEventHandler");
		}
		
		if(isTraceOn()){
			trace("setEventActions returning following actions");
			for (int i = 0; i < acts.length; i++) {
				trace(acts[i]);
			}
		}
		
		acts = (String[])actionArray.toArray(new String[0]);
		eventsInnerPanel.enableActions(acts);
        return acts;
	}		
	
	/**
	 * Both press and release are handled because the popup trigger arrives on different mouse
	 * events on different platforms. A press on a row, and every release, first selects the row
	 * under the pointer.
	 */
	class PopupEventsListener extends MouseAdapter {
	    public void mousePressed(MouseEvent e){
	    	int rowIndex = eventsPanel.tblEvents.rowAtPoint(new Point(e.getX(),e.getY()));			
			if(rowIndex > -1){
	          maybeShowEventsPopup(e);
			}
	    }
	    
	    public void mouseReleased(MouseEvent e) {
	    	maybeShowEventsPopup(e);
	    }
	    
	    private void maybeShowEventsPopup(MouseEvent e) {
	    	int rowIndex = eventsPanel.tblEvents.rowAtPoint(new Point(e.getX(),e.getY()));
			eventsPanel.tblEvents.changeSelection(rowIndex, 0, false, false);
			eventsPanel.tblEvents.repaint();


			if (e.isPopupTrigger())
			{    
				// The actions for the row under the pointer are also applied to the panel's
				// buttons, not only to the popup.
				String[] acts = setEventActions(getSelectedEvent(rowIndex));
				if(acts.length>0)
					eventsPanel.showPopup(e.getComponent(), e.getX(), e.getY(), acts);
			}
		}
	}
	
	/**
	 * The pickup and drop status popups work the same way, using the recomputed panel actions for
	 * the row under the pointer.
	 */
	class PopupPickupStatusListener extends MouseAdapter {
	    public void mousePressed(MouseEvent e){
	    	int rowIndex = pickupStsPanel.tblPickupStatus.rowAtPoint(new Point(e.getX(),e.getY()));
	        if(rowIndex > -1){
	          maybeShowPickupStatusPopup(e);
	        }
	    }
	    
	    public void mouseReleased(MouseEvent e) {
	    	maybeShowPickupStatusPopup(e);
	    }
	    
	    private void maybeShowPickupStatusPopup(MouseEvent e) {
	    	int rowIndex = pickupStsPanel.tblPickupStatus.rowAtPoint(new Point(e.getX(),e.getY()));
			pickupStsPanel.tblPickupStatus.changeSelection(rowIndex, 0, false, false);
			pickupStsPanel.tblPickupStatus.repaint();


			if (e.isPopupTrigger())
			{    
				String[] acts = resetPickupPanelActions();
				if(acts.length>0)
					pickupStsPanel.showPopup(e.getComponent(), e.getX(), e.getY(), acts);
			}
		}
	}
	
	class PopupDropStatusListener extends MouseAdapter {
	    public void mousePressed(MouseEvent e){
	    	int rowIndex = dropStsPanel.tblDropStatus.rowAtPoint(new Point(e.getX(),e.getY()));
	        if(rowIndex > -1){
	          maybeShowDropStatusPopup(e);
	        }
	    }
	    
	    public void mouseReleased(MouseEvent e) {
	    	maybeShowDropStatusPopup(e);
	    }
	    
	    private void maybeShowDropStatusPopup(MouseEvent e) {
	    	int rowIndex = dropStsPanel.tblDropStatus.rowAtPoint(new Point(e.getX(),e.getY()));
			dropStsPanel.tblDropStatus.changeSelection(rowIndex, 0, false, false);
			dropStsPanel.tblDropStatus.repaint();


			if (e.isPopupTrigger())
			{    
				String[] acts = resetDropPanelActions();
				if(acts.length>0)
					dropStsPanel.showPopup(e.getComponent(), e.getX(), e.getY(), acts);
			}
		}
	}	
	
	/**
	 * Only saved events, those with an EventKey, can have a handler opened. Selecting the event
	 * already shown does nothing. Unsaved changes in the current view are confirmed first, and
	 * refusing keeps the current view. The event is given ProcessTypeKey, OwnerKey, calling
	 * organization and ModifyFlag before the view is built. The graph is read-only when the
	 * repository cannot be modified.
	 */
	private void showEventHandler(YFCElement tranEvent) {
		if(!YFCObject.isVoid(tranEvent.getAttribute("EventKey"))){
			getFrame().blockScreen();
			boolean canClose = true;
			if(tranEvent != currentTranEvent){	
				if(ehView != null && !ehView.isClosable()) {
					String msg = getString("Save_changes_to_event_handler_definition");
					canClose = super.confirmClose(msg);
				}				
				
				if(canClose){
					if(ehView!=null)
						getRepos().removeReposChangeListener(ehView);
					currentTranEvent = tranEvent;
					graph = new YCPWFGraph(getProcessType(), getCallingOrganizationCode());
					tranEvent.setAttribute("ProcessTypeKey",getProcessType());
					tranEvent.setAttribute("OwnerKey",getCallingOrganizationCode());
					tranEvent.setAttribute("CallingOrganizationCode",getCallingOrganizationCode());
					tranEvent.setAttribute("ModifyFlag",getRepos().getModifyFlag());
					
					ehView = new YCPEventHandlerView(graph,tranEvent);
					ehView.setOwnerPanel(myForm);
					addViewToPanel(ehView, tranEvent.getAttribute("Eventid"));
					
					if(!getRepos().isModifiable())
						graph.setModifiable(false);					
					
					loadView();						
				}		
			}
			getFrame().releaseScreen();
		} 
		else {
			showError(getString("You_need_to_save_this_event_before_configuring_event_handler"));
		}
	}
	
	/**
	 * GridBag fill BOTH with weights 1.0 makes the view fill pnlWFGraph after the previous view is
	 * removed. The view title joins Tranid and Eventid with a dot.
	 */
	private void addViewToPanel(YCPWFView view, String id){
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridx = 0;
		gbc.gridy = 0;
		
		myForm.lblTitle.setText(getString("Event_Handler_Definition") + id);
		String tranid = tran.getAttribute("Tranid");
		view.setTitle(getString("Event_Handler_Definition") + tranid + "." + id);
		
		myForm.pnlWFGraph.removeAll();
		myForm.pnlWFGraph.add(view,gbc);
	}
	
	/**
	 * Sends the document that owns the view's empty graph element to getGraph and loads the
	 * returned root into the view.
	 */
	private void loadView(){
		YFCDocument inXML = ehView.createGraph(false).getOwnerDocument();
		YFCDocument graphXML = callApi("getGraph",inXML);
		ehView.loadGraph(graphXML.getDocumentElement());
	}

    /**
     * When the repository cannot be modified the screen always closes. Otherwise the handler view
     * is confirmed first, then the superclass check on tran runs, and the view stops listening to
     * the repository only when closing is allowed.
     */
    public boolean isClosable() {
        boolean canClose = true;

        if( getRepos().isModifiable() )
        {
            if(ehView != null && !ehView.isClosable()) {
				String msg = getString("Save_changes_to_event_handler_definition");
				canClose = super.confirmClose(msg);
			}

			if(canClose)
				canClose = super.isClosable(tran);

			if (canClose && ehView!=null)
				getRepos().removeReposChangeListener(ehView);
        }
        return canClose;
    }

	/**
	 * For a given element, changes need confirmation only when the caller owns the transaction or
	 * can configure at least one of its events; with a null element any change needs it.
	 */
	protected boolean isConfirmationRequired(YFCElement elem) {
	    boolean isConfirmReq = false;
	    if(elem != null){
	    	if (isModelChanged() && (isOwner(tran) || (!isOwner(tran) && isTransactionConfigurable(tran)))){
			    isConfirmReq = true;
		    }
	    }
	    else{
		    if(isModelChanged()){
			    isConfirmReq = true;
		    }
	    }
	    return isConfirmReq;
	}
	
	/**
	 * Scans every Event under the element and stops at the first one canConfigureEvent accepts.
	 */
	protected boolean isTransactionConfigurable(YFCElement elem){
		boolean isTransactionConfigurable=false;
		YFCNodeList lst = elem.getElementsByTagName("Event");
		for (int i = 0; i < lst.getLength(); i++)
	    {
		    YFCElement event = (YFCElement)lst.item(i);
			if(canConfigureEvent(event)){
				isTransactionConfigurable=true;
				break;
			}
	    }
		return isTransactionConfigurable;	    	
	}
	
	/**
	 * Appends a new status row to the list that createTransaction or the loaded transaction
	 * provides.
	 */
	private void addDropStatus(YFCElement ele) {
		YFCElement childSts = tran.getChildElement("TransactionDropStatusList").createChild("TransactionDropStatus");
		setStatusAttrs(childSts,ele.getAttribute("Status"));
	}
	
	private void addPickupStatus(YFCElement ele) {
		YFCElement childSts = tran.getChildElement("TransactionPickupStatusList").createChild("TransactionPickupStatus");
		setStatusAttrs(childSts,ele.getAttribute("Status"));
	}	
	
	/**
	 * StatusName and StatusKey are copied from the repository status with the same Status value.
	 */
	private void setStatusAttrs(YFCElement childSts, String status){
		childSts.setAttribute("TransactionKey",tran.getAttribute("TransactionKey"));
		childSts.setAttribute("Status",status);				
		childSts.setAttribute("ProcessTypeKey", getProcessType());

		YFCElement origStatus = getRepos().getStatus(status);
		childSts.setAttribute("StatusName",origStatus.getAttribute("StatusName"));				
		childSts.setAttribute("StatusKey",origStatus.getAttribute("StatusKey"));		
	}
	
	
	/**
	 * Routes dialog results by form class: event dialogs update an event, completion dialogs
	 * replace the completion rule. handleDelete ignores deletions, and handleCreate routes the
	 * same way but adds a new event.
	 */
	public void handleChange(YCPUIChangeEvent event) {
		YFCPanel form = event.getForm();
		
		if(form instanceof YCPWFTranEventDtl)
			updateEvent(event.getElement());
		if ( form instanceof YCPWFTransactionCompletion )
			updateCompletionRule( event.getElement() );
	}
	public void handleDelete(YCPUIChangeEvent event) {}
	public void handleCreate(YCPUIChangeEvent event) {
		YFCPanel form = event.getForm();
		
		if(form instanceof YCPWFTranEventDtl)
			createEvent(event.getElement());
		if ( form instanceof YCPWFTransactionCompletion )
			updateCompletionRule( event.getElement() );
	}	
	
	/**
	 * A void result changes nothing. Both lists are replaced by imports from the dialog's element,
	 * then all of its attributes are copied onto tran, overwriting any with the same name.
	 */
	private void updateCompletionRule( YFCElement elem )
	{
		if ( YFCCommon.isVoid(elem) ) 
			return;
		
		YFCElement completionStatusList = tran.getChildElement("TransactionCompletionStatusList");
		YFCElement rollbackStatusList = tran.getChildElement("TransactionRollbackStatusList");
		
		if ( !YFCCommon.isVoid(completionStatusList) )
			tran.removeChild(completionStatusList);
		if ( !YFCCommon.isVoid(rollbackStatusList) ) 
			tran.removeChild(rollbackStatusList);
			
		YFCElement newCompletionList = elem.getChildElement("TransactionCompletionStatusList");
		YFCElement newRollbackList = elem.getChildElement("TransactionRollbackStatusList");
		tran.appendChild( ( tran.importNode(newCompletionList) ) );
		tran.appendChild( ( tran.importNode(newRollbackList) ) );
		
		tran.setAttributes( elem.getAttributes() );
	}
	
	/**
	 * The event is matched by Eventid; no match means the update is ignored. Attributes are
	 * overwritten while the event's child elements are kept.
	 */
	private void updateEvent(YFCElement tranEvent){
		YFCElement ev = getEvent(tran,tranEvent.getAttribute("Eventid"));
		if(ev != null){
			ev.setAttributes(tranEvent.getAttributes());
			setInnerPanelModels();
		}		
	}
	
	/**
	 * The new Event gets only the dialog element's attributes, not its child elements.
	 */
	private void createEvent(YFCElement tranEvent){
		YFCElement ev = tran.getChildElement("EventList").createChild("Event");
		ev.setAttributes(tranEvent.getAttributes());					
		setInnerPanelModels();
	}	

	/**
	 * Checks run in order and stop at the first error: the form's own checks, then the superclass,
	 * then the hold prevention level for ORDER_FULFILLMENT only.
	 */
	public boolean hasError(){
		boolean hasError=false;
		hasError = myForm.hasError();
	    if(!hasError)
	      hasError = super.hasError();
	    if(!hasError && YFCCommon.equals("ORDER_FULFILLMENT", baseProcessTypeKey)){
	    	hasError = checkHoldEffectLevel();
	    }
	    return hasError;		
	}
	  
	  /**
	   * An error when HoldTypeEnabled is Y while HoldPreventionLevel is void.
	   */
	  private boolean checkHoldEffectLevel(){
			if(YFCCommon.equals(myForm.getModel().getAttribute("HoldTypeEnabled"), "Y") && 
					YFCCommon.isVoid(myForm.getModel().getAttribute("HoldPreventionLevel"))){
				showError(myForm,getString("Hold_Prevention_Level_must_be_selected"));
				return true;
			}
			return false;	    	
	    }	
	
	
	/**
	 * Nothing is sent unless the error checks, the Tranid length check and the completion check
	 * pass. A null document means the handler view reported a validation message. After a good
	 * call the returned transaction becomes the model, master data is reloaded, undo history is
	 * cleared, the open event is found again by Eventid, and the screen is rebuilt in modify mode.
	 */
	protected boolean saveData() {
		boolean saved = false;
		if(!hasError() && !isInvalidTranIdLength() && isValidCompletionConfiguration())
		{
			getFrame().blockScreen();
			getFrame().setMessage(getFrame().getString("Saving"));
			
			String apiName = null;
			if(mode==0){
				apiName = "createTransaction";
			}
			else{
				apiName = "modifyTransaction";
			}				
			
			YFCDocument inXML = getTransactionDocument();
			
			
			if(inXML != null){
				try{
					YFCDocument outXML = callApi(apiName, inXML);
					tran = outXML.getDocumentElement();
				}catch(YFCException ex){
					// strip the document type postfix added before the failed create call
					if(mode==0) {
						String postfix = getString("Custom_Code_Postfix");
						if(!YFCObject.isVoid(postfix))
						{
							if(tran.getAttribute("Tranid").endsWith(postfix)) {
								// For example, a Tranid saved as "MYTRAN.0001" plus the postfix is
								// cut back to "MYTRAN" at the first dot, so a retry does not add
								// the suffix twice.
								tran.setAttribute("Tranid",tran.getAttribute("Tranid").substring(0,tran.getAttribute("Tranid").indexOf(".")));
							}
						} 
					}
					getFrame().releaseScreen();
					// The screen is released before the exception is rethrown, because the normal
					// release below is skipped.
					throw ex;
				}
					
				// Only non-system, non-derived transactions push their AgentJavaClass to their
				// agent criteria flows.
				if(!isSystemTran(tran) && !isDerived(tran)) {
					updateJavaClassInSubFlows(tran);
				}
				
				resetStatuses(tran);
				
				addMasterData();
				
				if(graph!=null){
					graph.getUndoManager().discardAllEdits();					
					ehView.setAlteredDynamically(false);
				}
				
				tran.setAttribute("OpenedFromPipelineView", bOpenFromPipelineView);
				
				setModel(tran);
				if(currentTranEvent != null)
					currentTranEvent = getEvent(tran,currentTranEvent.getAttribute("Eventid"));
				setInnerPanelModels();
				// Listeners receive the mode from before the save, so 0 tells them a transaction
				// was just created; only then is mode set to 1.
				fireUIChange(tran,mode);
				mode = 1;
				initScreen();					
	
				saved = true;
			}
			getFrame().releaseScreen();
			getFrame().setMessage(getFrame().getString("Done"));
		}
		return saved;
	}
	
	/**
	 * Sends the saved TransactionKey and AgentJavaClass so the flows tied to the agent criteria
	 * pick up the class.
	 */
	private void updateJavaClassInSubFlows(YFCElement inDoc){
		YFCDocument agentCritDoc = YFCDocument.createDocument("AgentCriteria");
		agentCritDoc.getDocumentElement().setAttribute("TransactionKey", inDoc.getAttribute("TransactionKey"));
		agentCritDoc.getDocumentElement().setAttribute("AgentJavaClass", inDoc.getAttribute("AgentJavaClass"));
		callApi("modifyAgentCriteriaFlowDetailsWhenTransactionSaved",agentCritDoc);
	}
	
	/**
	 * Works on tran itself, so these changes stay in the model even when the save later fails.
	 * Both status lists are marked Reset, and every event's condition and graph lists are emptied.
	 */
	private void cleanupTran(){
		for(Iterator itr = tran.getChildren(); itr.hasNext(); ){
			YFCElement child = (YFCElement)itr.next();
			if("TransactionPickupStatusList".equals(child.getNodeName()) || "TransactionDropStatusList".equals(child.getNodeName())){
				child.setAttribute("Reset",true);
			} else if ("EventList".equals(child.getNodeName())){
				cleanupEvents(child);
			}
		}
	}
	
	/**
	 * Each existing EventConditionList and GraphUIList is replaced by an empty element, so only
	 * the event whose view is open sends that data again.
	 */
	private void cleanupEvents(YFCElement eventList){
		for(Iterator itr = eventList.getChildren() ; itr.hasNext(); ){			
			YFCElement event = (YFCElement)itr.next();
			if(event.getChildElement("EventConditionList") != null){
				event.removeChild(event.getChildElement("EventConditionList"));
				event.createChild("EventConditionList");
			}
			if(event.getChildElement("GraphUIList") != null){
				event.removeChild(event.getChildElement("GraphUIList"));
				event.createChild("GraphUIList");
			}
		}
	}
	
	/**
	 * Without an open view the cleaned tran is sent as is. With one, a validation message aborts
	 * with null; otherwise the current event gets fresh conditions and graph data, and the current
	 * event key, owner and operation level are set. New transactions also get the Tranid prefix
	 * and postfix. The result is tran's own document, not a copy.
	 */
	private YFCDocument getTransactionDocument(){
		cleanupTran();
		if(ehView != null){
			String valMsg = ehView.validateView();
			if(valMsg != null){
				showError(valMsg);
				return null;
			}
			
			YFCElement event = currentTranEvent;
			if(event.getChildElement("EventConditionList") != null){
				event.removeChild(event.getChildElement("EventConditionList"));
			}	
			if(event.getChildElement("GraphUIList") != null){
				event.removeChild(event.getChildElement("GraphUIList"));
			}
			
			ehView.appendData(event);
			appendGraph(event);
			tran.setAttribute("CurrentTranEventKey", event.getAttribute("EventKey"));
			tran.setAttribute("CurrentOwnerKey", getCallingOrganizationCode());
			if(tran.getChildElement("CommonCodeList") != null){
				if(tran.getChildElement("CommonCodeList").getChildElement("CommonCode") != null){
					
					// OperationLevel comes from the first CommonCode under CommonCodeList, when
					// that element exists.
					tran.setAttribute("OperationLevel",tran.getChildElement("CommonCodeList").getChildElement("CommonCode").getAttribute("CodeValue"));
				}
			}
		}
		if(mode == 0)
			setPreAndPostfixes(tran, "Tranid");
		return tran.getOwnerDocument();
	}	
	
	/**
	 * Applies the prefix and postfix rule to each attribute named by a key of the map.
	 */
	protected void setPreAndPostfixes(YFCElement elem, Map attrs) {
		for(Iterator i = attrs.keySet().iterator(); i.hasNext(); ) {
			String attr = (String)i.next();
			setPreAndPostfixes(elem,attr);
		}
	}
	
	/**
	 * A prefix is added when the value does not already start with it. When the value does not end
	 * with the postfix, "." plus DocumentTypeForDisplay is appended; setCreateMode built that as
	 * document type plus postfix. For example, "MYTRAN" with document type "0001" becomes
	 * "MYTRAN.0001" followed by the postfix.
	 */
	protected void setPreAndPostfixes(YFCElement elem, String attr) {
		String prefix = getString("Custom_Code_Prefix");
		String postfix = getString("Custom_Code_Postfix");
		if(!YFCObject.isVoid(prefix)) {
			if(!elem.getAttribute(attr).startsWith(prefix))
				elem.setAttribute(attr,prefix+elem.getAttribute(attr));
		}
		if(!YFCObject.isVoid(postfix)) {
			if(!elem.getAttribute(attr).endsWith(postfix))
				elem.setAttribute(attr,elem.getAttribute(attr)+"."+elem.getAttribute("DocumentTypeForDisplay"));
		}
	}	
	
	/**
	 * The view's graph element is passed to the view's appendGraph, and the event's GraphUIList is
	 * replaced by one GraphUI carrying the graph's attributes and the whole graph document as the
	 * GraphXml string.
	 */
	private void appendGraph(YFCElement event)
	{
	  	YFCElement gele=ehView.createGraph(false);
	  	ehView.appendGraph(gele);
		YFCElement glist=event.getChildElement("GraphUIList");
	  	if(glist!=null)
	  		event.removeChild(glist);
	  	YFCElement graphNode=event.createChild("GraphUIList").createChild("GraphUI");
	  	graphNode.setAttributes(gele.getAttributes());
	  	graphNode.setAttribute("GraphXml", gele.getOwnerDocument().getString());
	}
	
  /**
   * Called at init and after every save, so each list is removed before it is imported again and
   * never appears twice. Flows are loaded only for user-triggerable transactions, and chained or
   * derived document types only when required; hold effect levels and operation-level common codes
   * are always loaded. Registered extenders run before the last three steps.
   */
  private void addMasterData(){	  
	  if(taskQKeyTypes == null){
		loadTaskQKeyTypes();
	  }
	  
	    YFCElement processTypeList = tran.getChildElement("ProcessTypeList");
	    if(processTypeList != null)
	    	tran.removeChild(processTypeList);

		tran.importNode(YCPWFRepository.getProcessTypes().getDocumentElement());		
        // One empty element is added after the imported entries; the same is done for the task
        // type list below.
        tran.getChildElement("ProcessTypeList").createChild("ProcessType");
		
	    YFCElement processTaskTypeList = tran.getChildElement("ProcessTaskTypeList");
	    if(processTaskTypeList != null)
	    	tran.removeChild(processTaskTypeList);

	    tran.importNode(taskQKeyTypes.getDocumentElement());		
		tran.getChildElement("ProcessTaskTypeList").createChild("ProcessTaskType");
		
		if(isUserTriggerable()){
			YFCDocument doc = YFCDocument.createDocument("Flow");
			doc.getDocumentElement().setAttribute("ProcessTypeKey",getProcessType());
			doc.getDocumentElement().setAttribute("IsOutGoing",true);
			doc.getDocumentElement().setAttribute("FlowType","00");
			doc.getDocumentElement().setAttribute("TotalNumberOfRecords","76");
			// Asks for outgoing flows of this process type with FlowType 00 and
			// TotalNumberOfRecords 76.
			doc = callApi("listFlows",doc);
			
		    YFCElement flowList = tran.getChildElement("FlowList");
		    if(flowList != null)
		    	tran.removeChild(flowList);

			tran.importNode(doc.getDocumentElement());
		}

		
		if(requiresChainedDoc()) {
			YFCDocument doc = YFCDocument.createDocument("DocumentParams");
			// A new transaction has no TransactionKey yet, so the attribute is sent only once one
			// exists; the derived document request does the same.
			if(!YFCObject.isVoid(tran.getAttribute("TransactionKey")))
			  doc.getDocumentElement().setAttribute("TransactionKey",tran.getAttribute("TransactionKey"));
		    doc.getDocumentElement().setAttribute("BaseTransactionKey",tran.getAttribute("BaseTransactionKey"));
		    doc.getDocumentElement().setAttribute("ProcessTypeKey",getProcessType());			
			YCPWFRepository r1 = getRepos();
			String baseProcessTypeKey = r1.getBaseProcessType(tran.getAttribute("ProcessTypeKey"));
			doc.getDocumentElement().setAttribute("BaseProcessTypeKey",baseProcessTypeKey);
		    doc.getDocumentElement().setAttribute("RequiresChainedDocType",tran.getAttribute("RequiresChainedDocType"));
			YFCDocument outDoc = callApi("listChainedDocTypes",doc);
		    YFCElement chainedDocTypeList = tran.getChildElement("ChainedDocTypeList");
		    if(chainedDocTypeList != null)
		    	tran.removeChild(chainedDocTypeList);
            // The API output is wrapped in a new ChainedDocTypeList element instead of being
            // imported at the top level.
            tran.createChild("ChainedDocTypeList").importNode(outDoc.getDocumentElement());							
		}
		
		if(requiresDerivedDoc()) {
			YFCDocument doc = YFCDocument.createDocument("DocumentParams");
			if(!YFCObject.isVoid(tran.getAttribute("TransactionKey")))
			  doc.getDocumentElement().setAttribute("TransactionKey",tran.getAttribute("TransactionKey"));
		    doc.getDocumentElement().setAttribute("BaseTransactionKey",tran.getAttribute("BaseTransactionKey"));
		    doc.getDocumentElement().setAttribute("ProcessTypeKey",getProcessType());			
			YCPWFRepository r1 = getRepos();
			String baseProcessTypeKey = r1.getBaseProcessType(tran.getAttribute("ProcessTypeKey"));
			doc.getDocumentElement().setAttribute("BaseProcessTypeKey",baseProcessTypeKey);
		    doc.getDocumentElement().setAttribute("RequiresDerivedDocType",tran.getAttribute("RequiresDerivedDocType"));
			YFCDocument outDoc = callApi("listDerivedDocTypes",doc);
		    YFCElement derivedDocTypeList = tran.getChildElement("DerivedDocTypeList");
		    if(derivedDocTypeList != null)
		    	tran.removeChild(derivedDocTypeList);
            tran.createChild("DerivedDocTypeList").importNode(outDoc.getDocumentElement());	
		}
		Iterator i = extenderList.iterator();
		while (i.hasNext()) {
			TransactionExtender ex = (TransactionExtender)i.next();
			ex.addMasterData(getFrame(),tran);
		}
		if(tran != null) {
			// Creates an empty Activities element when missing, so hasActivities and the activity
			// combo always find it.
			tran.getChildElement("Activities", true);
		}

		YFCDocument HELdoc = YFCDocument.createDocument("ProcessTranHoldLevel");
		if(tran != null) {
			YFCElement oHoldLevelElem = HELdoc.getDocumentElement();		
			YCPWFRepository r2 = getRepos();
			String baseProcessTypeKey = r2.getBaseProcessType(tran.getAttribute("ProcessTypeKey"));
			oHoldLevelElem.setAttribute("BaseProcessTypeKey",baseProcessTypeKey);
			YFCDocument outDoc = callApi("listHoldEffectLevels",HELdoc);
		    YFCElement activityList = tran.getChildElement("ProcessTranHoldLevels");
		    if(activityList != null)
		    	tran.removeChild(activityList);
		   tran.importNode(outDoc.getDocumentElement());	
		}		
		YFCDocument Operationaldoc = YFCDocument.createDocument("CommonCode");
		if(tran != null) {
			YFCElement oHoldLevelElem = Operationaldoc.getDocumentElement();				
			oHoldLevelElem.setAttribute("CodeType","OPERATION_LEVEL");
			YFCDocument outDoc = callApi("listCommonCodes",Operationaldoc);
		    YFCElement activityList = tran.getChildElement("CommonCodes");
		    if(activityList != null)
		    	tran.removeChild(activityList);
		   tran.importNode(outDoc.getDocumentElement());	
		}			
	}

  
  /**
   * Requests the task queue key types for tran's ProcessTypeKey, and the reply replaces the
   * request document in the field.
   */
  private void loadTaskQKeyTypes() {
	  String processTypeKey = tran.getAttribute("ProcessTypeKey");
	  taskQKeyTypes = YFCDocument.createDocument("ProcessTaskType");
	  YFCElement root = taskQKeyTypes.getDocumentElement();
	  root.setAttribute("ProcessTypeKey", processTypeKey);
	  taskQKeyTypes = callApi("getTaskQKeyTypes", taskQKeyTypes); 
  }	  
	
	/**
	 * Rebinds all three inner forms to the current tran; needed after tran is replaced or its
	 * lists are edited.
	 */
	private void setInnerPanelModels(){
		eventsPanel.setModel(tran);
		pickupStsPanel.setModel(tran);
		dropStsPanel.setModel(tran);
	}

	/**
	 * A new transaction has no key, so a fixed placeholder key is sent to the list panels instead
	 * of an empty one. Old flow and agent panels are removed before being rebuilt. A derived or
	 * system transaction gets the user exit panel once; a non-derived user transaction loses
	 * detail tab 3, where setTabTitles placed the user exits tab.
	 */
	public void addNewInnerPanels(){
		String transactionKey = tran.getAttribute("TransactionKey");
		String transactionType = tran.getAttribute("Trantype");
		
		if(YFCCommon.isVoid(transactionKey))
			transactionKey = "NONEXISTING_DUMMY_KEY";

	    if(flowPanel != null)
		  getForm().remove(flowPanel);
	
	    if(agentCriteriaPanel != null)
		  getForm().remove(agentCriteriaPanel);

		addPanelExtTriggered(transactionKey);
		addPanelTimeTriggered(transactionKey,transactionType);		
		if(userExitPanel == null && !isNonDerivedUserTran())
			addPanelUserExit();
		else
			myForm.tabTranDtl.remove(3);		
	}
	
	private boolean isDerived(YFCElement tran){
		return tran.getBooleanAttribute("DerivedFromAbstract");
	}
	
	/**
	 * Requires a non-system, owned transaction whose DropStatusFilter is not EXACT (any case).
	 * Without SingleDropStatus, adding is always allowed. With it, adding is allowed only while no
	 * non-mandatory drop status exists or the list is missing; once a non-mandatory status is
	 * added, adding stops.
	 */
	private boolean canAddDropStatus(){
		boolean canDo = false; 
		String filter = tran.getAttribute("DropStatusFilter");
		if(!isSystemTran(tran) && isOwner(tran) && !"EXACT".equalsIgnoreCase(filter)){
			if(!tran.getBooleanAttribute("SingleDropStatus"))
				canDo = true;
			else {
				YFCElement statuses = tran.getChildElement("TransactionDropStatusList");
				if(statuses!=null){
					if(!hasNonMandatoryStatus(statuses.getElementsByTagName("TransactionDropStatus")))
						canDo = true;
				}else{
					canDo = true;
				}
			}			
		}
		return canDo;
	}
	
	/**
	 * True at the first status whose IsMandatory is false; an empty list gives false.
	 */
	private boolean hasNonMandatoryStatus(YFCNodeList eStatusLst) {
		boolean hasNMSts = false;
		
		for(int i=0; i<eStatusLst.getLength(); i++){
			YFCElement stsEle = (YFCElement)eStatusLst.item(i);
			if(!stsEle.getBooleanAttribute("IsMandatory")){
				hasNMSts = true;
				break;
			}
		}
		return hasNMSts;
	}

	/**
	 * Same ownership and filter gate as adding; the selected drop status must also be
	 * non-mandatory, and no selection counts as mandatory.
	 */
	private boolean canRemoveDropStatus(){
		boolean canDo = false; 
		String filter = tran.getAttribute("DropStatusFilter");
		if(!isSystemTran(tran) && isOwner(tran) && !"EXACT".equalsIgnoreCase(filter)){
			YFCElement stsEle = getSelectedStatus(true);
			if(!isStatusMandatory(stsEle)){
				canDo=true;
			}
		}
		return canDo;
	}
	
	private boolean isStatusMandatory(YFCElement stsEle){
		if(stsEle == null)
			return true;
		
		return stsEle.getBooleanAttribute("IsMandatory");
	}
	
	/**
	 * Pickup adding depends only on system type, ownership and the PickStatusFilter not being
	 * EXACT.
	 */
	private boolean canAddPickupStatus(){
		boolean canDo = false; 
		String filter = tran.getAttribute("PickStatusFilter");
		if(!isSystemTran(tran) && isOwner(tran) && !"EXACT".equalsIgnoreCase(filter)){
			canDo = true;
		}
		return canDo;
	}

	/**
	 * Because of short-circuiting, hasNoDropForStatusConfigured is reached only with a non-null,
	 * non-mandatory selection.
	 */
	private boolean canRemovePickupStatus(){
		boolean canDo = false; 
		String filter = tran.getAttribute("PickStatusFilter");
		if(!isSystemTran(tran) && isOwner(tran) && !"EXACT".equalsIgnoreCase(filter)){
			YFCElement stsEle = getSelectedStatus(false);
			if(!isStatusMandatory(stsEle) && hasNoDropForStatusConfigured(stsEle))
				canDo = true;
		}
		return canDo;
	}
	
	/**
	 * A pickup status can go when no drop status extends its base, or when another pickup status
	 * with the same base remains. For example, with pickups 1100 and 1100.01 and a drop 1100.02
	 * extending 1100, deleting 1100 is allowed because 1100.01 keeps that base.
	 */
	private boolean hasNoDropForStatusConfigured(YFCElement pickStsEle){
		boolean hasNoDrop = true;
		
		String pickSts = extractBase(pickStsEle.getAttribute("Status"));
		trace("Base status of "+pickStsEle.getAttribute("Status")+" is "+pickSts);
		YFCNodeList drpStsList = tran.getElementsByTagName("TransactionDropStatus");
		for(int i=0; i<drpStsList.getLength(); i++){
			YFCElement ele = (YFCElement)drpStsList.item(i);
			if(getRepos().isExtendedStatus(ele.getAttribute("Status"),pickSts)){
				trace("Found a drop status which is an extension of "+pickSts);
				hasNoDrop = false;
				break;
			}			
		}
		
		if(!hasNoDrop){
			YFCNodeList pickStsList = tran.getElementsByTagName("TransactionPickupStatus");
			for(int i=0; i<pickStsList.getLength(); i++){
				YFCElement ele = (YFCElement)pickStsList.item(i);
				if(ele!=pickStsEle && pickSts.equals(extractBase(ele.getAttribute("Status")))){
					hasNoDrop = true;
					break;
				}
			}
		}
		return hasNoDrop;
	}
	
	/**
	 * Builds the YCPWF028 list inside pnlSysConnectorList from the transaction key and calling
	 * organization; the result is kept so addNewInnerPanels can remove it before rebuilding.
	 */
	public void addPanelExtTriggered(String transactionKey){
		trace("addPanelExtTriggered called with tran key:"+transactionKey+":");
		YFCDocument inDocForTranSystems  = YFCDocument.createDocument("TranFlow");
		YFCElement elem = inDocForTranSystems.getDocumentElement(); 
		elem.setAttribute("TransactionKey",transactionKey);
		elem.setAttribute("CallingOrganizationCode",getCallingOrganizationCode());
		
		flowPanel = YCPScreenUtils.addInnerPanelListToForm("YCPWF028",myForm.pnlSysConnectorList,getForm(),inDocForTranSystems);
	}	
	
	/**
	 * Builds the YCPWF030 list inside pnlAgentCriteriaList from process type, key, type, base key,
	 * owner and calling organization; kept so it can be removed later.
	 */
	public void addPanelTimeTriggered(String transactionKey,String transactionType){
		trace("addPanelTimeTriggered called with tran key:"+transactionKey+":");
		YFCDocument inDocForTimeTriggered  = YFCDocument.createDocument("AgentCriteria");
		YFCElement elem = inDocForTimeTriggered.getDocumentElement(); 
		elem.setAttribute("ProcessTypeKey", tran.getAttribute("ProcessTypeKey"));
		elem.setAttribute("TransactionKey",transactionKey);
		elem.setAttribute("Trantype",transactionType);
		elem.setAttribute("BaseTransactionKey",tran.getAttribute("BaseTransactionKey"));
		elem.setAttribute("OwnerKey",tran.getAttribute("OwnerKey"));
		elem.setAttribute("CallingOrganizationCode",getCallingOrganizationCode());
		agentCriteriaPanel = YCPScreenUtils.addInnerPanelListToForm("YCPWF030",myForm.pnlAgentCriteriaList,getForm(),inDocForTimeTriggered);		
	}
	
	/**
	 * Builds the YCPWF032 list inside pnlUserExit for the base transaction, passing whether the
	 * repository can be modified.
	 */
	public void addPanelUserExit(){
		YFCDocument inDocForUserExit = YFCDocument.createDocument("TranUserExit");
		YFCElement elem = inDocForUserExit.getDocumentElement(); 
		elem.setAttribute("BaseTransactionKey",tran.getAttribute("BaseTransactionKey"));
		elem.setAttribute("CallingOrganizationCode",getCallingOrganizationCode());
		elem.setAttribute("ModifyFlag",getRepos().isModifiable());
		trace(inDocForUserExit);
		userExitPanel = YCPScreenUtils.addInnerPanelListToForm("YCPWF032",myForm.pnlUserExit,getForm(),inDocForUserExit);
		
	}	
	
	/**
	 * Category tabs are titled by position 0 to 3, and those localized titles are what
	 * disableTimeExternalUserTabPanes looks up later.
	 */
	private void setTabTitles(){
		myForm.tabTranCategory.setTitleAt(0,getString("Externally_Triggered"));
		myForm.tabTranCategory.setToolTipTextAt(0, getString("External_Systems_triggering_this_transaction"));
		myForm.tabTranCategory.setIconAt(0,getIcon("/com/pelmevel/ycp/ui/icons/returns.gif"));
			
		myForm.tabTranCategory.setTitleAt(1,getString("Time_Triggered"));
		myForm.tabTranCategory.setToolTipTextAt(1, getString("Agent_Definitions"));
		myForm.tabTranCategory.setIconAt(1,getIcon("/com/pelmevel/ycp/ui/icons/eventlist.gif"));
		
		myForm.tabTranCategory.setTitleAt(2,getString("User_Triggered"));
		myForm.tabTranCategory.setToolTipTextAt(2, getString("User_action_triggering_this_transaction"));
		myForm.tabTranCategory.setIconAt(2,getIcon("/com/pelmevel/ycp/ui/icons/user.gif"));
		
		myForm.tabTranCategory.setTitleAt(3,getString("Others"));
		myForm.tabTranCategory.setToolTipTextAt(3, getString("Other_properties_for_this_transaction"));
		myForm.tabTranCategory.setIconAt(3,getIcon("/com/pelmevel/ycp/ui/icons/properties.gif"));	
		
		// move the first detail tab behind the three inner panels
		Component userExitComp = myForm.tabTranDtl.getComponentAt(0);
		// After the removal the indices shift down, so inserting at 3 puts the tab after the three
		// inner-form tabs added by addInnerPanels.
		myForm.tabTranDtl.removeTabAt(0);
		myForm.tabTranDtl.add(userExitComp, 3);
		
		myForm.tabTranDtl.setTitleAt(3,getString("User_Exits"));
		myForm.tabTranDtl.setToolTipTextAt(3,getString("User_Exits") );
		myForm.tabTranDtl.setIconAt(3,getIcon("/com/pelmevel/ycp/ui/icons/userexit.gif"));		
		
	}

	/**
	 * Stores the getBaseTransaction reply's root in baseTransaction instead of returning it.
	 */
	private void getBaseTransaction(YFCElement tranEle){
		YFCDocument doc = YFCDocument.createDocument("BaseTransaction");
		doc.getDocumentElement().setAttribute("BaseTransactionKey",tranEle.getAttribute("BaseTransactionKey"));
		doc = callApi("getBaseTransaction",doc);
		trace("getBaseTransaction returned following xml");
		trace(doc);
		
		baseTransaction = doc.getDocumentElement();
	}	
	
	/**
	 * True only for a transaction that is neither derived nor system.
	 */
	private boolean isNonDerivedUserTran(){
		if(!isDerived(tran) && !isSystemTran(tran))
			return true;
		return false;
	}
	
	/**
	 * A void attribute means no completion support.
	 */
	private boolean isTranCompletionSupported()
	{
		trace(tran.getAttribute("SupportsTranCompletion"));
		return !YFCCommon.isVoid(tran.getAttribute("SupportsTranCompletion")) ? tran.getBooleanAttribute("SupportsTranCompletion") : false;		
	}	
	
	
	private boolean dropStatusExists()
	{
		YFCElement dropStatusList = tran.getChildElement("TransactionDropStatusList");
		if(YCPScreenUtils.getChildElementCount(dropStatusList, "TransactionDropStatus") == 0)
			return false;
		return true;
	}
	
	/**
	 * Unlike completion support, the three triggerable flags default to true when their attribute
	 * is void.
	 */
	private boolean isExternallyTriggerable()
	{
		trace(tran.getAttribute("ExternallyTriggerable"));
		return !YFCCommon.isVoid(tran.getAttribute("ExternallyTriggerable")) ? tran.getBooleanAttribute("ExternallyTriggerable") : true;		
	}
	
	private boolean isTimeTriggerable()
	{
		trace(tran.getAttribute("TimeTriggerable"));
		return !YFCCommon.isVoid(tran.getAttribute("TimeTriggerable")) ? tran.getBooleanAttribute("TimeTriggerable") : true;		
	}	
	
	private boolean isUserTriggerable()
	{
		trace(tran.getAttribute("UserTriggerable"));
		return !YFCCommon.isVoid(tran.getAttribute("UserTriggerable")) ? tran.getBooleanAttribute("UserTriggerable") : true;		
	}
	
	/**
	 * RequiresChainedDocType is read as a boolean attribute.
	 */
	private boolean requiresChainedDoc() {
		return tran.getBooleanAttribute("RequiresChainedDocType");
	}
	
	/**
	 * Any non-void value other than exactly "N" counts as required, so both "Y" and lowercase "n"
	 * give true.
	 */
	private boolean requiresDerivedDoc() {
		boolean isDerived = false;
		if(!YFCCommon.isVoid(tran.getAttribute("RequiresDerivedDocType")) && !tran.getAttribute("RequiresDerivedDocType").equals("N"))
			isDerived = true;
		return isDerived;
	}
	
	
	/**
	 * Applies only when creating. saveData runs it before the prefix and postfix are added, so
	 * only the typed Tranid is measured after trimming; a 25-character id fails, a 24-character
	 * one passes.
	 */
	public boolean isInvalidTranIdLength()
	{		
		boolean errorExists = false;
		if((isCreate(mode)) && (tran.getAttribute("Tranid").trim().length() > 24) )
		{
			popupError(getString("Transaction_Id_cannot_exceed_24_characters_while_creating_new_transaction"));
			errorExists =  true;
		}	
		return errorExists;		
	}
	
	/**
	 * Checked only when completion is supported and the transaction Status is void; both a
	 * completion and a rollback status must then exist.
	 */
	private boolean isValidCompletionConfiguration()
	{
		boolean isValid = true;
		if(isTranCompletionSupported() && YFCCommon.isVoid(tran.getAttribute("Status")))
		{
			if(!(completionStatusExists() && rollbackStatusExists()))
			{
				popupError(getString("Transaction_Completion_Must_Be_Configured"));
				isValid = false;
			}
		}
		return isValid;		
	}	
	
	/**
	 * Passing true creates an empty list when missing, so this check can add list elements to
	 * tran; the rollback check below does the same.
	 */
	private boolean completionStatusExists()
	{
		YFCElement completionStatusList = tran.getChildElement("TransactionCompletionStatusList", true);
		if(YCPScreenUtils.getChildElementCount(completionStatusList, "TransactionCompletionStatus") == 0)
			return false;
		return true;
	}
	
	private boolean rollbackStatusExists()
	{
		YFCElement rollbackStatusList = tran.getChildElement("TransactionRollbackStatusList", true);
		if(YCPScreenUtils.getChildElementCount(rollbackStatusList, "TransactionRollbackStatus") == 0)
			return false;
		return true;
	}	

	/**
	 * A set Status is replaced by a single space. Each list is replaced by an empty one marked
	 * Reset only when it had entries.
	 */
	private void resetCompletionSetup(){
		if(!YFCCommon.isVoid(tran.getAttribute("Status")))
			tran.setAttribute("Status", " ");

		if(completionStatusExists()){
			tran.removeChild(tran.getChildElement("TransactionCompletionStatusList"));
			YFCElement listElem = tran.createChild("TransactionCompletionStatusList");
			listElem.setAttribute("Reset", true);	
		}
		
		if(rollbackStatusExists()){
			tran.removeChild(tran.getChildElement("TransactionRollbackStatusList"));
			YFCElement listElem = tran.createChild("TransactionRollbackStatusList");
			listElem.setAttribute("Reset", true);	
		}

	}
	
	/**
	 * A drop status is protected when it equals the transaction's Status or its StatusKey appears
	 * in the completion list.
	 */
	private boolean validateCompletionStatus(YFCElement stsElem){
		if(YFCCommon.equals(stsElem.getAttribute("Status"), tran.getAttribute("Status")))
			return false;
		
		if(isInCompletionStatusList(stsElem,tran.getChildElement("TransactionCompletionStatusList")))
			return false;
		
		return true;
	}
	
	/**
	 * With no listener type, or no repository root, there is nothing to check. Otherwise the
	 * pipeline listeners for this transaction and drop status are fetched, and any child in the
	 * reply means the status is in use.
	 */
	private boolean validateListenerDelete(YFCElement stsElem){
		if(YFCCommon.isVoid(tran.getAttribute("ListenerType")) || YFCCommon.equals(tran.getAttribute("ListenerType"), ""))
			return true;
		
		if(YFCCommon.isVoid(getRepos().getRoot()))
			return true;
		
		YFCDocument inDoc = YFCDocument.createDocument("PipelineListener");
		YFCElement inElem = inDoc.getDocumentElement();
		inElem.setAttribute("TransactionKey",stsElem.getAttribute("TransactionKey"));
		inElem.setAttribute("DropStatus",stsElem.getAttribute("Status"));
		YFCDocument doc = callApi("getPipelineListeners",inDoc);
		if(doc.getDocumentElement().hasChildNodes())
			return false;
		return true;
	}
	
	/**
	 * Matches by StatusKey against each child of the list.
	 */
	private boolean isInCompletionStatusList(YFCElement stsElem, YFCElement listElem){
	  String statusKey = stsElem.getAttribute("StatusKey");
	  
	  for(Iterator it = listElem.getChildren(); it.hasNext(); ){
		  YFCElement childElem = (YFCElement)it.next();
		  if(YFCCommon.equals(statusKey, childElem.getAttribute("StatusKey")))
			  return true;
	  }
	  return false;
	}
	
	/**
	 * Starts from the row's attributes and overlays those of a nested Status child when present,
	 * so the checks see StatusKey and Status whether or not the row nests them.
	 */
	private YFCElement massageStatusElement(YFCElement inElem){
		YFCDocument outDoc = YFCDocument.createDocument("Status");
		YFCElement outElem = outDoc.getDocumentElement();
		outElem.setAttributes(inElem.getAttributes());
		if(!YFCCommon.isVoid(inElem.getChildElement("Status")))
			outElem.setAttributes(inElem.getChildElement("Status").getAttributes());
		return outElem;
	}


  /**
   * Implementations are registered through addExtender and called during every addMasterData with
   * the frame and tran, so they can add their own master data lists.
   */
  public interface TransactionExtender{
	  public void addMasterData(final YFCFrame frame, final YFCElement tran);
  }	
}
