/*
 * Drives an advanced query builder form by showing each entity of an entity document as a button
 * and keeping a query document whose ConditionList holds one Condition element per table row. init
 * stores the caller's map and builds the entity document on the calling thread. It then runs
 * setData on the Swing event thread through invokeAndWait, which creates the buttons and either
 * adopts the caller's query document (modify mode) or creates an empty one. Entity buttons and the
 * modify, delete, AND and AND NOT actions all edit that document in place and then call
 * refreshModel so the form redraws from it. Table rows map to Condition elements by document
 * order.
 */
package com.pelmevel.ycp.ui.screens;

import com.pelmevel.ycp.ui.screens.forms.YCPQueryBuilder;
import com.pelmevel.ycp.ui.screens.util.YCPDefaultTableCellRenderer;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class YCPQueryBuilderBehavior extends YFCBehavior implements
		YCPQueryBuilderConsts {

	/**
	 * The form this behavior drives; null until setData runs, so every action method depends on
	 * init having completed.
	 */
	YCPQueryBuilder myForm = null;

	/**
	 * Entity document from getAdvancedQueryXML; the child elements of its root drive both the
	 * entity buttons and the lookups in getEntityAttributeElement.
	 */
	public YFCDocument advancedQueryXML = null;

	/**
	 * True only until the first setData, so checkAllFormsLoaded is asked to decrement the frame's
	 * form count once per behavior.
	 */
	private boolean setDataCount = true;

	/**
	 * Query document supplied by the caller in modify mode; stays null in new mode.
	 */
	YFCDocument queryDoc = null;
	/**
	 * Query builder mode read from the init map; stays empty when no map or no mode entry was
	 * given, which leads to a new query.
	 */
	String sMode = "";

	/**
	 * Caller's map from init; getCallingOrgCode reads it, so that method needs init to have run.
	 */
	private Map inMap = null;

	/**
	 * After init this is the same map object as inMap; setInputMap replaces only this reference,
	 * not inMap.
	 */
	private Map inputMap = null;

	public Map getInputMap() {
		return inputMap;
	}

	public void setInputMap(Map map) {
		inputMap = map;
	}

	/**
	 * Expects obj to be a HashMap, since the cast rejects any other type. invokeAndWait blocks
	 * until setData has finished on the Swing event thread, so all form setup touches Swing
	 * components only there.
	 */
	public void init(Object obj) {

		// get the inmap passed from calling form
		inMap = (HashMap) obj;
		setInputMap(inMap);

		// initialize the model data
		getData();

		// A failure inside setData, or an interrupt while waiting, comes back wrapped by
		// invokeAndWait and is rethrown as YFCException.
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					setData();
				}
			});
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	/**
	 * Sets the behavior model data.
	 * 
	 */
	private void getData() {
		// Initialize the advancedQueryXML.
		advancedQueryXML = getAdvancedQueryXML();

	}

	private void setData() {
		// myForm must be set first because every later step goes through it.
		setMyForm();

		// The class of column 0 is the key, so the custom renderer applies to every column
		// reporting that same class.
		myForm.tblConditions.setDefaultRenderer(myForm.tblConditions
				.getModel().getColumnClass(0),
				new YCPDefaultTableCellRenderer());

		myForm.tblConditions.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		// Get Document Element and attach it to the Form
		YFCElement rootElement = advancedQueryXML.getDocumentElement();

		// Find QueryType from rootElement for set Form
		// Title.
		String queryType = rootElement.getAttribute("QueryType");
		// The title is the looked-up query type text followed by the builder title; the unique key
		// embeds the raw type, so QueryType Order gives AdvancedOrderQueryBuilder.
		String key = getString(queryType)
				+ YFCFrame.getString("TITLE_Advanced_Query_Builder");

		myForm.setTitle(key);
		myForm.setUniqueKey("Advanced" + queryType + "QueryBuilder");
	     
		// create the entity buttons on the form
		createEntityButtons(rootElement);

		if (inMap != null)
			sMode = (String) inMap.get(YFC_QUERY_BUILDER_MODE);

		// In modify mode the caller's document must sit under YFC_QUERY_DOCUMENT;
		// getUserInfoForQuery is applied to its root before that root becomes the model.
		if (YFCObject.equals(sMode, YFC_QUERY_BUILDER_MODE_MODIFY)) {

			queryDoc = (YFCDocument) inMap.get(YFC_QUERY_DOCUMENT);

			YFCElement queryElement = queryDoc.getDocumentElement();
			YCPQueryBuilderUtils.getUserInfoForQuery(queryElement);
			myForm.setModel(queryElement);
		} else
			createOutputQueryXML();

		checkAllFormsLoaded(setDataCount);
		setDataCount = false;

	}

	/**
	 * Builds the empty skeleton Query > QueryDefinition > ConditionList and ExecutableQuery, then
	 * makes its root the form model; addCondition appends under this ConditionList and the delete
	 * methods find it along the same path.
	 */
	public void createOutputQueryXML() {
		YFCDocument queryDoc = YFCDocument.createDocument("Query");
		YFCElement queryRoot = queryDoc.getDocumentElement();
		YFCElement queryDefinitionElement = queryDoc
				.createElement("QueryDefinition");
		queryRoot.appendChild(queryDefinitionElement);

		YFCElement conditionListElement = queryDoc
				.createElement("ConditionList");
		queryDefinitionElement.appendChild(conditionListElement);

		YFCElement executableQueryElement = queryDoc
				.createElement("ExecutableQuery");
		queryDefinitionElement.appendChild(executableQueryElement);
		myForm.setModel(queryRoot);
	}

	/**
	 * YCPQueryBuilderBehavior.getAdvancedQueryXML. Returns the document
	 * describing the entities available to the query builder. This
	 * implementation returns an empty document.
	 * 
	 */

	public YFCDocument getAdvancedQueryXML() {
		// Returns a new document with no content; createEntityButtons turns the top-level children
		// of this document's root into buttons, so an override of this method supplies the
		// entities.
		YFCDocument advanceQryXML = YFCDocument.createDocument();

		return advanceQryXML;

	}

	

	
	/**
	 * Create an entity button for each element of specified document and add
	 * this element to myForm.
	 * 
	 * @param inNode
	 *            - the document of entity attributes elements.
	 */

	public void createEntityButtons(final YFCNode inNode) {
		// Every button goes in column 0 and gridy counts rows, so three entity elements occupy
		// rows 0 to 2 and the filler panel takes row 3.
		int gridx = 0;
		int gridy = 0;
		GridBagConstraints gbcButtonLayout = null;
		String path = "/com/pelmevel/ycp/ui/icons/";

		for (YFCNode node = inNode.getFirstChild(); node != null; node = node
				.getNextSibling()) {
			// Text, comment and other non-element children are skipped and take no row.
			if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
				// top level children are considered to be the entity root
				// nodes. Create a button for this entity
				final JButton btnEntity = new JButton();
				// The element name serves as both button name and action command;
				// getEntityAttributeElement later finds the entity by that same name.
				btnEntity.setName(node.getNodeName());
				btnEntity.setText(getString(((YFCElement) node)
						.getAttribute(YFC_DISPLAY_NAME)));

				btnEntity.setActionCommand(node.getNodeName());

				// Icon, tooltip and left alignment are applied only when IconFile is non-empty;
				// the icon is loaded from the fixed icons package path plus that file name.
				if (!YFCObject.isVoid(((YFCElement) node)
						.getAttribute(YFC_ICON_FILE))) {
					btnEntity.setIcon(myForm.getIcon(path
							+ ((YFCElement) node).getAttribute(YFC_ICON_FILE)));
					btnEntity.setToolTipText(YFCFrame.getString("Table_Name")
							+ " : "
							+ ((YFCElement) node)
									.getAttribute(YCPQueryBuilderConsts.YCP_TABLE_NAME));
					btnEntity
							.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

				}

				btnEntity.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						btnEntityActionPerformed(evt);
					}
				});

				// Insets of 5 pixels on top and right; zero weights keep each button at its
				// preferred height.
				gbcButtonLayout = getGbc(gridx, gridy, 5, 0, 0, 5);
				((YCPQueryBuilder) getForm()).pnlEntities.add(btnEntity,
						gbcButtonLayout);
				gridy++;
			}
		}

		// The filler takes all spare vertical space with weighty 1.0, which pushes the buttons to
		// the top of pnlEntities.
		gbcButtonLayout = getGbc(gridx, gridy, 0, 0, 0, 0);
		gbcButtonLayout.weighty = 1.0;

		final JPanel pnlFiller = new JPanel();
		((YCPQueryBuilder) getForm()).pnlEntities.add(pnlFiller,
				gbcButtonLayout);

		// validate lays out the newly added components, and repaint then redraws them.
		getForm().validate();
		getForm().repaint();
	}

	/**
	 * Builds constraints that stretch a component to fill its cell both ways, with the given
	 * insets and no extra weight.
	 */
	private GridBagConstraints getGbc(int gridx, int gridy, int top, int left,
			int bot, int right) {
		GridBagConstraints gbcButtonLayout = new GridBagConstraints();
		gbcButtonLayout.fill = GridBagConstraints.BOTH;
		gbcButtonLayout.insets = new Insets(top, left, bot, right);
		gbcButtonLayout.gridx = gridx;
		gbcButtonLayout.weightx = 0;
		gbcButtonLayout.weighty = 0;
		gbcButtonLayout.gridy = gridy;

		return gbcButtonLayout;
	}

	public void setMyForm() {
		myForm = (YCPQueryBuilder) getForm();
	}

	/**
	 * Refreshes the table display with the model. This method is used to repaint
	 * the components as well as update any internal variables, based upon the
	 * document passed in.
	 */

	public void refreshModel() {
		// Setting the same model again makes the form rebuild its display from the document after
		// in-place edits.
		myForm.setModel(myForm.getModel());
	}

	/**
	 * 
	 * btnEntityActionPerformed - Opens the condition builder for the entity
	 * named by the action command of the clicked button.
	 * 
	 * @param evt ActionEvent
	 */

	public void btnEntityActionPerformed(ActionEvent evt) {
       
		showConditionBuilder(evt.getActionCommand(), 0);
	}

	

	/**
	 * Method showConditionBuilder.
	 * 
	 * @param entityName The name of the entity.
	 * @param tableInsertionIndex This table insertion index.
	 */
	public void showConditionBuilder(String entityName, int tableInsertionIndex) {
		// Opens the condition builder form in new mode for one entity, then reads its model once
		// showDialog returns and appends that model as a condition. A result without a Statement
		// child adds nothing.
		Map inMap = new HashMap();		
		YFCElement entityElement = getEntityAttributeElement(entityName);
		inMap.put(YFC_CONDITION_BUILDER_MODE,
				YFC_CONDITION_BUILDER_MODE_NEW);
		inMap.put(YFC_ENTITY_ELEMENT, entityElement);
		
		YFCPanel conditionBuilder = myForm.getFrame().newForm("YCP00002", inMap);
		myForm.getFrame().showDialog(conditionBuilder);
		addCondition(conditionBuilder.getModel());
		refreshModel();
	}

	/**
	 * Method getEntityAttributeElement.
	 * 
	 * @param entityName
	 *            The name of the entity.
	 * 
	 * @return YFCElement
	 */
	public YFCElement getEntityAttributeElement(String entityName) {
		// Returns the root's child element named entityName, which is the element behind the
		// clicked button.
		YFCElement rootElement = advancedQueryXML.getDocumentElement();
		YFCElement entityElement = rootElement.getChildElement(entityName);

		return entityElement;
	}

	/**
	 * Method addCondition.
	 * 
	 * @param conditionBuilderData The condition data.
	 */
	public void addCondition(YFCElement conditionBuilderData) 
	{		
		
		if (YFCObject.isNull(conditionBuilderData.getChildElement("Statement")))
		{
			return;
		}
		
		YFCElement queryElement = myForm.getModel();
		// Takes the first ConditionList in the model, the one created under QueryDefinition.
		YFCElement conditionSetElement = (YFCElement) queryElement.getElementsByTagName("ConditionList").item(0);	
		  YFCDocument queryDoc = queryElement.getOwnerDocument(); 
		  // The builder's element belongs to another document, so it is deep-copied into the query
		  // document before it can be appended.
		  YFCElement newConditionElement =
		  queryDoc.importNode(conditionBuilderData, true);
		  
		  // The first condition gets no connector. Every later one starts as AND, with QryTypeId,
		  // QryTypeName and UserInfo set, so with two rows shown the new element becomes the third
		  // Condition, joined by AND.
		  if (myForm.tblConditions.getRowCount() != 0) {
		  newConditionElement.setAttribute(YCPQueryBuilderConsts.YCP_QUERY_TYPE_ID,
		  YCPQueryBuilderConsts.YFC_AND);
		  newConditionElement.setAttribute(YCPQueryBuilderConsts.
		  YFC_QUERY_TYPE_NAME, YCPQueryBuilderConsts.YFC_AND); String userInfo =
		  YCPQueryBuilderUtils.getUserInfoForCondition(newConditionElement);
		  newConditionElement.setAttribute(YCPQueryBuilderConsts.
		  YFC_ATTRIBUTE_USERINFO, userInfo); }
		  
		  conditionSetElement.appendChild(newConditionElement);
		 
	}

	

	/**
	 * Method showConditionBuilderForSelectedCondition.
	 */
	public void showConditionBuilderForSelectedCondition() {

		// Table row n is taken to be the nth Condition element in document order, so the table
		// must list conditions in document order.
		int selectedRow = myForm.tblConditions.getSelectedRow();

		if (selectedRow != -1) {
			YFCElement queryElement = myForm.getModel();
			YFCNodeList conditionCollection = queryElement
					.getElementsByTagName("Condition");
			
			YFCElement editConditionElement = (YFCElement)conditionCollection.item(selectedRow);
			String entityName = editConditionElement.getAttribute(YFC_ENTITY_NAME);
			Map inMap = new HashMap();		
			YFCElement entityElement = getEntityAttributeElement(entityName);
			inMap.put(YFC_CONDITION_BUILDER_MODE,
					YFC_CONDITION_BUILDER_MODE_MODIFY);
			inMap.put(YFC_ENTITY_ELEMENT, entityElement);
			inMap.put(YFC_CONDITION_ELEMENT,editConditionElement);
			
			YFCPanel conditionBuilder = myForm.getFrame().newForm("YCP00002", inMap);
			myForm.getFrame().showDialog(conditionBuilder);
			// A builder model left with no child nodes after the dialog removes the condition,
			// using the same steps as the delete button.
			if(!conditionBuilder.getModel().hasChildNodes())
				{
				  deleteAction(selectedRow);
				}
			
			refreshModel();
		}

	}

	

	/**
	 * Method andCondition.
	 */
	public void andCondition() {

		// Only an AND NOT connector is changed, to AND; AND stays AND and an empty connector on
		// the first condition stays empty. UserInfo is recomputed in every case.
		int selectedRow = myForm.tblConditions.getSelectedRow();
		if (selectedRow != -1) {
			YFCElement queryElement = myForm.getModel();
			YFCNodeList conditionCollection = queryElement
					.getElementsByTagName(YCPQueryBuilderConsts.YCP_CONDITION);
			YFCElement editConditionElement = (YFCElement) conditionCollection
					.item(selectedRow);
			String currentQryTypeId = editConditionElement
					.getAttribute(YCPQueryBuilderConsts.YCP_QUERY_TYPE_ID);
			if (!YFCObject.isVoid(currentQryTypeId)) {
				int i = currentQryTypeId.indexOf("AND NOT");
				if (i != -1) {
					editConditionElement.setAttribute(
							YCPQueryBuilderConsts.YCP_QUERY_TYPE_ID,
							YCPQueryBuilderConsts.YFC_AND);
				}
			}
			String userInfo = YCPQueryBuilderUtils
					.getUserInfoForCondition(editConditionElement);
			editConditionElement.setAttribute(
					YCPQueryBuilderConsts.YFC_ATTRIBUTE_USERINFO, userInfo);
			// refreshModel rebuilds the display, so the edited row is selected again afterwards.
			refreshModel();
			myForm.tblConditions.changeSelection(selectedRow, 0, false, false);
		}
	}

	/**
	 * Method andNotCondition.
	 */
	public void andNotCondition() {

		int selectedRow = myForm.tblConditions.getSelectedRow();
		if (selectedRow != -1) {
			YFCElement queryElement = myForm.getModel();
			YFCNodeList conditionCollection = queryElement
					.getElementsByTagName(YCPQueryBuilderConsts.YCP_CONDITION);
			YFCElement editConditionElement = (YFCElement) conditionCollection
					.item(selectedRow);
			String currentQryTypeId = editConditionElement
					.getAttribute(YCPQueryBuilderConsts.YCP_QUERY_TYPE_ID);
			if (!YFCObject.isVoid(currentQryTypeId)) {
				// AND NOT is tested first because it also contains AND; an existing AND NOT
				// returns without recomputing UserInfo or refreshing.
				int i = currentQryTypeId.indexOf("AND NOT");
				if (i != -1) {
					return;
				} else {
					// AND becomes AND NOT; an empty connector, as on the first condition, is left
					// as it is.
					i = currentQryTypeId.indexOf("AND");
					if (i != -1) {
						editConditionElement.setAttribute(
								YCPQueryBuilderConsts.YCP_QUERY_TYPE_ID,
								YCPQueryBuilderConsts.YFC_AND_NOT);
					}
				}
			}
			String userInfo = YCPQueryBuilderUtils
					.getUserInfoForCondition(editConditionElement);
			editConditionElement.setAttribute(
					YCPQueryBuilderConsts.YFC_ATTRIBUTE_USERINFO, userInfo);
			refreshModel();
			myForm.tblConditions.changeSelection(selectedRow, 0, false, false);

		}
	}

	/**
	 * Method deleteSelectedAction.
	 */
	public void deleteSelectedAction() {

		int selectedRow = myForm.tblConditions.getSelectedRow();
		if (selectedRow != -1) {
			YFCElement queryElement = myForm.getModel();
			YFCNodeList conditionCollection = queryElement
					.getElementsByTagName(YCPQueryBuilderConsts.YCP_CONDITION);
			YFCElement editConditionElement = (YFCElement) conditionCollection
					.item(selectedRow);
			// Deleting the first of several conditions clears the second one's connector and
			// recomputes its UserInfo, since it becomes first. Example: A, AND B, AND NOT C with
			// row 0 deleted leaves B, AND NOT C.
			if (selectedRow == 0 && conditionCollection.getLength() > 1) {

				YFCElement secondConditionElement = (YFCElement) conditionCollection
						.item(selectedRow + 1);
				secondConditionElement.setAttribute(
						YCPQueryBuilderConsts.YCP_QUERY_TYPE_ID, "");
				String newUserInfo = YCPQueryBuilderUtils
						.getUserInfoForCondition(secondConditionElement);
				secondConditionElement.setAttribute(
						YCPQueryBuilderConsts.YFC_ATTRIBUTE_USERINFO,
						newUserInfo);
			}

			// Removal goes through QueryDefinition then ConditionList, so the selected Condition
			// must be a direct child of that list.
			YFCElement queryDefinitionElement = queryElement
					.getChildElement("QueryDefinition");
			YFCElement conditionListElement = queryDefinitionElement
					.getChildElement("ConditionList");
			conditionListElement.removeChild(editConditionElement);
			refreshModel();
		}

	}

	/**
	 * Method deleteAction.
	 * 
	 * @param selectedRow The selected row.
	 */

	private void deleteAction(int selectedRow) {

		// Same steps as deleteSelectedAction but for a row given by the caller; the condition
		// builder path uses it, and -1 does nothing.
		if (selectedRow != -1) {
			YFCElement queryElement = myForm.getModel();
			YFCNodeList conditionCollection = queryElement
					.getElementsByTagName(YCPQueryBuilderConsts.YCP_CONDITION);
			YFCElement editConditionElement = (YFCElement) conditionCollection
					.item(selectedRow);
			if (selectedRow == 0 && conditionCollection.getLength() > 1) {

				YFCElement secondConditionElement = (YFCElement) conditionCollection
						.item(selectedRow + 1);
				secondConditionElement.setAttribute(
						YCPQueryBuilderConsts.YCP_QUERY_TYPE_ID, "");
				String newUserInfo = YCPQueryBuilderUtils
						.getUserInfoForCondition(secondConditionElement);
				secondConditionElement.setAttribute(
						YCPQueryBuilderConsts.YFC_ATTRIBUTE_USERINFO,
						newUserInfo);
			}

			YFCElement queryDefinitionElement = queryElement
					.getChildElement("QueryDefinition");
			YFCElement conditionListElement = queryDefinitionElement
					.getChildElement("ConditionList");
			conditionListElement.removeChild(editConditionElement);
			refreshModel();
		}

	}

	/**
	 * Method getEventHandlers.
	 * 
	 * @return EventHandler[]
	 */
	public EventHandler[] getEventHandlers() {

		// Each entry names a component, the method of this class to call, the listener kind and
		// its callback; AND, ANDNOT, ModifyCondition and DeleteCondition route to the methods
		// below.
		return new EventHandler[] {

		// These event handlers are used to initiate changes to the model, based
		// upon User Events.
		new EventHandler("tblConditions", "tblConditionsMouseClicked",
				"mouse", "mouseClicked"),
				
				new EventHandler("AND", "btnAndActionPerformed",
				"action", "actionPerformed"),
				new EventHandler("ANDNOT", "btnAndNotActionPerformed",
				"action", "actionPerformed"),
				new EventHandler("ModifyCondition",
				"btnModifyActionPerformed",
				"action", "actionPerformed"),
				new EventHandler("DeleteCondition", "btnDeleteActionPerformed",
				"action", "actionPerformed"),
				 

		};
	}

	/**
	 * Method tblConditionsMouseClicked.
	 * 
	 * @param evt MouseEvent
	 */
	public void tblConditionsMouseClicked(MouseEvent evt) {
		// Only a click count of exactly 2 opens the builder; single and triple clicks do nothing.
		if (evt.getClickCount() == 2) {
			showConditionBuilderForSelectedCondition();
		}
	}

	/**
	 * Method btnAndActionPerformed.
	 * 
	 * @param evt ActionEvent
	 */
	public void btnAndActionPerformed(ActionEvent evt) {
		andCondition();
	}

	/**
	 * Method btnAndNotActionPerformed.
	 * 
	 * @param evt ActionEvent
	 */
	public void btnAndNotActionPerformed(ActionEvent evt) {
		andNotCondition();
	}

	/**
	 * Method btnModifyActionPerformed.
	 * 
	 * @param evt ActionEvent
	 */
	public void btnModifyActionPerformed(ActionEvent evt) {
		showConditionBuilderForSelectedCondition();
	}

	/**
	 * Method btnDeleteActionPerformed.
	 * 
	 * @param evt ActionEvent
	 */
	public void btnDeleteActionPerformed(ActionEvent evt) {
		deleteSelectedAction();
	}

	/**
	 * Method checkAllFormsLoaded. Check to see whether all of the forms have
	 * loaded, when config automation is enabled.
	 * 
	 */
	public void checkAllFormsLoaded(boolean bdecrement) {
		// Acts only when yfs.configautomation.enabled is set and equals exactly Y.
		if (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty(
				"yfs.configautomation.enabled"))) {
			if (YFCConfigurator.getInstance()
					.getProperty("yfs.configautomation.enabled").equals("Y")) {

				// The count is decremented only when asked and only while above zero, so it never
				// goes negative here. Once it is zero the All_Forms_Loaded message is shown, even
				// on calls that did not decrement.
				if (bdecrement && YCPUISystem.getFrame().getFormCount() > 0) {

					YCPUISystem.getFrame().decrementFormCount();
					YCPUISystem.trace("YFCFrame.decrementFormCount(): "
							+ YCPUISystem.getFrame().getFormCount());
				}

				if (YCPUISystem.getFrame().getFormCount() == 0) {

					YCPUISystem.getFrame().setMessage(
							YFCFrame.getString("All_Forms_Loaded"));
					YCPUISystem.trace("All_Forms_Loaded"
							+ YFCFrame.getString("All_Forms_Loaded"));
				}
			}

		}
	}

	protected String getCallingOrgCode() {
		// Reads the CallingOrganizationCode entry of the init map and returns null when the caller
		// did not supply one.
		return (String) inMap.get("CallingOrganizationCode");
	}

}
