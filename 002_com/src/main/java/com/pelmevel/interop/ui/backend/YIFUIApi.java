package com.pelmevel.interop.ui.backend;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads a sub flow's configuration into its node and link maps.
 */
public class YIFUIApi {

	/**
	 * Fills nodeMap with each Node by its NodeId and linkMap with each Link by the id of the node
	 * it leaves: one YIFUILink, or a Vector of them when several links leave the same node.
	 */
	public static void getLinkNodeMaps(Hashtable linkMap, Hashtable nodeMap, YFCDocument inDoc) {
		for (YFCElement nodeElem : inDoc.getElementsByTagName("Node")) {
			YIFUINode node = new YIFUINode(nodeElem);
			// When a NodeId repeats, the later node replaces the earlier one.
			nodeMap.put(node.getId(), node);
		}
		for (YFCElement linkElem : inDoc.getElementsByTagName("Link")) {
			YIFUILink link = new YIFUILink(linkElem);
			Object old = linkMap.get(link.getFromNodeId());
			// A second link from the same node turns the entry into a Vector. Readers must handle
			// either form, as FlowUtils.getLinks does.
			if (old == null) {
				linkMap.put(link.getFromNodeId(), link);
			} else if (old instanceof Vector) {
				((Vector) old).add(link);
			} else {
				Vector links = new Vector();
				links.add(old);
				links.add(link);
				linkMap.put(link.getFromNodeId(), links);
			}
		}
	}
}
