/*
 * Drives the detail screen for one workflow condition. It loads an existing Condition element or
 * builds a new one, binds it to the form, and switches panels and radios by condition type
 * (STATIC, DYNAMIC, ADVANCED_XML). It saves through the createCondition or updateCondition API.
 * init chooses edit or new mode, then runs setData on the Swing thread, which calls initScreen and
 * loadConditon. A STATIC value is edited in a condition-builder dialog; its UserInfo text is shown
 * in the model and its DBUserInfo text is kept in conditionValue until save. An ADVANCED_XML value
 * is parsed once into a cached GreexRule and rendered as HTML with editable links. Decision-table
 * rules are edited through an inner row panel that reports back through handleChange, handleDelete
 * and handleCreate.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.model.GreexRule;
import com.pelmevel.ycp.greex.model.GreexRuleFactory;
import com.pelmevel.ycp.ui.screens.YCPQueryBuilderUtils;
import com.pelmevel.ycp.ui.screens.util.YCPFontManager;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFConditionDtl;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFRepository;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Also acts as the UI change listener that addInnerShiftListPanel registers on the decision-table
 * panel, so row events from that panel come back to this behavior.
 */
public class YCPWFConditionDtlBehavior extends YCPWFBehavior implements YCPUIChangeListener{
	private YCPWFConditionDtl myForm;
	String groupName;
	int mode; // 1 - Edit mode, 0 - new Condition to be created
	YFCElement condition;
	/**
	 * True while the model is set from code; both radio handlers clear the condition value only
	 * when it is false. init clears it after the first setModel, and showConditionBuilder and the
	 * post-save refresh raise it around their setModel calls.
	 */
	boolean isFirst = true;
	/**
	 * When true, the condition builder opens in new mode; it turns false once a builder has been
	 * opened or a stored STATIC value has been parsed into conditionValueElem.
	 */
	boolean isFirstEntry = true;
	boolean isError = false;
	/**
	 * Parsed condition-builder tree of a STATIC condition; it is handed back to the builder in
	 * modify mode and used to rebuild statement attribute paths.
	 */
	YFCElement conditionValueElem;
	
	/**
	 * DB form of the static value (DBUserInfo with any bracketed prefix removed); it is written
	 * into ConditionValue only at save time and only when non-empty.
	 */
	String conditionValue = "";

	private String conditionProcessTypeKey;
	private boolean isCloseMode = false;
	
	/**
	 * Static, so one value is shared by every instance of this behavior; the hyperlink listener
	 * reads it after the YCPPM722 dialog returns.
	 */
	static String changeVal=null;//Changed value in the modify Rule,if nothing is changed, this will be null
	static int changeLoc;//The parameter location that is modified
	
	/**
	 * Cached parsed rule; getGreexRule fills it only when void, so later edits live in this object
	 * and are serialized back into ConditionValue with getXMLString.
	 */
	private GreexRule greexRule = null;
	/**
	 * Number of decision-table rows; processString seeds it from the rule only while it is 0, and
	 * handleDelete and handleCreate keep it in step with the rule.
	 */
	int rowCount = 0;
	
	/**
	 * Inner row-list panel currently on the form; each addInnerShiftListPanel call removes it and
	 * creates a new one.
	 */
	YFCPanel decisionTablePanel = null;
	
	/**
	 * Context named "greexRule_1" plus the rule id; its row UI picks which decision-table row the
	 * readable rule and the edits apply to.
	 */
	GreexContext ctx = null;
	
	/**
	 * Last row selected in the decision table; loadConditon renders at this row when it rebuilds
	 * an ADVANCED_XML screen.
	 */
	int rowId = 0;
	
	public YCPWFConditionDtlBehavior() {
	}
	
	/**
	 * The order matters: myForm must be set before setConditionValueFromElem, which passes it to
	 * the query builder utils. setModel runs while isFirst is still true, and setConditionType
	 * then writes ConditionType into the bound model. setData runs synchronously on the event
	 * thread, and any failure is rethrown as a behavior-init exception.
	 */
	public void init(Object obj)
	{
		super.init(obj);
		if (obj instanceof YFCElement) {
			// ProcessTypeKey from an element argument is used as the process type only when none
			// is set yet; createCondition also falls back to it.
			conditionProcessTypeKey = ((YFCElement)obj).getAttribute("ProcessTypeKey");
			if (YFCCommon.isVoid(getProcessType())) {
				setProcessType(conditionProcessTypeKey);
			}
		}
		groupName = (String) getFormParam("GroupId");
		// A model element key means edit mode (mode 1); without one a fresh Condition is built
		// (mode 0).
		if (getModelElementKey() != null)
		{
			condition = getCondition();
		}
		else
		{
			condition = createCondition();			
		}
		isFirstEntry = true;
		myForm =  (YCPWFConditionDtl)getForm();
		setConditionValueFromElem(condition);
		setModel(condition);		
		
		isFirst = false;
		setConditionType();
		// Registered once per init; link clicks in the rendered ADVANCED_XML rule go to
		// RuleHyperLinkListener.
		myForm.epnRuleDisplay.addHyperlinkListener(new RuleHyperLinkListener());
		try 
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					setData();
				}
			});
		}
		catch (Exception ex)
		{
			YCPUISystem.throwBehaviorInitYFCException(ex);
		}
	}

	/**
	 * Defaults ConditionType to PROCESS_MODELLING when the form param is void;
	 * enableConditionGroup later reads this attribute from the model.
	 */
	private void setConditionType() {
		String sConditionType = (String) getFormParam("ConditionType");
		if (YFCCommon.isVoid(sConditionType)){
			sConditionType = "PROCESS_MODELLING";
		}
		YFCElement implDtl = (YFCElement) myForm.getModel();
		
		if (implDtl != null){
			implDtl.setAttribute("ConditionType", sConditionType);
		}
	}
	/**
	 * Enables the btnSave action only when the IgnoreRelatedEntities form param equals Y; any
	 * other value, or none, leaves the actions unchanged.
	 */
	private void IgnoreRelatedEntities() {
		String sIgnoreRelatedEntities = (String) getFormParam("IgnoreRelatedEntities");
		if (YFCCommon.equals(sIgnoreRelatedEntities, "Y")){
			myForm.enableActions(new String[]{"btnSave"});
		}
	}
	
	/**
	 * Edit mode: prefers a ConditionElement form param and falls back to the repository lookup by
	 * model element key. The screen works on what getElementCopy returns.
	 */
	private YFCElement getCondition()
	{
		mode = 1;
		YFCElement ele = (YFCElement) getFormParam("ConditionElement");
		if (ele == null)
			ele = getRepos().getCondition(getModelElementKey());
		
		return getElementCopy(ele);
	}
	/**
	 * New mode: builds a standalone Condition document owned by the current org. GroupId is set
	 * only when a group was passed, and ProcessTypeKey comes from the behavior's process type or
	 * else the key read in init.
	 */
	private YFCElement createCondition()
	{
		mode = 0;
		YFCDocument doc = YFCDocument.createDocument("Condition");
		YFCElement ele = doc.getDocumentElement();
		ele.setAttribute("OwnerKey", getCurrentOrg());
		if(!YFCCommon.isVoid(groupName))
			ele.setAttribute("GroupId",groupName);
		ele.setAttribute("ProcessTypeKey", !YFCCommon.isVoid(getProcessType()) ? getProcessType() : conditionProcessTypeKey);
		return ele;
	}

	/**
	 * Blocks the frame during setup and clears the changed flag so the initial population does not
	 * count as a user edit; read-only mode is applied after the screen is filled.
	 */
	private void setData()
	{
		getFrame().blockScreen();
		
		initScreen();
		setModelChanged(false);
		setReadOnlyMode();
		
		getFrame().releaseScreen();			
	}
	
	/**
	 * Titles the form from ConditionID and ConditionName plus the process type name. The YCPWF111
	 * properties list is reused if the frame already holds it.
	 */
	private void initScreen()
	{
		String title = getScreenTitle(condition, getString("Condition_Detail"), 
											"ConditionID", "ConditionName");
		myForm.setTitle(title + " (" + getProcessTypeName() + ") ");
		myForm.setIcon(getIcon("/com/pelmevel/ycp/ui/icons/condition.gif"));

		YFCDocument doc = YFCDocument.createDocument("ConditionProps");
		YFCElement inElem = doc.getDocumentElement();
		inElem.setAttribute("ConditionKey", condition.getAttribute("ConditionKey"));

		// A new condition has an empty ConditionKey, so the properties list is requested with
		// MaximumRecords 0.
		if ( isCreate(mode) ){
			inElem.setAttribute("MaximumRecords", "0");
		}
		YFCPanel listPanel = (YFCPanel) myForm.getFrame().getForm("YCPWF111");
		if ( listPanel == null ){
			listPanel = myForm.getFrame().newForm("YCPWF111", inElem);
		}

		// New conditions get an editable ID and a disabled custom-attributes panel; existing ones
		// show the properties list inside that panel and lock the ID.
		if ( isCreate(mode) ){
			myForm.txtConditionId.setEditable(true);
			YCPScreenUtils.disableCompletePanel( myForm.pnlCustomAttributes, true );
		} else {
			showForm(listPanel, 3, myForm.pnlCustomAttributes);
			
			// Set the model properties of this form and listPanel.
			String key = condition.getAttribute("ConditionKey");
			// Unique form key is YCPWF009 followed by the process type and the ConditionKey; for
			// example, process type P and key K give YCPWF009PK.
			String frmKey =  "YCPWF009" + getProcessType() + key;
			myForm.setUniqueKey(frmKey);
			myForm.txtConditionId.setEditable(false);
			// Conditions not owned by the current org get the whole main panel disabled and the
			// value button switched off.
			if ( !isOwner(condition) ){
				YCPScreenUtils.disableCompletePanel( myForm.pnlMain, true  );
				myForm.btnConditionValue.setEnabled( false );
			}
		}

		// Runs after the new/edit setup, so the type-specific visibility wins.
		// enableConditionGroup may then force STATIC, and IgnoreRelatedEntities may re-enable
		// save.
		loadConditon();
		
		enableConditionGroup();
		IgnoreRelatedEntities();
		
		if ( !isCreate(mode) && !isOwner(condition) ){
			// Disable radio buttons for an existing record not owned by the current organization
			myForm.radAdvanced_XML.setEnabled(false);
			myForm.radDynamic.setEnabled(false);
			myForm.radStatic.setEnabled(false);			
		}
	}
	
	/**
	 * For the RESOURCE_PLANNING and TRANSACTION_DEPENDENCY condition types, unless
	 * ForceEnableConditionGroup is true on the model, locks the group field and both radios and
	 * forces Type to STATIC.
	 */
	private void enableConditionGroup() {
		YFCElement implDtl = (YFCElement) myForm.getModel();
		String sConditionType = implDtl.getAttribute("ConditionType");
		boolean bForceEnableConditionGroup = false;
		bForceEnableConditionGroup = implDtl.getBooleanAttribute("ForceEnableConditionGroup",false);
		if (!bForceEnableConditionGroup && (YFCCommon.equals("RESOURCE_PLANNING", sConditionType) || YFCCommon.equals("TRANSACTION_DEPENDENCY", sConditionType))){
			myForm.txtConditionGroup.setEditable(false);
			myForm.radDynamic.setEnabled(false);
			myForm.radStatic.setEnabled(false);
			myForm.radStatic.setSelected(true);			
			myForm.getModel().setAttribute("Type", "STATIC");
		}
	}
	
	/**
	 * Binds each button and radio action to its handler method by name; only the btnSave entry
	 * passes the extra true argument.
	 */
	public YFCBehavior.EventHandler[] getEventHandlers() {
		return new YFCBehavior.EventHandler[] { 
				new YFCBehavior.EventHandler("btnConditionValue", "btnConditionValueActionPerformed", "action", "actionPerformed"),
				new YFCBehavior.EventHandler("btnSave", "btnSaveActionPerformed", "action", "actionPerformed", true),
                new YFCBehavior.EventHandler("btnViewEntities", "btnViewEntitiesActionPerformed", "action", "actionPerformed"),
				new EventHandler("radStatic", "radStaticChanged", "action", "actionPerformed"),
				new EventHandler("radDynamic", "radDynamicChanged", "action", "actionPerformed")
		};
	}
	
	/**
	 * Reconfigures the form only when the condition's Type already reads DYNAMIC. The value field
	 * becomes a mandatory, editable class-name entry and the builder button is disabled.
	 * ReturnType is set to boolean, and any ConditionPropsList child is dropped.
	 */
	public void radDynamicChanged(ActionEvent event) {
		String type = condition.getAttribute("Type"); 
		if (type.equals("DYNAMIC")){
			myForm.radStatic.setSelected(false);
			myForm.radAdvanced_XML.setSelected(false);			
			myForm.radDynamic.setSelected(true);
			
			myForm.lblConditionValue.setText(getString("Class_Name"));
			myForm.btnConditionValue.setEnabled(false);
			myForm.btnConditionValue.setVisible(true);
			myForm.txtConditionValue.setVisible(true);
			myForm.txtConditionValue.setEnabled(true);
			myForm.txtConditionValue.setEditable(true);
			myForm.btnConditionValue.setToolTipText("");							
			myForm.txtConditionValue.putClientProperty("YFCXMLBinding.isMandatory", "true");
			
			myForm.tbpAdvancedXML.setEnabled(false);
			myForm.pnlCustomAttributes.setVisible(true);
			myForm.pnlAdvancedXML.setVisible(false);			
			myForm.pnlStatic.setVisible(false);
			myForm.lblConditionValue.setVisible(true);
			myForm.tbpAdvancedXML.setVisible(false);
			myForm.getModel().setAttribute("ReturnType", "boolean");
			
			YFCElement conditionPropsElem = condition.getChildElement("ConditionPropsList");
			if(null != conditionPropsElem){
				condition.removeChild(conditionPropsElem);
			}
		}
		
		// Outside model loads from code, changing type discards the old value in the model, the
		// text field and conditionValue, so the next builder opens in new mode.
		if (!isFirst) { 
			// Clear the value of conditionValue attribute from the model
			condition.setAttribute("ConditionValue", "");
			myForm.txtConditionValue.setText("");
			conditionValue = "";
			isFirst = false;
			isFirstEntry = true;
    	}
	}
	/**
	 * Unlike the dynamic handler, acts without checking Type. The value becomes read-only and
	 * non-mandatory and can be set only through the builder button. Any error mark on the field is
	 * cleared, and ConditionPropsList is replaced by an empty one flagged Reset=Y.
	 */
	public void radStaticChanged(ActionEvent event) {
		myForm.radStatic.setSelected(true);
		myForm.radAdvanced_XML.setSelected(false);			
		myForm.radDynamic.setSelected(false);
		
		myForm.lblConditionValue.setText(getString("Condition_Value"));		
		myForm.btnConditionValue.setEnabled(true);
		myForm.txtConditionValue.setEnabled(false);		
		myForm.btnConditionValue.setToolTipText(getString("Process_Condition"));
		myForm.btnConditionValue.setVisible(true);
		myForm.txtConditionValue.setVisible(true);
		myForm.tbpAdvancedXML.setEnabled(false);
		myForm.pnlCustomAttributes.setVisible(false);
		myForm.pnlAdvancedXML.setVisible(false);
		myForm.pnlStatic.setVisible(true);
		myForm.tbpAdvancedXML.setVisible(false);
		myForm.txtConditionValue.setEditable(false);		
		myForm.txtConditionValue.putClientProperty("YFCXMLBinding.isMandatory", "false");
		
		myForm.lblConditionValue.setForeground(myForm.lblConditionName.getForeground());
    	myForm.txtConditionValue.putClientProperty("YFC.HasError", Boolean.FALSE);
		myForm.lblConditionValue.setVisible(true);
		myForm.getModel().setAttribute("ReturnType", "boolean");
		
		YFCElement conditionPropsElem = condition.getChildElement("ConditionPropsList");
		if(null != conditionPropsElem){
			condition.removeChild(conditionPropsElem);
		}
		conditionPropsElem = condition.createChild("ConditionPropsList");
		conditionPropsElem.setAttribute("Reset", "Y");
		if (!isFirst) { 
			// Clear the value of conditionValue attribute from the model
			condition.setAttribute("ConditionValue", "");
			myForm.txtConditionValue.setText("");
			conditionValue = "";
			isFirst = false;
			isFirstEntry = true;
    	}
	}
	public void btnConditionValueActionPerformed(ActionEvent event)
	{
		getFrame().blockScreen();
		showConditionBuilder();	
		getFrame().releaseScreen();
	}
	
	/**
	 * Gets the builder's entity definition for the FilePrefix form param; when none exists it
	 * warns and leaves the condition untouched. YCP00002 opens in modify mode with the current
	 * conditionValueElem once one exists, otherwise in new mode.
	 */
	public void showConditionBuilder(){
		Map inMap = new HashMap();
		
		String sFilePrefix = (String) getFormParam("FilePrefix");
		YFCElement conditionBuilderElem = getRepos().getConditionBuilderInput(sFilePrefix);
		if(YFCObject.isVoid(conditionBuilderElem)){
			getFrame().setWarning(YCPScreenUtils.getFormatedString(getString("No_attributes_to_set_condition_for_arg0_process_type"), getProcessType()));
			return;
		} 
		
		buildProperAttributePath(conditionBuilderElem);
		
		inMap.put("EntityElement", conditionBuilderElem);
		if (!isFirstEntry){
			// Send the conditionValueElem to the condtion builder
			inMap.put("ConditionElement", conditionValueElem);
			inMap.put("ConditionBuilderMode", "ConditionBuilderModeModify");
		}else{
			inMap.put("ConditionBuilderMode", "ConditionBuilderModeNew");
			isFirstEntry = false;
		}
		YFCPanel conditionBuilder = newForm("YCP00002", inMap);
        getFrame().showDialog(conditionBuilder);

		// The builder's model is read after showDialog returns, then stripped to Statement
		// children and converted to user-info text. UserInfo goes into the model for display and
		// DBUserInfo into conditionValue for saving.
		conditionValueElem = (YFCElement) conditionBuilder.getModel();
		
		processConditionXML(conditionValueElem);

		YCPQueryBuilderUtils.setUserInfoForConditionWithMode(conditionValueElem, "DB");
		condition.setAttribute("ConditionValue", cleanupUserInfo(conditionValueElem.getAttribute("UserInfo")));
		conditionValue = cleanupUserInfo(conditionValueElem.getAttribute("DBUserInfo"));
		
		// isFirst is true during setModel, which is the state in which the radio handlers leave
		// the new value alone.
		isFirst = true;
		myForm.setModel(condition);
		isFirst = false;
	}
	
	/**
	 * For each statement of the previous builder result, finds the first element in the definition
	 * whose tag equals the statement Id. It rewrites the statement's Attribute as a slash path
	 * from the definition root; for example, root Order, child Line, element Qty gives
	 * /Order/Line/Qty. Unmatched Ids are skipped, and nothing happens before a first builder
	 * result exists.
	 */
	private void buildProperAttributePath(YFCElement conditionBuilderElem) {
		if(conditionValueElem == null) return;
		Iterator i = conditionValueElem.getChildren();
		while(i.hasNext()){
			YFCElement statement = (YFCElement)i.next();
			String id = statement.getAttribute("Id");
			YFCNodeList builderList = conditionBuilderElem.getElementsByTagName(id);
			if(builderList.getLength() == 0) continue;
			YFCElement builder = (YFCElement)builderList.item(0);
			
			String name = builder.getNodeName();
			String path = "/"+name;
			YFCElement parent = builder;
			while((parent=parent.getParentElement()) != null){
				name = "/"+parent.getNodeName();
				path = name+path;
				if(YFCObject.equals(conditionBuilderElem.getNodeName(), parent.getNodeName())){
					break;
				}
			}
			statement.setAttribute("Attribute", path);
		}
	}
	
	
	/**
	 * Removes element children not named Statement; non-element nodes are skipped and stay in
	 * place.
	 */
	public void processConditionXML(YFCElement elem){
		YFCNode node = null;
		Iterator i = elem.getChildren();
		while(i.hasNext()){
			node = (YFCNode)i.next();
			// only element nodes (type 1) are considered
			if(node.getNodeType() != 1) continue;
			if(YFCObject.equals(node.getNodeName(), "Statement")) continue;
			
			elem.removeChild(node);
		}
	}
	
	/**
	 * Requires one of the three type radios to be selected. It saves only when the form reports no
	 * errors, then closes the form unless the form is marked as a non-dialog.
	 */
	public void btnSaveActionPerformed(ActionEvent event)
	{
		if(myForm.radStatic.isSelected() || myForm.radDynamic.isSelected() || myForm.radAdvanced_XML.isSelected())
		{
			if ( !myForm.hasError() ){
				callUpdate();
				if ( isDialog() ){
					myForm.close();
				}
			}
		} else {
			showError("select a condition type");
		}
	}
	
	/**
	 * Copies conditionValue into the model, and for ADVANCED_XML the serialized cached rule, then
	 * calls createCondition or updateCondition according to mode.
	 */
	private boolean callUpdate()
	{
		boolean saved = false;
		getFrame().blockScreen();
		getFrame().setMessage(YFCFrame.getString("Saving"));
		
		setConditionValueElem(condition);
		if (myForm.radAdvanced_XML.isSelected())
		{
			myForm.getModel().setAttribute("ConditionValue", greexRule.getXMLString());
		} 
		
		YFCDocument newDoc;
		try {
			if ( isCreate(mode) ){
				newDoc = callApi("createCondition" , condition.getOwnerDocument());
			} else {
				newDoc = callApi("updateCondition" , condition.getOwnerDocument());
			}
		} catch (YFCException ex) {
			// the screen is released before the failure goes on to the caller
			getFrame().releaseScreen();
			throw ex;
		}
		// The returned document replaces condition. Listeners get the pre-save mode, then mode
		// becomes 1 so later saves update, and the saved STATIC value is parsed again.
		condition = newDoc.getDocumentElement();
		if (condition.getAttribute("Type").equals("ADVANCED_XML") == true)
		{
			display(condition);
		}
			
		fireUIChange(condition, mode);
		mode = 1;
		setConditionValueFromElem(condition);
		saved = true;
		getFrame().releaseScreen();
		// When the screen is closing (see isClosable), the model reload and screen rebuild on the
		// event thread are skipped.
		if(!isCloseMode){
			try
			{
				// Need to initialize the model with live DOM...
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						isFirst = true;
						setModel(condition);
						isFirst = false;
						setData();
					}
				});
			}
			catch (Exception ex)
			{
				throw new YFCException(ex);
			}
		}
		getFrame().setMessage(YFCFrame.getString("Done"));
		return saved;
	}
	/**
	 * isCloseMode is true while the inherited check runs, so any save it triggers through saveData
	 * skips the post-save refresh; afterwards it holds the check's result.
	 */
	public boolean isClosable()
	{
		isCloseMode = true;
		isCloseMode = isClosable(condition);
		return isCloseMode;
	}

	/**
	 * The form counts as a dialog unless its isDialog client property is exactly N, so a missing
	 * property also counts as dialog.
	 */
	private boolean isDialog()
	{
		String isDialog = (String) getForm().getClientProperty("isDialog");
		if ( "N".equals(isDialog)){
			return false;
		} else {
			return true;
		}
	}	
	
	/**
	 * Only a non-empty conditionValue overwrites ConditionValue. After a switch to DYNAMIC,
	 * conditionValue is empty, so the class name typed into the field is kept; any exception is
	 * wrapped in YFCException.
	 */
	private void setConditionValueElem(YFCElement condtn)
	{
		try
		{
			if (YFCCommon.isVoid(conditionValue) == false){
				condtn.setAttribute("ConditionValue", conditionValue);
			}
		}
		catch(Exception ex)
		{
			throw new YFCException(ex);
		}
	}
	
	/**
	 * Applies only to STATIC conditions with a value. It parses the stored DB text against the
	 * base process type into conditionValueElem and swaps the model's ConditionValue to the
	 * UserInfo form. DBUserInfo is kept in conditionValue, and the builder is set to open in
	 * modify mode.
	 */
	private void setConditionValueFromElem(YFCElement condtn)
	{
			String isDynamic = condtn.getAttribute("Type");
			if (!YFCCommon.isVoid(isDynamic) && isDynamic.equals("STATIC"))
			{
				String value = condtn.getAttribute("ConditionValue");
				if(!YFCCommon.isVoid(value))
				{
					YFCDocument.createDocument();
					String baseProcessTypeKey = YCPWFRepository.getBaseProcessType(getProcessType());
					conditionValueElem = YCPQueryBuilderUtils.getConditionElementForDBUserInfo(value, baseProcessTypeKey, myForm);
					YCPQueryBuilderUtils.setUserInfoForConditionWithMode(conditionValueElem);
					condtn.setAttribute("ConditionValue", cleanupUserInfo(conditionValueElem.getAttribute("UserInfo")));
					conditionValue = cleanupUserInfo(conditionValueElem.getAttribute("DBUserInfo"));
					isFirstEntry = false;
				}
			}
	}
	
	/**
	 * Renders the readable rule from the given element, or from the form model when it is null.
	 * Because getGreexRule caches, the element supplies the rule only on the first parse; later
	 * calls render the cached rule. Output without a <pre> is wrapped in a pre block styled with
	 * the locale font.
	 */
	private void display(YFCElement condtn)
	{
		String str = null;
		if(YFCCommon.isVoid(condtn))
			 str = getReadableRule(myForm.getModel());
		else
			str = getReadableRule(condtn);
			
		str = replace(str);
		str = processString(str);
	
		if (-1 ==str.indexOf("<pre"))
		{
			str="<html><table><tr><td><pre><span "+getCurrentFontTag()+">" +str+"</span></pre></td></tr></table></html>";
		}
		
		myForm.epnRuleDisplay.setText(str);
			
		myForm.tbpAdvancedXML.setEnabled(true);
		myForm.tbpAdvancedXML.setVisible(true);
		myForm.pnlAdvancedXML.setVisible(true);
		myForm.txtViewAdvancedXML.setText(greexRule.getXMLString());
	
	}
	
	/**
	 * Drops everything up to and including the first ']' and trims the rest; for example, "[x] a =
	 * 1" gives "a = 1". With no ']', indexOf returns -1, so the whole string is only trimmed. Void
	 * input is returned unchanged.
	 */
	private String cleanupUserInfo(String attrib)
	{
		if (YFCCommon.isVoid(attrib) == false)
		{
			int index = attrib.indexOf(']');
			attrib = attrib.substring(index+1).trim();
		}
		return attrib;
	}

	
	/**
	 * Save hook; it delegates to callUpdate and returns whether the save completed.
	 */
	protected boolean saveData()
	{
		return callUpdate();
	}
	
	public void btnViewEntitiesActionPerformed(ActionEvent event)
    {
        YFCPanel entitiesForm = newForm("YCPWF014", condition);
        myForm.getFrame().showDialog(entitiesForm);
    }
	
	/**
	 * Sets panel visibility and radio enablement from the form model's Type. ADVANCED_XML locks
	 * all radios and hides the plain value controls. Any other or empty Type falls back to STATIC,
	 * with both radios cleared.
	 */
	private void loadConditon()
	{
		YFCElement actionData = (YFCElement) getForm().getModel();
		String conditionType = actionData.getAttribute("Type");
		
		if ("STATIC".equals(conditionType))
		{
			myForm.tbpAdvancedXML.setEnabled(false);
			myForm.tbpAdvancedXML.setVisible(false);
			myForm.pnlAdvancedXML.setVisible(false);
			myForm.pnlCustomAttributes.setVisible(false);
			myForm.pnlStatic.setVisible(true);
			myForm.radStatic.setEnabled(true);
			myForm.radDynamic.setEnabled(true);
			myForm.radAdvanced_XML.setEnabled(false);
		}
		else if ("DYNAMIC".equals(conditionType))
		{
			myForm.radStatic.setEnabled(true);
			myForm.radDynamic.setEnabled(true);
			myForm.radAdvanced_XML.setEnabled(false);
			myForm.tbpAdvancedXML.setEnabled(false);
			myForm.tbpAdvancedXML.setVisible(false);
			myForm.pnlAdvancedXML.setVisible(false);
			myForm.pnlCustomAttributes.setVisible(true);
			myForm.pnlStatic.setVisible(false);
			myForm.btnConditionValue.setEnabled(false);
			myForm.btnConditionValue.setToolTipText(" ");
			myForm.lblConditionValue.setText(getString("Class_Name"));
			
		}
		else if ("ADVANCED_XML".equals(conditionType))
		{
			myForm.tbpAdvancedXML.setEnabled(true);
			myForm.tbpAdvancedXML.setVisible(true);
			myForm.pnlAdvancedXML.setVisible(true);
			myForm.pnlCustomAttributes.setVisible(false);
			myForm.pnlStatic.setVisible(false);
			myForm.radStatic.setEnabled(false);
			myForm.radDynamic.setEnabled(false);
			myForm.radAdvanced_XML.setEnabled(false);
			myForm.lblConditionValue.setVisible(false);
			myForm.btnConditionValue.setVisible(false);
			myForm.txtConditionValue.setVisible(false);
			myForm.jpnAdvancedXML.setVisible(true);
			myForm.jpnAdvancedXML.setEnabled(true);

				
			// getGreexRule must run here because it fills the greexRule cache that is read on the
			// next line.
			ctx = new GreexContext("greexRule_1"+getGreexRule(((YFCElement)getForm().getModel())
															.getAttribute("ConditionValue")).getId());
			// Decision-table rules render at the current rowId and get the row panel; other rules
			// collapse the holder and use row -1.
			if(greexRule.descionTable)
			{
				ctx.setRowUI(rowId);
				display(null);
				addInnerPanels();
			}
			else
			{
				myForm.pnlHolder.setSize(0,0);
				ctx.setRowUI(-1);
				display(null);
			}
		}
		else 
		{
			myForm.pnlStatic.setVisible(true);
			myForm.pnlCustomAttributes.setVisible(false);
			myForm.tbpAdvancedXML.setVisible(false);
			myForm.radAdvanced_XML.setEnabled(false);
			myForm.radDynamic.setSelected(false);
			myForm.radStatic.setSelected(false);
			myForm.getModel().setAttribute("Type", "STATIC");
		}
		
	}
	/**
	 * Replaces '<mp:>' markers with links. In a normal rule the n-th marker links to href n and
	 * shows modifiable param n with quotes blanked, so the second becomes <a href='1'>value</a>.
	 * In a decision table every marker shows the first default output and links to 0. For Xml
	 * return types, "Return <" is escaped so it shows as text.
	 */
	private String processString(String str)
	{
		int count =0;
		String s="";
		String mp = "mp";
		if(!greexRule.descionTable){
		while(str.indexOf("<"+mp+":")!= -1)
		{
			s=greexRule.getModifiableParam(count).getParam();
			s = s.replace('"', ' ');
			str= str.replaceFirst("<"+mp+":>", "<a href="+"'"+count+"'"+">"+s+"</a>");
			count ++;
		}
		}
		else{
			while(str.indexOf("<"+mp+":")!= -1)
			{
				s=greexRule.getDefaultOutput().get(0).toString();
				s = s.replace('"', ' ');
				str= str.replaceFirst("<"+mp+":>", "<a href="+"'"+0+"'"+">"+s+"</a>");
			}

		}
		if(rowCount ==0)
			rowCount= greexRule.getRowCount();
		
		if(YFCCommon.equals(greexRule.getReturnType(), "Xml")){
			str = str.replaceAll("Return <", "Return &lt;");

		}
		
		return str;
		
	}
	/**
	 * Creates ctx from the rule id only when none exists yet, so the row UI set on an existing ctx
	 * is kept.
	 */
	private String getReadableRule(YFCElement ruleElement)
	{
		String display = null;
		
		String cval = ruleElement.getAttribute("ConditionValue");
		
		GreexRule gRule = getGreexRule(cval);
		
		if(YFCCommon.isVoid(ctx))
			ctx = new GreexContext("greexRule_1"+gRule.getId());
		
		display = gRule.getReadableXML(ctx);
		
		return display;
		
	}
	
	
	/**
	 * On activation, opens YCPPM722 with a ModifiedExpression carrying the old value and the
	 * clicked href, then reads the static changeVal and changeLoc. A non-void change is stored
	 * quoted in param changeLoc for a normal rule, or replaces the default output for a decision
	 * table. Either way ConditionValue is serialized again and the rule redisplayed.
	 */
	class RuleHyperLinkListener implements HyperlinkListener {
		
		public void hyperlinkUpdate(HyperlinkEvent e) 
		{
			if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e instanceof HyperlinkEvent)
			{
                YFCDocument doc1 = YFCDocument.createDocument("ModifiedExpression");
                YFCElement element = doc1.getDocumentElement();
                
                if(!greexRule.descionTable){
                	// The description is the href that processString wrote, which is the
                	// modifiable param index.
                	element.setAttribute("oldValue", greexRule.getModifiableParam(Integer.parseInt(e.getDescription())).getParam().replace('"', ' '));
                	element.setAttribute("href",e.getDescription());
                	YFCPanel modifiableForm = newForm("YCPPM722",element);
                	modifiableForm.setModel(element);
                	getFrame().showDialog(modifiableForm);
	    		
                	if(!YFCCommon.isVoid(changeVal))
                	{
                		greexRule.getModifiableParam(changeLoc).setParam("\"" +changeVal+"\"");
                		myForm.getModel().setAttribute("ConditionValue", greexRule.getXMLString());
		    			display(null);
	    			}
                	
                }
	    		else
	    		{
	    			element.setAttribute("oldValue", greexRule.getDefaultOutput().get(0).toString());                   	
                   	element.setAttribute("href",e.getDescription());
                   	YFCPanel modifiableForm = newForm("YCPPM722",element);
                   	modifiableForm.setModel(element);
                   	getFrame().showDialog(modifiableForm);
		    		
                   	if(!YFCCommon.isVoid(changeVal))
                   	{
                   		greexRule.setDeault(changeVal);
   		
                   		myForm.getModel().setAttribute("ConditionValue", greexRule.getXMLString());
                   		display(null);
		    		}
	    		}
			}
			
		}
    
    }
	
	/**
	 * Parses cval only when no rule is cached; later calls return the cached rule whatever cval is
	 * passed.
	 */
	public GreexRule getGreexRule(String cval)
	{
		if(YFCCommon.isVoid(greexRule))
		{
			Document doc = GreexXmlUtils.createFromString(cval);
			Element greexElement = doc.getDocumentElement();
			greexRule = GreexRuleFactory.getInstance().create(greexElement);		
		}

		return greexRule;
	}	
	
	/**
	 * Builds an inline style from the locale font's name and its AWT style constant, with the size
	 * fixed at 11; a plain font, for example, yields font-style:0.
	 */
	public String getCurrentFontTag() {
		Font font = YCPFontManager.getFont(YCPUISystem.getFrame().getYFCLocale().getLocaleCode(), true);
		String fontString = new StringBuilder().append("style='font-family:")
            	.append(font.getFontName())
            	.append(";font-size:")
            	.append(11) // use default font size
            	.append(";font-style:")
            	.append(font.getStyle())
            	.append("'")
            	.toString();
		return fontString;
	}
	
	/**
	 * Turns double quotes into apostrophes first, which is why the declaration is matched with
	 * single quotes. It then cuts the first XML declaration and escapes every '<' in the trimmed
	 * text after it. Later declarations get escaped along with it and no longer match, so the loop
	 * ends.
	 */
	private static String replace(String temp) 
	{
		
		String strToReplace = "<?xml version='1.0' encoding='UTF-8'?>";
		int i=-1;
		temp = temp.replace('"','\'');
		while(temp.indexOf(strToReplace) != -1)
		{
			i = temp.indexOf(strToReplace);
			String first = temp.substring(0,i);
			String remain = temp.substring(i+strToReplace.length(),temp.length());
			remain = remain.trim();
			remain = replaceWithAmpersand(remain);
			temp = first+remain;
		}
	
		return temp;
		
	}
	

	private static String replaceWithAmpersand(String remain)
	{
		remain= remain.replaceAll("<","&lt;");
		
		return remain;
	}
	/**
	 * Sizes the table as rowCount rows by the modifiable-param count plus one columns, the last
	 * column holding each row's output; for example, 2 params give ColCount 3.
	 */
	private void addInnerPanels()
	{
		YFCDocument inDoc = YFCDocument.createDocument("YCPWF723");
		
		inDoc.getDocumentElement().setAttribute("RowCount", rowCount);
		inDoc.getDocumentElement().setAttribute("ColCount", greexRule.getModifiableParamSize()+1);
		
		addInnerShiftListPanel(inDoc);
	}
	/**
	 * Registers this behavior as UIChangeListener on the new panel so row events come back here.
	 * Rows are written into inDoc after the panel is created, and the panel gets the filled
	 * element through setModel at the end.
	 */
	private void addInnerShiftListPanel(YFCDocument inDoc)
	{
		// Remove the previously added decision table panel before adding a new one
		if(decisionTablePanel != null)
		{
			getForm().remove(decisionTablePanel);
		}
		
		decisionTablePanel = YCPScreenUtils.addInnerPanelListToForm("YCPWF723", myForm.pnlHolder, myForm, inDoc);
	
		decisionTablePanel.putClientProperty("UIChangeListener", this);
		int i=0,j=0;
		for(i=0;i < rowCount;i++)
		{
			inDoc.getDocumentElement().createChild("Row"+i);
			for(j=0;j< greexRule.getModifiableParamSize();j++)
			{
				// Cell Row<i>/Value<j> holds param j's value for row i with quotes blanked; after
				// the inner loop, j equals the param count, so that last Value column receives
				// output i.
				inDoc.getDocumentElement().getChildElement("Row"+i).setAttribute("Value"+j , greexRule.getModifiableParam(j).getParam(i).replace('"', ' '));
			}
			inDoc.getDocumentElement().getChildElement("Row"+i).setAttribute("Value"+j, (String) greexRule.getOutput().get(i));
		}
	
		// SelectedRow defaults to 0 when the document does not carry one.
		if(YFCCommon.isVoid(inDoc.getDocumentElement().getAttribute("SelectedRow")))
		{
			inDoc.getDocumentElement().setAttribute("SelectedRow",0L);
		}
			
		decisionTablePanel.setModel(inDoc.getDocumentElement());
	}
	
	/**
	 * Moves ctx to the selected row and applies edits when a Modified child is present, then
	 * re-renders the readable rule for that row.
	 */
	public void handleChange(YCPUIChangeEvent event)
	{
		rowId = Integer.parseInt(event.getElement().getAttribute("SelectedRow"));
		ctx.setRowUI(rowId);
		
		if(event.getElement().getChildElement("Modified")!=null)
		modifyParam(event);
		display(null);
		
	}
	
	/**
	 * Writes Value0 to Value(ColCount-2) of the Modified child into the params for the current ctx
	 * row and the last column as that row's output. For example, ColCount 3 writes Value0 and
	 * Value1 to params and Value2 as output; then the rule is serialized again and the table
	 * rebuilt.
	 */
	private void modifyParam(YCPUIChangeEvent event)
	{
		int colLength = Integer.parseInt(event.getElement().getAttribute("ColCount").trim());
		int j=0;
					  	
		for(j=0;j< colLength-1;j++)
		{
			greexRule.getModifiableParam(j).setParam(event.getElement().getChildElement("Modified")
								.getAttribute("Value"+j).trim(),ctx);
		}
		
		greexRule.setOutput(ctx,event.getElement().getChildElement("Modified").getAttribute("Value"+j).trim());
		myForm.getModel().setAttribute("ConditionValue", greexRule.getXMLString());
		addInnerPanels();
		
	}
	
	/**
	 * Lowers the row count before deleting the params at the deleteRow's SelectedRow. Selection
	 * then moves one row up, never below 0, so deleting row 3 selects row 2.
	 */
	public void handleDelete(YCPUIChangeEvent event)
	{
		
		greexRule.setRowCount(greexRule.getRowCount()-1);
		rowCount = greexRule.getRowCount();
		ctx.setRowUI(Integer.parseInt(event.getElement().getChildElement("deleteRow").getAttribute("SelectedRow").trim()));
		greexRule.deleteParams(ctx);
		myForm.getModel().setAttribute("ConditionValue", greexRule.getXMLString());
		if(ctx.getRowUI()-1 >0)
			ctx.setRowUI(ctx.getRowUI()-1);
		else
			ctx.setRowUI(0);
		addInnerPanels();
	}
	
	/**
	 * Points ctx at the old count, the new last index, before growing the count, so addOutput runs
	 * with that row; for example, 3 rows give ctx row 3 and count 4. Each newRow value is appended
	 * to its param, and the last column becomes the output.
	 */
	public void handleCreate(YCPUIChangeEvent event)
	{
		ctx.setRowUI(greexRule.getRowCount());
		greexRule.setRowCount(greexRule.getRowCount()+1);
		rowCount = greexRule.getRowCount();
		int colCount = Integer.parseInt(event.getElement().getAttribute("ColCount"));
		
		int j=0;
				  	
		for(j=0;j< colCount-1;j++)
		{
			greexRule.getModifiableParam(j).addParam(event.getElement().getChildElement("newRow").getAttribute("Value"+j).trim());
		}
		
		greexRule.addOutput(ctx,event.getElement().getChildElement("newRow").getAttribute("Value"+j).trim());
		myForm.getModel().setAttribute("ConditionValue", greexRule.getXMLString());
	
		addInnerPanels();
	}
}
