package com.obbenor.woodstock.util.frame.colony.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.lang.reflect.Method;

/**
 * A fact read from a call's input: its name and the attribute (of an element) or property (of a
 * bean) that holds its value.
 */
public class ApiFact {

	private final String factName;
	private final String attribute;

	public ApiFact(String factName, String attribute) {
		this.factName = factName;
		this.attribute = attribute;
	}

	public String getFactName() {
		return factName;
	}

	public String getValue(Object obj) {
		if (obj instanceof YFCElement) {
			return ((YFCElement) obj).getAttribute(attribute);
		}
		try {
			Method m = obj.getClass().getMethod("get" + attribute);
			Object value = m.invoke(obj);
			return value == null ? null : value.toString();
		} catch (NoSuchMethodException e) {
			return null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
