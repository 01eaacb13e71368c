package com.obbenor.ui.web.framework.security;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.security.dv.SCBaseValidationRule;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.web.SCUIWebValidationContext;
import com.obbenor.security.dv.web.SCUIWebValidationHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Base of the Java validation rules of JSON request values (controller and wizard data): a rule
 * reads the JSON as XML and validates each attribute of an API input as the request parameter
 * that would carry it, "ns:&lt;input name&gt;:&lt;Element&gt;.&lt;Element&gt;...&lt;Attribute&gt;",
 * with the rules of the web validation helper of the context's application. A failure is thrown;
 * the rule only validates, so its safe form is the empty string.
 */
public abstract class SCUIJSONValidationRule<T extends SCUIWebValidationContext> extends SCBaseValidationRule<T> {

	public String getSafe(String context, String input) {
		return "";
	}

	/**
	 * Children first, depth first; each valid value replaces the attribute's value. For prefix
	 * "ns:wizardData:" the attribute Qty of Order/Line is validated as "ns:wizardData:Order.Line.Qty".
	 */
	protected void validateAttributes(Element el, String xpath, SCUIWebValidationContext validationContext)
			throws SCValidationException {
		// xpath arrives ending in its separator (the prefix, or the parent's path plus "."), so
		// the element's name is appended directly.
		xpath = xpath + el.getNodeName();
		// Because children go first, a failure deep in the tree is thrown before this element's
		// own attributes are touched.
		Iterator<Element> iterator = SCXmlUtil.getChildren(el);
		while (iterator.hasNext()) {
			validateAttributes(iterator.next(), xpath + ".", validationContext);
		}
		NamedNodeMap attributesMap = el.getAttributes();
		if (attributesMap == null) {
			return;
		}
		// copied out first, as setAttribute below changes the live map
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < attributesMap.getLength(); i++) {
			Node n = attributesMap.item(i);
			map.put(n.getNodeName(), n.getNodeValue());
		}
		SCUIWebValidationHelper validationHelper = SCUIWebValidationHelper.getInstanceFor(validationContext.getApplicationId());
		// HashMap order, so which attribute fails first is not fixed. A throw leaves earlier
		// attributes of this element already rewritten.
		for (String attrName : map.keySet()) {
			String xpathAttr = xpath + "." + attrName;
			String attrValue = validationHelper.getValid("HTTP parameter value (Name:" + xpathAttr + ")", map.get(attrName),
					xpathAttr, "HTTPParameterValue", validationContext.getRequest(), validationContext.getResponse());
			// Later readers of el see the helper's returned value, not the original.
			el.setAttribute(attrName, attrValue);
		}
	}
}
