package com.pelmevel.ide.uieditor.searchlist.codegen;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;

import org.w3c.dom.Element;

/**
 * A template property the user may change, read from a child of a template's
 * Modifiableproperties element: its Name, Value and Description attributes.
 */
public class ModifiableProperty {

	private String name;
	private String value;
	private String description;

	public ModifiableProperty(Element ele) {
		this.name = YDEXmlUtils.getAttribute(ele, "Name");
		this.value = YDEXmlUtils.getAttribute(ele, "Value");
		this.description = YDEXmlUtils.getAttribute(ele, "Description");
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Changes only this object; the Element it was read from keeps its old Value attribute.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the value as an int, or 0 when it is void.
	 */
	public int getValueAsInt() {
		if (YDEUtils.isVoid(value))
			return 0;
		// Surrounding spaces are dropped, so " 12 " gives 12; any other non-digit text makes
		// parseInt throw NumberFormatException.
		return Integer.parseInt(value.trim());
	}
}
