/*
 * sendMessage looks up the flow by name in a YFS context it opens and closes itself, and picks the
 * sub flow with the lowest sequence number. The interop UI helper parses that sub flow's
 * configuration into node and link maps. The first start node whose link yields JMS transport
 * properties supplies the JNDI settings. From those settings the connection factory and queue are
 * looked up, and one text message is sent. Every resource is closed in a finally block, so a
 * failed lookup or send still releases it.
 */
package com.pelmevel.ycp.agent.server;

import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.TransportPropsFactory;
import com.pelmevel.interop.services.jms.JMSTransportProperties;
import com.pelmevel.interop.ui.backend.YIFUIApi;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.interop.ui.backend.YIFUINode;
import com.pelmevel.interop.util.FlowUtils;
import com.pelmevel.interop.util.JNDIPropertyHelper;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbi.YFS_Flow;
import com.pelmevel.shared.dbi.YFS_SubFlow;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.Hashtable;
import java.util.Iterator;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Starts a run of an agent: puts the trigger message (&lt;MessageXml Action="Get" FlowName=""/&gt;)
 * on the queue the agent's flow receives from. The queue is the one of the JMS start node of the
 * flow's first sub flow (its CONFIG_XML), as the flow's receiver reads it.
 */
public class YCPAgentTrigger {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YCPAgentTrigger.class);

	/**
	 * Used both as the FLOW_NAME looked up and as the FlowName attribute of the trigger message.
	 */
	private final String flowName;

	public YCPAgentTrigger(String flowName) {
		this.flowName = flowName;
	}

	public void sendMessage() throws Exception {
		JMSTransportProperties tp = getReceiverProperties();
		Hashtable environment = new Hashtable();
		environment.put(Context.INITIAL_CONTEXT_FACTORY, tp.getMainIcfName());
		environment.put(Context.PROVIDER_URL, tp.getMainProviderURL());
		// The helper is given the same table to add its entries for the provider URL, after the
		// factory class and URL are set.
		JNDIPropertyHelper.getJNDIEnvironment(tp.getMainProviderURL(), environment);
		InitialContext ctx = new InitialContext(environment);
		try {
			QueueConnectionFactory qcf = (QueueConnectionFactory) ctx.lookup(tp.getMainQcfLookup());
			Queue queue = (Queue) ctx.lookup(tp.getMainQueueName());
			QueueConnection connection = qcf.createQueueConnection();
			try {
				// false means no transaction, so the send takes effect at once, without a commit.
				QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
				session.createSender(queue).send(session.createTextMessage(getTriggerMessage()));
				cat.debug("Sent the trigger message of agent " + flowName + " to " + tp.getMainQueueName());
			} finally {
				// Closing the connection also closes the session and sender created from it.
				connection.close();
			}
		} finally {
			ctx.close();
		}
	}

	private String getTriggerMessage() {
		YFCDocument doc = YFCDocument.createDocument("MessageXml");
		doc.getDocumentElement().setAttribute("Action", "Get");
		doc.getDocumentElement().setAttribute("FlowName", flowName);
		return doc.getString();
	}

	/**
	 * The JMS settings of the start node's link of the flow's first sub flow (sequence 1).
	 */
	private JMSTransportProperties getReceiverProperties() throws Exception {
		// This context serves only the flow lookup and is closed at the end, whether a queue is
		// found or an error is thrown.
		YFSContext ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("YCPAgentTrigger", "sendMessage"));
		try {
			PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
			qb.appendString("FLOW_NAME", "=", flowName);
			YFS_Flow flow = YFS_FlowDBHome.getInstance().selectWithWhere(ctx, qb);
			if (flow == null)
				throw new YFCException("YCP0270", "Could not find Service " + flowName);
			YFS_SubFlow first = null;
			for (YFS_SubFlow subFlow : flow.getSubFlowList()) {
				// Only a strictly lower number replaces the current pick, so among equal lowest
				// numbers the earlier one in the list stays; numbers 2, 1, 1 give the second sub
				// flow.
				if (first == null || subFlow.getSeqNo() < first.getSeqNo())
					first = subFlow;
			}
			if (first == null)
				throw new YFCException("YCP0270", "No sub flow in Service " + flowName);
			Hashtable nodeMap = new Hashtable();
			Hashtable linkMap = new Hashtable();
			YIFUIApi.getLinkNodeMaps(linkMap, nodeMap, YFCDocument.getDocumentFor(first.getConfigXML()));
			// Nodes are visited in the map's own order. The loop returns on the first start node
			// whose link gives JMS properties, and skips nodes with no link entry.
			for (Iterator it = nodeMap.values().iterator(); it.hasNext();) {
				YIFUINode node = (YIFUINode) it.next();
				if (!FlowUtils.isStartNode(node, nodeMap, linkMap) || !(linkMap.get(node.getId()) instanceof YIFUILink))
					continue;
				TransportProperties tp = TransportPropsFactory.instance().getTransportProps(node.getType(),
						(YIFUILink) linkMap.get(node.getId()), flowName);
				// A start node with another transport is passed over, so a flow that starts only
				// with non-JMS nodes ends in the error below.
				if (tp instanceof JMSTransportProperties)
					return (JMSTransportProperties) tp;
			}
			throw new YFCException("YCP0270", "Service " + flowName + " does not start with a JMS queue");
		} finally {
			ctx.close();
		}
	}
}
