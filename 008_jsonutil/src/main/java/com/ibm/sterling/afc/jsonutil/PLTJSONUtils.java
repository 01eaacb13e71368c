/*
 * Converts between W3C DOM XML and JSON4J objects in both directions. For XML to JSON,
 * getJSONObjectFromXML works out the element's ancestor path, then convertElementToJSON recurses
 * over the children. It groups same-named children into arrays, turns attributes into members and
 * turns text-only elements into plain values. confirmArray decides whether a lone child becomes a
 * one-item array. For JSON to XML, getXmlFromJSON chooses the root element, then
 * getXmlFromJSONObject and getXmlFromJSONArray recurse: objects become child elements, arrays
 * become repeated elements, and scalars become attributes, or text inside arrays.
 */
package com.ibm.sterling.afc.jsonutil;

import com.obbenor.baseutil.SCXmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PLTJSONUtils {

	// ALWAYS_ARRAY,ALWAYS_OBJECT

	private static final String JSON_TO_DOCUMENT_ROOT_NAME = "root-name";
	public static final String ALWAYS_ARRAY = "ALWAYS_ARRAY";
	public static final String ALWAYS_OBJECT = "ALWAYS_OBJECT";
	/**
	 * Appended to an attribute's name when a child element already holds that JSON key, so both
	 * survive; attribute Name on an element with a Name child becomes Name_scattr.
	 */
	private static final String ATTR_ELEMENT_NAME_CONFLICT_INDICTOR_SUFFIX = "_scattr";

	public static JSONObject getJSONObjectFromXML(Element element, JSONConverterCallback callback,
			HashMap<String, String> overrideXpathTransformationDirectivesMap) throws JSONException {
		return getJSONObjectFromXML(element, callback, overrideXpathTransformationDirectivesMap, true);
	}

	public static JSONObject getJSONObjectFromXML(Element element, JSONConverterCallback callback,
			HashMap<String, String> overrideXpathTransformationDirectivesMap, boolean wrap) throws JSONException {
		Object obj;
		String xpath = "";
		Node el = element;
		// Builds the ancestor path without the element itself, e.g. for C under A/B this gives
		// "A/B", which the recursion then extends so that override keys match full paths.
		while (el.getParentNode() != null && !(el.getParentNode() instanceof Document)) {
			el = el.getParentNode();
			xpath = "".equals(xpath) ? el.getNodeName() : el.getNodeName() + "/" + xpath;
		}

		obj = convertElementToJSON(element, callback, xpath, overrideXpathTransformationDirectivesMap);
		JSONObject jsonObj;

		// An unwrapped result is returned only when asked for and when it is an object; a
		// text-only element yields a String, so <A>x</A> with wrap false still gives {"A":"x"}.
		if (wrap || !(obj instanceof JSONObject)) {
			jsonObj = new JSONObject();
			jsonObj.put(element.getNodeName(), obj);
			return jsonObj;

		} else {
			return (JSONObject) obj;
		}

	}

	private static Object convertElementToJSON(Element el, JSONConverterCallback callback, String xpath,
			HashMap<String, String> overrideXpathTransformationDirectivesMap) throws JSONException {

		JSONObject jsonObj = new JSONObject();
		boolean ignoreTextNode = false;
		// An empty xpath means the root element, which has no parent path to extend.
		xpath = "".equals(xpath) ? el.getNodeName() : xpath + "/" + el.getNodeName();
		if (callback != null) {
			// The callback sees the element before its children and attributes are read.
			callback.applyElementConvertors(xpath, el);
		}

		Iterator<Element> it = SCXmlUtil.getChildren(el);
		// Child results are grouped by tag name in a HashMap, so JSON member order does not follow
		// document order.
		HashMap<String, ArrayList<Object>> tempMap = new HashMap<String, ArrayList<Object>>();
		while (it.hasNext()) {
			// Any child element makes the element's own text be dropped, even in mixed content.
			ignoreTextNode = true;
			Element childEl = it.next();
			Object retObj = convertElementToJSON(childEl, callback, xpath, overrideXpathTransformationDirectivesMap);
			String childName = childEl.getNodeName();
			if (tempMap.containsKey(childName)) {
				ArrayList<Object> namedList = tempMap.get(childName);
				namedList.add(retObj);
			} else {
				ArrayList<Object> namedList = new ArrayList<Object>();
				namedList.add(retObj);
				tempMap.put(childName, namedList);
			}
		}
		Iterator<String> mapIt = tempMap.keySet().iterator();
		while (mapIt.hasNext()) {
			String childName = mapIt.next();
			ArrayList<Object> namedList = tempMap.get(childName);
			// Two or more same-named children always become an array; overrides and the callback
			// only decide for a single child.
			if (namedList.size() > 1) {
				JSONArray jsonArray = new JSONArray();
				ListIterator<Object> li = namedList.listIterator();
				while (li.hasNext()) {
					jsonArray.add(li.next());
				}
				jsonObj.put(childName, jsonArray);
			} else {
				boolean isArray = confirmArray(callback, childName, el, xpath,
						overrideXpathTransformationDirectivesMap);
				if (isArray) {
					JSONArray jsonArray = new JSONArray();
					jsonArray.add(namedList.get(0));
					jsonObj.put(childName, jsonArray);
				} else {
					jsonObj.put(childName, namedList.get(0));
				}
			}
		}

		NamedNodeMap map = el.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {

			Node attrNode = map.item(i);
			String attrName = attrNode.getNodeName();
			// Attributes are handled after child elements, so this check sees the child names
			// already placed.
			if (jsonObj.has(attrName)) {
				attrName = attrName + ATTR_ELEMENT_NAME_CONFLICT_INDICTOR_SUFFIX;
			}
			String attrXpath = xpath + "/" + attrName;
			if (callback != null) {
				callback.applyAttributeConvertors(attrXpath, (Attr) attrNode);
			}
			if (callback == null) {
				jsonObj.put(attrName, attrNode.getTextContent());
			} else {
				jsonObj.put(attrName, callback.processAttrValue(attrName, attrNode, el, attrXpath));
			}
			ignoreTextNode = true;

		}
		Node node;
		// Text is returned only when there are no child elements or attributes and the first child
		// is a text node; an empty <A/> yields an empty JSONObject instead.
		if (!ignoreTextNode && (node = el.getFirstChild()) != null
				&& Node.TEXT_NODE == node.getNodeType()) {
			if (callback == null) {
				return node.getTextContent();
			} else {
				// A text node's name is "#text", so the callback gets an xpath ending in "/#text".
				return callback.processAttrValue(node.getNodeName(), node, el, xpath + "/" + node.getNodeName());
			}
		}
		return jsonObj;

	}

	/**
	 * Precedence is the override map keyed by the child's full path, then a non-null callback
	 * answer, then a name rule: parent OrderLines with child OrderLine starts with it, so that
	 * child becomes an array. Override values other than the two constants fall through.
	 */
	private static boolean confirmArray(JSONConverterCallback callback, String childName, Element parentEl, String xpath,
			HashMap<String, String> overrideXpathTransformationDirectivesMap) {
		String newxpath = xpath + "/" + childName;

		if (overrideXpathTransformationDirectivesMap!=null && overrideXpathTransformationDirectivesMap.containsKey(newxpath)) {
			String override = overrideXpathTransformationDirectivesMap.get(newxpath);
			if (ALWAYS_OBJECT.equals(override)) {
				return false;
			}
			if (ALWAYS_ARRAY.equals(override)) {
				return true;
			}

		}

		if (callback != null) {

			Boolean ret = callback.confirmArray(parentEl, newxpath, overrideXpathTransformationDirectivesMap);
			if (ret != null) {
				return ret;
			}
		}
		String parentName = parentEl.getNodeName();
		return parentName.startsWith(childName);
	}

	public static Document getXmlFromJSON(String json, String rootName) throws JSONException {

		JSONObject jsonObj = new JSONObject(json);
		Document doc = null;
		if (rootName != null) {

			// With an explicit root name, every top-level JSON member is placed under that root.
			doc = SCXmlUtil.createDocument(rootName);
			getXmlFromJSONObject(jsonObj, doc.getDocumentElement());

		} else {
			String key = null;

			// With no root name, a lone member whose value is an object becomes the root:
			// {"Order":{"No":"1"}} gives <Order No="1"/>.
			if (jsonObj.entrySet().size() == 1) {
				for (Iterator<?> itr = jsonObj.keys(); itr.hasNext();) {
					key = (String) itr.next();
					Object aloneChild = jsonObj.opt(key);
					if (aloneChild instanceof JSONObject) {
						doc = SCXmlUtil.createDocument(key);
						getXmlFromJSONObject((JSONObject) aloneChild, doc.getDocumentElement());
						return doc;
					}

				}

			}
			// Any other shape, such as {"a":"1","b":"2"}, goes under a root named root-name.
			doc = SCXmlUtil.createDocument(JSON_TO_DOCUMENT_ROOT_NAME);
			getXmlFromJSONObject(jsonObj, doc.getDocumentElement());
		}
		return doc;
	}

	private static void getXmlFromJSONArray(JSONArray jsonArray, Element element, String key) throws JSONException {
		Element childEl;

		for (int i = 0; i < jsonArray.size(); i++) {

			// One element per array item, each named after the array's key, so key Line with three
			// items gives three Line siblings.
			childEl = SCXmlUtil.createChild(element, key);
			Object child = jsonArray.get(i);
			if (child instanceof JSONArray) {
				// nested arrays leave the child element empty
			} else if (child instanceof JSONObject) {
				getXmlFromJSONObject((JSONObject) child, childEl);

			} else {
				// leaf node value
				String str = child.toString();
				// Scalars inside arrays become text content, while scalars directly in an object
				// become attributes.
				childEl.setTextContent(str);
			}
		}

	}

	private static void getXmlFromJSONObject(JSONObject jsonObject, Element element) throws JSONException {
		String key;
		Object child;

		for (Iterator<?> i = jsonObject.keys(); i.hasNext();) {
			key = (String) i.next();
			child = jsonObject.opt(key);

			if (child instanceof JSONArray) {
				getXmlFromJSONArray((JSONArray) child, element, key);
			} else if (child instanceof JSONObject) {
				Element childEl = SCXmlUtil.getChildElement(element, key, true);
				getXmlFromJSONObject((JSONObject) child, childEl);
			} else {
				// attribute
				String str = jsonObject.getString(key);
				element.setAttribute(key, str);
			}

		}

	}

	/*
	 * Hooks into the XML to JSON conversion; confirmArray tells whether a
	 * single child element has to be converted to an array or an object.
	 */
	public interface JSONConverterCallback {
		public void applyElementConvertors(String newxpath, Element el);

		public void applyAttributeConvertors(String newxpath, Attr attr);

		/**
		 * Also called for text-only elements, with the text node and "#text" as the name.
		 */
		public String processAttrValue(String attrName, Node attrNode, Node parentEl, String attrXpath);

		/**
		 * Reached only when the override map did not decide; returning null leaves the choice to
		 * the parent-name rule.
		 */
		public Boolean confirmArray(Element parentEl, String newxpath,
				HashMap<String, String> overrideXpathTransformationDirectivesMap);
	}

}
