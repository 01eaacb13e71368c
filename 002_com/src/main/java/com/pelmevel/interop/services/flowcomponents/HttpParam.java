package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A variable an HTTP flow component sends: where it goes (query, header or body; or a variable
 * only other values refer to), its name and
 * its value (text with $ variables, or an xml: binding into the message).
 */
public class HttpParam {

	public enum Type {
		QUERY, HEADER, BODY, VARIABLE
	}

	private final Type type;
	private final String name;
	private final String value;

	/**
	 * From a PostVariables child: Name, Value and Type (BODY when not given).
	 */
	public HttpParam(YFCElement elem) {
		// The Type is upper-cased before valueOf, so "header" works too; any name outside the four
		// constants throws IllegalArgumentException.
		this(Type.valueOf(elem.getAttribute("Type", "BODY").toUpperCase()), elem.getAttribute("Name"), elem.getAttribute("Value"));
	}

	public HttpParam(Type type, String name, String value) {
		this.type = type;
		this.name = name;
		this.value = value;
	}

	public Type getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
