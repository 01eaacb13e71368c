/*
 * Holds one parameter of a rule template together with the text shown for it. Each typed setter
 * stores its value and rewrites displayDescription at once, so the shown text follows whichever
 * value was set last. The shown text starts as the default text. The copy constructor carries
 * every field over and shares the same value element.
 */
package com.pelmevel.ycp.wf.ui.screens.TransactionTemplateType;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A parameter of a transaction's rule template: its ArgID (TRANSACTION, TIME, DATE_TYPE,
 * ITEMS ...), its name, its default text, the text shown for its value and, for the list kinds,
 * the element that holds the chosen values.
 */
public class YCPWFTemplateTypeParam {
	private final String argId;
	private final String name;
	private final String defaultValue;
	private String displayDescription;
	private String transactionValue;
	private String timeValue;
	private String dateTypeValue;
	private String dateSubTypeValue;
	private String itemGroupCodeValue;
	private String itemsValue;
	private String servicesValue;
	private String classificationsValue;
	private YFCElement valueElement;

	public YCPWFTemplateTypeParam(String argId, String name, String defaultValue) {
		this.argId = argId;
		this.name = name;
		this.defaultValue = defaultValue;
		// Until a value is set, the parameter shows its default text.
		this.displayDescription = defaultValue;
	}

	/**
	 * Copies each field; the value element is the same object, not a copy, so changes made through
	 * one parameter's element show in the other.
	 */
	public YCPWFTemplateTypeParam(YCPWFTemplateTypeParam other) {
		this(other.argId, other.name, other.defaultValue);
		displayDescription = other.displayDescription;
		transactionValue = other.transactionValue;
		timeValue = other.timeValue;
		dateTypeValue = other.dateTypeValue;
		dateSubTypeValue = other.dateSubTypeValue;
		itemGroupCodeValue = other.itemGroupCodeValue;
		itemsValue = other.itemsValue;
		servicesValue = other.servicesValue;
		classificationsValue = other.classificationsValue;
		valueElement = other.valueElement;
	}

	public String getArgId() {
		return argId;
	}

	public String getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getDisplayDescription() {
		return displayDescription;
	}

	public void setDisplayDescription(String displayDescription) {
		this.displayDescription = displayDescription;
	}

	public void setTransactionValue(String value) {
		transactionValue = value;
		displayDescription = value;
	}

	public String getTransactionValue() {
		return transactionValue;
	}

	public void setTimeValue(String value) {
		timeValue = value;
		displayDescription = value;
	}

	public String getTimeValue() {
		return timeValue;
	}

	/** The date type; the sub type, when set, is shown after it. */
	public void setDateTypeValue(String value) {
		dateTypeValue = value;
		// With sub type "B" already set, setting type "A" shows "A (B)"; with no sub type, the
		// type alone is shown.
		displayDescription = dateSubTypeValue == null ? value : value + " (" + dateSubTypeValue + ")";
	}

	public String getDateTypeValue() {
		return dateTypeValue;
	}

	public void setDateSubTypeValue(String value) {
		dateSubTypeValue = value;
		// Mirrors setDateTypeValue: with type "A" set, sub type "B" shows "A (B)". With no type
		// yet, only the sub type is shown, and a later setDateTypeValue puts the type before it.
		displayDescription = dateTypeValue == null ? value : dateTypeValue + " (" + value + ")";
	}

	public String getDateSubTypeValue() {
		return dateSubTypeValue;
	}

	public void setItemGroupCodeValue(String value) {
		itemGroupCodeValue = value;
		displayDescription = value;
	}

	public String getItemGroupCodeValue() {
		return itemGroupCodeValue;
	}

	public void setItemsValue(String value) {
		itemsValue = value;
		displayDescription = value;
	}

	public void setServicesValue(String value) {
		servicesValue = value;
		displayDescription = value;
	}

	public void setClassificationsValue(String value) {
		classificationsValue = value;
		displayDescription = value;
	}

	public YFCElement getValueElement() {
		return valueElement;
	}

	public void setValueElement(YFCElement valueElement) {
		this.valueElement = valueElement;
	}

	public String toString() {
		// The trailing newline puts each parameter on its own line when several are concatenated,
		// e.g. "Param TIME (n): v" followed by the next parameter.
		return "Param " + argId + " (" + name + "): " + displayDescription + "\n";
	}
}
