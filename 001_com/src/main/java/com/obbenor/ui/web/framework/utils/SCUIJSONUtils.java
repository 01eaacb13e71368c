package com.obbenor.ui.web.framework.utils;

import com.ibm.sterling.afc.jsonutil.PLTJSONUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.HashMap;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML to JSON text for the client (attributes and child elements become members, repeated
 * children arrays), through PLTJSONUtils. A lone child is an array when its parent's name starts
 * with its name (OrderLines/OrderLine) unless the xpath transformation directives, kept for the
 * whole application, name its xpath (root element first, e.g. Order/OrderLines/OrderLine/Order).
 */
public class SCUIJSONUtils {

	/**
	 * Static and shared by every application in the class loader; a directive added by one applies
	 * to all later conversions.
	 */
	private static HashMap<String, String> xpathTransformationDirectivesMap = new HashMap<String, String>();

	/**
	 * The root under which getXmlFromJSON puts JSON that is not one object member alone (plain
	 * JSON, e.g. {"a":"1","b":"2"}): PLTJSONUtils' own default root, read from the conversion.
	 */
	private static final String JSON_TO_DOCUMENT_ROOT_NAME = getXmlFromJSON("{}").getDocumentElement().getNodeName();

	/**
	 * The directives that every conversion of this class applies: xpath to PLTJSONUtils'
	 * ALWAYS_OBJECT or ALWAYS_ARRAY.
	 */
	public static HashMap<String, String> getXpathTransformationDirectivesMap() {
		return xpathTransformationDirectivesMap;
	}

	/**
	 * The element at this xpath becomes an object from now on, though its parent's name starts
	 * with its own.
	 */
	public static void forceXpathToTransformObject(String xpath) {
		// Replaces any directive already set for the xpath.
		xpathTransformationDirectivesMap.put(xpath, PLTJSONUtils.ALWAYS_OBJECT);
	}

	public static String getJSONFromXML(Document document) {
		return getJSONFromXML(document, null);
	}

	public static String getJSONFromXML(Document document, SCUIContext uiContext) {
		return getJSONFromXML(document.getDocumentElement(), uiContext);
	}

	/**
	 * uiContext is not used: the element is converted with the shared directives and no root name.
	 */
	public static String getJSONFromXML(Element element, SCUIContext uiContext) {
		try {
			return PLTJSONUtils.getJSONObjectFromXML(element, null, xpathTransformationDirectivesMap).toString();
		} catch (JSONException e) {
			throw new SCUIJSONException(e);
		}
	}

	/**
	 * Worked out by converting "{}" when the class loads, so it always matches the library's
	 * default.
	 */
	public static String getJsonToDocumentRootName() {
		return JSON_TO_DOCUMENT_ROOT_NAME;
	}

	public static JSONObject getJSONObjectFromXML(Document document) {
		return getJSONObjectFromXML(document, null);
	}

	public static JSONObject getJSONObjectFromXML(Document document, SCUIContext uiContext) {
		try {
			return PLTJSONUtils.getJSONObjectFromXML(document.getDocumentElement(), null, xpathTransformationDirectivesMap);
		} catch (JSONException e) {
			throw new SCUIJSONException(e);
		}
	}

	/**
	 * JSON text to a document: a lone object member becomes the root element, scalars become
	 * attributes.
	 */
	public static Document getXmlFromJSON(String json) {
		try {
			return PLTJSONUtils.getXmlFromJSON(json, null);
		} catch (JSONException e) {
			throw new SCUIJSONException(e);
		}
	}

	public static JSONObject getJSONObjectFromXML(Element element, SCUIContext uiContext) {
		try {
			return PLTJSONUtils.getJSONObjectFromXML(element, null, xpathTransformationDirectivesMap);
		} catch (JSONException e) {
			throw new SCUIJSONException(e);
		}
	}

	/**
	 * JSON text to a document whose root is named rootName (when given) holding the object's
	 * members; the namespace is the input's name only.
	 */
	public static Document getXmlFromJSON(String json, String rootName, String namespace, SCUIContext uiContext) {
		try {
			// A null rootName leaves PLTJSONUtils to pick the root; uiContext does not change the
			// result.
			return PLTJSONUtils.getXmlFromJSON(json, rootName);
		} catch (JSONException e) {
			throw new SCUIJSONException(e);
		}
	}
}
