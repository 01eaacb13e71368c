package com.pelmevel.integration.adapter;

import com.pelmevel.integration.configurator.SubFlowTree;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.flowcomponents.FlowComponent;
import com.pelmevel.interop.services.flowcomponents.HTTPFlowComponent;
import com.pelmevel.interop.services.flowcomponents.HTTPFlowComponentHelper;
import com.pelmevel.interop.services.flowcomponents.SendMailFlowComponent;
import com.pelmevel.interop.services.flowcomponents.TransportFlowComponent;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.interop.ui.backend.YIFUINode;
import com.pelmevel.interop.util.FlowUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.util.Map;

/**
 * Builds the chain of responsibility of a sub flow: from its start node along the links, a
 * TransportFlowComponent for each transport node (the receiver it begins with, the senders with
 * the service context of their transport type; an HTTP sender with the properties of its link)
 * and a component for each flow node (SendMail with the properties of its node, API calling its
 * API), up to the End node.
 */
public class CORBuilder {

	/**
	 * Returns the receiver at the head of the chain; each component is linked to the one after it.
	 */
	public static FlowComponent buildCOR(SubFlowTree subTree, Map<String, ServiceContext> scMap) throws YFSException {
		YIFUINode start = subTree.getStartNode();
		if (start == null)
			throw new InvalidConfigurationException("YCP0223", "The sub flow has no start node");
		// The receiver gets the sub flow's transport properties and no service context.
		TransportFlowComponent begin = new TransportFlowComponent(subTree.getTransportProperties(), null);
		FlowComponent last = begin;
		// Only one outgoing link of a node is followed. The chain stops at a node with no outgoing
		// link, or at End.
		YIFUILink link = outgoing(subTree, start.getId());
		while (link != null) {
			YIFUINode node = (YIFUINode) subTree.getNodeMap().get(link.getToNodeId());
			// The End node gets no component of its own.
			if ("End".equals(node.getType()))
				break;
			FlowComponent comp = component(node, link, scMap);
			last.addNextComponent(comp);
			last = comp;
			link = outgoing(subTree, node.getId());
		}
		return begin;
	}

	private static YIFUILink outgoing(SubFlowTree subTree, String nodeId) {
		// The first link from the node in getLinks' order wins; any further links are ignored.
		for (YIFUILink link : FlowUtils.getLinks(subTree.getLinkMap())) {
			if (nodeId.equals(link.getFromNodeId()))
				return link;
		}
		return null;
	}

	private static FlowComponent component(YIFUINode node, YIFUILink in, Map<String, ServiceContext> scMap) throws YFSException {
		// HTTP is checked before the Transport group. An HTTP sender takes its settings from its
		// incoming link's properties, not from a service context.
		if ("HTTP".equals(node.getType())) {
			HTTPFlowComponent http = new HTTPFlowComponent();
			HTTPFlowComponentHelper.initHTTPFlowComponent(http, in.getPropElem());
			// init runs after the properties are set from the link.
			http.init();
			return http;
		}
		if ("Transport".equals(node.getNodeGroup())) {
			String type = node.getType();
			// All JMS kinds share the one "JMS" service context.
			if (type.equals("WLJMS") || type.equals("MQJMS") || type.equals("GJMS") || type.equals("TOPICJMS"))
				type = "JMS";
			ServiceContext sc = scMap.get(type);
			// A sender needs both a service context and transport properties on its incoming link.
			if (sc == null || in.getTransportProperties() == null)
				throw new InvalidConfigurationException("YCP0223", "No service context for the sender " + node.getId()
						+ " (" + node.getType() + ")");
			return new TransportFlowComponent(in.getTransportProperties(), sc);
		}
		if ("PassThrough".equals(node.getType()))
			return new PassThroughComponent();
		if ("API".equals(node.getType()))
			return new APIComponent(node.getPropElem());
		if ("SendMail".equals(node.getType())) {
			YFCElement p = node.getPropElem();
			SendMailFlowComponent mail = new SendMailFlowComponent();
			mail.setHost(p.getAttribute("Host"));
			mail.setPort(p.getAttribute("Port"));
			mail.setFrom(p.getAttribute("From"));
			mail.setTo(p.getAttribute("To"));
			mail.setCC(p.getAttribute("CC"));
			mail.setBCC(p.getAttribute("BCC"));
			mail.setSubject(p.getAttribute("Subject"));
			mail.setTemplate(p.getAttribute("Template"));
			return mail;
		}
		// Any other node type stops the build with a configuration error.
		throw new InvalidConfigurationException("YCP0223", "Flow component " + node.getType() + " of node "
				+ node.getId() + " is not supported");
	}

	/** A pass through node hands the message on unchanged. */
	private static class PassThroughComponent implements FlowComponent {

		private FlowComponent next;

		public FlowComponent getNextComponent() {
			return next;
		}

		public void addNextComponent(FlowComponent nComp) {
			next = nComp;
		}

		public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
			// The last component returns the message as it is.
			return next != null ? next.send(env, inMsg) : inMsg;
		}
	}

	/**
	 * An API node calls its API (Properties APIName) through the local API in the flow's context,
	 * with the node's output template (Template: its FileName, or the XML under it when
	 * IsFileSpecified is N) set for the call, and hands the API's output on.
	 */
	private static class APIComponent extends PassThroughComponent {

		private final YFCElement props;

		APIComponent(YFCElement props) {
			this.props = props;
		}

		public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
			// In a rollback-only environment the API is not called and the rest of the chain is
			// skipped.
			if (env.isRollbackOnly())
				return inMsg;
			String apiName = props.getAttribute("APIName");
			YFCElement t = props.getChildElement("Template");
			// IsFileSpecified defaults to true, so inline XML is used only when it is explicitly
			// false; otherwise FileName is used.
			YFCElement xml = t == null || t.getBooleanAttribute("IsFileSpecified", true) ? null : t.getFirstChildElement();
			String file = t == null ? null : t.getAttribute("FileName");
			// Inline XML wins over a file name.
			if (xml != null)
				env.setApiTemplate(apiName, YFCDocument.getDocumentFor(xml.getString()).getDocument());
			else if (!YFCCommon.isVoid(file))
				env.setApiTemplate(apiName, file);
			try {
				// The API's output replaces the message's document.
				inMsg.setXMLDoc(YIFClientFactory.getInstance().getLocalApi().invoke(env, apiName, inMsg.getXMLDoc()));
			} catch (YFSException e) {
				// A YFSException goes on unchanged; any other failure is wrapped in YFCException.
				throw e;
			} catch (Exception e) {
				throw new YFCException(e);
			} finally {
				// Cleared even when the call fails, so the template does not apply to later calls
				// of the same API in this environment. It is cleared only when one was set.
				if (xml != null || !YFCCommon.isVoid(file))
					env.clearApiTemplate(apiName);
			}
			// Then the message is handed on to the next component.
			return super.send(env, inMsg);
		}
	}
}
