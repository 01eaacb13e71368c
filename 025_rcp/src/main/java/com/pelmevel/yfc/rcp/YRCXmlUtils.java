package com.pelmevel.yfc.rcp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <DL>
 * <DT><b>Description : </b>
 * <DD>XML helpers of the rich client.</DD>
 * </DL>
 */
public class YRCXmlUtils {

	private YRCXmlUtils() {
	}

	/**
	 * Iterates over the child elements of the element, in document order; text and comments are
	 * skipped.
	 */
	public static Iterator getChildren(Element element) {
		// Collected up front, so changing the element's children while iterating does not affect
		// the iterator.
		List children = new ArrayList();
		// Only direct children are collected; deeper descendants are not visited.
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE)
				children.add(node);
		}
		return children.iterator();
	}
}
