package com.pelmevel.integration.configurator;

import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.interop.ui.backend.YIFUINode;
import com.pelmevel.interop.util.FlowUtils;

import java.util.Hashtable;

/**
 * The nodes (by NodeId) and links (by the node they leave) of one sub flow, as the configuration
 * helper read them.
 */
public class SubFlowTree {

	/**
	 * Both maps are held as given. Node values are YIFUINode; links are read through FlowUtils.
	 */
	private final Hashtable nodeMap;

	private final Hashtable linkMap;

	public SubFlowTree(Hashtable nodeMap, Hashtable linkMap) {
		this.nodeMap = nodeMap;
		this.linkMap = linkMap;
	}

	public Hashtable getNodeMap() {
		return nodeMap;
	}

	public Hashtable getLinkMap() {
		return linkMap;
	}

	/** The sub flow's start node: the one no link goes to. */
	public YIFUINode getStartNode() {
		// Hashtable order is not fixed, so with several start nodes any one may come back. Returns
		// null when there is none.
		for (Object o : nodeMap.values()) {
			YIFUINode node = (YIFUINode) o;
			if (FlowUtils.isStartNode(node, nodeMap, linkMap))
				return node;
		}
		return null;
	}

	/** The transport properties of the sub flow's receiver: those of the link its start node leaves by. */
	public TransportProperties getTransportProperties() {
		YIFUINode start = getStartNode();
		if (start == null)
			return null;
		// Takes the first link leaving the start node that has transport properties. Returns null
		// when there is no start node or no such link.
		for (YIFUILink link : FlowUtils.getLinks(linkMap)) {
			if (start.getId().equals(link.getFromNodeId()) && link.getTransportProperties() != null)
				return link.getTransportProperties();
		}
		return null;
	}
}
