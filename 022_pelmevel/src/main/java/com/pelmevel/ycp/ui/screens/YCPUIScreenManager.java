/*
 * Reads one form's entry from the generic screen XML and turns it into what a Swing form needs:
 * API calls, table models, selection modes, tab and inner-panel loading, logical-key focus,
 * from/to checks and wizard navigation. Each constructor finds the element named by the form ID
 * and keeps it as screenDetail. Most lookups then go to its Info child named after ScreenType, to
 * an action child under that, or to the parent entity element as a fallback. Components are found
 * by reflecting on named fields of the owning panel, so many methods need that panel to be set.
 * Tabs load their forms lazily through a change listener that tracks a FormLoaded client property.
 * Inner panels store their loaded form as HandleToForm so that appendInnerFormElements can later
 * graft each inner model into the screen model.
 */
package com.pelmevel.ycp.ui.screens;

import com.ibm.sterling.Utils;
import com.pelmevel.ycp.common.YCPDomUtils;
import com.pelmevel.ycp.common.YCPScreenManager;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPContactInfo;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.tree.YFCDefaultTreeCellRenderer;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * In this class only the constructors assign formID and screenDetail, so an instance stays tied to
 * the one form it was built for.
 */
public class YCPUIScreenManager extends YCPScreenManager {
	/**
	 * Owning panel, or null when the instance is built from a form ID only. getObjectForName,
	 * getTableModel, icon lookups and model-based checks dereference it, while actCallAPI skips
	 * filter copying when it is null.
	 */
	private YFCPanel formPanel = null;

	/**
	 * Display modes returned by getDisplayModeForListAction, mapped from the DisplayMode values
	 * Dock, Dialog and InnerPanel; any other value falls back to FORM (0).
	 */
	public static final int YCP_SCREEN_DISPLAY_MODE_FORM = 0;
	public static final int YCP_SCREEN_DISPLAY_MODE_DOCK = 1;
	public static final int YCP_SCREEN_DISPLAY_MODE_DIALOG = 2;
	public static final int YCP_SCREEN_DISPLAY_MODE_INNER_PANEL = 3;

	/**
	 * Action names double as child element names under the screen-type Info element, which
	 * getActionInfo and callAPI look up.
	 */
	public static final String YCP_SCREEN_ACTION_GET = "Get";
	public static final String YCP_SCREEN_ACTION_DELETE = "Delete";
	
	public static final String YCP_SCREEN_ACTION_DEFAULT = "Default";

	/**
	 * Action name that setFormProperty puts in the DoNotRemoveActions list.
	 */
	public static final String YCP_SCREEN_ACTION_BTN_DELETE = "btnDelete";
	public static final String YCP_SCREEN_ACTION_CREATE = "CreateNew";
	public static final String YCP_SCREEN_ACTION_MODIFY = "Modify";
	public static final String YCP_SCREEN_ACTION_BTN_MODIFY = "btnModify";
	public static final String YCP_SCREEN_ACTION_SAVE_AS = "SaveAs";
	public static final String YCP_SCREEN_ACTION_SAVE = "Save";
	public static final String YCP_SCREEN_ACTION_HIERARCHY = "Hierarchy";
	public static final String YCP_SCREEN_ACTION_ADD_TO_RELATIONSHIP = "AddToRelationship";
	public static final String YCP_SCREEN_ACTION_SEARCH = "Search";
	
	public static final String YCP_SCREEN_ACTION_REFRESH_MASTER_DATA = "RefreshMasterData";

	/**
	 * Takes the form ID from the panel's unique key, which must be a String or the cast fails.
	 */
	public YCPUIScreenManager(YFCPanel pnl) {
		formPanel = pnl;
		formID = (String) formPanel.getUniqueKey();
		setScreenDetail();
	}

	/**
	 * Panel-less instance: enough for configuration lookups and API calls, but not for methods
	 * that reach components through formPanel.
	 */
	public YCPUIScreenManager(String form) {
		formID = form;
		setScreenDetail();
	}

	/**
	 * Uses the given form ID rather than the panel's key, letting one panel drive managers for
	 * other forms, as getTabInputDoc and getScreenType(String) do.
	 */
	public YCPUIScreenManager(String form, YFCPanel pnl) {
		this.formPanel = pnl;
		this.formID = form;
		setScreenDetail();

	}

	/**
	 * Takes the first element, anywhere under the generic screen XML root, whose tag equals the
	 * form ID. A missing entry throws a YFCException with a formatted message, so every
	 * constructed instance has a non-null screenDetail.
	 */
	private void setScreenDetail() {
		YFCDocument doc = YCPScreenUtils.getGenericScreenXML();
		screenDetail = (YFCElement) doc.getDocumentElement()
				.getElementsByTagName(formID).item(0);
		if (screenDetail == null) {
			throw new YFCException("",
					YCPScreenUtils.getFormatedString(
							"Form_ID_:_arg0_is_not_configured", formID));
		}
	}

	/**
	 * Same lookup as setScreenDetail, but it reports absence instead of throwing, so callers can
	 * check before constructing.
	 */
	public static boolean doesFormExist(String form) {
		YFCDocument doc = YCPScreenUtils.getGenericScreenXML();
		YFCElement elem = (YFCElement) doc.getDocumentElement()
				.getElementsByTagName(form).item(0);
		if (elem != null) {
			return true;
		}
		return false;
	}

	/** The key attribute of the screen's records: PrimaryKeyAttribute of its entry, else of its entity's element. */
	public String getPrimaryKeyAttribute() {
		String key = screenDetail.getAttribute("PrimaryKeyAttribute");
		// An empty form-level value counts as unset, so the entity value is used instead; an empty
		// result at both levels is returned as null rather than as an empty string.
		if (YFCObject.isVoid(key))
			key = ((YFCElement) screenDetail.getParentNode()).getAttribute("PrimaryKeyAttribute");
		return YFCObject.isVoid(key) ? null : key;
	}

	/**
	 * Read only from the entity (parent) element; isRecordPermanent treats a null result as no
	 * permanent records at all.
	 */
	public YFCElement getPermanentRecordAttributes() {
		return ((YFCElement) screenDetail.getParentNode())
				.getChildElement("PermanentRecordAttributes");
	}

	public String getEntityOrganizationAttribute() {
		return ((YFCElement) screenDetail.getParentNode())
				.getAttribute("OrganizationAttribute");
	}

	/**
	 * Falls back by whole element: if the form has any ConfigurationAttributes element, the
	 * entity's is ignored, even for attributes the form's element lacks.
	 * getScreenConfigurationAttribute falls back per attribute instead.
	 */
	public YFCElement getConfigurationAttributes() {
		YFCElement elem = null;
		elem = screenDetail.getChildElement("ConfigurationAttributes");
		if (elem == null) {
			elem = ((YFCElement) screenDetail.getParentNode())
					.getChildElement("ConfigurationAttributes");
		}
		return elem;
	}

	/**
	 * Each of these shortcuts reads one configuration attribute, resolved first on the form and
	 * then on the entity.
	 */
	public String getScreenTableName() {
		return getScreenConfigurationAttribute("TableName");
	}

	public String getScreenSectionName() {
		return getScreenConfigurationAttribute("SectionName");
	}

	public String getScreenCodeType() {
		return getScreenConfigurationAttribute("CodeType");
	}
	
	public String getScreenRuleName() {
		return getScreenConfigurationAttribute("RuleName");
	}

	private String getFormConfigurationAttribute(String attributeType) {
		String name = null;
		YFCElement elem = screenDetail
				.getChildElement("ConfigurationAttributes");
		if (elem != null) {
			name = getAttribName(elem, attributeType);
		}
		return name;
	}

	/**
	 * Falls back to the entity only when the form's value is null, which getAttribName returns for
	 * an absent attribute; a form attribute that is present but empty stops the search. Example:
	 * TableName absent on the form and TableName="T" on the entity returns "T".
	 */
	public String getScreenConfigurationAttribute(String attributeType) {
		String name = getFormConfigurationAttribute(attributeType);
		if (name == null) {
			YFCElement elem = ((YFCElement) screenDetail.getParentNode())
					.getChildElement("ConfigurationAttributes");
			if (elem != null) {
				name = getAttribName(elem, attributeType);
			}
		}
		return name;
	}

	/**
	 * The hasAttribute check keeps an absent attribute (null) apart from an empty one, and the
	 * fallback depends on that difference.
	 */
	private String getAttribName(YFCElement elem, String attributeType) {
		String name = null;
		if (elem.hasAttribute(attributeType)) {
			name = elem.getAttribute(attributeType);
		}
		return name;
	}

	/**
	 * Throws rather than returning null, so getServlet, getAPIName and the list-action getters
	 * fail when the element exists but has no API child.
	 */
	private YFCElement getAPIInfo(YFCElement detail) {
		YFCElement apiInfo = detail.getChildElement("API");
		if (apiInfo == null) {
			throw new YFCException("",
					YCPScreenUtils.getFormatedString(
							"API_Info_not_specified_for_form_:_arg0", formID));
		}
		return apiInfo;
	}

	/**
	 * Only Get and RefreshMasterData tag the input with the screen ID; every other action reaches
	 * callAPI untouched.
	 */
	public YFCDocument callDetailActionAPI(String action, YFCDocument inDoc) {
		if (YFCObject.equals(action, YCP_SCREEN_ACTION_GET) || YFCObject.equals(action, YCP_SCREEN_ACTION_REFRESH_MASTER_DATA)) {
			setScreenIdForMasterData(inDoc.getDocumentElement());
		}
		YFCDocument outDoc = callAPI(action, inDoc);
		return outDoc;
	}

	/**
	 * An empty level makes callAPI use the form's own API element rather than one belonging to an
	 * action.
	 */
	public YFCDocument callListAPI(YFCDocument inDoc) {

		setScreenIdForMasterData(inDoc.getDocumentElement());
		YFCDocument outDoc = callAPI("", inDoc);
		return outDoc;
	}

	/**
	 * Unlike callDetailActionAPI, this tags the input before the call whatever the action is.
	 */
	public YFCDocument callListActionAPI(String action, YFCDocument inDoc) {

		setScreenIdForMasterData(inDoc.getDocumentElement());
		YFCDocument outDoc = callAPI(action, inDoc);
		return outDoc;
	}

	/**
	 * Same path as callListAPI: tag the input, then call the form-level API.
	 */
	public YFCDocument callSearchAPI(YFCDocument inDoc) {

		setScreenIdForMasterData(inDoc.getDocumentElement());
		YFCDocument outDoc = callAPI("", inDoc);
		return outDoc;
	}

	/**
	 * Picks the API element. With a level it is the API child of the matching action under the
	 * screen-type Info element, and when that action has no API the input comes back unchanged
	 * with no server call. With an empty level it is the form's own API child. Example:
	 * ScreenType="List" and level "Delete" read ListInfo/Delete/API.
	 */
	public YFCDocument callAPI(String APILevel, YFCDocument inDoc) {
		YFCElement apiNode = null;
		boolean apiNeeded = true;
		YFCDocument outDoc = null;
		if (!YFCObject.isVoid(APILevel)) {
			apiNode = getScreenTypeInfo().getChildElement(APILevel)
					.getChildElement("API");
			if (YFCObject.isNull(apiNode)) {
				apiNeeded = false;
			}
		} else {
			apiNode = screenDetail.getChildElement("API");
		}
		if (apiNeeded) {
			outDoc = actCallAPI(apiNode, inDoc);
		} else {
			outDoc = inDoc;
		}
		return outDoc;
	}

	/**
	 * Prepares the input, posts it through the frame and restores it. ExternalAPIName is added
	 * just before the post and removed right after, so the caller's document ends without it. The
	 * CallingOrganizationCode read before the post is copied onto the output root when both exist.
	 */
	private YFCDocument actCallAPI(YFCElement apiNode, YFCDocument inDoc) {

		YFCDocument outDoc = null;

		// Copies the filter data from the form model into the API input
		if (formPanel != null) {
			getFilterData(formPanel.getModel(), inDoc.getDocumentElement(),
					apiNode);
		}
		removeCallingOrgCodeAttribute(apiNode, inDoc);

		fetchAllRecords(apiNode, inDoc);
		String servlet = apiNode.getAttribute("Servlet");
		String method = apiNode.getAttribute("APIName");

		// Missing Servlet or APIName attributes become empty strings, so post never gets null for
		// them.
		if (servlet == null) {
			servlet = "";
		}
		if (method == null) {
			method = "";
		}

		if (inDoc == null) {
			inDoc = YFCDocument.createDocument("Root");
		}

		setExternalAPIName(apiNode, inDoc);

		// Captured before the post so the value can be written back onto the response root
		// afterwards.
		String callingOrgCode = "";
		if (inDoc.getDocumentElement().hasAttribute("CallingOrganizationCode"))
			callingOrgCode = inDoc.getDocumentElement().getAttribute(
					"CallingOrganizationCode");

		// Status text during the call is the localized Message key when configured, otherwise the
		// Loading string; it becomes Done once post returns.
		if (apiNode.hasAttribute("Message")) {
			YCPUISystem.getFrame().setMessage(
					YCPUISystem.getFrame().getString(
							apiNode.getAttribute("Message")));
		} else {
			YCPUISystem.getFrame().setMessage(
					YCPUISystem.getFrame().getString("Loading"));
		}
		outDoc = YCPUISystem.getFrame().post(servlet, method, inDoc);

		YCPUISystem.getFrame().setMessage(
				YCPUISystem.getFrame().getString("Done"));

		printAllFormsLoadedMessage();

		removeExternalAPIName(inDoc);

		// Skipped when the call produced no document or when the input carried no code.
		if ((!YFCCommon.isVoid(callingOrgCode)) && outDoc != null)
			outDoc.getDocumentElement().setAttribute("CallingOrganizationCode",
					callingOrgCode);

		return outDoc;
	}

	/**
	 * Only a non-empty ExternalAPIName is added, so an absent one leaves the input as it was.
	 */
	private void setExternalAPIName(YFCElement apiNode, YFCDocument inDoc) {
		String extAPIName = apiNode.getAttribute("ExternalAPIName");

		if (YFCObject.isVoid(extAPIName)) {
			return;
		}
		inDoc.getDocumentElement().setAttribute("ExternalAPIName", extAPIName);
	}

	/**
	 * Guarded so the removal does nothing when setExternalAPIName added nothing.
	 */
	private void removeExternalAPIName(YFCDocument inDoc) {
		if (inDoc.getDocumentElement().hasAttribute("ExternalAPIName")) {
			inDoc.getDocumentElement().removeAttribute("ExternalAPIName");
		}
	}

	// ------ Methods for Detail Form --------

	public String getAddToRelationshipEntityName() {
		// Null when the screen type has no AddToRelationship action, or when that action lacks
		// RelationshipEntityName.
		String entity = null;
		YFCElement actionInfo = getActionInfo(YCP_SCREEN_ACTION_ADD_TO_RELATIONSHIP);
		if (actionInfo != null) {
			entity = actionInfo.getAttribute("RelationshipEntityName");
		}

		return entity;
	}

	// ------ Methods for List Form --------
	public void applyFilterToInputDoc(YFCElement inputToList,
			YFCElement inputToCreate, String action) {
		// Does nothing for actions not configured under the screen-type Info element; otherwise
		// the list input, the create input and the action element go to getFilterData.
		YFCElement actionInfo = getActionInfo(action);
		if (actionInfo != null) {
			getFilterData(inputToList, inputToCreate, actionInfo);
		}
	}

	/**
	 * The Info child is named after ScreenType plus "Info", so ScreenType="Tree" selects TreeInfo;
	 * the result is null when no such child exists.
	 */
	private YFCElement getScreenTypeInfo() {
		String screenType = screenDetail.getAttribute("ScreenType");
		YFCElement screenTypeInfo = screenDetail.getChildElement(screenType
				+ "Info");
		return screenTypeInfo;
	}

	/**
	 * Form-level API settings; both throw through getAPIInfo when the form has no API child.
	 */
	public String getServlet() {
		return getAPIInfo(screenDetail).getAttribute("Servlet");
	}

	public String getAPIName() {
		return getAPIInfo(screenDetail).getAttribute("APIName");
	}

	/**
	 * Reads SearchInfo directly, whatever ScreenType is, so that child must exist.
	 */
	public String getListFormName() {
		return screenDetail.getChildElement("SearchInfo").getAttribute(
				"ListFormName");
	}

	/**
	 * Null both when the action is absent and when it has no DisplayForm attribute.
	 */
	public String getDisplayFormForListAction(String action) {
		String displayForm = null;
		YFCElement actionInfo = getActionInfo(action);
		if (actionInfo != null) {
			displayForm = actionInfo.getAttribute("DisplayForm");
		}
		return displayForm;
	}

	/**
	 * Null both when the action is absent and when it has no NextAction attribute.
	 */
	public String getNextActionForListAction(String action) {
		String nextAction = null;
		YFCElement actionInfo = getActionInfo(action);
		if (actionInfo != null) {
			nextAction = actionInfo.getAttribute("NextAction");
		}
		return nextAction;
	}

	public String getNamePrefixForList() {
		return getListInfo().getAttribute("NamePrefix");
	}

	public String getChildTagForList() {
		return getListInfo().getAttribute("ChildTag");
	}

	/**
	 * getListInfo and getTreeInfo return the same element, so list and tree settings share one
	 * Info child.
	 */
	private YFCElement getListInfo() {
		return getScreenTypeInfo();
	}

	private YFCElement getTreeInfo() {
		return getScreenTypeInfo();
	}

	/**
	 * True as soon as one List column has Editable or EditableAddRow set true; other child
	 * elements are ignored. Unlike getTableModel, modify permission is not consulted here.
	 */
	public boolean isTableEditable() {
		YFCElement columnElement;
		for (Iterator i = getListInfo().getChildren(); i.hasNext();) {
			columnElement = (YFCElement) i.next();

			if (YFCObject.equals("List", columnElement.getNodeName())) {
				if (columnElement.getBooleanAttribute("Editable", false)
						|| columnElement.getBooleanAttribute("EditableAddRow",
								false)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns a ListSelectionModel mode constant: MultiSelection="Y" gives
	 * MULTIPLE_INTERVAL_SELECTION, and any other value or none gives SINGLE_SELECTION.
	 */
	public int isMultiSelectionAllowedForList() {
		int selection = 0;
		String strMulti = getListInfo().getAttribute("MultiSelection");
		if (YFCObject.equals("Y", strMulti)) {
			selection = javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
		} else {
			selection = javax.swing.ListSelectionModel.SINGLE_SELECTION;
		}
		return selection;
	}

	/**
	 * Tree counterpart: "Y" selects DISCONTIGUOUS_TREE_SELECTION, and anything else selects
	 * SINGLE_TREE_SELECTION.
	 */
	public int isMultiSelectionAllowedForTree() {
		int selection = 0;
		String strMulti = getTreeInfo().getAttribute("MultiSelection");
		if (YFCObject.equals("Y", strMulti)) {
			selection = javax.swing.tree.TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION;
		} else {
			selection = javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION;
		}
		return selection;
	}

	/**
	 * Defaults to showing the footer: only a non-empty ShowFooter that Utils.isTrue rejects turns
	 * it off.
	 */
	public boolean showFooterForNumberOfRecords() {

		String showFooter = getListInfo().getAttribute("ShowFooter");
		if ((!YFCObject.isVoid(showFooter)) && (!Utils.isTrue(showFooter))) {
			return false;
		}

		return true;
	}

	/**
	 * Defaults to hiding the panel: null becomes an empty string before the Utils.isTrue check, so
	 * the panel shows only for a value isTrue accepts.
	 */
	public boolean showOkCancelPanel() {
		String showPanel = getListInfo().getAttribute("ShowOkCancelPanel");
		if (showPanel == null)
			showPanel = "";

		if (Utils.isTrue(showPanel)) {
			return true;
		}
		return false;
	}

	/**
	 * A record counts as permanent when any one configured attribute matches exactly; it need not
	 * match all of them. Example: Code="X" and IsSystem="Y" configured, and a record with Code="X"
	 * and IsSystem="N", is permanent.
	 */
	public boolean isRecordPermanent(YFCElement recordElement) {
		YFCElement permanentAttributes = getPermanentRecordAttributes();

		if (YFCObject.isNull(permanentAttributes)) {
			return false;
		}

		Map attrMap = permanentAttributes.getAttributes();
		String attr;
		String attrValue;
		for (Iterator i = attrMap.keySet().iterator(); i.hasNext();) {
			attr = (String) i.next();
			attrValue = (String) attrMap.get(attr);
			if (recordElement.hasAttribute(attr)
					&& YFCObject.equals(attrValue,
							recordElement.getAttribute(attr))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An unset title becomes a single space rather than an empty string; a set title is treated as
	 * a localization key.
	 */
	public String getTitle() {
		String title = screenDetail.getAttribute("Title");
		if (YFCObject.isVoid(title)) {
			title = " ";
		} else {
			title = YCPUISystem.getFrame().getString(title);
		}
		return title;
	}

	/**
	 * Returned raw, neither localized nor defaulted.
	 */
	public String getTitleSuffixAttr() {

		String attr = screenDetail.getAttribute("TitleSuffixAttr");
		return attr;
	}
	public String getAdditionalTitleSuffixAttr() {

		String attr = screenDetail.getAttribute("AddlTitleSuffixAttr");
		return attr;
	}
	public boolean hideLookupActions() {

		boolean hideLookupActions = screenDetail
				.getBooleanAttribute("HideLookupActions");
		return hideLookupActions;
	}

	/**
	 * Without a table, no client properties are attached and only the model is built.
	 */
	public DefaultTableModel getTableModel() {
		return getTableModel(null);
	}

	public DefaultTableModel getTableModel(JTable targetTable) {
		YFCElement listElem = getListInfo();
		return getTableModel(targetTable, listElem);
	}

	/**
	 * Builds a metadata model rather than a data model. It has one column per List child, titled
	 * by the raw ColumnTitle, and eight rows holding, per column, the AttributeName, DataType,
	 * add-row flag, HideInGenericSearch, component type, HasIcon flag, default icon and tooltip.
	 * Non-List children are skipped without using up an index. formPanel must be set, since icons
	 * come from it.
	 */
	public DefaultTableModel getTableModel(JTable targetTable,
			YFCElement listElem) {
		ArrayList columnTitles = new ArrayList();
		ArrayList attributeBindings = new ArrayList();
		ArrayList dataTypes = new ArrayList();
		ArrayList hideColumnInGenericSearch = new ArrayList();
		ArrayList columnComponents = new ArrayList();
		ArrayList defaultIcons = new ArrayList();
		ArrayList toolTipAttribs = new ArrayList();
		ArrayList hasIcon = new ArrayList();
		YFCElement columnElement = null;
		ArrayList editiableColumns = new ArrayList();
		ArrayList editableAddRowColumns = new ArrayList();
		Map editorComponents = new HashMap();
		Map editorClientProperties = new HashMap();
		Map iconProperties = new HashMap();
		int colIndx = 0;
		// Create permission is evaluated only when the list configures a CreateNew action; modify
		// permission is always evaluated.
		boolean hasCreatePermission = false;
		if (null != listElem.getChildElement("CreateNew")) {
			hasCreatePermission = hasActionPermission(listElem,
					YCP_SCREEN_ACTION_CREATE, true);
		}
		boolean hasModifyPermission = hasActionPermission(listElem,
				YCP_SCREEN_ACTION_MODIFY, true);
		boolean canAddRows = false;
		
		// Resize is flagged only when AllowResize is true and a target table was given.
		if(listElem.getBooleanAttribute("AllowResize", false) && null != targetTable)
		{
			targetTable.putClientProperty("YFCXMLBinding.allowResize", "true");
		}

		for (Iterator i = listElem.getChildren(); i.hasNext();) {
			columnElement = (YFCElement) i.next();
			if (YFCObject.equals("List", columnElement.getNodeName())) {
				attributeBindings.add(columnElement
						.getAttribute("AttributeName"));

				columnTitles.add(columnElement.getAttribute("ColumnTitle"));
				dataTypes.add(columnElement.getAttribute("DataType"));
				hideColumnInGenericSearch.add(columnElement
						.getAttribute("HideInGenericSearch"));
				defaultIcons.add(formPanel.getIcon(columnElement
						.getAttribute("DefaultIcon")));
				if (columnElement.getAttribute("TooltipAttribute") != null) {
					toolTipAttribs.add(YFCUIUtils.getString(columnElement
							.getAttribute("TooltipAttribute")));
				} else {
					toolTipAttribs.add(null);
				}
				// Columns without a ComponentType default to JLabel.
				if (columnElement.hasAttribute("ComponentType")) {
					columnComponents.add(columnElement
							.getAttribute("ComponentType"));
				} else {
					columnComponents.add("JLabel");
				}
				// Position of this column among List children only; it keys the editable list and
				// the editor and icon maps.
				Integer colIndxInt = new Integer(colIndx);
				// A column is editable only when it is marked Editable and modify permission
				// holds.
				if (columnElement.getBooleanAttribute("Editable", false)
						&& hasModifyPermission) {
					editiableColumns.add(colIndxInt);
				}
				if (columnElement.hasAttribute("HasIcon")
						&& columnElement.getBooleanAttribute("HasIcon")) {
					hasIcon.add("true");
				} else {
					hasIcon.add("false");
				}
				// An explicit EditableAddRow decides the add-row flag; without it, the column
				// takes its own editability. Example: Editable="Y" with no EditableAddRow gives
				// "true" and sets canAddRows, which then stays true for all later columns.
				if (columnElement.hasAttribute("EditableAddRow")) {
					if (columnElement.getBooleanAttribute("EditableAddRow",
							false)) {
						editableAddRowColumns.add("true");
						canAddRows = true;
					} else {
						editableAddRowColumns.add("false");
					}
				} else if (editiableColumns.contains(colIndxInt)) {
					editableAddRowColumns.add("true");
					canAddRows = true;
				} else {
					editableAddRowColumns.add("false");
				}

				if (!YFCObject.isNull(columnElement
						.getAttribute("EditableComponent"))) {
					editorComponents.put(colIndxInt, columnElement
							.getAttribute("EditableComponent"));
					editorClientProperties.put(colIndxInt,
							getEditorClientProperties(columnElement));
					// Row adding is enabled on the table only from a column with an
					// EditableComponent, reached while create permission holds and canAddRows is
					// already true. An add-row column placed after the last editor column
					// therefore does not enable it.
					if ((null != targetTable) && hasCreatePermission
							&& canAddRows) {
						targetTable.putClientProperty(
								"YFCXMLBinding.addRowsAllowed", "true");
					}

				}
				if (columnElement.getBooleanAttribute("HasIcon")) {
					iconProperties.put(colIndxInt,
							getIconProperties(columnElement));
				}

				colIndx++;
			}
		}
		// Sized by the bindings list; each List column adds exactly one title, so the two sizes
		// match.
		String[] columnModel = new String[attributeBindings.size()];
		columnTitles.toArray(columnModel);
		Object[][] defaultModel = {
				attributeBindings.toArray(),
				dataTypes.toArray(),
				editableAddRowColumns.toArray(),
				hideColumnInGenericSearch.toArray(),
				columnComponents.toArray(),
				hasIcon.toArray(),
				defaultIcons.toArray(),
				toolTipAttribs.toArray(), };
		// Editability comes only from the captured list of editable indexes, whatever the row.
		// Example: columns 0 to 2 with only column 1 Editable under modify permission make
		// isCellEditable(r, 1) true and columns 0 and 2 false.
		DefaultTableModel tableModel = new DefaultTableModel(defaultModel,
				columnModel) {
			public boolean isCellEditable(int row, int col) {
				return (editiableColumns.contains(new Integer(col)));
			}
		};

		// The editor, editor-property and icon maps, keyed by column index, are attached for the
		// table's binding code; without a table they are built and dropped.
		if (null != targetTable) {
			targetTable.putClientProperty("YFCXMLBinding.editorComponentMap",
					editorComponents);
			targetTable.putClientProperty(
					"YFCXMLBinding.editorComponentPropertiesMap",
					editorClientProperties);
			targetTable.putClientProperty("YFCXMLBinding.iconPropertiesMap",
					iconProperties);
		}
		return tableModel;
	}

	/**
	 * Maps each Icon child's AttributeValue to a two-item list: the icon from formPanel, then the
	 * localized tooltip or null. A repeated AttributeValue keeps the last Icon.
	 */
	private Map getIconProperties(YFCElement columnElement) {
		Map singleIconPropertyMap = new HashMap();
		for (Iterator i = columnElement.getChildren(); i.hasNext();) {
			YFCElement iconPropertyElem = (YFCElement) i.next();
			if (YFCObject.equals("Icon", iconPropertyElem.getNodeName())) {
				ArrayList values = new ArrayList();
				values.add(formPanel.getIcon(iconPropertyElem
						.getAttribute("IconName")));

				// Perform the translation
				if (iconPropertyElem.getAttribute("TooltipAttribute") != null) {
					values.add(YFCUIUtils.getString(iconPropertyElem
							.getAttribute("TooltipAttribute")));
				} else {
					values.add(null);
				}
				singleIconPropertyMap.put(iconPropertyElem
						.getAttribute("AttributeValue"), values);
			}
		}
		return singleIconPropertyMap;
	}

	/**
	 * Builds Name to Value pairs from ComponentClientProperty children. A non-empty column
	 * DataType is put last, so it overrides a client property with the same name.
	 */
	private Map getEditorClientProperties(YFCElement columnElement) {
		Map singleClientPropertyMap = new HashMap();
		for (Iterator i = columnElement.getChildren(); i.hasNext();) {
			YFCElement clientPropertyElem = (YFCElement) i.next();
			if (YFCObject.equals("ComponentClientProperty", clientPropertyElem
					.getNodeName())) {
				singleClientPropertyMap.put(clientPropertyElem
						.getAttribute("Name"), clientPropertyElem
						.getAttribute("Value"));
			}
		}
		if (!YFCObject.isVoid(columnElement.getAttribute("DataType"))) {
			singleClientPropertyMap.put("YFCXMLBinding.dataType", columnElement
					.getAttribute("DataType"));
		}
		return singleClientPropertyMap;
	}

	private boolean hasActionPermission(YFCElement infoElement, String action,
			boolean defaultValue) {
		String actionResourceID = getActionResourceID(infoElement, action);
		if (!YFCObject.isVoid(actionResourceID)) {
			return defaultValue;
		}
		return defaultValue;
	}

	/**
	 * Null when the info element has no child for the action.
	 */
	private String getActionResourceID(YFCElement infoElement, String action) {
		YFCElement actionElm = infoElement.getChildElement(action);
		if (null != actionElm) {
			return actionElm.getAttribute("ActionResourceID");
		}
		return null;
	}

	/**
	 * The panel name is resolved by reflection on formPanel; an empty or missing name returns null
	 * without any lookup.
	 */
	public JPanel getTotalRecordsPanelForList() {
		String strTotRecs = getListInfo().getAttribute("TotalRecordsPanel");
		JPanel jListPanel = null;
		if (!YFCObject.isVoid(strTotRecs)) {
			jListPanel = (JPanel) getObjectForName(strTotRecs);
		}
		return jListPanel;
	}

	/**
	 * Null when the action is absent; throws through getAPIInfo when the action exists but has no
	 * API child.
	 */
	public String getAPINameForListAction(String action) {
		String apiName = null;
		YFCElement actionInfo = getActionInfo(action);
		if (actionInfo != null) {
			apiName = getAPIInfo(actionInfo).getAttribute("APIName");
		}
		return apiName;
	}

	/**
	 * Example: DisplayMode="Dialog" yields YCP_SCREEN_DISPLAY_MODE_DIALOG (2), while an absent
	 * action or an unknown value yields FORM (0).
	 */
	public int getDisplayModeForListAction(String action) {
		String displayMode = null;
		int iDisplayMode = YCP_SCREEN_DISPLAY_MODE_FORM;
		YFCElement actionInfo = getActionInfo(action);
		if (actionInfo != null) {
			displayMode = actionInfo.getAttribute("DisplayMode");
		}
		if (YFCObject.equals(displayMode, "Dock")) {
			iDisplayMode = YCP_SCREEN_DISPLAY_MODE_DOCK;
		} else if (YFCObject.equals(displayMode, "Dialog")) {
			iDisplayMode = YCP_SCREEN_DISPLAY_MODE_DIALOG;
		} else if (YFCObject.equals(displayMode, "InnerPanel")) {
			iDisplayMode = YCP_SCREEN_DISPLAY_MODE_INNER_PANEL;
		} else {
			iDisplayMode = YCP_SCREEN_DISPLAY_MODE_FORM;
		}
		return iDisplayMode;
	}

	/**
	 * Same rules as getAPINameForListAction, reading Servlet instead.
	 */
	public String getServletForListAction(String action) {
		String servlet = null;
		YFCElement actionInfo = getActionInfo(action);
		if (actionInfo != null) {
			servlet = getAPIInfo(actionInfo).getAttribute("Servlet");
		}
		return servlet;
	}

	/**
	 * The action element is the child of the screen-type Info element named after the action, or
	 * null when there is none.
	 */
	private YFCElement getActionInfo(String action) {
		return getScreenTypeInfo().getChildElement(action);
	}

	/**
	 * Reads SearchInfo/ListPanel whatever ScreenType is; an empty name gives null.
	 */
	public JPanel getListPanel() throws YFCException {
		String lstPnl = screenDetail.getChildElement("SearchInfo")
				.getAttribute("ListPanel");
		JPanel jListPanel = null;
		if (!YFCObject.isVoid(lstPnl)) {
			jListPanel = (JPanel) getObjectForName(lstPnl);
		}
		return jListPanel;
	}

	public String getRelationshipAttribute() {
		return getScreenTypeInfo().getAttribute("RelationshipAttribute");
	}

	/**
	 * Keyed by NodeName, so a repeated NodeName keeps the last descriptor. The third descriptor
	 * argument is always false here, and the map is empty when no NodeDescriptorList is
	 * configured.
	 */
	public Map getTreeRendererNodeDescriptorMap() {

		Map outMap = new HashMap();

		YFCElement nodeDescriptorList = getScreenTypeInfo().getChildElement(
				"NodeDescriptorList");
		if (!YFCObject.isNull(nodeDescriptorList)) {
			YFCElement nodeDescrElm = null;
			for (Iterator i = nodeDescriptorList.getChildren(); i.hasNext();) {
				YFCNode nodeDescrNode = (YFCNode) i.next();
				// only element nodes
				if (nodeDescrNode.getNodeType() == 1) {
					nodeDescrElm = (YFCElement) nodeDescrNode;
					outMap
							.put(
									nodeDescrElm.getAttribute("NodeName"),
									new YFCDefaultTreeCellRenderer.NodeDescriptor(
											nodeDescrElm
													.getAttribute("LabelAttribute"),
											formPanel
													.getIcon(nodeDescrElm
															.getAttribute("Icon")),
											false,
											nodeDescrElm
													.getAttribute("TooltipAttribute")));
				}
			}
		}

		return outMap;
	}

	/**
	 * Node names in document order, with duplicates kept; the list is empty when FilterNodeList is
	 * absent.
	 */
	public ArrayList getFilterNodeArray() {

		ArrayList outArray = new ArrayList();
		YFCElement nodeFilterList = getScreenTypeInfo().getChildElement(
				"FilterNodeList");
		if (!YFCObject.isNull(nodeFilterList)) {
			YFCElement nodeFilterElm = null;
			for (Iterator i = nodeFilterList.getChildren(); i.hasNext();) {
				YFCNode nodeFilterNode = (YFCNode) i.next();
				// only element nodes
				if (nodeFilterNode.getNodeType() == 1) {
					nodeFilterElm = (YFCElement) nodeFilterNode;
					outArray.add(nodeFilterElm.getAttribute("NodeName"));
				}
			}
		}

		return outArray;
	}

	/**
	 * Reads the TreeInfo child by name rather than through ScreenType, so that child must exist.
	 */
	public JTree getTree() throws YFCException {
		String strTree = screenDetail.getChildElement("TreeInfo")
				.getAttribute("TreeVariable");
		JTree jtree = null;
		if (!YFCObject.isVoid(strTree)) {
			jtree = (JTree) getObjectForName(strTree);
		}
		return jtree;
	}

	public JTable getListTable() throws YFCException {
		String strTbl = getListInfo().getAttribute("TableVariable");
		JTable jtbl = null;
		if (!YFCObject.isVoid(strTbl)) {
			jtbl = (JTable) getObjectForName(strTbl);
		}
		return jtbl;
	}

	/**
	 * Looks the name up with getDeclaredField on the panel's runtime class. The field must be
	 * declared in that class itself, since inherited fields are not found, and readable from here,
	 * since accessibility is not overridden. Any failure, including a missing field, is wrapped in
	 * a YFCException carrying the name under the localized Field_name key.
	 */
	private Object getObjectForName(String varName) throws YFCException {
		Field fld;
		Object obj = null;
		try {
			fld = formPanel.getClass().getDeclaredField(varName);
			obj = fld.get(formPanel);
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			yex.setAttribute(formPanel.getString("Field_name"), varName);
			throw yex;
		}
		return obj;
	}

	/**
	 * Tab panes come from <ScreenType>Info/Get/TabPanes; when none are configured the call does
	 * nothing.
	 */
	public void loadTabInfo(YFCElement modelElem, int mode, boolean allowModify) {
		YFCElement tbp, tbps;
		tbps = getInnerFormElements("TabPanes");
		if (tbps == null) {
			return;
		}
		for (Iterator i = tbps.getChildren(); i.hasNext();) {
			tbp = (YFCElement) i.next();
			processOneTabPane(tbp, modelElem, mode, allowModify);
		}
	}

	/**
	 * Registers a new change listener on the pane before its tabs are processed, so tabs marked
	 * LoadOnClick load when selected later.
	 */
	private void processOneTabPane(YFCElement tbp, YFCElement modelElem,
			int mode, boolean allowModify) {
		String tbpName = tbp.getAttribute("TabPaneName");
		YFCElement tab = null;

		JTabbedPane jtpb = (JTabbedPane) getObjectForName(tbpName);
		YCPTabbedPaneChangeListner listener = new YCPTabbedPaneChangeListner();
		jtpb.addChangeListener(listener);

		for (Iterator i = tbp.getChildren(); i.hasNext();) {
			tab = (YFCElement) i.next();
			processOneTab(tab, jtpb, modelElem, mode, allowModify);
		}
	}

	private void processOneTab(YFCElement tab, JTabbedPane jtbp,
			YFCElement modelElem, int mode, boolean allowModify) {
		// The tab is found by localized TabTitle when one is given, else by TabIndex; tabs that
		// match nothing are skipped quietly.
		JComponent pnl = getTabComponent(jtbp, tab.getIntAttribute("TabIndex"),
				tab.getAttribute("TabTitle"));
		if (pnl != null) {
			// These client properties carry everything loadForm needs later, because the change
			// listener receives only the selected component.
			pnl.putClientProperty("FormName", tab.getAttribute("FormName"));
			pnl.putClientProperty("ListPanel", tab.getAttribute("ListPanel"));
			pnl.putClientProperty("TabElement", tab);
			Integer iMode = new Integer(mode);
			pnl.putClientProperty("Mode", iMode);
			Boolean bAllowModify = new Boolean(allowModify);
			pnl.putClientProperty("AllowModify", bAllowModify);

			// Only an exact "Y" enables reloading; any other value is stored as "N".
			String reloadOnClick = "N";
			if (YFCObject.equals(tab.getAttribute("ReloadOnClick"), "Y")) {
				reloadOnClick = "Y";
			}

			pnl.putClientProperty("ReloadOnClick", reloadOnClick);
			// Tabs not marked LoadOnClick load at once; the rest wait for the change listener.
			if (!tab.getBooleanAttribute("LoadOnClick")) {
				loadForm(pnl, tab.getAttribute("FormName"), modelElem);
			}
		}
	}

	/**
	 * With a title key, each tab title is compared with the frame's localized string for that key
	 * and the first match is returned. Without a key, the index is used when in range. Example:
	 * index 3 on a two-tab pane returns null.
	 */
	static public JComponent getTabComponent(JTabbedPane tbp, int index,
			String titleKey) {
		JComponent pnl = null;
		Component comps[] = null;
		Component comp = null;
		int compCount = tbp.getComponentCount();

		if (!YFCObject.isVoid(titleKey)) {
			comps = tbp.getComponents();

			for (int i = 0; i < compCount; i++) {
				String titleAt = tbp.getTitleAt(i);
				if (YFCObject.equals(titleAt,
						YCPUISystem.getFrame().getString(titleKey))) {
					pnl = (JComponent) tbp.getComponentAt(i);
					return pnl;
				}
			}
		} else {
			if (compCount > index) {
				pnl = (JComponent) tbp.getComponentAt(index);
			}
		}
		return pnl;
	}

	/**
	 * Loads the tab's form into the panel named by its ListPanel property, using the mode and
	 * modify flag stored by processOneTab. FormLoaded becomes "Y" only when ReloadOnClick is not
	 * "Y", and that is what stops the listener from loading the tab again.
	 */
	private void loadForm(JComponent pnl, String formName, YFCElement modelElem) {
		String strPnl = (String) pnl.getClientProperty("ListPanel");
		JPanel pnlList = (JPanel) getObjectForName(strPnl);
		YFCElement tab = (YFCElement) pnl.getClientProperty("TabElement");
		Integer mode = (Integer) pnl.getClientProperty("Mode");
		Boolean bAllowModify = (Boolean) pnl
				.getClientProperty("AllowModify");
		YFCPanel form = actLoadForm(formName, tab, pnlList, modelElem, mode,
				bAllowModify);
		setFormProperty(form, mode,bAllowModify);
		String reloadOnClick = (String) pnl
				.getClientProperty("ReloadOnClick");
		if (!YFCObject.equals(reloadOnClick, "Y"))
			pnl.putClientProperty("FormLoaded", "Y");
	}

	/**
	 * Building the target manager confirms that formName is configured and supplies its entity
	 * name. With PassScreenModel="Y", the caller's own model document is used and receives the
	 * filter data; otherwise a new document rooted at the target entity name is filled.
	 */
	public YFCDocument getTabInputDoc(String formName, YFCElement tab,
			YFCElement fromElem) {

		YCPUIScreenManager tscr = new YCPUIScreenManager(formName, formPanel);
		YFCDocument inDoc = null;
		YFCElement inRoot = null;
		if (YFCObject.equals(tab.getAttribute("PassScreenModel"), "Y")) {
			inDoc = fromElem.getOwnerDocument();
			inRoot = inDoc.getDocumentElement();
		} else {
			inDoc = YFCDocument.createDocument(tscr.getEntityName());
			inRoot = inDoc.getDocumentElement();

		}
		getFilterData(fromElem, inRoot, tab);
		return inDoc;
	}

	public String getScreenType() {
		return screenDetail.getAttribute("ScreenType");
	}

	/**
	 * Builds a throwaway manager for formName, which throws when that form is not configured.
	 */
	public String getScreenType(String formName) {
		YCPUIScreenManager tscr = new YCPUIScreenManager(formName, formPanel);
		return tscr.getScreenType();
	}

	// This method is used to get the entity name of the resource while giving a
	// value for resourceId
	public String getEntityNameForResource(String formName) {
		// Throws the same way as getScreenType(String) when formName is not configured.
		YCPUIScreenManager tscr = new YCPUIScreenManager(formName, formPanel);
		return tscr.getEntityName();
	}

	/**
	 * Same Get-level lookup as loadTabInfo, but for InnerPanels; nothing happens when none are
	 * configured.
	 */
	public void loadInnerPanel(YFCElement modelElem, int mode,
			boolean allowModify) {

		YFCElement tbp, tbps;
		tbps = getInnerFormElements("InnerPanels");
		if (tbps == null) {
			return;
		}
		for (Iterator i = tbps.getChildren(); i.hasNext();) {
			tbp = (YFCElement) i.next();
			processOneInnerPanel(tbp, modelElem, mode, allowModify);
		}
	}

	/**
	 * Returns <ScreenType>Info/Get/<innerFormType>, or null when any step is missing, so callers
	 * can return early.
	 */
	private YFCElement getInnerFormElements(String innerFormType) {

		YFCElement getElem = null;
		YFCElement innerpnlsElem = null;

		YFCElement screenTypeInfo = getScreenTypeInfo();

		if (screenTypeInfo != null) {
			getElem = screenTypeInfo.getChildElement("Get");
		}

		if (getElem != null) {
			innerpnlsElem = getElem.getChildElement(innerFormType);
		}

		return innerpnlsElem;
	}

	/**
	 * The child's element name selects the loader: ListPanel, AddressPanel, or any other name
	 * treated as a tree container. NeverDisable="Y" keeps the loaded form enabled whatever the
	 * mode.
	 */
	private void processOneInnerPanel(YFCElement inPnl, YFCElement modelElem,
			int mode, boolean allowModify) {
		JPanel pnlList = (JPanel) getObjectForName(inPnl
				.getAttribute("ListPanel"));
		String formName = inPnl.getAttribute("FormName");
		YFCPanel form = null;
		if (YFCCommon.equals(inPnl.getNodeName(), "ListPanel")) {
			form = actLoadForm(formName, inPnl, pnlList, modelElem, mode, allowModify);
		} else if (YFCCommon.equals(inPnl.getNodeName(), "AddressPanel")) {
			form = actLoadAddressPanel(formName, inPnl, pnlList, modelElem);
		} else {
			form = actLoadTreeContainer(formName, inPnl, pnlList, modelElem);
		}
		String neverDisable = inPnl.getAttribute("NeverDisable");
		if (!YFCObject.equals(neverDisable, "Y"))
			setFormProperty(form, mode, allowModify);
	}

	/**
	 * In FORM mode with modify allowed, btnDelete is recorded as an action to keep. Then, except
	 * for YCPContactInfo forms, FORM mode or a read-only screen disables form actions and inner
	 * panels. Example: DOCK with allowModify true changes nothing; DIALOG with allowModify false
	 * disables both without a keep list.
	 */
	private void setFormProperty(YFCPanel form, int mode, boolean allowModify) {

		if (mode == YCP_SCREEN_DISPLAY_MODE_FORM && allowModify) {
			List actionsToKeep = new ArrayList();
			actionsToKeep.add(YCP_SCREEN_ACTION_BTN_DELETE);
			form.putClientProperty("DoNotRemoveActions", actionsToKeep);
		}
		if (!(form instanceof YCPContactInfo)) {
			if ((mode == YCP_SCREEN_DISPLAY_MODE_FORM) || (!allowModify)) {
				YCPScreenUtils.disableFormActions(form);
				YCPScreenUtils.disableInnerPanels(form);
			}
		}
	}

	/**
	 * In FORM mode the input's MaximumRecords is set to 0, and ModifyFlag always carries
	 * allowModify. The loaded form is stored on the host panel as HandleToForm, which
	 * appendOneInnerFormElement reads back.
	 */
	private YFCPanel actLoadForm(String formName, YFCElement inPnl,
			JPanel pnlList, YFCElement modelElem, int mode, boolean allowModify) {
		YFCDocument inDoc = getTabInputDoc(formName, inPnl, modelElem);
		if (mode == YCP_SCREEN_DISPLAY_MODE_FORM) {
			inDoc.getDocumentElement().setQtyAttribute("MaximumRecords", 0.0);
		}
		inDoc.getDocumentElement().setAttribute("ModifyFlag", allowModify);
		YFCPanel form = YCPScreenUtils.addInnerPanelListToForm(formName,
				pnlList, formPanel, inDoc);
		pnlList.putClientProperty("HandleToForm", form);
		return form;
	}

	
	/**
	 * Covers the inner panels and every tab of every tab pane, so each configured inner form can
	 * merge its model into modelElem.
	 */
	public void appendInnerFormElements(YFCElement modelElem)
	{
		YFCElement innerPnlsElem=getInnerFormElements("InnerPanels");
		if(innerPnlsElem!=null)
		{
			for(Iterator i=innerPnlsElem.getChildren();i.hasNext();)
			{
				YFCElement inPnl=(YFCElement)i.next();
				appendOneInnerFormElement(modelElem,inPnl);
			}
		}
		YFCElement tabPanesElem=getInnerFormElements("TabPanes");
		if(tabPanesElem!=null)
		{
			for(Iterator i=tabPanesElem.getChildren();i.hasNext();)
			{
				YFCElement singleTabPaneElem=(YFCElement)i.next();
				for(Iterator j=singleTabPaneElem.getChildren();j.hasNext();)
				{
					YFCElement singleTab=(YFCElement)j.next();
					appendOneInnerFormElement(modelElem,singleTab);
				}
			}
		}
	}
	
	/**
	 * Returns quietly unless there is an InsertUnderElement, a form recorded as HandleToForm and a
	 * model. The parent is found by path in modelElem. Any child with the inner model's name is
	 * removed first, so the import leaves a single copy. Example: a path to Org with an inner
	 * model rooted at Address replaces Org/Address.
	 */
	private void appendOneInnerFormElement(YFCElement modelElem,YFCElement innerFormElement)
	{
		String insertUnderBinding = null;
		insertUnderBinding = innerFormElement
				.getAttribute("InsertUnderElement");
		if (YFCObject.isVoid(insertUnderBinding)) {// if it is null it means no
			// need to handle this extra
			// thing
			return;
		}
		JPanel jPanelObj = (JPanel) getObjectForName(innerFormElement
				.getAttribute("ListPanel"));
		YFCPanel panelForm = (YFCPanel) jPanelObj
				.getClientProperty("HandleToForm");
		if(null==panelForm)
			return;
		YFCElement panelModel = panelForm.getModel();
		if(null==panelModel)
			return;
		
		YFCElement parentElem = YCPDomUtils.getElementForPath(
				insertUnderBinding, modelElem);
		if ((null == parentElem)
				|| parentElem.getOwnerDocument() == panelModel
						.getOwnerDocument()) {
			// no parent, or the inner model is already part of the document
			return;
		}
		YFCElement existingChildElem = parentElem
				.getChildElement(panelModel.getNodeName());
		if (null != existingChildElem) {						
			parentElem.removeChild(existingChildElem);
		}
		parentElem.importNode(panelModel);
		
	}
	
	public void cleanupTabPaneProperties(YFCPanel form) {
		cleanupTabPanes(form);
	}

	/**
	 * Recursive over the whole container tree; a JTabbedPane is both reset and searched, so nested
	 * panes are reset too.
	 */
	public void cleanupTabPanes(Container comp) {
		Component[] comps = comp.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof JTabbedPane) {
				cleanupOneTabPane((JTabbedPane) comps[i]);
			}
			if (comps[i] instanceof Container) {
				cleanupTabPanes((Container) comps[i]);
			}
		}
	}

	/**
	 * Setting FormLoaded to "N" lets the change listener load each tab again the next time it is
	 * selected.
	 */
	private void cleanupOneTabPane(JTabbedPane tbp) {
		Component[] comps = tbp.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof JComponent) {
				((JComponent) comps[i]).putClientProperty("FormLoaded", "N");
			}
		}
	}

	/**
	 * Finds or creates the address element: under the ParentAddressElement child of modelElem when
	 * that name is set, creating the parent if missing, otherwise directly under modelElem.
	 * Example: ParentAddressElement="P" and AddressElement="A" read modelElem/P/A and create P and
	 * A as needed.
	 */
	private YFCPanel actLoadAddressPanel(String formName, YFCElement inPnl,
			JPanel pnlList, YFCElement modelElem) {
		YFCElement inParentElem = null;
		YFCElement inElem = null;
		boolean parentFound = false;
		String addrElemName = inPnl.getAttribute("AddressElement");
		String parentAddrElemName = inPnl.getAttribute("ParentAddressElement");

		if (!YFCObject.isVoid(parentAddrElemName)) {
			inParentElem = modelElem.getChildElement(parentAddrElemName);
		}

		if (inParentElem != null) {
			inElem = inParentElem.getChildElement(addrElemName);
		} else {
			inElem = modelElem.getChildElement(addrElemName);
		}

		if (inElem == null) {
			if (!YFCObject.isVoid(parentAddrElemName)) {
				if (inParentElem == null) {
					inParentElem = modelElem.createChild(parentAddrElemName);
				}
				inElem = inParentElem.createChild(addrElemName);
			} else {
				inElem = modelElem.createChild(addrElemName);
			}
		}

		// InputParameters attributes are copied onto the address element before the panel is built
		// from it.
		YFCElement inputParametersElem = inPnl.getChildElement("InputParameters");
		if(inputParametersElem != null)
		{
			inElem.setAttributes(inputParametersElem.getAttributes());
		}

		YFCPanel form = YCPScreenUtils.addInnerAddressPanel(formName, pnlList,
				formPanel, inElem);
		return form;
	}

	/**
	 * The tree container receives the whole model; the panel's config element is not consulted.
	 */
	private YFCPanel actLoadTreeContainer(String formName, YFCElement inPnl,
			JPanel pnlList, YFCElement modelElem) {
		return YCPScreenUtils.addTreeContainer(formName, pnlList, formPanel,
				modelElem);
	}

	// ------ Methods for Subscription Form --------

	public YFCElement getSubscriptionListInfo() {
		// Throws when SubscriptionListInfo is missing, so the getters below all fail the same way.
		YFCElement listInfo = screenDetail.getChildElement("SubscriptionListInfo");
		if(listInfo == null) {
			throw new YFCException("Subscription List Info not specified for form : " + formID);
		}
		return listInfo;
	}
	
	public String getSubscriptionSubscribedNamePrefix(){
		return getSubscriptionListInfo().getAttribute("SubscriptionSubscribedNamePrefix");
	}
	
	public String getSubscriptionFullListNamePrefix(){
		return getSubscriptionListInfo().getAttribute("SubscriptionFullListNamePrefix");
	}
	
	public String getSubscriptionSubscribedChildTag(){
		return getSubscriptionListInfo().getAttribute("SubscriptionSubscribedChildTag");
	}

	public String getSubscriptionFullListChildTag(){
		return getSubscriptionListInfo().getAttribute("SubscriptionFullListChildTag");
	}
	
	/**
	 * Two metadata rows, bindings and data types. Column titles are localized here, unlike in
	 * getTableModel, and every cell reports non-editable.
	 */
	public DefaultTableModel getSubscriptionTableModel() {
		ArrayList columnTitles = new ArrayList();
		ArrayList attributeBindings = new ArrayList();
		ArrayList dataTypes = new ArrayList();
		YFCElement columnElement = null;
		YFCNode node = null;
		for (Iterator i = getSubscriptionListInfo().getChildren(); i.hasNext();) {
			node = (YFCNode) i.next();

			// only element nodes
			if (node.getNodeType() == 1) {
				columnElement = (YFCElement) node;

				if (YFCObject.equals("List", columnElement.getNodeName())) {
					attributeBindings.add(columnElement.getAttribute("AttributeName"));
					
					columnTitles.add(YCPUISystem.getFrame().getString(columnElement.getAttribute("ColumnTitle")));
					
					dataTypes.add(columnElement.getAttribute("DataType"));
				}
			}
		}
		String[] columnModel = new String[attributeBindings.size()];
		columnTitles.toArray(columnModel);
		Object[][] defaultModel = { attributeBindings.toArray(), dataTypes.toArray() };
		DefaultTableModel tableModel = new DefaultTableModel(defaultModel, columnModel) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		return tableModel;
	}
	
	/**
	 * Loads a tab's form the first time it is selected, and again whenever FormLoaded was never
	 * set or was reset to "N"; panels without a FormName are ignored. The formPanel model current
	 * at selection time is used.
	 */
	class YCPTabbedPaneChangeListner implements ChangeListener {

		public void stateChanged(ChangeEvent e) {
			JComponent pnl = (JComponent) ((JTabbedPane) e.getSource())
					.getSelectedComponent();
			if (pnl != null) {
				String formName = (String) pnl.getClientProperty("FormName");
				String formLoaded = (String) pnl.getClientProperty("FormLoaded");
				if (!YFCObject.isVoid(formName)
						&& !YFCObject.equals(formLoaded, "Y")) {
					loadForm(pnl, formName, formPanel.getModel());
				}
			}

		}

	}

	/**
	 * Without LogicalKeys, focus goes to the panel's default. In mode 1 every key component is
	 * made read-only, text fields by turning off editing and others by disabling, and focus moves
	 * past it. In other modes only the first key component grabs focus. A key without
	 * ComponentName throws.
	 */
	public void setFocusAndProtectLogicalKeyFields(int mode) {
		YFCElement logicalKeys = getScreenTypeInfo().getChildElement(
				"LogicalKeys");
		YFCElement logicalKey = null;
		String compName = null;
		String compType = null;
		int counter = 0;

		if (logicalKeys == null) {
			formPanel.requestDefaultFocus();
			return;
		}

		DefaultFocusManager focusMngr = (DefaultFocusManager) FocusManager
				.getCurrentManager();
		JComponent comp = null;
		for (Iterator i = logicalKeys.getChildren(); i.hasNext();) {
			logicalKey = (YFCElement) i.next();
			compName = logicalKey.getAttribute("ComponentName");
			if (YFCObject.isVoid(compName)) {
				throw new YFCException("",
						formPanel.getFrame().getString(
								"Component_name_must_be_specified_for_the_logical_key"));
			}

			comp = (JComponent) getObjectForName(compName);

			if (mode == 1) {
				if (comp instanceof JTextField) {
					((JTextField) comp).setEditable(false);
				} else {
					comp.setEnabled(false);
				}

				focusMngr.focusNextComponent(comp);
			} else {
				if (counter == 0) {
					comp.grabFocus();
				}
				counter++;
			}
		}
	}

	/**
	 * Returns true when a check failed, not when all passed. Only FromTo children are checked, and
	 * the loop stops at the first failure, so at most one error dialog is shown.
	 */
	public boolean validations() {
		boolean hasError = false;
		YFCElement validations = getScreenTypeInfo().getChildElement(
				"Validations");
		YFCElement validation = null;

		if (validations == null) {
			return hasError;
		}

		for (Iterator i = validations.getChildren(); i.hasNext() && !hasError;) {
			validation = (YFCElement) i.next();
			if (YFCObject.equals(validation.getNodeName(), "FromTo")) {
				hasError = fromToValidations(validation);
			}
		}

		return hasError;
	}

	/**
	 * Components are found by field name, then each component's own name serves as the model path
	 * for its value; DataType picks numeric, date or string comparison.
	 */
	private boolean fromToValidations(YFCElement fromTo) {
		boolean hasError = false;
		double fromNumber, toNumber;
		String fromStr, toStr;
		YDate fromDate, toDate;

		if (fromTo == null) {
			return hasError;
		}

		String fromComponent = fromTo.getAttribute("LesserComponent");
		String toComponent = fromTo.getAttribute("GreaterComponent");
		JComponent fromComp = (JComponent) getObjectForName(fromComponent);
		JComponent toComp = (JComponent) getObjectForName(toComponent);
		String dataType = fromTo.getAttribute("DataType");

		String fromLabel = fromTo.getAttribute("LesserLabel");
		String toLabel = fromTo.getAttribute("GreaterLabel");

		if (isDataTypeNumeric(dataType)) {
			fromNumber = YCPDomUtils.getDoubleAttributeFromPath(formPanel
					.getModel(), fromComp.getName());
			toNumber = YCPDomUtils.getDoubleAttributeFromPath(formPanel
					.getModel(), toComp.getName());
			hasError = fromToNumber(fromNumber, toNumber, fromLabel, toLabel);
		} else if (YFCObject.equals(dataType, "Date")) {
			fromDate = YCPDomUtils.getDateAttributeFromPath(formPanel
					.getModel(), fromComp.getName());
			toDate = YCPDomUtils.getDateAttributeFromPath(formPanel.getModel(),
					toComp.getName());
			hasError = fromToDate(fromDate, toDate, fromLabel, toLabel);
		} else {
			fromStr = YCPDomUtils.getAttributeFromPath(formPanel.getModel(),
					fromComp.getName());
			toStr = YCPDomUtils.getAttributeFromPath(formPanel.getModel(), toComp
					.getName());
			hasError = fromToString(fromStr, toStr, fromLabel, toLabel);

		}

		return hasError;
	}

	/**
	 * Numeric when dataType is exactly "Number", or when the data types XML has an element with
	 * that Name and Type="NUMBER"; the XML is read even when the first test already passed.
	 */
	public boolean isDataTypeNumeric(String dataType) {
		boolean isNumeric = false;
		if (YFCObject.equals(dataType, "Number")) {
			isNumeric = true;
		}
		YFCDocument oDataTemplate = YCPScreenUtils
				.getDataTypesXML(formPanel.getFrame());
		YFCElement elem = YCPDomUtils.getMatchingElement(oDataTemplate
				.getDocumentElement(), "Name",
				dataType);
		if (elem != null && YFCObject.equals("NUMBER", elem.getAttribute("Type"))) {
			isNumeric = true;
		}
		return isNumeric;
	}

	/**
	 * Equal values pass; only a to value below the from value fails. Example: from 10 and to 5
	 * show the error with the to label named first.
	 */
	private boolean fromToNumber(double fromNum, double toNum, String fromLbl,
			String toLbl) {
		boolean hasError = false;

		if (toNum < fromNum) {
			hasError = true;
			setFromToError(fromLbl, toLbl, YCPScreenUtils
					.getFormatedString(
							"arg0_must_be_greater_than_or_equal_to_arg1",
							formPanel.getFrame().getString(toLbl), formPanel
									.getFrame().getString(fromLbl)));
		}
		return hasError;
	}

	/**
	 * Fails when only the to date is set or when from is after to; both empty, or only from set,
	 * pass.
	 */
	private boolean fromToDate(YDate fromDate, YDate toDate, String fromLbl,
			String toLbl) {
		boolean hasError = false;

		if ((fromDate == null && toDate != null)
				|| (fromDate != null && toDate != null && fromDate.gt(toDate,
						false))) {
			hasError = true;
			setFromToError(fromLbl, toLbl, YCPScreenUtils
					.getFormatedString("arg0_must_not_be_after_arg1",
							formPanel.getFrame().getString(fromLbl), formPanel
									.getFrame().getString(toLbl)));
		}
		return hasError;
	}

	/**
	 * Plain String.compareTo, so numbers held as text compare lexically: from "9" and to "10" fail
	 * because "9" sorts after "10".
	 */
	private boolean fromToString(String fromStr, String toStr, String fromLbl,
			String toLbl) {
		boolean hasError = false;

		if (fromStr.compareTo(toStr) > 0) {
			hasError = true;
			setFromToError(fromLbl, toLbl, YCPScreenUtils
					.getFormatedString(
							"arg0_must_be_greater_than_or_equal_to_arg1",
							formPanel.getFrame().getString(toLbl), formPanel
									.getFrame().getString(fromLbl)));
		}
		return hasError;
	}

	/**
	 * Shows the dialog on the event dispatch thread and waits for it to close. invokeAndWait
	 * throws an Error when called on that thread, so these checks must run off it.
	 */
	private void setFromToError(String fromLbl, String toLbl,
			final String message) {

		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(formPanel, message,
							YFCFrame.getString("Invalid_Entry"),
							JOptionPane.ERROR_MESSAGE);
				}
			});
		} catch (YFCException yex) {
			throw yex;
		} catch (Exception ex) {
			throw new YFCException(ex);
		}

	}

	/**
	 * True exactly when the screen-type Info element has a child named after the action.
	 */
	public boolean isActionValid(String actionName) {
		boolean isValid = false;
		YFCElement actionInfo = null;

		actionInfo = getActionInfo(actionName);
		if (!YFCObject.isNull(actionInfo)) {
			isValid = true;
		}
		return isValid;
	}

	public YFCElement getWizardElement() {
		YFCElement wizardElem = screenDetail.getChildElement("Wizard");
		return wizardElem;
	}

	/**
	 * With no current screen, starts from the wizard's firstScreen attribute. Otherwise takes
	 * nextScreen from the first Condition under OnNext whose expressions all hold; other children
	 * and false conditions clear the candidate. Example: conditions A (false) then B (true) give
	 * B's nextScreen. No match, or an empty name, returns null.
	 */
	public YFCElement getNextWizardScreen(YFCElement wizardElem,
			YFCElement curScreen) {
		String nxtScreen = null;
		YFCElement nextScreenElem = null;

		if (curScreen == null) {
			nxtScreen = wizardElem.getAttribute("firstScreen");
		} else {
			YFCElement onNextElem = curScreen.getChildElement("OnNext");
			if (onNextElem != null) {
				for (Iterator itr = onNextElem.getChildren(); itr.hasNext();) {
					YFCElement cndn = (YFCElement) itr.next();
					nxtScreen = cndn.getAttribute("nextScreen");
					if ("Condition".equals(cndn.getNodeName())
							&& isConditionTrue(cndn)) {
						break;
					}
					nxtScreen = null;
				}
			}
		}

		if (!YFCObject.isVoid(nxtScreen)) {
			nextScreenElem = wizardElem.getChildElement(nxtScreen);
		}
		return nextScreenElem;
	}

	/**
	 * Gathers summaries from the first screen up to and including stopAtScreenId, or to the end of
	 * the path; an empty list still yields the heading.
	 */
	public String getWizardSummary(YFCElement wizardElem,
			String stopAtScreenId, JComponent templateLabel) {
		YFCElement firstScreen = getNextWizardScreen(wizardElem, null);

		YFCDocument outDoc = YFCDocument.createDocument("WizardSummaryList");
		if (firstScreen != null)
			actGetWizardSummary(wizardElem, firstScreen, outDoc
					.getDocumentElement(), stopAtScreenId);

		String html = getHTMLForWizardSummary(outDoc.getDocumentElement(),
				templateLabel);
		return html;
	}

	/**
	 * Follows the OnNext path that the current model selects; screens with an empty summary add no
	 * row.
	 */
	private void actGetWizardSummary(YFCElement wizardElem,
			YFCElement curScreen, YFCElement wizSummary, String stopAtScreenId) {

		boolean screenReached = false;
		while (curScreen != null && !screenReached) {
			String summary = getCurrentScreenSummary(curScreen);
			if (!YFCObject.isVoid(summary)) {
				YFCElement newSummary = wizSummary
						.createChild("WizardSummary");
				newSummary.setAttribute("Summary", summary);
			}
			screenReached = YFCObject.equals(stopAtScreenId, curScreen
					.getNodeName());
			if (!screenReached)
				curScreen = getNextWizardScreen(wizardElem, curScreen);
		}

	}

	/**
	 * One list item per WizardSummary child, each styled with the template label's font size and
	 * name.
	 */
	private String getHTMLForWizardSummary(YFCElement wizardSummary,
			JComponent templateLabel) {

		String htmlStart = "<HTML><HEAD><META content='text/html, charset=UTF-8'/></HEAD>";
		String htmlBody = "<BODY><DIV><font  style='"
				+ getCurrentFont(templateLabel) + "'>&nbsp;"
				+ YCPUISystem.getFrame().getString(
						"Summary_of_Current_Configuration") + "</font></DIV>";
		htmlBody = htmlBody + "<UL>";
		String htmlEnd = "</UL></BODY></HTML>";

		String htmlRows = "";
		YFCElement summary;
		for (Iterator i = wizardSummary.getChildren(); i.hasNext();) {
			summary = (YFCElement) i.next();
			String summaryStr = summary.getAttribute("Summary");
			htmlRows = htmlRows + "<LI><font  style='"
					+ getCurrentFont(templateLabel) + "'>&nbsp;" + summaryStr
					+ "</font></LI>";
		}
		String htmlString = htmlStart + htmlBody + htmlRows + htmlEnd;

		return htmlString;
	}

	/**
	 * Example: a 12-point font named Dialog gives "font-size:12pt; font-family: Dialog".
	 */
	private String getCurrentFont(JComponent templateLabel) {
		Font font = templateLabel.getFont();
		String fontString = "font-size:" + font.getSize() + "pt; font-family: "
				+ font.getFontName();
		return fontString;
	}

	/**
	 * Only the first Condition that holds counts. With SummaryPlaceHolder, the model value at that
	 * path fills the summary pattern, but an empty value or "0" yields an empty summary, which
	 * actGetWizardSummary drops. Without it, the summary is a localization key.
	 */
	public String getCurrentScreenSummary(YFCElement curScreen) {
		String summary = null;

		YFCElement wizSummary = curScreen.getChildElement("WizardSummary");
		if (wizSummary == null)
			return null;

		for (Iterator i = wizSummary.getChildren(); i.hasNext();) {
			YFCElement cndn = (YFCElement) i.next();
			if ("Condition".equals(cndn.getNodeName()) && isConditionTrue(cndn)) {
				summary = cndn.getAttribute("Summary");
				String summaryPlaceHolder = cndn
						.getAttribute("SummaryPlaceHolder");
				if (!YFCObject.isVoid(summaryPlaceHolder)) {
					String dataValue = YCPDomUtils.getAttributeFromPath(
							formPanel.getModel(), summaryPlaceHolder);
					if (!YFCObject.isVoid(dataValue)
							&& !YFCObject.equals(dataValue, "0")) {
						summary = YCPScreenUtils.getFormatedString(summary,
								dataValue);
					} else
						summary = "";
				} else
					summary = YCPUISystem.getFrame().getString(summary);

				break;
			}
		}
		return summary;
	}

	/**
	 * Every child expression must hold; a Condition with no children is true.
	 */
	protected boolean isConditionTrue(YFCElement cndn) {

		boolean result = true;
		for (Iterator exprItr = cndn.getChildren(); exprItr.hasNext();) {
			YFCElement expr = (YFCElement) exprItr.next();
			if (!isExpressionTrue(expr)) {
				result = false;
				break;
			}
		}

		return result;
	}

	protected boolean isExpressionTrue(YFCElement expr) {
		String lhs = expr.getAttribute("lhs");
		String lhsval;
		if (lhs.startsWith("xml:"))
			lhsval = YCPDomUtils.getAttributeFromPath(formPanel.getModel(), lhs);
		else
			lhsval = lhs;

		String rhs = expr.getAttribute("rhs");
		String rhsval;
		if (rhs.startsWith("xml:"))
			rhsval = YCPDomUtils.getAttributeFromPath(formPanel.getModel(), rhs);
		else
			rhsval = rhs;

		String op = expr.getAttribute("op");

		return evaluateExpression(lhsval, rhsval, op);
	}

	/**
	 * Only EQ is understood, in any letter case; any other op gives false.
	 */
	protected boolean evaluateExpression(String lhsval, String rhsval, String op) {
		boolean result = false;
		if ("EQ".equalsIgnoreCase(op)) {
			if (YFCObject.equals(rhsval, lhsval))
				result = true;
			else
				result = false;
		}
		return result;
	}

	// Reports when all forms are loaded while config automation is enabled.
	public void checkAllFormsLoaded(boolean setCount) {
		// The property must be exactly "Y". With setCount, the frame's form count is decremented
		// only while it is positive, so it never drops below zero, and the message is shown on
		// every call that finds it at zero.
		if (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty(
				"yfs.configautomation.enabled"))
				&& YFCConfigurator.getInstance().getProperty(
						"yfs.configautomation.enabled").equals("Y")) {

			if (setCount && (YCPUISystem.getFrame().getFormCount() > 0)) {
				YCPUISystem.getFrame().decrementFormCount();
				YCPUISystem.trace("YFCFrame.decrementFormCount(): "
						+ YCPUISystem.getFrame().getFormCount());
			}

			if (YCPUISystem.getFrame().getFormCount() == 0) {
				YCPUISystem.getFrame().setMessage(
						YCPUISystem.getFrame().getString("All_Forms_Loaded"));
				YCPUISystem.trace("All_Forms_Loaded"
						+ YCPUISystem.getFrame().getString("All_Forms_Loaded"));
			}
		}
	}
}
