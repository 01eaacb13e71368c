package com.pelmevel.interop.util;

import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.interop.ui.backend.YIFUINode;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.util.XMLPeon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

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
		// Reading creates no missing nodes. An absent value gives "" rather than null.
		peon.setCreateNodes(false);
		String xmlValue = peon.getValue(inDoc.getDocumentElement());
		return xmlValue == null ? "" : xmlValue;
	}

	/** A node no link goes to starts its sub flow. */
	public static boolean isStartNode(YIFUINode node, Map nodeMap, Map linkMap) {
		// Each call scans every link, so testing every node costs nodes times links.
		return getFirstParent(node, nodeMap, linkMap) == null;
	}

	/** The node the first link going to this node leaves, or null. */
	public static YIFUINode getFirstParent(YIFUINode node, Map nodeMap, Map linkMap) {
		// "First" follows the link map's iteration order.
		for (YIFUILink link : getLinks(linkMap)) {
			if (node.getId().equals(link.getToNodeId())) {
				// This is also null when the link's from-node is not in nodeMap.
				return (YIFUINode) nodeMap.get(link.getFromNodeId());
			}
		}
		return null;
	}

	/** Every link of the map, whose values are a link or a Collection of links. */
	public static List<YIFUILink> getLinks(Map linkMap) {
		List<YIFUILink> links = new ArrayList<YIFUILink>();
		for (Object o : linkMap.values()) {
			if (o instanceof Collection) {
				links.addAll((Collection<YIFUILink>) o);
			} else {
				links.add((YIFUILink) o);
			}
		}
		return links;
	}
}
