package com.obbenor.ui.web.platform.mashup;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.extensions.ISCUIMashupMerger;

import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Merges an incremental extension into a XAPI (or aggregate XAPI) mashup: the extension's
 * attributes override the mashup's, and each child element is merged into the mashup's first
 * child of the same name (API, Input, Template, ...) or added when the mashup has none.
 */
public class SCUIXAPIMashupMerger implements ISCUIMashupMerger {

	public void mergeMashupElement(Element target, Element source) {
		NamedNodeMap attributes = source.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			// Source attributes replace target attributes of the same name; other target
			// attributes stay.
			target.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
		for (Iterator it = SCXmlUtil.getChildren(source); it.hasNext();) {
			Element child = (Element) it.next();
			// Matching is by element name only, always against the first target child of that
			// name, so repeated source children all merge into that one.
			Element targetChild = SCXmlUtil.getChildElement(target, child.getNodeName());
			if (targetChild == null) {
				SCXmlUtil.importElement(target, child);
			} else {
				// Recurses, so the same rule holds at every depth.
				mergeMashupElement(targetChild, child);
			}
		}
	}
}
