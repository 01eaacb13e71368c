/*
 * Holds the settings of a table widget (header, sort, icon column, footer, check-box name and
 * template row) plus footer parameters, XML inputs and link-column properties, and moves them to
 * and from a DOM element. readXml and writeXml dispatch on the product type: "JSP" handles nearly
 * every attribute and child element, "RCP" only the sort flag, and any other value does nothing.
 * Reading adds to the footer-parameter and XML-input lists already held, so a reused instance
 * keeps earlier entries. The check-box name and template row getters fall back to defaults, so
 * writing always emits non-blank values for them.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TableField extends ScreenField{
	
	/**
	 * These attribute names are shared by the read and write paths, so renaming one breaks reading
	 * XML written earlier.
	 */
	private static final String IS_ICON_NEEDED = "isIconNeeded";
	private static final String IS_DEFAULT_ICON_COLUMN_REQD = "isDefaultIconColumnReqd";
	private static final String ICON_ACTION = "iconAction";
	private static final String IS_HEADER_VISIBLE = "isHeaderVisible";
	private static final String IS_SORT_REQUIRED = "isSortRequired";
	
	private static final String TBL_FOOTERTYPE = "tblfootertype";
	private static final String IS_FOOTER_REQ = "footerReq";
	
	private boolean isSortRequired= true;
	
	private String sortAttributeBinding;
	private String sortAscendingTheme;
	private String sortDescendingTheme;
	
	private String iconAction;
	
	//Properties of the table
	private Properties properties = new Properties();
	//Table Columns for the table
	private List tableColumns = new ArrayList();
	
	//Qry type Filed
	private QueryTypeField qry = new QueryTypeField();
	
	/** Define whether to get Header of the Table or not*/
	private boolean isHeaderVisible = true;
	
	/** Whether Default Icon Column with Checkbox needs to be displayed*/
	private boolean isIconNeeded = false;
	
	/** Whether the footer is required*/
	private boolean footerReq = false;
	
	private boolean defaultIconColumnReqd = true;
	/**
	 * Holds the Footer Component Type
	 */
	private String tblfootertype;

	/**
	 * Holds JSPParameters entries; readJspXml appends to it and writeJspXml emits a
	 * JspFooterParams child only when it is non-empty.
	 */
	private List jspFooterParams = new ArrayList();
	
	/**
	 * Holds XMLInput objects that loadXMlInputs adds and createXMlInputs writes back as XMLInput
	 * children.
	 */
	private List xmlInputsList = new ArrayList();
	
	private String templateRow = "<tr style='display:none' TemplateRow=\"true\"> [change this] </tr>";
	
	private String checkBoxName = "EntityKey";
	
	public void setCheckBoxName(String checkBoxName) {
		this.checkBoxName = checkBoxName;
	}
	/**
	 * A null or blank name yields "EntityKey", so writeJspXml never writes an empty CheckBoxName
	 * attribute.
	 */
	public String getCheckBoxName() {
		if(YDEUtils.isVoid(checkBoxName)){
			return "EntityKey";
		}else{
			return checkBoxName;
		}
	}
	public void setTemplateRow(String templateRow) {
		this.templateRow = templateRow;
	}

	/**
	 * The fallback returned for a blank row puts the placeholder in angle brackets, while the
	 * field's initial value uses square brackets, so the two defaults differ as text.
	 */
	public String getTemplateRow() {
		if(YDEUtils.isVoid(templateRow)){
			return "<tr style='display:none' TemplateRow=\"true\"> <change this> </tr>";
		}else{
			return templateRow;
		}
	}

	/**
	 * linkColumnFieldProperties is declared near the end of the class, but its initializer runs
	 * before this body, so setStatic is called on a non-null object.
	 */
	public TableField() {
		super();
		linkColumnFieldProperties.setStatic(true);
		sortAscendingTheme = "SortAscending";
		sortDescendingTheme = "SortDescending";
	}
	
	
	/**
	 * Copies the identifying fields and sets the theme to "Table", but unlike the no-argument
	 * constructor it does not call setStatic on the link-column properties.
	 */
	public TableField(ScreenField field){
		super(field);
		this.name = field.name;
		this.dataType = field.dataType;
		this.themeName = "Table";
		this.nameSpace = field.nameSpace;
		this.columnSpan = field.columnSpan;
		this.labelName = field.labelName;
		sortAscendingTheme = "SortAscending";
		sortDescendingTheme = "SortDescending";
	}
	public int getWidgetType(){
		return 4;
	}
	/**
	 * @return the isSortRequired
	 */
	public boolean isSortRequired() {
		return isSortRequired;
	}
	/**
	 * @param isSortRequired the isSortRequired to set
	 */
	public void setSortRequired(boolean isSortRequired) {
		this.isSortRequired = isSortRequired;
	}
	
	/**
	 * @return the sortAscendingTheme
	 */
	public String getSortAscendingTheme() {
		return sortAscendingTheme;
	}
	/**
	 * @param sortAscendingTheme the sortAscendingTheme to set
	 */
	public void setSortAscendingTheme(String sortAscendingTheme) {
		this.sortAscendingTheme = sortAscendingTheme;
	}

	public String getSortAttributeBinding() {
		return sortAttributeBinding;
	}
	public void setSortAttributeBinding(String sortAttributeBinding) {
		this.sortAttributeBinding = sortAttributeBinding;
	}
	/**
	 * @return the sortDescendingTheme
	 */
	public String getSortDescendingTheme() {
		return sortDescendingTheme;
	}
	/**
	 * @param sortDescendingTheme the sortDescendingTheme to set
	 */
	public void setSortDescendingTheme(String sortDescendingTheme) {
		this.sortDescendingTheme = sortDescendingTheme;
	}
	
	public List getTableColumns() {
		return tableColumns;
	}
	
	public void setTableColumns(List tableColumns) {
		this.tableColumns = tableColumns;
	}
	/**
	 * The same Properties instance is returned each time, with the "Field Name" entry set again on
	 * every call.
	 */
	public Properties getProperties() {
		properties.setProperty("Field Name","String");
		return properties;
	}
	
	/**
	 * Children Nodes, if any, should be considered for Lookup.
	 * @return boolean false
	 */
	public boolean isLookupNeeded(){
		return false;
	}
	/**
	 * @return the qry
	 */
	public QueryTypeField getQry() {
		return qry;
	}
	/**
	 * @param qry the qry to set
 	 */
	public void setQry(QueryTypeField qry) {
		this.qry = qry;
	}
	
	/**
	 * @return the isHeaderVisible
	 */
	public boolean isHeaderVisible() {
		return isHeaderVisible;
	}
	/**
	 * @param isHeaderVisible the isHeaderVisible to set
	 */
	public void setHeaderVisible(boolean isHeaderVisible) {
		this.isHeaderVisible = isHeaderVisible;
	}
	/**
	 * @return the isIconNeeded
	 */
	public boolean isIconNeeded() {
		return isIconNeeded;
	}
	/**
	 * @param isIconNeeded the isIconNeeded to set
	 */
	public void setIconNeeded(boolean isIconNeeded) {
		this.isIconNeeded = isIconNeeded;
	}
	
	/**
	 * Reads the XML for the Table		
	 * @param elementToRead
	 * @param productType
	 */
	public void readXml(Element elementToRead, String productType) {
		if("JSP".equals(productType)) {
			readJspXml(elementToRead);
		}
		if("RCP".equals(productType)){
			readRcpXml(elementToRead);
		}
	}
	
	/**
	 * Only the sort flag is read on this path; every other field keeps its current value.
	 */
	private void readRcpXml(Element elementToRead) {
		this.setSortRequired(YDEXmlUtils.getBooleanAttribute(elementToRead,IS_SORT_REQUIRED));
	}
	
	private void readJspXml(Element elementToRead) {
		if(elementToRead == null) {
			return;
		}
			// A missing header attribute resets visibility to true instead of keeping the current
			// value.
			if(YDEXmlUtils.hasAttribute(elementToRead, IS_HEADER_VISIBLE)) {
			this.setHeaderVisible(YDEXmlUtils.getBooleanAttribute(elementToRead,IS_HEADER_VISIBLE));
			} else {
				this.setHeaderVisible(true);	
			}
		// CheckBoxName and TemplateRow replace the current values only when present and non-blank,
		// so a missing attribute keeps the previous value.
		if(!YDEUtils.isVoid(YDEXmlUtils.getAttribute(elementToRead,"CheckBoxName"))){
			this.setCheckBoxName(YDEXmlUtils.getAttribute(elementToRead,"CheckBoxName"));
		}
		if(!YDEUtils.isVoid(YDEXmlUtils.getAttribute(elementToRead,"TemplateRow"))){
			this.setTemplateRow(YDEXmlUtils.getAttribute(elementToRead,"TemplateRow"));
		}
		// These attributes are applied unconditionally, so each one overwrites the current value
		// whether or not it is present in the element.
		this.setDefaultIconColumnReqd(YDEXmlUtils.getBooleanAttribute(elementToRead,IS_DEFAULT_ICON_COLUMN_REQD));
		this.setIconNeeded(YDEXmlUtils.getBooleanAttribute(elementToRead,IS_ICON_NEEDED));
		this
				.setIconAction(YDEXmlUtils
						.getAttribute(elementToRead, ICON_ACTION));
		this.setfooterReq(YDEXmlUtils.getBooleanAttribute(elementToRead,IS_FOOTER_REQ));
		this.setTblfootertype(YDEXmlUtils.getAttribute(elementToRead,	TBL_FOOTERTYPE));

		this.setSourceBinding(YDEXmlUtils.getAttribute(elementToRead,"sourcebinding"));
		// Each child of JspFooterParams becomes a JSPParameters appended to the existing list; DOM
		// getAttribute returns "" for a missing name or value.
		Element jspFooterParamsEle = YDEXmlUtils.getChildElement(elementToRead, "JspFooterParams");
		if(jspFooterParamsEle!=null){
			Iterator bindingItr = YDEXmlUtils.getChildren(jspFooterParamsEle);
			while(bindingItr.hasNext()) {
				Element footerParam = (Element)bindingItr.next();
				JSPParameters param = new JSPParameters();
				param.setName(footerParam.getAttribute("name"));
				param.setValue(footerParam.getAttribute("value"));
				jspFooterParams.add(param);
			}
		}
		// A fresh LinkColumnFieldProperties is read and installed only when the child exists;
		// otherwise the current object, possibly marked static by the constructor, stays in place.
		Element linkPropertisEle = YDEXmlUtils.getChildElement(elementToRead, "linkColumnFieldProperties");
		LinkColumnFieldProperties tmpProperties = new LinkColumnFieldProperties();
		if(linkPropertisEle!=null){
			tmpProperties.readXml(linkPropertisEle,"JSP");
			this.setLinkColumnFieldProperties(tmpProperties);
		}
		loadXMlInputs(elementToRead);

	}
	
	private void loadXMlInputs(Element elementToRead){
		// getElementsByTagName searches all descendants, so XMLInput elements nested deeper, such
		// as inside linkColumnFieldProperties, are also collected, in document order.
		NodeList xmlInputList = elementToRead.getElementsByTagName("XMLInput");
		if(xmlInputList == null){
			return;
		}
		// Each match is read with the "JSP" product type and appended, so reading the same element
		// twice doubles the list.
		for(int i = 0;i < xmlInputList.getLength();i++){
			Element el = (Element)xmlInputList.item(i);
			XMLInput xmlInput = new XMLInput();
			xmlInput.readXml(el,"JSP");
			xmlInputsList.add(xmlInput);
		}
	}
	
	/**
	 * Writes the XML for the Table		
	 * @param elementToWrite
	 * @param productType
	 */
	public void writeXml(Element elementToWrite, String productType) {
		// As with reading, only "JSP" and "RCP" write anything; other product types leave the
		// element untouched.
		if("JSP".equals(productType)) {
			writeJspXml(elementToWrite);
		}
		if("RCP".equals(productType)) {
			writeRcpXml(elementToWrite);
		}
	}
	
	private void writeRcpXml(Element elementToWrite) {
		YDEXmlUtils.setAttribute(elementToWrite, IS_SORT_REQUIRED,this.isSortRequired());
	}

	private void writeJspXml(Element elementToWrite) {
		// Values are written through the getters, so the default check-box name and template row
		// replace blank fields.
		YDEXmlUtils.setAttribute(elementToWrite,"CheckBoxName",this.getCheckBoxName());
		YDEXmlUtils.setAttribute(elementToWrite,"TemplateRow",this.getTemplateRow());
		YDEXmlUtils.setAttribute(elementToWrite,IS_HEADER_VISIBLE,this.isHeaderVisible());
		YDEXmlUtils.setAttribute(elementToWrite,IS_DEFAULT_ICON_COLUMN_REQD,this.isDefaultIconColumnReqd());
		YDEXmlUtils.setAttribute(elementToWrite,IS_ICON_NEEDED,this.isIconNeeded());
			YDEXmlUtils.setAttribute(elementToWrite, ICON_ACTION, getIconAction());
		YDEXmlUtils.setAttribute(elementToWrite, IS_FOOTER_REQ, this.isfooterReq());
		YDEXmlUtils.setAttribute(elementToWrite, TBL_FOOTERTYPE, this.getTblfootertype());
		YDEXmlUtils.setAttribute(elementToWrite, "sourcebinding", this.getSourceBinding());
		// Children are named JspFooterParam, but the reader accepts any child of JspFooterParams.
		if(getJspFooterParams().size()>0) {
			Element jspFooterParam = YDEXmlUtils.createChild(elementToWrite, "JspFooterParams");
			for(int i=0;i<getJspFooterParams().size();i++) {
				JSPParameters jsParameters = (JSPParameters)getJspFooterParams().get(i);
				Element footerParam = YDEXmlUtils.createChild(jspFooterParam, "JspFooterParam");
				YDEXmlUtils.setAttribute(footerParam,"name",jsParameters.getName());
				YDEXmlUtils.setAttribute(footerParam,"value",jsParameters.getValue());
			}
		}
		// XMLInput children are written before linkColumnFieldProperties, directly under the table
		// element, where the reader's descendant search finds them again.
		createXMlInputs(elementToWrite);

		// The check guards against a null set through setLinkColumnFieldProperties; the field
		// starts non-null.
		if(getLinkColumnFieldProperties()!=null){
			Element linkPropertiesEle = YDEXmlUtils.createChild(elementToWrite, "linkColumnFieldProperties");
			getLinkColumnFieldProperties().writeXml(linkPropertiesEle,"JSP");
		}
	}

	private void createXMlInputs(Element elementToWrite) {

		// Each XMLInput gets its own new child element, in list order, written with the "JSP"
		// product type.
		ListIterator li = xmlInputsList.listIterator();
		while(li.hasNext()){
			Element xmlInputEl = YDEXmlUtils.createChild(elementToWrite, "XMLInput");
			XMLInput xmlInput = (XMLInput)li.next();
			xmlInput.writeXml(xmlInputEl,"JSP");
		}
	}

	public String getSourceBinding() {
		return super.getSourceBinding();
	}
	
	
	/**
	 * @return the footerReq - Whether the footer is required
	 */
	public boolean isfooterReq() {
		return footerReq;
	}

	/*
	 * @param footerReq the footerReq to set
	 */
	public void setfooterReq(boolean footerReq) {
		this.footerReq = footerReq;
	}

	
	/**
	 * @return the tblfootertype
	 */
	public String getTblfootertype() {
		return tblfootertype;
	}

	/**
	 * @param tblfootertype the tblfootertype to set
	 */
	public void setTblfootertype(String tblfootertype) {
		this.tblfootertype = tblfootertype;
	}
	
	public void setSourceBinding(String sourceBinding) {
		super.setSourceBinding(sourceBinding);
	}

	
	
	public String getIconAction() {
		return iconAction;
	}

	// Falls back to the default action from the plugin resources when no icon action is set
	public String getDefaultIconAction(boolean isMultiBrowser){
		// The resource value is stored in iconAction, so later getIconAction calls and writeJspXml
		// return it. The first call decides which key is used: a call with true and then one with
		// false both return the "DefaultAction_mb" value.
		if(YDEUtils.isVoid(iconAction)){
			if(isMultiBrowser){
				iconAction =UieditorPlugin.getResourceString("DefaultAction_mb");
			}else{
				iconAction = UieditorPlugin
				.getResourceString("DefaultAction");
			}
		}
		return iconAction;
	}
	
	public void setIconAction(String iconAction) {
		this.iconAction = iconAction;
	}
	
	public List getJspFooterParams() {
		return jspFooterParams;
	}
	public void setJspFooterParams(List jspFooterParams) {
		this.jspFooterParams = jspFooterParams;
	}
	public boolean isDefaultIconColumnReqd() {
		return defaultIconColumnReqd;
	}
	public void setDefaultIconColumnReqd(boolean defaultIconColumnReqd) {
		this.defaultIconColumnReqd = defaultIconColumnReqd;
	}	
	
	public List getXmlInputsList() {
		return xmlInputsList;
	}
	public void setXmlInputsList(List xmlInputsList) {
		this.xmlInputsList = xmlInputsList;
	}
	
	/**
	 * Declared after the methods that use it, yet initialized as part of object construction
	 * before any constructor body runs.
	 */
	private LinkColumnFieldProperties linkColumnFieldProperties = new LinkColumnFieldProperties();

	public LinkColumnFieldProperties getLinkColumnFieldProperties() {
		return linkColumnFieldProperties;
	}
	public void setLinkColumnFieldProperties(LinkColumnFieldProperties linkColumnFieldProperties) {
		this.linkColumnFieldProperties = linkColumnFieldProperties;
	}
}
