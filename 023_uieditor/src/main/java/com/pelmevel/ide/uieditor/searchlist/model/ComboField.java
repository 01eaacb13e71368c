/*
 * Models a combo-box field on a search screen. Its choices come either from an API call, described
 * by list, code and description bindings, or from a fixed list of value/description pairs kept in
 * this object. readXml and writeXml copy that state to and from a DOM element, and the
 * isValueStatic flag picks which branch each of them takes. The static pairs live in two parallel
 * lists, which addStaticValueDesc and removeStaticValueDesc keep in step, while a third list holds
 * default selections whose meaning depends on the selection mode. When reading, the field may also
 * build or reuse an APICommandHelper from the child screen data's shared command list.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.ui.APICommandHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ComboField extends ScreenField {

	private String listBinding = "";

	private String codeBinding = "";

	private String descriptionBinding = "";

	private String CommandType = "";

	private String CommandName = "";

	private String style = "SWT.BORDER";

	private boolean readOnly = false;

	private boolean grabExcessHorizontal = true;

	private boolean fillHorizontal = true;

	private boolean dblocalised = false;

	private boolean multipleSelection = false;

	/**
	 * getProperties reuses this one object on every call: it sets keys on it and returns it itself
	 * rather than a copy.
	 */
	private Properties properties = new Properties();

	private String apiCommand = "";
	
	/**
	 * readXml sets this to a helper taken from the child screen data's shared list, so fields with
	 * the same API command can share one instance.
	 */
	private APICommandHelper helper = null;

	private QueryTypeField qry;
	
	private APIServiceNameHelper selectedHelper;

	/**
	 * Chooses the branch in readXml and writeXml: static pairs when true, API bindings when false.
	 */
	private boolean isValueStatic;

	/**
	 * Default selections. In single-selection mode only index 0 is consulted; see
	 * isStaticDefaultValue.
	 */
	private ArrayList staticDefaultValueList=new ArrayList();
	/**
	 * Runs parallel to staticDescList: index i in both lists forms one value/description pair.
	 */
	private ArrayList staticValueList=new ArrayList();
	private ArrayList staticDescList=new ArrayList();
	

	/**
	 * @return the selectedHelper
	 */
	public APIServiceNameHelper getSelectedHelper() {
		return selectedHelper;
	}

	/**
	 * Null is ignored. In single mode the new default goes to index 0, so it becomes the one
	 * isStaticDefaultValue reports, and older entries stay behind it until
	 * emplyDefaultSelectionList trims them. In multiple mode it is appended, with no duplicate
	 * check.
	 */
	public void addStaticDefaultValue(String defaultValue) {
		if(defaultValue==null)
			return;

		if(!isMultipleSelection()) {
			staticDefaultValueList.add(0, defaultValue);
		}
		else
			staticDefaultValueList.add(defaultValue);
	}

	/**
	 * An empty list gives false. Multiple mode checks membership; single mode compares with index
	 * 0 only, so for the list [B, A] the value B is a default and A is not.
	 */
	public boolean isStaticDefaultValue(String val) {
		if(staticDefaultValueList.size()<=0)
			return false;
		if(isMultipleSelection())
			return staticDefaultValueList.contains(val);
		else {
			return ((String)staticDefaultValueList.get(0)).equals(val);
		}
	}

	public void removeStaticDefaultValue(String val) {
		staticDefaultValueList.remove(val);
	}

	public ArrayList getStaticValueList() {
		return staticValueList;
	}

	public ArrayList getStaticDescList() {
		return staticDescList;
	}

	/**
	 * Finds the pair by its value and removes the same index from both lists so they stay aligned,
	 * then drops the value from the defaults. If val is absent, indexOf gives -1 and remove throws
	 * IndexOutOfBoundsException before anything changes.
	 */
	public void removeStaticValueDesc(String val) {
		int i=staticValueList.indexOf(val);
		staticValueList.remove(i);
		staticDescList.remove(i);
		staticDefaultValueList.remove(val);
	}
	/**
	 * A pair is added only when both parts are non-null and neither the value nor the description
	 * is already present. A repeated value or a repeated description therefore drops the whole
	 * pair, default flag included.
	 */
	public void addStaticValueDesc(String val, String desc,boolean isDefault) {
		if(val!=null && desc!=null && !staticValueList.contains(val) && !staticDescList.contains(desc)){
			staticValueList.add(val);
			staticDescList.add(desc);
			if(isDefault)
				addStaticDefaultValue(val);
		}
	}

	public ComboField() {
		themeName = "Combo";
	}

	/**
	 * Copies the common field settings from an existing field. Only an exact-case 'JSP'
	 * productType gives the 'unprotectedinput' theme; any other value gives 'Combo'.
	 */
	public ComboField(ScreenField field,String productType) {
		super(field);
		name = field.name;
		dataType = field.dataType;
		if("JSP".equals(productType))
		themeName = "unprotectedinput";
		else
		themeName = "Combo";
		nameSpace = field.nameSpace;
		columnSpan = field.columnSpan;
		labelName = field.labelName;
		visible = field.visible;
	}
	
	public int getWidgetType() {
		return 3;
	}

	
	public String getCodeBinding() {
		return codeBinding;
	}

	public void setCodeBinding(String codeBinding) {
		this.codeBinding = codeBinding;
	}

	public String getDescriptionBinding() {
		return descriptionBinding;
	}

	public void setDescriptionBinding(String descriptionBinding) {
		this.descriptionBinding = descriptionBinding;
	}

	public boolean isDBLocalised() {
		return dblocalised;
	}

	public void setDBLocalised(boolean dblocalised) {
		this.dblocalised = dblocalised;
	}

	public boolean isFillHorizontal() {
		return fillHorizontal;
	}

	public void setFillHorizontal(boolean fillHorizontal) {
		this.fillHorizontal = fillHorizontal;
	}

	public boolean isGrabExcessHorizontal() {
		return grabExcessHorizontal;
	}

	public void setGrabExcessHorizontal(boolean grabExcessHorizontal) {
		this.grabExcessHorizontal = grabExcessHorizontal;
	}

	public String getListBinding() {
		return listBinding;
	}

	public void setListBinding(String listBinding) {
		this.listBinding = listBinding;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getApiCommand() {
		return apiCommand;
	}

	public void setApiCommand(String apiCommand) {
		this.apiCommand = apiCommand;
	}
	
	/**
	 * Returns false only when the list, code, description and source bindings are all void. The
	 * target binding is not considered.
	 */
	public boolean isBindingSet(){
		if(YDEUtils.isVoid(listBinding) && YDEUtils.isVoid(codeBinding) && YDEUtils.isVoid(descriptionBinding) 
				&& YDEUtils.isVoid(getSourceBinding()))
			return false;
		
		return true;		
	
	}
	

	/**
	 * Maps property names to editor kinds. A 'jsp' productType, in any case, adds the condition
	 * and multiple-selection entries; a null productType throws.
	 */
	public Properties getProperties(String productType) {
		properties.setProperty("FieldDataType", "DataType");
		properties.setProperty("FieldName", "String");
		properties.setProperty("DBLocalised", "Boolean");
		properties.setProperty("Visible", "Boolean");
		properties.setProperty("BindingInformation", "binding");
		properties.setProperty("Link", "Boolean");
		if (productType.equalsIgnoreCase("jsp")) {
			properties.setProperty("ConditionRequired", "Boolean");
			properties.setProperty("MultipleSelection", "Boolean");
		}
		return properties;
	}

	public APICommandHelper getHelper() {
		return helper;
	}

	public void setHelper(APICommandHelper helper) {
		this.helper = helper;
	}

	public boolean isLookupNeeded() {
		return false;
	}

	public String getCommandType() {
		return CommandType;
	}

	public void setCommandType(String commandType) {
		CommandType = commandType;
	}

	public String getCommandName() {
		return CommandName;
	}

	public void setCommandName(String commandName) {
		CommandName = commandName;
	}

	/**
	 * Created on first use, so readXml, writeXml and other callers never get null.
	 */
	public QueryTypeField getQry() {
		if(qry==null)
			qry=new QueryTypeField();
		return qry;
	}

	public void setQry(QueryTypeField qry) {
		this.qry = qry;
	}
	
	
	/**
	 * @param selectedHelper the selectedHelper to set
	 */
	public void setAPIServiceNameHelper(APIServiceNameHelper selectedHelper) {
		this.selectedHelper = selectedHelper;
	}
	
	public boolean isMultipleSelection() {
		return multipleSelection;
	}

	/**
	 * Switching to single mode trims the default list to its first entry, so switching back to
	 * multiple mode does not bring back the other defaults.
	 */
	public void setMultipleSelection(boolean multipleSelection) {
		ArrayList temp=new ArrayList();
		temp.add("kk");
		temp.add("kk");
		this.multipleSelection = multipleSelection;
		if(!multipleSelection){
			emplyDefaultSelectionList();
		}
	}
	
	/**
	 * Keeps only index 0, so [A, B, C] becomes [A]; an empty list is left unchanged.
	 */
	private void emplyDefaultSelectionList() {
		if(staticDefaultValueList.size()<=0)
			return;
		String val=(String)staticDefaultValueList.get(0);
		staticDefaultValueList.clear();
		staticDefaultValueList.add(val);
	}

	public boolean isValueStatic() {
		return isValueStatic;
	}

	public void setValueStatic(boolean isValueStatic) {
		this.isValueStatic = isValueStatic;
	}

	/**
	 * Reads the base attributes first, then the selection mode, then either the API bindings or
	 * the static pairs. The mode must be set before the pairs because addStaticDefaultValue
	 * inserts defaults differently in each mode.
	 */
	public void readXml(Element elementToRead, String productType) {
		super.readXml(elementToRead, productType);
		setMultipleSelection(YDEXmlUtils.getBooleanAttribute(elementToRead,
						"isMultipleSelection"));
		// getAttribute returns an empty string for a missing attribute, so only a case-insensitive
		// 'true' selects the static branch.
		if(!elementToRead.getAttribute("isValueStatic").equalsIgnoreCase("true")) {		
			setApiCommand(elementToRead.getAttribute("apiname"));
			setCommandType(elementToRead.getAttribute("model"));
			setCodeBinding(elementToRead.getAttribute("codebinding"));
			setDescriptionBinding(elementToRead.getAttribute("descriptionbinding"));
			setListBinding(elementToRead.getAttribute("listbinding"));
			setSourceBinding(elementToRead.getAttribute("sourcebinding"));
			setTargetBinding(elementToRead.getAttribute("targetbinding"));
		}
		else {
			setValueStatic(true);
			setTargetBinding(elementToRead.getAttribute("targetbinding"));
			// getElementsByTagName searches all descendants, not only direct children.
			NodeList staticEleList=elementToRead.getElementsByTagName("StaticBindingElement");
			if (staticEleList != null && staticEleList.getLength() > 0) {
				for (int i = 0; i < staticEleList.getLength(); i++) {
					// Each element's value, description and defaultSelected flag go through
					// addStaticValueDesc, so duplicates in the XML are skipped.
					addStaticValueDesc(((Element)staticEleList.item(i)).getAttribute("value"), ((Element)staticEleList.item(i)).getAttribute("description"), YDEXmlUtils.getBooleanAttribute((Element)staticEleList.item(i), "defaultSelected"));
				}
			}
		}
		
		// The query settings are taken from the first QueryTypeField element found, and getQry
		// creates their holder when needed.
		NodeList queryTypeNodeList = elementToRead
				.getElementsByTagName("QueryTypeField");
		if (queryTypeNodeList != null && queryTypeNodeList.getLength() > 0) {
			for (int i = 0; i < queryTypeNodeList.getLength(); i++) {
				getQry().setAPIname(
						((Element)queryTypeNodeList.item(0))
								.getAttribute("ApiName"));
				getQry().setCodeBinding(
						((Element)queryTypeNodeList.item(0))
								.getAttribute("CodeBinding"));
				getQry().setDescriptionBinding(
						((Element)queryTypeNodeList.item(0))
								.getAttribute("DescriptionBinding"));
				getQry().setListBinding(
						((Element)queryTypeNodeList.item(0))
								.getAttribute("ListBinding"));
			}
		}
		// A helper is built only when the child screen data has a simple-search array and at least
		// one Inputnamespace element exists; only the first such element is used. getApiCommand
		// returns what the API branch just read, or the earlier value in static mode.
		NodeList nodeList = elementToRead.getElementsByTagName("Inputnamespace");
		if (getChildScreenData().getSearchScreen().getSimpleSearchArray()!= null && nodeList
				.getLength() > 0) {
			APICommandHelper helper = new APICommandHelper();
			helper.setAPICommand(getApiCommand());
			Element inputNamespaceEle = (Element) nodeList.item(0);
			helper.setAPIType(inputNamespaceEle.getAttribute("apitype"));
			helper.setCommand(inputNamespaceEle.getAttribute("commandname"));
			setCommandName(helper.getCommandName());
			helper.setOutputNameSpace(inputNamespaceEle
					.getAttribute("outputnamespace"));
			helper.setInputNameSpace(inputNamespaceEle
					.getAttribute("inputnamespace"));
			helper.setSelectedInputFile(inputNamespaceEle
					.getAttribute("selectedinputfile"));

			// Each Attribute child becomes a selected XMLAttribute whose value is taken from its
			// defaultValue attribute.
			NodeList attrList = inputNamespaceEle
					.getElementsByTagName("Attribute");
			if (attrList != null && attrList.getLength() > 0) {
				for (int i = 0; i < attrList.getLength(); i++) {
					Element attrEle = (Element) attrList.item(i);
					XMLAttribute attr = new XMLAttribute();
					attr.setNameSpace(attrEle.getAttribute("namespace"));
					attr.setSelected(true);
					attr.setValue(attrEle.getAttribute("defaultValue"));
					helper.getAttributesforInputNameSpace().add(attr);
				}
			}
			// Reuse an already registered helper for the same API command
			Iterator itr = getChildScreenData().getApicommandslist().iterator();
			boolean exists = false;
			APICommandHelper apiHelper = null;
			// The loop does not stop at the first match, so if several registered helpers share
			// the command, the last one wins. The new helper is added to the shared list only when
			// none matches.
			while (itr.hasNext()) {
				apiHelper = (APICommandHelper) itr.next();
				if (apiHelper.getAPICommand().equals(helper.getAPICommand())) {
					setHelper(apiHelper);
					exists = true;
				}
			}
			if (!exists) {
				getChildScreenData().getApicommandslist().add(helper);
				setHelper(helper);
			}
		}
		
	}

	/**
	 * Writes isValueStatic in both branches so readXml takes the same path when it reads the
	 * element back.
	 */
	public void writeXml(Element elementToWrite, String productType) {
		super.writeXml(elementToWrite, productType);
		elementToWrite.setAttribute("isMultipleSelection", Boolean.toString(isMultipleSelection()));
		if(!isValueStatic()){
			elementToWrite.setAttribute("sourcebinding", getSourceBinding());
			elementToWrite.setAttribute("targetbinding", getTargetBinding());
			elementToWrite.setAttribute("codebinding", getCodeBinding());
			elementToWrite.setAttribute("listbinding", getListBinding());
			elementToWrite.setAttribute("descriptionbinding",
				getDescriptionBinding());
			elementToWrite.setAttribute("apiname", getApiCommand());
			elementToWrite.setAttribute("model", getCommandType());
			elementToWrite.setAttribute("isValueStatic", Boolean.toString(isValueStatic()));
		}
		else {
			elementToWrite.setAttribute("isValueStatic", Boolean.toString(isValueStatic()));
			elementToWrite.setAttribute("targetbinding", getTargetBinding());
			// Writes one StaticBindingElement per pair, matching value to description by position.
			// defaultSelected comes from isStaticDefaultValue, so in single mode only the first
			// default is marked.
			Iterator itr=staticValueList.listIterator();
			Iterator itr2=staticDescList.listIterator();

			while(itr.hasNext() && itr2.hasNext()){
				String val=(String)itr.next();
				String desc=(String)itr2.next();
				Element staticBindingElement=YDEXmlUtils.createChild(elementToWrite, "StaticBindingElement");
				staticBindingElement.setAttribute("value", val);
				staticBindingElement.setAttribute("description", desc);
				staticBindingElement.setAttribute("defaultSelected", Boolean.toString(isStaticDefaultValue(val)));
			}
		}
		// Writes an Inputnamespace child in the form readXml parses. On reading, the helper's
		// command comes from this field's apiname attribute, not from apicommand.
		APICommandHelper helper = getHelper();
		if (helper != null) {
			Element inputNamespaceEle = elementToWrite.getOwnerDocument()
					.createElement("Inputnamespace");
			inputNamespaceEle.setAttribute("commandname", helper.getCommandName());
			inputNamespaceEle.setAttribute("apitype", helper.getApiType());
			inputNamespaceEle.setAttribute("apitype", helper.getApiType());
			inputNamespaceEle.setAttribute("apicommand", helper.getAPICommand());
			inputNamespaceEle.setAttribute("outputnamespace", helper.getOutputNameSpace());
			inputNamespaceEle.setAttribute("inputnamespace", helper.getInputNameSpace());
			inputNamespaceEle.setAttribute("selectedinputfile", helper.getSelectedInputFile());
			Iterator xmlAttributesIterator = helper.getAttributesforInputNameSpace().iterator();
			while (xmlAttributesIterator.hasNext()) {
				Element attributeEle = elementToWrite.getOwnerDocument().createElement("Attribute");
				XMLAttribute xmlAttribute = (XMLAttribute) xmlAttributesIterator.next();
				attributeEle.setAttribute("namespace", xmlAttribute
						.getNameSpace());
				attributeEle.setAttribute("defaultValue", xmlAttribute.getValue());
				inputNamespaceEle.appendChild(attributeEle);
			}
			elementToWrite.appendChild(inputNamespaceEle);
		}
		// Written only when a query API name is set; reading it back fills the same four query
		// properties.
		if (getQry() != null &&!YDEUtils.isVoid(getQry().getAPIname())) {
			Element qryTypeField = YDEXmlUtils.createChild(elementToWrite, "QueryTypeField");
			qryTypeField.setAttribute("ApiName", getQry().getAPIname());
			qryTypeField.setAttribute("CodeBinding", getQry().getCodeBinding());
			qryTypeField.setAttribute("DescriptionBinding", getQry().getDescriptionBinding());
			qryTypeField.setAttribute("ListBinding", getQry().getListBinding());
		}
	}

}
