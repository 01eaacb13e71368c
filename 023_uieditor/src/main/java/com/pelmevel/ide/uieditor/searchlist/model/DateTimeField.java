/*
 * Models a single date-time input of a search-list screen, with source and target bindings plus
 * style and layout flags held in memory. Its XML form adds only the sourcebinding and
 * targetbinding attributes to what the superclass writes. Lookup is never needed for this field
 * kind.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;

import java.util.Properties;

import org.w3c.dom.Element;

public class DateTimeField extends ScreenField {
	
	
	private String style = "SWT.BORDER";
	private boolean readOnly = false;
	private boolean grabExcessHorizontal=true;
	private boolean fillHorizontal=true;
	private Properties properties=new Properties();
	
    
	public DateTimeField()
	{
		themeName="dateinput";
	}
	/**
	 * After super(field), copies name, data type, namespace, column span, label and visibility
	 * from the given field, and sets the "dateinput" theme whatever the source field's theme was.
	 */
	public DateTimeField(ScreenField field)
	{
	super(field);
	this.name=field.name;
	this.dataType=field.dataType;
	this.themeName = "dateinput";
	this.nameSpace = field.nameSpace;
	this.columnSpan=field.columnSpan;
	this.labelName=field.labelName;
	this.visible = field.visible;
	}
	
    
    /**
     * Fixed widget type code for this field kind, different from the codes of DateRangeField and
     * ImageField.
     */
    public  int getWidgetType()
    {
        return 19;
    }
   
    
    /**
     * Always false; there is no field or setter to change it.
     */
    public boolean isLookupNeeded() {
    	
    	return false;
    }
	public boolean isReadOnly(){
    	return readOnly;
    }
    public void setReadOnly(boolean readOnly){
    	this.readOnly = readOnly;
    }
    
    public String getStyle(){
    	return style;
    }
    public void 	setStyle(String style){
    	this.style = style;
    }
    
    
	public boolean isFillHorizontal() {
		return fillHorizontal;
	}
	public void setFillHorizontal(boolean fillHorizontalHorizontal) {
		this.fillHorizontal = fillHorizontalHorizontal;
	}
	public boolean isGrabExcessHorizontal() {
		return grabExcessHorizontal;
	}
	public void setGrabExcessHorizontal(boolean grabExcessHorizontal) {
		this.grabExcessHorizontal = grabExcessHorizontal;
	}
	/**
	 * True only when the source binding is present; the target binding is not checked.
	 */
	public boolean isBindingSet() {
		if(YDEUtils.isVoid(getSourceBinding()))
			return false;
		return true;
	}
	
	/**
	 * The shared Properties instance is refilled on every call and never cleared.
	 * "ConditionRequired" is added only for a "jsp" product type, compared ignoring case, and then
	 * stays for later calls.
	 */
	public Properties getProperties(String productType)
	{
		properties.setProperty("FieldDataType","DataType");
		properties.setProperty("FieldName", "String");
		properties.setProperty("Visible","Boolean");
		properties.setProperty("BindingInformation","binding");
		properties.setProperty("Link","Boolean");
		if(productType.equalsIgnoreCase("jsp"))
		properties.setProperty("ConditionRequired","Boolean");
		return properties;
	}
	/**
	 * A missing attribute yields an empty string from DOM getAttribute, which replaces any binding
	 * the superclass set.
	 */
	public void readXml(Element elementToRead, String productType) {
		super.readXml(elementToRead, productType);
		setSourceBinding(elementToRead.getAttribute("sourcebinding"));
		setTargetBinding(elementToRead.getAttribute("targetbinding"));
	}
		public void writeXml(Element elementToWrite, String productType) {
						super.writeXml(elementToWrite, productType);
						elementToWrite.setAttribute("sourcebinding", getSourceBinding());
						elementToWrite.setAttribute("targetbinding", getTargetBinding());
					}
	    
}
