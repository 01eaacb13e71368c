package com.obbenor.woodstock.util.frame.colony.util;

import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;

import java.lang.reflect.Method;

/**
 * A fact and where its value stands: a path of element steps ending in an attribute
 * ("Order/OrderLine/@ShipNode"; a first step naming the input's root is skipped, "@EnterpriseCode"
 * reads the root). On a bean the attribute is read through its getter, on an entity by its XML name.
 */
public class ApiFact {

	private final String factName;
	private final String[] steps;
	private final String attribute;

	ApiFact(String factName, String path) {
		this.factName = factName;
		int at = path.lastIndexOf("@");
		// For "Order/OrderLine/@ShipNode", at is 16: the steps are "Order/OrderLine" (at - 1 drops
		// the slash) and the attribute is "ShipNode". A path without @ is taken whole as the
		// attribute.
		String elems = at <= 0 ? "" : path.substring(0, at - 1);
		this.steps = elems.isEmpty() ? new String[0] : elems.split("/");
		this.attribute = path.substring(at + 1);
	}

	public String getFactName() {
		return factName;
	}

	/** The value in the object, or null. */
	public String getValue(Object obj) {
		if (obj instanceof YFCElement) {
			YFCElement e = (YFCElement) obj;
			for (int i = 0; i < steps.length && e != null; i++) {
				// Only the first step may name the root, and it is then skipped, so "Order/@X" and
				// "@X" both read the root.
				if (i == 0 && steps[0].equals(e.getTagName())) {
					continue;
				}
				e = e.getChildElement(steps[i]);
			}
			return e == null ? null : e.getAttribute(attribute);
		}
		if (obj instanceof YFCEntity) {
			// Entities ignore the steps and read the attribute by its XML name.
			Object v = ((YFCEntity) obj).getAttrForXMLName(attribute);
			return v == null ? null : String.valueOf(v);
		}
		// Beans are read only for a bare attribute; a path with steps gives null.
		if (obj != null && steps.length == 0) {
			try {
				// For example, @ShipNode calls getShipNode.
				Method getter = obj.getClass().getMethod("get" + attribute);
				Object v = getter.invoke(obj);
				return v == null ? null : String.valueOf(v);
			} catch (NoSuchMethodException e) {
				return null;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}
}
