/*
 * Models a ranged combo field on a search screen. Besides list, code and description bindings, it
 * keeps the lower end in the source binding and the upper end in a separate 'to' binding. The copy
 * constructor derives both ends from the target binding. readXml and writeXml copy every binding
 * through DOM attributes with the same names, so a written element reads back with the same
 * values.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;

import java.util.Properties;

import org.w3c.dom.Element;

public class ComboRangeField extends ScreenField {

	private String listBinding = "";

	private String codeBinding = "";

	private String descriptionBinding = "";

	private String toBinding = "";

	/**
	 * Starts as 'BETWEEN' and is offered as the DefaultValue property.
	 */
	private String defaultvalue = "BETWEEN";

	private String style = "SWT.BORDER";

	private boolean disabled = false;

	/**
	 * Unlike the other fields here, read-only starts as true.
	 */
	private boolean readOnly = true;

	private boolean lookupneeded = false;

	private boolean grabExcessHorizontal = true;

	private boolean fillHorizontal = true;

	private Properties properties = new Properties();

	public ComboRangeField() {
		themeName = "ComboRange";
	}

	public ComboRangeField(ScreenField field) {
		super(field);
		name = field.name;
		dataType = field.dataType;
		themeName = "ComboRange";
		nameSpace = field.nameSpace;
		columnSpan = field.columnSpan;
		labelName = field.labelName;
		// Both ends are built around the first '@' in the target binding: 'Order@Date' gives
		// source 'Order@FromDate' and to 'Order@ToDate'. With no '@', indexOf returns -1, so the
		// prefix is empty and 'Date' gives 'FromDate' and 'ToDate'.
		String temp = getTargetBinding();
		String t1 = temp.substring(0, temp.indexOf("@") + 1);
		setSourceBinding(t1+"From"+temp.substring(temp.indexOf("@") + 1));
		toBinding = t1+"To"+temp.substring(temp.indexOf("@") + 1);
		visible = field.visible;
	}

	public int getWidgetType() {
		return 14;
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

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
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

	/**
	 * Returns false only when the list, code, description and source bindings are all void; the to
	 * binding is not considered.
	 */
	public boolean isBindingSet() {

		if (YDEUtils.isVoid(listBinding) && YDEUtils.isVoid(codeBinding)
				&& YDEUtils.isVoid(descriptionBinding) && YDEUtils.isVoid(getSourceBinding()))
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
	 * Lists the editable properties. A 'jsp' productType, in any case, adds ConditionRequired; a
	 * null productType throws.
	 */
	public Properties getProperties(String productType) {
		properties.setProperty("FieldDataType", "DataType");
		properties.setProperty("FieldName", "String");
		properties.setProperty("DefaultValue", "String");
		properties.setProperty("Visible", "Boolean");
		properties.setProperty("Disabled", "Boolean");
		properties.setProperty("LookUpNeeded", "Boolean");
		properties.setProperty("BindingInformation", "binding");
		properties.setProperty("Link", "Boolean");
		if (productType.equalsIgnoreCase("jsp")) {
			properties.setProperty("ConditionRequired", "Boolean");
		} 
		return properties;
	}
	
	/**
	 * getAttribute gives empty strings for missing attributes, and these replace any bindings the
	 * constructor derived.
	 */
	public void readXml(Element elementToRead,String productType) {
		super.readXml(elementToRead,productType);
		setCodeBinding(elementToRead.getAttribute("codebinding"));
		setDescriptionBinding(elementToRead.getAttribute("descriptionbinding"));
		setListBinding(elementToRead.getAttribute("listbinding"));
		setSourceBinding(elementToRead.getAttribute("sourcebinding"));
		setTargetBinding(elementToRead.getAttribute("targetbinding"));
		setToBinding(elementToRead.getAttribute("tobinding"));
	}
	public void writeXml(Element elementToWrite,String productType) {
		super.writeXml(elementToWrite,productType);
		elementToWrite.setAttribute("sourcebinding", getSourceBinding());
		elementToWrite.setAttribute("targetbinding", getTargetBinding());
		elementToWrite.setAttribute("codebinding", getCodeBinding());
		elementToWrite.setAttribute("listbinding", getListBinding());
		elementToWrite.setAttribute("descriptionbinding", getDescriptionBinding());
		elementToWrite.setAttribute("tobinding", getToBinding());
	}
}
