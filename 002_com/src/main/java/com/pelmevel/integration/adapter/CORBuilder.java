package com.pelmevel.integration.adapter;

import com.pelmevel.integration.configurator.SubFlowTree;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.flowcomponents.FlowComponent;
import com.pelmevel.interop.services.flowcomponents.TransportFlowComponent;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.interop.ui.backend.YIFUINode;
import com.pelmevel.interop.util.FlowUtils;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Map;

/**
 * Builds the chain of responsibility of a sub flow: from its start node along the links, a
 * TransportFlowComponent for each transport node (the receiver it begins with, the senders with
 * the service context of their transport type) and a component for each flow node.
 */
public class CORBuilder {

	public static FlowComponent buildCOR(SubFlowTree subTree, Map<String, ServiceContext> scMap) {
		YIFUINode start = subTree.getStartNode();
		if (start == null)
			throw new InvalidConfigurationException("YCP0223", "The sub flow has no start node");
		TransportFlowComponent begin = new TransportFlowComponent(subTree.getTransportProperties(), null);
		FlowComponent last = begin;
		YIFUILink link = outgoing(subTree, start.getId());
		while (link != null) {
			YIFUINode node = (YIFUINode) subTree.getNodeMap().get(link.getToNodeId());
			FlowComponent comp = component(node, link, scMap);
			if (last instanceof TransportFlowComponent)
				((TransportFlowComponent) last).setNextComponent(comp);
			else
				((PassThroughComponent) last).next = comp;
			last = comp;
			link = outgoing(subTree, node.getId());
		}
		return begin;
	}

	private static YIFUILink outgoing(SubFlowTree subTree, String nodeId) {
		for (YIFUILink link : FlowUtils.getLinks(subTree.getLinkMap())) {
			if (nodeId.equals(link.getFromNodeId()))
				return link;
		}
		return null;
	}

	private static FlowComponent component(YIFUINode node, YIFUILink in, Map<String, ServiceContext> scMap) {
		if ("Transport".equals(node.getNodeGroup())) {
			String type = node.getType();
			if (type.equals("WLJMS") || type.equals("MQJMS") || type.equals("GJMS") || type.equals("TOPICJMS"))
				type = "JMS";
			ServiceContext sc = scMap.get(type);
			if (sc == null || in.getTransportProperties() == null)
				throw new InvalidConfigurationException("YCP0223", "No service context for the sender " + node.getId()
						+ " (" + node.getType() + ")");
			return new TransportFlowComponent(in.getTransportProperties(), sc);
		}
		if ("PassThrough".equals(node.getType()))
			return new PassThroughComponent();
		throw new InvalidConfigurationException("YCP0223", "Flow component " + node.getType() + " of node "
				+ node.getId() + " is not supported");
	}

	/** A pass through node hands the message on unchanged. */
	private static class PassThroughComponent implements FlowComponent {

		private FlowComponent next;

		public FlowComponent getNextComponent() {
			return next;
		}

		public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) {
			return inMsg;
		}
	}
}
