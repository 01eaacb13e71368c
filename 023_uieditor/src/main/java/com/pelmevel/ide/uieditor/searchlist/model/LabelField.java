/*
 * A label field of a screen, which always carries the "Label" theme. It adds disabled, lookup and
 * default-value settings to ScreenField. getProperties describes its editable properties, and
 * readXml and writeXml carry the bindings and default value as XML attributes on top of the
 * superclass's data.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import java.util.Properties;

import org.w3c.dom.Element;

public class LabelField extends ScreenField{
	private boolean disabled = false;
	private boolean lookupneeded = false;
	private String defaultvalue = "";
	private Properties properties = new Properties();
	public LabelField(){
		super();
		themeName = "Label";
	}
	
	/**
	 * Beyond super(field), it copies the name, column span and visibility and forces the Label
	 * theme.
	 */
	public LabelField(ScreenField field){
		super(field);
		name = field.name;
		themeName = "Label";
		columnSpan = field.columnSpan;
		visible = field.visible;
	}
	
	public String getDefaultvalue() {
		return defaultvalue;
	}
	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}
	public boolean isLookupNeeded() {
		return lookupneeded;
	}
	public void setLookupNeeded(boolean lookupneeded) {
		this.lookupneeded = lookupneeded;
	}
	public boolean isDisabled() {
		return disabled;
	}
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	
	/**
	 * Fixed widget type for every label field.
	 */
	public int getWidgetType() {
		return 5;
	}
	/**
	 * Maps each property name to its editor type name. The same Properties object is filled and
	 * returned on each call, and "ConditionRequired" is added only for the "jsp" product type,
	 * ignoring case.
	 */
	public Properties getProperties(String productType) {
		properties.setProperty("FieldDataType", "DataType");
		properties.setProperty("FieldName", "String");
		properties.setProperty("Visible", "Boolean");
		properties.setProperty("Disabled", "Boolean");
		properties.setProperty("DefaultValue", "String");
		properties.setProperty("LookUpNeeded", "Boolean");
		properties.setProperty("Link", "Boolean");
		properties.setProperty("BindingInformation", "binding");
		if(productType.equalsIgnoreCase("jsp")) {
			properties.setProperty("ConditionRequired", "Boolean");
		}
		return properties;
	}
	/**
	 * Missing attributes read as empty strings under the DOM contract.
	 */
	public void readXml(Element elementToRead, String productType) {
		super.readXml(elementToRead,productType);
		setSourceBinding(elementToRead.getAttribute("sourcebinding"));
		setTargetBinding(elementToRead.getAttribute("targetbinding"));
		setDefaultvalue(elementToRead.getAttribute("defaultvalue"));		
	}
	public void writeXml(Element elementToWrite, String productType) {
		super.writeXml(elementToWrite,productType);
		elementToWrite.setAttribute("sourcebinding", getSourceBinding());
		elementToWrite.setAttribute("targetbinding", getTargetBinding());
		elementToWrite.setAttribute("defaultvalue", getDefaultvalue());
	}
}
