/*
 * Holds the settings of one table column on a list screen and moves them to and from a DOM
 * element. The settings are bindings, header, sort options, link and icon options, editability, a
 * query lookup and a list of associated repeating columns. readXml copies attributes and a few
 * child elements into these fields, then adds the column to the list screen's field list and its
 * table's column list. writeXml writes the same data back, using the same attribute names and
 * child elements that readXml reads. Icon name, column icon name, status icon and link icon are
 * stored in a LinkColumnFieldProperties object, and readXml may replace that object.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TableColumnField extends ScreenField {


	private String	columnBinding;
	private String	attributeBinding;
	private	boolean	isSortRequired = true;
	private String  columnHeader;
	private boolean isLink = false;
	private boolean iconColumn = false;
	private boolean repeatingTableColumn = false;
	private boolean calculatedAttribute = false;
	private String	event;
	/**
	 * Defaults to "Text"; setEditable(false) clears it to "", so an editable column must be given
	 * its widget type after the flag is set.
	 */
	private String columnWidgetType = "Text";
	
	/**
	 * getProperties adds the "Field Name" entry on every call, so this map is never returned
	 * without it.
	 */
	private Properties	properties				= new Properties();
	/**
	 * Written to XML as "width"; readXml parses it with Integer.parseInt.
	 */
	private int		size = 0;
	private boolean editable = false;
	/**
	 * Starts non-null, and readXml writes the query values into this existing instance instead of
	 * creating a new one.
	 */
	private QueryTypeField qry = new QueryTypeField();
	private String xPath = null;

	/**
	 * Returns "" when the stored value is void by YDEUtils.isVoid, so writeXml always gets a
	 * string for "ajaxCall".
	 */
	public String getAjaxCall() {
		if(YDEUtils.isVoid(ajaxCall)){
			return "";
		}
		return ajaxCall;
	}

	public void setAjaxCall(String ajaxCall) {
		this.ajaxCall = ajaxCall;
	}

	/**
	 * Keeps its "" default unless readXml finds an "ajaxCall" attribute or the setter is called.
	 */
	private	String	ajaxCall = "";
	public String getXPath() {
		return xPath;
	}
	/**
	 * Raw list of attribute-binding strings; writeXml casts each entry to String when it writes
	 * AssociatedTableColumn children.
	 */
	private ArrayList listOfAssociatedTableColumns = new ArrayList();
	private ArrayList listOfRepeatingTableColumns = new ArrayList();
	/**
	 * Target of the icon-name, column-icon, status-icon and link-icon accessors below, which pass
	 * their values through to this object.
	 */
	private LinkColumnFieldProperties linkColumnFieldProperties = new LinkColumnFieldProperties();
	private boolean haveTableColumnWidthForJSP = true;
	private boolean isTableColumnNoWrap = false;
	private String	sortValue = "";
	private String	conditionText = "";
	private String tableHeaderText = "";
	
	/**
	 * Empty constructor
	 */
	public	TableColumnField()
	{
		super();
	}
	
	/**
	 * After super(ss), name, nameSpace and visible are copied directly from the source field; no
	 * column-specific settings are copied.
	 */
	public TableColumnField(ScreenField ss)
	{
		super(ss);
		this.name = ss.name;
		this.nameSpace = ss.nameSpace;
		this.visible = ss.visible;	
	}
	
	/**
	 * Returns the widget type of the screen field.
	 * @return the table column widget type id
	 */
	public	int	getWidgetType()
	{
		// writeXml turns this id into the "widgettype" attribute through
		// ScreenConstants.getWidgetType.
		return 13;
	} 
	
	public String getAttributeBinding() {
		return	this.attributeBinding;
	}
	
	public void setAttributeBinding( String attributeBinding) {
		this.attributeBinding = attributeBinding;
	}
	
	public	String	getColumnBinding()
	{
		return	this.columnBinding;
	}
	
	public void	setColumnBinding( String columnBinding)
	{
		this.columnBinding = columnBinding;
	}
	
	public void setSortRequired( boolean b) {
		this.isSortRequired = b;
	}
	
	public boolean isSortRequired() {
		return	this.isSortRequired;
	}
	
	/**
	 * Falls back to the field name when the header is void; for example, a null header on a column
	 * named "orderNo" yields "orderNo".
	 */
	public String getColumnHeader() {
		if(YDEUtils.isVoid(columnHeader)){
			return getName();
		}
		return	this.columnHeader;
	}
	
	public	void	setColumnHeader( String columnHeader)
	{
		this.columnHeader = columnHeader;
	}
	
	public	String	getEvent()
	{
		return	this.event;
	}
	
	public	void setEvent( String event)
	{
		this.event = event;
	}
	
	public		boolean	isLink()
	{
		return	this.isLink;
	}
	
	public	void	setLink( boolean isLink)
	{
		this.isLink = isLink;
	}
	
	/**
	 * This mutates the shared Properties instance before returning it, not a copy.
	 */
	public	Properties	getProperties()
	{
		properties.setProperty( "Field Name", "String");
		return	this.properties;
	}
	
	public	int		getSize()
	{
		return	this.size;
	}
	
	public	void	setSize( int size)
	{
		this.size = size;
	}
	
	/**
	 * Table columns never ask for a lookup, whatever their bindings.
	 */
	public	boolean	isLookupNeeded()
	{
		return	false;
	}

	public boolean isCalculatedAttribute() {
		return calculatedAttribute;
	}

	public void setCalculatedAttribute(boolean calculatedAttribute) {
		this.calculatedAttribute = calculatedAttribute;
	}
	
	public boolean isIconColumn(){
		return iconColumn;
	}
	
	public void setIconColumn(boolean iconColumn){
		this.iconColumn = iconColumn;
	}
	
	public String getIconName(){
		return linkColumnFieldProperties.getIconName();
	}
	public void setIconName(String iconName){
		linkColumnFieldProperties.setIconName(iconName);
	}
	
	public String getColumnIconName() {
		return linkColumnFieldProperties.getColumnIconName();
	}
	
	public void setColumnIconName(String columnIConName){
		linkColumnFieldProperties.setColumnIconName(columnIConName);
	}
	
	public boolean isStatusIcon() {
		return linkColumnFieldProperties.isStatusIcon();
	}
	
	public void setStatusIcon(boolean statusIcon) {
		linkColumnFieldProperties.setStatusIcon(statusIcon);
	}
	
	public boolean isLinkIcon() {
		return linkColumnFieldProperties.isLinkIcon();
	}

	public void setLinkIcon(boolean linkIcon) {
		linkColumnFieldProperties.setLinkIcon(linkIcon);
	}
	
	public boolean isEditable(){
		return editable;
	}
	
	/**
	 * returns the bundle key
	 * @return String
	 */
	public	String getBundleKey()
	{
		// Because getColumnHeader falls back to the name, the stored bundleKey is returned only
		// when both header and name are void. With a header "Order", the result is "Order"; with
		// no header and the name "qty", it is "qty".
		if (YDEUtils.isVoid(getColumnHeader())){
			return	bundleKey;
		}else{
			return getColumnHeader();
		}
	}	
	
	/**
	 * Turning editing off also clears the widget type. Turning it on leaves the widget type as it
	 * was.
	 */
	public void setEditable(boolean editable){
		this.editable = editable;
		if(!editable){
			setColumnWidgetType("");
		}
	}
	
	public String getColumnWidgetType() {
		return columnWidgetType;
	}

	public void setColumnWidgetType(String columnWidgetType) {
		this.columnWidgetType = columnWidgetType;
	}

	public QueryTypeField getQry() {
		return qry;
	}

	public void setQry(QueryTypeField qry) {
		this.qry = qry;
	}
	
	public void setXPath(String path){
		this.xPath = path;
	}

	/**
	 * Equality depends only on the name, so two columns with different bindings but the same name
	 * are equal. List operations such as contains and remove that rely on equals will therefore
	 * treat them as the same column.
	 */
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof TableColumnField) {
			TableColumnField temp = (TableColumnField) obj;
			if (name.equals(temp.getName())) {
				return true;
			}else {
			return false;
			}
		}else {
		return false;
		}
	}	
	
    public void readXml(Element elementToRead, String productType) {
        // The superclass reads first, so the attributes below override anything it set on the same
        // properties.
        super.readXml(elementToRead, productType);
        setName(elementToRead.getAttribute("name"));
        setUiSize(elementToRead.getAttribute("uiSize"));
        setConditionText(elementToRead.getAttribute("conditionText"));
        setTableHeaderText(elementToRead.getAttribute("tableHeaderText"));
        setNameSpace(elementToRead.getAttribute("namespace"));
        setDataType(elementToRead.getAttribute("datatype"));
        setBundleKey(elementToRead.getAttribute("bundlekey"));
        setBundleValue(elementToRead.getAttribute("bundlevalue"));
        // Reads "UISize" after "uiSize" was read above, so this value replaces the earlier one;
        // writeXml writes both spellings.
        setUiSize(elementToRead.getAttribute("UISize"));
        setThemeName(elementToRead.getAttribute("cssTheme"));
        // An absent or non-numeric "width" or "columnspan" makes Integer.parseInt throw
        // NumberFormatException, because DOM getAttribute returns "" for a missing attribute.
        setSize(Integer.parseInt(elementToRead.getAttribute("width")));
        setColumnSpan(Integer.parseInt(elementToRead.getAttribute("columnspan")));
        setAttributeBinding(elementToRead.getAttribute("attributebinding"));
        setColumnBinding(elementToRead.getAttribute("columnbinding"));
        setColumnHeader(elementToRead.getAttribute("columnheader"));
        setSourceBinding(elementToRead.getAttribute("sourcebinding"));
        // Boolean.valueOf(String) is true only for "true" in any letter case, so a missing
        // attribute gives false.
        setLink(Boolean.valueOf(elementToRead.getAttribute("islinkrequired")));
        setCalculatedAttribute(Boolean.valueOf(elementToRead.getAttribute("calculatedattribute")));
        setBundleExists(Boolean.valueOf(elementToRead.getAttribute("bundlekeyexists")));
        setActionClass(elementToRead.getAttribute("actionclass"));
        setActionPerformed(elementToRead.getAttribute("actionperformed"));
        // The "iconcolumn" attribute is the icon name, stored in the current link properties
        // object; that object may be replaced further down.
        setIconName(elementToRead.getAttribute("iconcolumn"));
        setRepeatingTableColumn(Boolean.valueOf(elementToRead.getAttribute("repeatingtablecolumn")));
        setTableColumnWidthForJSP(Boolean.valueOf(elementToRead.getAttribute("settablecolumnwidthjsp")));
        setTableColumnNoWrap(Boolean.valueOf(elementToRead.getAttribute("nowrapjsp")));
        setLinkIcon(Boolean.valueOf(elementToRead.getAttribute("linkIcon")));
		
        // Only an explicit attribute overrides the "" default, so a missing ajaxCall attribute
        // does not change the current value.
        if(elementToRead.hasAttribute("ajaxCall")){
        	setAjaxCall(elementToRead.getAttribute("ajaxCall"));
        }
        // sortRequired stays at its default of true unless the attribute is present.
        if( elementToRead.hasAttribute( "sortRequired")){
        	setSortRequired(YDEXmlUtils.getBooleanAttribute(elementToRead, "sortRequired"));
        }
        
        // setSortValue turns a void value into "", so a missing attribute stores "".
        setSortValue(elementToRead.getAttribute("sortValue"));
        
        // populate query type field list
        NodeList queryTypeNodeList = elementToRead.getElementsByTagName("QueryTypeField");
        // getElementsByTagName searches all descendants, and every pass reads item(0), so only the
        // first QueryTypeField found supplies the query values.
        if (queryTypeNodeList != null && queryTypeNodeList.getLength() > 0) {
            for (int i = 0; i < queryTypeNodeList.getLength(); i++) {
            	getQry().setAPIname(((Element)queryTypeNodeList.item(0)).getAttribute("ApiName"));
            	getQry().setCodeBinding(((Element)queryTypeNodeList.item(0)).getAttribute("CodeBinding"));
            	getQry().setDescriptionBinding(((Element)queryTypeNodeList.item(0)).getAttribute("DescriptionBinding"));
            	getQry().setListBinding(((Element)queryTypeNodeList.item(0)).getAttribute("ListBinding"));
            }
        }
        
        // Adding Repeating Table Column attributes
        NodeList repeatedTableColumnsList = elementToRead.getElementsByTagName("RepeatingTableColumn");
        // Only the first RepeatingTableColumn element is used. The binding of each of its
        // AssociatedTableColumn descendants is appended to the current list, not to a new one.
        if (repeatedTableColumnsList != null && repeatedTableColumnsList.getLength() > 0) {
            Element repeatingTableColumnEle = (Element)repeatedTableColumnsList.item(0);
        	NodeList associatedTableColumnsList = repeatingTableColumnEle.getElementsByTagName("AssociatedTableColumn");
        	if (associatedTableColumnsList != null && associatedTableColumnsList.getLength() > 0) {
				for (int i = 0; i < associatedTableColumnsList.getLength(); i++) {
					Element associatedTableColumnEle = (Element)associatedTableColumnsList.item(i);
					listOfAssociatedTableColumns.add(associatedTableColumnEle.getAttribute("attributebinding"));
				}
			}
            setListOfAssociatedTableColumns(listOfAssociatedTableColumns);
        }
        
        // The order matters: setEditable(false) would clear the widget type, so widgettype is
        // applied afterwards. For example, editable="true" widgettype="Combo" stores both values.
        if(elementToRead.hasAttribute("editable")){
        	setEditable(Boolean.valueOf(elementToRead.getAttribute("editable")));
        	setColumnWidgetType(elementToRead.getAttribute("widgettype"));
        }
        
        // When this child exists, a fresh properties object is read and installed. The icon name
        // and link icon set above went to the previous object, so the child element's content
        // governs those values.
        Element linkPropertisEle = YDEXmlUtils.getChildElement(elementToRead, "linkColumnFieldProperties");
		LinkColumnFieldProperties tmpProperties = new LinkColumnFieldProperties();
		if(linkPropertisEle != null){
			tmpProperties.readXml(linkPropertisEle, productType);
			setLinkColumnFieldProperties(tmpProperties);
		}
        // Each call registers this column again in both lists of the child screen data; neither
        // list is checked for an existing entry first.
        getChildScreenData().getListScreen().getListScreenFields().add(this);
    	getChildScreenData().getListScreen().getTableField().getTableColumns().add(this);
    }

    /**
     * Writes the same attributes and children that readXml reads, so a column written here can be
     * read back with readXml.
     */
    public void writeXml(Element elementToWrite, String productType) {
        super.writeXml(elementToWrite, productType);
        elementToWrite.setAttribute("name", getName());
        elementToWrite.setAttribute("namespace", nameSpace);
        elementToWrite.setAttribute("datatype", getDataType());
        // Writes getBundleKey(), which resolves to the header or the name before the stored key,
        // not the raw bundleKey field.
        elementToWrite.setAttribute("bundlekey", getBundleKey());
        elementToWrite.setAttribute("bundlevalue", getBundleValue());
        elementToWrite.setAttribute("UISize", getUISize());
        elementToWrite.setAttribute("cssTheme", getThemeName());
        elementToWrite.setAttribute("width", String.valueOf(getSize()));
        elementToWrite.setAttribute("columnspan", String.valueOf( getColumnSpan()));
        // This widget type comes from the fixed id; it is overwritten further down when the column
        // is editable.
        elementToWrite.setAttribute("widgettype", ScreenConstants.getWidgetType( getWidgetType()));
        elementToWrite.setAttribute("attributebinding", getAttributeBinding());
        elementToWrite.setAttribute("columnbinding", getColumnBinding());
        elementToWrite.setAttribute("columnheader", getColumnHeader());
        elementToWrite.setAttribute("islinkrequired", String.valueOf(isLink()));	
        elementToWrite.setAttribute("calculatedattribute", String.valueOf(isCalculatedAttribute()));
        elementToWrite.setAttribute("bundlekeyexists", String.valueOf(isBundleExists()));
        elementToWrite.setAttribute("actionperformed", getActionPerformed());
		elementToWrite.setAttribute("actionclass", getActionClass());
		// Also writes a camel-case "attributeBinding" next to the lowercase one; readXml reads
		// only the lowercase "attributebinding".
		elementToWrite.setAttribute("attributeBinding", getAttributeBinding());
		elementToWrite.setAttribute("columnbinding", getColumnBinding());
		elementToWrite.setAttribute("sourcebinding", getSourceBinding());
		elementToWrite.setAttribute("iconcolumn", getIconName());
		elementToWrite.setAttribute("repeatingtablecolumn", Boolean.toString(isRepeatingTableColumn()));
		elementToWrite.setAttribute("settablecolumnwidthjsp", Boolean.toString(haveTableColumnWidthForJSP()));
		elementToWrite.setAttribute("nowrapjsp", Boolean.toString(isTableColumnNoWrap()));
		elementToWrite.setAttribute("linkIcon", Boolean.toString(isLinkIcon()));
		elementToWrite.setAttribute("sortRequired", Boolean.toString(isSortRequired()));
		elementToWrite.setAttribute("sortValue", getSortValue());
		elementToWrite.setAttribute("conditionText", getConditionText());
		elementToWrite.setAttribute("tableHeaderText", getTableHeaderText());
		elementToWrite.setAttribute("uiSize", getUISize());
		elementToWrite.setAttribute("ajaxCall", getAjaxCall()); 
		//add the query type field class attributes
        if(getQry() != null && !YDEUtils.isVoid(getQry().getAPIname())){
        	Element qryTypeField = YDEXmlUtils.createChild(elementToWrite, "QueryTypeField"); 
        	qryTypeField.setAttribute("ApiName", getQry().getAPIname());
        	qryTypeField.setAttribute("CodeBinding", getQry().getCodeBinding());
        	qryTypeField.setAttribute("DescriptionBinding", getQry().getDescriptionBinding());
        	qryTypeField.setAttribute("ListBinding", getQry().getListBinding());
        }
        
        // Adding Repeating Table Column attributes
        if(isRepeatingTableColumn()){
        	Element repeatingTableColumnEle = elementToWrite.getOwnerDocument().createElement("RepeatingTableColumn");
        	ArrayList tempList = getListOfAssociatedTableColumns();
        	for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
				String associatedTableColumnAttributeBinding = (String) iterator.next();
				Element associatedTableColumnEle = elementToWrite.getOwnerDocument().createElement("AssociatedTableColumn");
				associatedTableColumnEle.setAttribute("attributebinding", associatedTableColumnAttributeBinding);
				repeatingTableColumnEle.appendChild(associatedTableColumnEle);
			}
        	elementToWrite.appendChild(repeatingTableColumnEle);
        }
        
        // editable is written only when true; on reading, a missing attribute leaves the default
        // of false.
        if(isEditable()){
        	elementToWrite.setAttribute("editable", String.valueOf(isEditable()));
        	elementToWrite.setAttribute("widgettype", getColumnWidgetType());
        }
       
        // Link properties are written when either the properties object marks an icon column or
        // the column is a link.
        if(getLinkColumnFieldProperties().isIconColumn() || isLink()){
        	Element linkPropertiesEle = YDEXmlUtils.createChild(elementToWrite, "linkColumnFieldProperties");
        	getLinkColumnFieldProperties().writeXml(linkPropertiesEle, productType);
        }
    }   

	public boolean isRepeatingTableColumn() {
		return repeatingTableColumn;
	}

	public void setRepeatingTableColumn(boolean repeatingTableColumn) {
		this.repeatingTableColumn = repeatingTableColumn;
	}

	public ArrayList getListOfAssociatedTableColumns() {
		return listOfAssociatedTableColumns;
	}

	/**
	 * Stores the given list itself, so later changes by the caller show up in this column and in
	 * writeXml.
	 */
	public void setListOfAssociatedTableColumns(ArrayList listOfAssociatedTableColumns) {
		this.listOfAssociatedTableColumns = listOfAssociatedTableColumns;
	}

	public ArrayList getListOfRepeatingTableColumns() {
		return listOfRepeatingTableColumns;
	}

	public void setListOfRepeatingTableColumns(ArrayList listOfRepeatingTableColumns) {
		this.listOfRepeatingTableColumns = listOfRepeatingTableColumns;
	}

	public LinkColumnFieldProperties getLinkColumnFieldProperties() {
		return linkColumnFieldProperties;
	}

	public void setLinkColumnFieldProperties(LinkColumnFieldProperties linkColumnFieldProperties) {
		// The back-reference is set on the incoming object before it replaces the current one, so
		// the installed properties always point to this column.
		linkColumnFieldProperties.setParentTableColumnField(this);
		this.linkColumnFieldProperties = linkColumnFieldProperties;
	}

	public boolean haveTableColumnWidthForJSP() {
		return haveTableColumnWidthForJSP;
	}

	public void setTableColumnWidthForJSP(boolean haveTableColumnWidthForJSP) {
		this.haveTableColumnWidthForJSP = haveTableColumnWidthForJSP;
	}

	public boolean isTableColumnNoWrap() {
		return isTableColumnNoWrap;
	}

	public void setTableColumnNoWrap(boolean isTableColumnNoWrap) {
		this.isTableColumnNoWrap = isTableColumnNoWrap;
	}

	public String getSortValue() {
		return sortValue;
	}

	public void setSortValue(String sortValue) {
		// Void input is stored as "", so getSortValue returns "" and writeXml writes "" for it.
		if(YDEUtils.isVoid(sortValue)){
			this.sortValue = "";
			return;
		}
		this.sortValue = sortValue;
	}

	public String getConditionText() {
		return conditionText;
	}

	public void setConditionText(String conditionText) {
		this.conditionText = conditionText;
	}

	public String getTableHeaderText() {
		return tableHeaderText;
	}

	public void setTableHeaderText(String tableHeaderText) {
		this.tableHeaderText = tableHeaderText;
	}
}
