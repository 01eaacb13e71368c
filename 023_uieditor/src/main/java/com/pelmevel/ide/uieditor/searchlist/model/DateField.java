/*
 * Models a date input on a search screen, with SWT-style layout flags. Besides what the base class
 * handles, readXml and writeXml copy only the source and target bindings. The source binding alone
 * decides whether a binding is set, and the field never asks for a lookup.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * DateField Java Bean
 */
public class DateField extends ScreenField {

	private String style = "SWT.BORDER";

	private boolean readOnly = false;

	private boolean grabExcessHorizontal = true;

	private boolean fillHorizontal = true;

	private Properties properties = new Properties();

	public DateField() {
		themeName = "dateinput";
	}

	/**
	 * Copies name, type, namespace, column span, label and visibility from an existing field, and
	 * always uses the 'dateinput' theme whatever the source field had.
	 */
	public DateField(ScreenField field) {
		super(field);
		name = field.name;
		dataType = field.dataType;
		themeName = "dateinput";
		nameSpace = field.nameSpace;
		columnSpan = field.columnSpan;
		labelName = field.labelName;
		visible = field.visible;
	}

	public int getWidgetType() {
		return 6;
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
	 * Only the source binding counts; the target binding is ignored here.
	 */
	public boolean isBindingSet() {

		if (YDEUtils.isVoid(getSourceBinding()))
			return false;
		return true;

	}

	/**
	 * Lists the editable properties. A 'jsp' productType, in any case, adds ConditionRequired; a
	 * null productType throws.
	 */
	public Properties getProperties(String productType) {
		properties.setProperty("FieldDataType", "DataType");
		properties.setProperty("FieldName", "String");
		properties.setProperty("Visible", "Boolean");
		properties.setProperty("BindingInformation", "binding");
		properties.setProperty("Link", "Boolean");
		if (productType.equalsIgnoreCase("jsp")) {
			properties.setProperty("ConditionRequired", "Boolean");
		}
		return properties;
	}

	public boolean isLookupNeeded() {

		return false;
	}

	/**
	 * Missing attributes come back as empty strings from getAttribute and replace the current
	 * bindings.
	 */
	public void readXml(Element elementToRead,String productType) {
		super.readXml(elementToRead,productType);
		setSourceBinding(elementToRead.getAttribute("sourcebinding"));
		setTargetBinding(elementToRead.getAttribute("targetbinding"));
	}
	public void writeXml(Element elementToWrite,String productType) {
		super.writeXml(elementToWrite,productType);
		elementToWrite.setAttribute("sourcebinding", getSourceBinding());
		elementToWrite.setAttribute("targetbinding", getTargetBinding());
	}
}
