package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Screen-model widget for a text input: holds binding, default value, lookup and JSP-only
 * text-area settings, and reads or writes them on one XML element.
 */
public class TextField extends ScreenField{
	
	/**
	 * Value to be substituted in text when there is no DefaultValue
	 */
	private String defaultValueProvider = null;
	
	/**
	 * Default value of the text field
	 */
	private String defaultvalue = "";
	
	/**
	 * Defines the Styles applicable to the Screen Element
	 */
	private String style = ("SWT.BORDER");
	
    /**
     * Defines whether the field is Disabled or not
     */
    private boolean disabled = false;
    
    /**
     * Defines whether the field is enabled or not
     */
    private boolean enabled = false;
    /**
     * Defines whether the field is Read only or not
     */
    private boolean readOnly = false;
    /**
     * Defines whether the field needs a Lookup or not
     */
    private boolean lookupneeded = false;
    
    private boolean grabExcessHorizontal = true;
	
    private boolean fillHorizontal = true;
    
	/**
	 * Properties associated to the TextField
	 */
	private Properties properties = new Properties();
	/**
	 * Properties associated to the Notes
	 */
	private Properties noteProperties = new Properties();
	/**
	 * Define whether the text field is DB Localised or not
	 */
	private boolean dblocalised = false;
	/**
	 * Define whether the text field is text area or not
	 */
	private boolean textArea = false;
	/**
	 * Holds the span size when text area is enabled
	 */
	private String textAreaSpan = "";
	/**
	 * Holds the AjaxCall value
	 */
	private String ajaxCall = "";

	/**
	 * Query Type of the text field
	 */
	private QueryTypeField qry;
	
	/**
	 * Meaningful only when lookupneeded is true; readXml and writeXml skip it otherwise.
	 */
	private boolean specialLookup = false;
	
	private ImageField specialLookupField = new ImageField();
	
	public TextField() {
		super();
		this.themeName = "Text";
	}
	public TextField(ScreenField field){
		super(field);
		this.name = field.name;
		this.dataType = field.dataType;
		this.themeName = "Text";
		this.nameSpace = field.nameSpace;
		this.columnSpan = field.columnSpan;
		this.labelName = field.labelName;
		this.visible = field.visible;
	}
	
	/**
	 * Read-only text reports widget code 12, editable text 1.
	 */
	public int getWidgetType(){
		if(readOnly)
			return 12;
		return 1;
	}
	
	public boolean isSpecialLookup() {
		return specialLookup;
	}
	
	public void setSpecialLookup(boolean specialLookup) {
		this.specialLookup = specialLookup;
	}
	
	public ImageField getSpeicalLookupField() {
		return specialLookupField;
	}

	
	/**
	 * @return the defaultvalue
	 */
	public String getDefaultvalue() {
		return defaultvalue;
	}
	
	/**
	 * @param defaultvalue the defaultvalue to set
	 */
	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}
	
	/**
	 * @return the ajaxCall
	 */
	public String getAjaxCall() {
		// Returns "" for void values, so writeXml never writes a null ajaxCall attribute.
		if(YDEUtils.isVoid(ajaxCall)) {
			return "";
		} else {
			return ajaxCall;
		}

	}

	/**
	 * @param ajaxCall the ajaxCall to set
	 */
	public void setAjaxCall(String ajaxCall) {
		this.ajaxCall = ajaxCall;
	}
	
	/**
	 * Returns true if lookup is needed
	 */
	public boolean isLookupNeeded(){
		return lookupneeded;
	}
	
	/**
	 * @param lookupneeded the lookupneeded to set
	 */
	public void setLookupNeeded(boolean lookupneeded) {
		this.lookupneeded = lookupneeded;
	}
	
	/**
	 * Returns true if db localised
	 */
	public boolean isDBLocalised(){
		return dblocalised;
	}
	
	/**
	 * @param dblocalised the dblocalised to set
	 */
	public void setDBLocalised(boolean dblocalised) {
		this.dblocalised = dblocalised;
	}
	/**
	 * @return the readOnly
	 */
	public boolean isReadOnly() {
		return readOnly;
	}
	
	/**
	 * @param readOnly the readOnly to set
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * 
	 * @return disabled
	 */
	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * 
	 * @param disabled
	 */
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/**
	 * 
	 * @return style
	 */
	public String getStyle() {
		return style;
	}

	/**
	 * 
	 * @param style
	 */
	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * 
	 * @return fillHorizontal
	 */
	public boolean isFillHorizontal() {
		return fillHorizontal;
	}

	/**
	 * 
	 * @param fillHorizontalHorizontal
	 */
	public void setFillHorizontal(boolean fillHorizontalHorizontal) {
		this.fillHorizontal = fillHorizontalHorizontal;
	}

	/**
	 * 
	 * @return grabExcessHorizontal
	 */
	public boolean isGrabExcessHorizontal() {
		return grabExcessHorizontal;
	}

	/**
	 * 
	 * @param grabExcessHorizontal
	 */
	public void setGrabExcessHorizontal(boolean grabExcessHorizontal) {
		this.grabExcessHorizontal = grabExcessHorizontal;
	}

	/**
	 * Returns true if binding is set
	 */
	public boolean isBindingSet(){
		if (YDEUtils.isVoid(getSourceBinding()))
			return false;
		else
			return true;
	}

	/**
	 * Returns the DefaultValueProvider
	 */
	public String getDefaultValueProvider() {
		return defaultValueProvider;
	}
	
	/**
	 * @return Returns the enabled flag.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	/**
	 * @param enabled The enabled flag to set.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Sets the DefaultValueProvider
	 */
	public void setDefaultValueProvider(String defaultValueProvider) {
		this.defaultValueProvider = defaultValueProvider;
	}
	
	/**
	 * Get Properties 
	 * @param productType
	 */
	public Properties getProperties(String productType) {
		properties.setProperty("FieldDataType","DataType");
		properties.setProperty("FieldName","String");
		properties.setProperty("DefaultValue","String");
		properties.setProperty("Visible","Boolean");
		properties.setProperty("Disabled","Boolean");
		properties.setProperty("DBLocalised","Boolean");
		properties.setProperty("LookUpNeeded","Boolean");
		properties.setProperty("BindingInformation","binding");
		properties.setProperty("DefaultValueProvider","String");
		properties.setProperty("Link","Boolean");
		if(productType.equalsIgnoreCase("jsp")) 
		{
			properties.setProperty("ConditionRequired","Boolean");
			properties.setProperty("TextArea","Boolean");
			properties.setProperty("AjaxCall","String");			
		}
		return properties;
	}
	
	/**
	 * Get Properties for the Notes
	 * @return Properties
	 */
	public Properties getNoteProperties() {
		noteProperties.setProperty("Enabled","Boolean");
		noteProperties.setProperty("SourceBinding","String");
		noteProperties.setProperty("TargetBinding","String");		
		return noteProperties;
	}
	
	/**
	 * @return Returns the qry.
	 */
	public QueryTypeField getQry() {
		// Created lazily so callers always get a non-null QueryTypeField; writeXml's null check on
		// getQry is therefore always true.
		if (qry == null) {
			qry = new QueryTypeField();
		}
		return qry;
	}
	/**
	 * @param qry The qry to set.
	 */
	public void setQry(QueryTypeField qry) {
		this.qry = qry;
	}
	
	public boolean isTextArea() {
		return textArea;
	}
	
	public void setTextArea(boolean textArea) {
		this.textArea = textArea;
	}
	
	public String getTextAreaSpan() {
		return textAreaSpan;
	}
	
	public void setTextAreaSpan(String textAreaSpan) {
		this.textAreaSpan = textAreaSpan;
	}
	
	/** 
	 * Reads the XML for Text Field.
	 * 
	 * @param elementToRead
	 * @param productType
	 */
	public void readXml(Element elementToRead,String productType) {		
		super.readXml(elementToRead,productType);
		setLookupNeeded(YDEXmlUtils.getBooleanAttribute(elementToRead,"lookupRequired"));
		if(isLookupNeeded()){
			setSpecialLookup(YDEXmlUtils.getBooleanAttribute(elementToRead,"specialLookup"));
			// getElementsByTagName never returns null; if no SpecialLookup element exists, item(0)
			// is null and that null is passed to readXml.
			if(isSpecialLookup() && elementToRead.getElementsByTagName("SpecialLookup") != null){
				Element specialLookupEl = (Element)elementToRead.getElementsByTagName("SpecialLookup").item(0);
				specialLookupField.readXml(specialLookupEl, productType);
			}
		}
		// DOM getAttribute returns "" for absent attributes, so these values become empty strings,
		// not null.
		setSourceBinding(elementToRead.getAttribute("sourcebinding"));
		setTargetBinding(elementToRead.getAttribute("targetbinding"));
		setDefaultvalue(elementToRead.getAttribute("defaultvalue"));
		// Checked first so an absent attribute keeps the current ajaxCall rather than replacing it
		// with "".
		if(elementToRead.hasAttribute("ajaxCall")) {
			setAjaxCall(elementToRead.getAttribute("ajaxCall"));
		}
		setDefaultValueProvider(elementToRead.getAttribute("defaultvalueprovider"));
		NodeList queryTypeNodeList = elementToRead.getElementsByTagName("QueryTypeField");
		if (queryTypeNodeList != null && queryTypeNodeList.getLength() > 0) {
			// Every pass reads item(0), so only the first QueryTypeField, found among all
			// descendants, is applied however many exist.
			for (int i=0; i<queryTypeNodeList.getLength(); i++) {
				getQry().setAPIname(((Element)queryTypeNodeList.item(0)).getAttribute("ApiName"));
				getQry().setCodeBinding(((Element)queryTypeNodeList.item(0)).getAttribute("CodeBinding"));
				getQry().setDescriptionBinding(((Element)queryTypeNodeList.item(0)).getAttribute("DescriptionBinding"));
				getQry().setListBinding(((Element)queryTypeNodeList.item(0)).getAttribute("ListBinding"));
			}
		}
		if(productType.equalsIgnoreCase("jsp")) {
			// Boolean.valueOf is true only for "true", ignoring case; missing or other text gives
			// false.
			setTextArea(Boolean.valueOf(elementToRead.getAttribute("textarea")));
			setTextAreaSpan(elementToRead.getAttribute("textareaspan"));
			setReadOnly(Boolean.valueOf(elementToRead.getAttribute("ReadOnly")));
	
		}
	}
	
	/**
	 * Writes the XML for Text Field.
	 *  
	 * @param elementToWrite
	 * @param productType
	 */
	public void writeXml(Element elementToWrite,String productType) {
		super.writeXml(elementToWrite,productType);
		elementToWrite.setAttribute("lookupRequired",isLookupNeeded()+"");
		if(isLookupNeeded()){
			elementToWrite.setAttribute("specialLookup",Boolean.toString(isSpecialLookup()));
			if(isSpecialLookup()){
				Element specialLookupEl = YDEXmlUtils.createChild(elementToWrite,"SpecialLookup");
				specialLookupField.writeXml(specialLookupEl,productType);
			}
		}
		elementToWrite.setAttribute("sourcebinding",this.getSourceBinding());
		elementToWrite.setAttribute("targetbinding",this.getTargetBinding());
		elementToWrite.setAttribute("defaultvalue",this.getDefaultvalue());
		elementToWrite.setAttribute("ajaxCall",this.getAjaxCall());
		// An empty string is written when no provider is set, so reading it back yields "".
		elementToWrite.setAttribute("defaultvalueprovider",this.getDefaultValueProvider() == null ? "" : this.getDefaultValueProvider());
		if(productType.equalsIgnoreCase("jsp")) {
			elementToWrite.setAttribute("textarea",Boolean.toString(this.isTextArea()));
			elementToWrite.setAttribute("textareaspan",this.getTextAreaSpan()); 
			elementToWrite.setAttribute("ReadOnly",Boolean.toString(this.isReadOnly()));
		}
		// The QueryTypeField child is written only when an API name is set, so a query with
		// bindings but no API name is dropped.
		if (getQry() != null && !YDEUtils.isVoid(getQry().getAPIname())) {
		    Element qryTypeField = YDEXmlUtils.createChild(elementToWrite,"QueryTypeField");
			qryTypeField.setAttribute("ApiName",this.getQry().getAPIname());
			qryTypeField.setAttribute("CodeBinding",this.getQry().getCodeBinding());
			qryTypeField.setAttribute("DescriptionBinding",this.getQry().getDescriptionBinding());
			qryTypeField.setAttribute("ListBinding",this.getQry().getListBinding());
		}
	}
	/**
	 * Function is used to check the validity of the entered span size.
	 * 
	 * @param span
	 * @return boolean
	 */
	static public boolean isValidTextAreaSpan(String span) {
		try {
			if(YDEUtils.isVoid(span)) {
				return false;
			}
			int i = span.indexOf(",");
			if(i == -1) {
				return false;
			}
			String temp = span.substring(0,i);
			if(YDEUtils.isVoid(temp)) {
				return false;
			}
			// Built only for the NumberFormatException it throws on non-numeric text; the value is
			// discarded.
			Integer ii = new Integer(temp);
			ii.intValue();
			
			temp = span.substring(i+1);
			ii = new Integer(temp);
			ii.intValue();
			
		} catch(NumberFormatException ee) {
			return false;
		}
		return true;
	}


}
