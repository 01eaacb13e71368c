/*
 * Models a button on a generated screen, extending ScreenField with a style string, a default
 * value, and flags for disabled state, lookup and a selection listener. readXml adds the source
 * and target bindings and the default value to what ScreenField reads, but writeXml adds only the
 * default value. Style and the flags are kept in memory only.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import java.util.Properties;

import org.w3c.dom.Element;

public class ButtonField extends ScreenField {

	private boolean selectionListenerRequired;
	private String style = "SWT.NONE";
	private String defaultvalue = "";
	private boolean disabled = false;
	private boolean lookupneeded = false;
	private Properties properties = new Properties();

	public ButtonField() {
		themeName = "Button";
	}

	/**
	 * Copies the shared ScreenField fields, then forces the theme to Button whatever the source
	 * field's theme was.
	 */
	public ButtonField(ScreenField field) {
		super(field);
		name = field.name;
		dataType = field.dataType;
		themeName = "Button";
		nameSpace = field.nameSpace;
		columnSpan = field.columnSpan;
		labelName = field.labelName;
		visible = field.visible;
	}

	@Override
	public int getWidgetType() {
		return 2;
	}

	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	@Override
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

	public boolean isSelectionListenerRequired() {
		return selectionListenerRequired;
	}

	public void setSelectionListenerRequired(boolean selectionListenerRequired) {
		this.selectionListenerRequired = selectionListenerRequired;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	@Override
	public Properties getProperties(String productType) {
		properties.setProperty("DefaultValue", "String");
		properties.setProperty("Visible", "Boolean");
		return properties;
	}

	@Override
	public void readXml(Element elementToRead, String productType) {
		super.readXml(elementToRead, productType);
		setSourceBinding(elementToRead.getAttribute("sourcebinding"));
		setTargetBinding(elementToRead.getAttribute("targetbinding"));
		setDefaultvalue(elementToRead.getAttribute("defaultvalue"));
	}

	@Override
	public void writeXml(Element elementToWrite, String productType) {
		super.writeXml(elementToWrite, productType);
		elementToWrite.setAttribute("defaultvalue", getDefaultvalue());
	}
}
