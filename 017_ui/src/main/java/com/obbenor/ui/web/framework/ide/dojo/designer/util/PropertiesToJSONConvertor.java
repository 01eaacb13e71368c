/*
 * Turns a Properties object into JSON by building a DesignerPreference document with one
 * DesignerProperty child per key, holding PropertyKey and PropertyValue attributes, and passing it
 * to SCUIJSONUtils.getJSONFromXML.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.util;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PropertiesToJSONConvertor 
{
	public static String getJSONForProperty(Properties properties) {
		String json = "";
		Document rootDocument = SCXmlUtil.createDocument("DesignerPreference");
		Element documentElement = rootDocument.getDocumentElement();
		Set<Object> keySet = properties.keySet();
		Iterator iterator = keySet.iterator();
		while (iterator.hasNext()) {
			// Keys are cast to String, so a non-String key throws ClassCastException; child order
			// follows the key set's iteration, which Properties does not define.
			String key = (String) iterator.next();
			String value = properties.getProperty(key);
			createPropertyElement(documentElement, key,value);
		}
		json = SCUIJSONUtils.getJSONFromXML(rootDocument,null);
		return json;
	}
	private static void createPropertyElement(Element element,String key, String value) {
		Element propertyElement = SCXmlUtil.createChild(element, "DesignerProperty");
		SCXmlUtil.setAttribute(propertyElement, "PropertyKey", key);
		SCXmlUtil.setAttribute(propertyElement, "PropertyValue", value);
	}

}
