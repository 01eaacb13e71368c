package com.obbenor.ui.web.framework.utils;

import com.ibm.sterling.afc.jsonutil.PLTJSONUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;

import org.apache.wink.json4j.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML to JSON text for the client (attributes and child elements become members, repeated
 * children arrays), through PLTJSONUtils.
 */
public class SCUIJSONUtils {

	public static String getJSONFromXML(Document document, SCUIContext uiContext) {
		return getJSONFromXML(document.getDocumentElement(), uiContext);
	}

	public static String getJSONFromXML(Element element, SCUIContext uiContext) {
		try {
			return PLTJSONUtils.getJSONObjectFromXML(element, null, null).toString();
		} catch (JSONException e) {
			throw new SCUIJSONException(e);
		}
	}
}
