package com.pelmevel.yfc.util;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.dom.YFCElement;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Base of the objects that read their properties from the attributes of an element and write them
 * back: attribute "Name" goes through setName/getName (isName for booleans). Only String, boolean,
 * int, long and double properties take part; other setters and getters are left alone.
 */
public class YFCXMLAwareSupport {

	/**
	 * Each attribute of the element is passed to the public setter of the same name; attributes
	 * without such a setter are ignored.
	 */
	public void readXML(YFCElement element) {
		// A null element leaves every property as it was.
		if (element == null) {
			return;
		}
		// Attribute names match setters case-sensitively: "Name" finds setName, but "name" would
		// need a method called setname.
		for (Map.Entry<String, String> attr : element.getAttributes().entrySet()) {
			Method setter = findSetter("set" + attr.getKey());
			if (setter == null) {
				continue;
			}
			try {
				// Any failure, including a NumberFormatException from convert or an exception
				// thrown inside the setter, is wrapped with the attribute's name.
				setter.invoke(this, convert(attr.getValue(), setter.getParameterTypes()[0]));
			} catch (Exception ex) {
				YFCException yex = new YFCException(ex);
				yex.setAttribute("Attribute", attr.getKey());
				throw yex;
			}
		}
	}

	/**
	 * Every public getter of a simple property that has a matching setter is written as an
	 * attribute; null values are left out.
	 */
	public void writeXML(YFCElement element) {
		for (Method m : getClass().getMethods()) {
			String name = m.getName();
			if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())) {
				continue;
			}
			String prop = null;
			if (name.startsWith("get") && name.length() > 3) {
				prop = name.substring(3);
			} else if (name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class) {
				prop = name.substring(2);
			}
			// A getter without a simple setter is skipped, so read-only properties never reach the
			// element and whatever is written can be read back.
			if (prop == null || !isSimple(m.getReturnType()) || findSetter("set" + prop) == null) {
				continue;
			}
			try {
				Object value = m.invoke(this);
				// Primitive getters come back boxed and never null, so only a null String is left
				// out.
				if (value != null) {
					element.setAttribute(prop, String.valueOf(value));
				}
			} catch (Exception ex) {
				throw new YFCException(ex);
			}
		}
	}

	private Method findSetter(String name) {
		for (Method m : getClass().getMethods()) {
			// The first matching public setter of a simple type wins; with several simple
			// overloads, which one is found depends on getMethods' order, which Java leaves
			// unspecified.
			if (m.getName().equals(name) && m.getParameterTypes().length == 1 && isSimple(m.getParameterTypes()[0])) {
				return m;
			}
		}
		return null;
	}

	private static boolean isSimple(Class<?> type) {
		return type == String.class || type == boolean.class || type == int.class || type == long.class
				|| type == double.class;
	}

	private static Object convert(String value, Class<?> type) {
		if (type == boolean.class) {
			// Any text Utils.isTrue does not take as true sets false rather than failing.
			return Boolean.valueOf(Utils.isTrue(value));
		}
		if (type == int.class) {
			// Numbers are trimmed first, so " 42 " gives 42; empty or non-numeric text throws
			// NumberFormatException.
			return Integer.valueOf(value.trim());
		}
		if (type == long.class) {
			return Long.valueOf(value.trim());
		}
		if (type == double.class) {
			return Double.valueOf(value.trim());
		}
		return value;
	}
}
