package com.pelmevel.ycp.wf.ui.screens.util;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;
import java.util.Map;

/**
 * Texts of the workflow screens made from their model elements.
 */
public class YCPWFScreenUtils {

	/** The date sub types by their numeric code. */
	private static final String[][] DATE_SUB_TYPES = {{"1", "ACTUAL"}, {"2", "EXPECTED"}, {"3", "REQUESTED"}};

	/**
	 * "1", "2" and "3" map to the names. Any other value, null included, is returned unchanged.
	 */
	public static String convertNumericDateSubType(String subType) {
		for (int i = 0; i < DATE_SUB_TYPES.length; i++)
			if (DATE_SUB_TYPES[i][0].equals(subType))
				return DATE_SUB_TYPES[i][1];
		return subType;
	}

	/**
	 * The values chosen in a parameter element, comma separated: of each child the attribute
	 * whose name is the type (ITEMID gives ItemID; case is ignored).
	 */
	public static String getItemDisplayDescription(YFCElement paramEle, String type) {
		StringBuffer buf = new StringBuffer();
		for (Iterator it = paramEle.getChildren(); it.hasNext();) {
			YFCElement child = (YFCElement) it.next();
			// Every attribute whose name equals type ignoring case is taken, and void values are
			// skipped. Children with ItemID="A" and ItemID="B" and type "ITEMID" give "A, B".
			Map attrs = child.getAttributes();
			for (Iterator a = attrs.keySet().iterator(); a.hasNext();) {
				String name = (String) a.next();
				if (name.equalsIgnoreCase(type) && !YFCObject.isVoid(attrs.get(name))) {
					if (buf.length() > 0)
						buf.append(", ");
					buf.append(attrs.get(name));
				}
			}
		}
		return buf.toString();
	}

	/**
	 * Shows each status of the list with its code: the attribute attr of each element of target
	 * becomes "code - name" from the element at the same place in source.
	 */
	public static void setStatusUIDisplayForList(YFCElement source, YFCElement target, String attr) {
		Iterator src = source.getChildren();
		Iterator tgt = target.getChildren();
		// Pairs children by position and stops at the shorter list. A source child with a void
		// Status leaves its target unchanged.
		while (src.hasNext() && tgt.hasNext()) {
			YFCElement s = (YFCElement) src.next();
			YFCElement t = (YFCElement) tgt.next();
			String status = s.getAttribute("Status");
			if (!YFCObject.isVoid(status))
				t.setAttribute(attr, status + " - " + s.getAttribute("StatusName"));
		}
	}
}
