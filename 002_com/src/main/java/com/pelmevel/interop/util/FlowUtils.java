package com.pelmevel.interop.util;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.util.XMLPeon;

/**
 * Helpers of the service flows.
 */
public class FlowUtils {

	/**
	 * A value that starts with "xml:" is the path of a value in the document (e.g.
	 * "xml:/Order/@OrderNo", or "" when it is not there); any other value stands as it is.
	 */
	public static String getValueFromXML(String value, YFCDocument inDoc) {
		if (value == null || !value.startsWith("xml:")) {
			return value;
		}
		XMLPeon peon = new XMLPeon(value);
		peon.setCreateNodes(false);
		String xmlValue = peon.getValue(inDoc.getDocumentElement());
		return xmlValue == null ? "" : xmlValue;
	}
}
