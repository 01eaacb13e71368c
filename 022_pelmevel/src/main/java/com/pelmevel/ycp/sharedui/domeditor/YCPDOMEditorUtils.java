package com.pelmevel.ycp.sharedui.domeditor;

import org.w3c.dom.Node;

/**
 * The value of a tree node of the DOM editor: an attribute's value, or the text directly inside
 * an element.
 */
public class YCPDOMEditorUtils {

	/**
	 * Only direct text and CDATA children count. Text inside child elements and comments is left
	 * out, so an element holding only child elements gives "".
	 */
	public static String getNodeValue(Node node) {
		if (node.getNodeType() == Node.ATTRIBUTE_NODE)
			return node.getNodeValue();
		StringBuffer sb = new StringBuffer();
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				sb.append(n.getNodeValue());
		}
		return sb.toString();
	}

	/**
	 * An element's text children are replaced by one text node of the value.
	 */
	public static void setNodeValue(Node node, String value) {
		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			node.setNodeValue(value);
			return;
		}
		// next is read before the removal, because a removed node no longer has a next sibling.
		for (Node n = node.getFirstChild(); n != null;) {
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				node.removeChild(n);
			n = next;
		}
		// A null or empty value leaves no text node at all. Otherwise the one new text node goes
		// first, before any child elements.
		if (value != null && value.length() > 0)
			node.insertBefore(node.getOwnerDocument().createTextNode(value), node.getFirstChild());
	}
}
