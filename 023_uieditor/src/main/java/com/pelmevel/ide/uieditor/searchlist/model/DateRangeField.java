/*
 * Models a date-range search field whose single target binding is split into separate "from" and
 * "to" bindings, so one screen field drives two date inputs. The copy constructor derives both
 * bindings from the copied field. readXml and writeXml then round-trip the sourcebinding,
 * targetbinding, tobinding and lookupRequired attributes after the superclass handles its own.
 * Style, disabled, readOnly and the horizontal fill and grab flags live only in memory and are not
 * written by this class.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;

import java.util.Properties;

import org.w3c.dom.Element;

public class DateRangeField extends ScreenField  {
	
	
	/**
	 * Upper-bound binding; it stays empty until the copy constructor, readXml or setToBinding sets
	 * it.
	 */
	private String toBinding= "";
	private String defaultvalue = "BETWEEN";
	private String style = "SWT.BORDER";
	/**
	 * A new range field starts both disabled and read-only, while DateTimeField starts with
	 * readOnly false.
	 */
	private boolean disabled = true;
	private boolean readOnly = true;
	private boolean lookupneeded = false;
	private boolean grabExcessHorizontal=true;
	private boolean fillHorizontal=true;
	private Properties properties=new Properties();
	
    
	public DateRangeField()
	{
		themeName="dateinput";
	}
	public DateRangeField(ScreenField field)
	{
	super(field);
	this.name=field.name;
	this.dataType=field.dataType;
	this.themeName = "dateinput";
	this.nameSpace = field.nameSpace;
	this.columnSpan=field.columnSpan;
	this.labelName=field.labelName;
	// Uses the target binding as it stands after super(field) as the base for both range bindings.
	String temp=getTargetBinding();
	
	// Keeps everything up to and including the first "@" as a prefix and inserts "From" or "To"
	// right after it, so "/Order/@ShipDate" gives "/Order/@FromShipDate" and "/Order/@ToShipDate".
	// With no "@", indexOf gives -1, the prefix is empty, and "ShipDate" gives "FromShipDate" and
	// "ToShipDate".
	String t1 = temp.substring(0,temp.indexOf("@")+1);
	setSourceBinding(t1+"From"+temp.substring(temp.indexOf("@")+1));
	setToBinding(t1+"To"+temp.substring(temp.indexOf("@")+1));
	this.visible = field.visible;
	}
	
    /**
     * Fixed widget type code for this field kind; DateTimeField and ImageField return different
     * codes.
     */
    public  int getWidgetType()
    {
        return 7;
    }
    public String getDefaultvalue(){
    	return defaultvalue;
    }
    public void setDefaultvalue(String defaultvalue){
    	this.defaultvalue = defaultvalue;
    }
    
    public boolean isLookupNeeded(){
    	return lookupneeded;
    }
    public void setLookupNeeded(boolean lookupneeded){
    	this.lookupneeded = lookupneeded;
    }
    
    public boolean isReadOnly(){
    	return readOnly;
    }
    public void setReadOnly(boolean readOnly){
    	this.readOnly = readOnly;
    }
    public boolean isDisabled(){
    	return disabled;
    }
    public void setDisabled(boolean disabled){
    	this.disabled = disabled;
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
	 * Only the source (from) binding is checked, so an empty toBinding still counts as set.
	 */
	public boolean isBindingSet() {
		if(YDEUtils.isVoid(getSourceBinding()))
			return false;
		return true;
	}
	public String getToBinding() {
		return toBinding;
	}
	public void setToBinding(String toBinding) {
		this.toBinding = toBinding;
	}
	/**
	 * Maps each editable property name to the editor type used for it. The same Properties
	 * instance is filled and returned on every call and no entry is removed. A "ConditionRequired"
	 * entry added for a "jsp" product type (matched ignoring case) therefore remains for later
	 * calls.
	 */
	public Properties getProperties(String productType)
	{
		properties.setProperty("FieldDataType","DataType");
		properties.setProperty("FieldName", "String");
		properties.setProperty("DefaultValue", "String");
		properties.setProperty("Visible","Boolean");
		properties.setProperty("Disabled","Boolean");
		properties.setProperty("LookUpNeeded","Boolean");
		properties.setProperty("BindingInformation","binding");
		properties.setProperty("Link","Boolean");
		if(productType.equalsIgnoreCase("jsp"))
		properties.setProperty("ConditionRequired","Boolean");
		return properties;
	}
	/**
	 * These attributes are read after super.readXml and replace the bindings the superclass set. A
	 * missing attribute comes back from DOM getAttribute as an empty string, which clears the
	 * binding rather than leaving it unchanged.
	 */
	public void readXml(Element elementToRead, String productType) {
		super.readXml(elementToRead, productType);
		setSourceBinding(elementToRead.getAttribute("sourcebinding"));
		setTargetBinding(elementToRead.getAttribute("targetbinding"));
		setToBinding(elementToRead.getAttribute("tobinding"));
		setLookupNeeded(YDEXmlUtils.getBooleanAttribute(elementToRead, "lookupRequired"));
		
}
		public void writeXml(Element elementToWrite, String productType) {
						super.writeXml(elementToWrite, productType);
						elementToWrite.setAttribute("sourcebinding", getSourceBinding());
						elementToWrite.setAttribute("targetbinding", getTargetBinding());
						elementToWrite.setAttribute("tobinding", getToBinding());
						// lookupRequired is written as "true" or "false" through string
						// concatenation; readXml reads this attribute back with
						// getBooleanAttribute.
						elementToWrite.setAttribute("lookupRequired", isLookupNeeded()+"");	
}
	    
}
