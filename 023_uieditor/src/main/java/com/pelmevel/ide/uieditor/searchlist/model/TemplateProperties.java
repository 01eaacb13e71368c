package com.pelmevel.ide.uieditor.searchlist.model;

/**
 * A preview property of a template, such as "Number of Columns", and its value.
 */
public class TemplateProperties {

	private String attribute = null;
	private String value = null;

	/**
	 * Both the attribute name and its value can be replaced later through the setters.
	 */
	public TemplateProperties(String attribute, String value) {
		this.attribute = attribute;
		this.value = value;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
