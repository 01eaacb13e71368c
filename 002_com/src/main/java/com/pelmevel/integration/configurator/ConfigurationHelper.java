/*
 * Loads integration configuration from the database, either for a server with all its sub flows or
 * for a single synchronous client service. Each sub flow's configuration XML is parsed into node
 * and link maps, wrapped in a SubFlowTree, and scanned for asynchronous transport nodes, which
 * yield TransportProperties. The constructor fixes the mode, and readConfiguration must run before
 * the getters or reloadConfiguration have data. It fills the shared tree list, the transport list
 * and the set of loaded sub flow names. reloadConfiguration later re-reads the server and
 * processes only sub flows whose names are new.
 */
package com.pelmevel.integration.configurator;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ConfigurationDescriptorFactory;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.TransportPropsFactory;
import com.pelmevel.interop.ui.backend.YIFUIApi;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.interop.ui.backend.YIFUINode;
import com.pelmevel.interop.util.FlowUtils;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_ServerDBHome;
import com.pelmevel.shared.dbi.YFS_Flow;
import com.pelmevel.shared.dbi.YFS_Server;
import com.pelmevel.shared.dbi.YFS_SubFlow;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ConfigurationHelper implements YIFJAPILiterals {
	private static final YFCLogCategory cat = YFCLogCategory
			.instance(ConfigurationHelper.class);
	protected java.util.Collection adapterTxnProps = new LinkedList();
	protected String _messagingType;
	private String _serverName;
	private String _serverType;
	/**
	 * Becomes true only when a server row's terminate value is exactly "Y"; client configurations
	 * never set it.
	 */
	private boolean _terminate = false;
	public boolean getTerminateFlag() {
		return _terminate;
	}
	/**
	 * This field and _monitorStartupDelay are filled only in server mode and stay 0 otherwise.
	 */
	private long _monitorWaitTime = 0;
	public long getMonitorWaitTime() {
		return _monitorWaitTime;
	}
	private long _monitorStartupDelay = 0;
	private String _flowName;

	public long getMonitorStartupDelay() {
		return _monitorStartupDelay;
	}
	/**
	 * Starts empty rather than null so that the flow type checks in server mode do not fail.
	 * Client mode replaces it with the flow's type, where "00" triggers the start-node rewrite and
	 * "01" marks transport properties as agent API.
	 */
	private String _flowType = "";
	private final int _configType;
	// Collection of SubFlowTree objects
	private final Collection _subFlowTrees = Collections
			.synchronizedList(new LinkedList());
	/**
	 * Holds only the trees added by the most recent reloadConfiguration call.
	 */
	private final Collection<SubFlowTree> _newSubFlowTrees = Collections
			.synchronizedList(new LinkedList<SubFlowTree>());
	/**
	 * Filled only by readConfiguration; reloads keep their transport properties separately.
	 */
	private final Collection<TransportProperties> _txnList = Collections
			.synchronizedList(new LinkedList<TransportProperties>());
	/**
	 * Names of every sub flow processed so far. reloadConfiguration uses it both to skip known sub
	 * flows and as its check that loading has happened.
	 */
	private final Set<String> subFlowList = new HashSet<String>();
	/**
	 * ConfigurationHelper constructor.
	 * 
	 * @param name
	 *            server name for SERVERCONFIG, service name for CLIENTCONFIG
	 * @param configType
	 *            int
	 */
	public ConfigurationHelper(String name, int configType) {
		// Any other type, including PUSHCLIENTCONFIG, sets no name and only logs.
		// readConfiguration then loads no sub flow collection and fails with
		// InvalidConfigurationException.
		_configType = configType;

		if (_configType == ConfigurationFactory.SERVERCONFIG)
			_serverName = name;
		else if (_configType == ConfigurationFactory.CLIENTCONFIG)
			_flowName = name;
		else
			cat.fatal(G11N.getString("resources/afc",
					"Invalid Configuration type specified: {1}",
					new String[] { Integer.toString(configType) }));
	}

	public int getConfigType() {
		return _configType;
	}

	public com.pelmevel.interop.services.ConfigurationDescriptor getConfigurationDescriptor() {
		return null;
	}

	public void readConfiguration() throws InvalidConfigurationException {
		YFSContext ctx = null;
		java.util.Collection subFlows = null;
		try {

			// A new context is opened on each call and closed in the finally block, even when
			// loading fails.
			ctx = new YCPContext("ConfigurationHelper", "ConfigurationHelper");
			PLTQueryBuilder pltQueryBuilder = null;
			pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

			if (_configType == ConfigurationFactory.SERVERCONFIG) {
				pltQueryBuilder.appendString("SERVER_NAME", "=", _serverName);
				YFS_Server server = YFS_ServerDBHome.getInstance()
						.selectWithWhere(ctx, pltQueryBuilder);
				if (null == server)
					throw new InvalidConfigurationException("YCP0223",
							"Could not find server " + _serverName);

				// Only the exact value "Y" sets the flag; any other value leaves it false.
				if (server.getTerminate().equals("Y"))
					_terminate = true;
				_monitorWaitTime = server.getWaitTime();
				_monitorStartupDelay = server.getMonitorStartTime();
				_serverType = server.getServerType();
				subFlows = server.getSubFlowList();
				// a server without any sub flows cannot be started
				if (subFlows == null || subFlows.size() == 0) {
					throw new InvalidConfigurationException("YCP0223",
							"No Services Configured for this Server: "
									+ _serverName);
				}
				_messagingType = server.getTransportTypeKey();
			} else if (_configType == ConfigurationFactory.CLIENTCONFIG) {
				pltQueryBuilder.appendString("FLOW_NAME", "=", _flowName);
				YFS_Flow flow = YFS_FlowDBHome.getInstance()
						.selectWithWhere(ctx, pltQueryBuilder);
				// This YFCException is caught below and rethrown as InvalidConfigurationException,
				// like every other failure here.
				if (null == flow)
					throw new YFCException("YCP0270", "Could not find Service "
							+ _flowName);
				subFlows = flow.getSubFlowList();
				_messagingType = flow.getTransportTypeKey();
				_flowType = flow.getFlowType();
				// Synchronous client based services are allowed only for
				// LOCAL, EJB, COM, HTTP and HTTPREST services...
				String messagingType = flow.getTransportTypeKey();
				// Unlike getMessagingType, these comparisons are exact and case-sensitive, so a
				// service with transport type "JMS" or "DB" is rejected.
				if( !messagingType.equals( "EJB" ) && !messagingType.equals( "HTTP" ) && !messagingType.equals( "HTTPREST" ) && !messagingType.equals( "LOCAL" ) && !messagingType.equals( "COM" ) ) {
					throw new InvalidConfigurationException( "Cannot invoke Asynchronous (" + messagingType + ") Service (" + _flowName + ") Synchronously" );
				}
				YFS_SubFlow subFlow = null;
				// The loop stops at the first sub flow with sequence number 1. If none has it,
				// subFlow is left holding the last element iterated.
				for (Iterator i = subFlows.iterator(); i.hasNext();) {
					subFlow = (YFS_SubFlow) i.next();
					if (subFlow.getSeqNo() == 1) {
						break;
					}
				}
				// Replaces the contents with the chosen sub flow, so client mode always builds
				// exactly one tree.
				subFlows.clear();
				subFlows.add(subFlow);
			}
			Hashtable nodeMap = null, linkMap = null;

			for (Iterator it = subFlows.iterator(); it.hasNext();) {
				// Fresh maps for each sub flow, so that each SubFlowTree owns its own node and
				// link maps.
				nodeMap = new Hashtable();
				linkMap = new Hashtable();
				YFS_SubFlow subFlow = (YFS_SubFlow) it.next();
				subFlowList.add(subFlow.getSubFlowName());
				YFCDocument configDoc = YFCDocument.getDocumentFor(subFlow
						.getConfigXML());
				buildUINodeTree(nodeMap, linkMap, configDoc);
				// For client services of flow type "00", the start node becomes a LOCAL transport.
				// getTransportProps then skips it as synchronous.
				if (_configType == ConfigurationFactory.CLIENTCONFIG && _flowType.equalsIgnoreCase( "00" ) ) {
					setStartNodeTransportType(nodeMap);
				}
				// Transactions defined at the Sub Flow Level
				Collection<TransportProperties> c = getTransportProps(nodeMap,linkMap, subFlow.getSubFlowName(), subFlow.getFlow().getFlowName());
				// Trees accumulate in the shared list, so calling readConfiguration twice on one
				// helper would add them again.
				_subFlowTrees.add(new SubFlowTree(nodeMap, linkMap));
				_txnList.addAll(c);
			}
		} catch (Exception e) {
			throw new InvalidConfigurationException(e);
		} finally {
			if (null != ctx)
				ctx.close();
		}
	}

	public java.util.Collection getConfigurationDescriptors() {
		// Groups the transport properties collected by readConfiguration through the descriptor
		// factory; the result is empty before loading.
		return ConfigurationDescriptorFactory.getPropertiesByTransport(_txnList);
	}

	public void buildUINodeTree(Hashtable nodeMap, Hashtable linkMap,
			YFCDocument inDoc) {
		// The link map comes first in this call, the reverse of this method's own parameter order.
		YIFUIApi.getLinkNodeMaps(linkMap, nodeMap, inDoc);
	}

	/**
	 * Walks every node and keeps only Transport nodes whose type is not synchronous. A start node
	 * yields one property object per outgoing link, and any other transport node yields one per
	 * incoming link. Each object is also attached to its link. Link map values are either a single
	 * link or a Vector of links.
	 */
	private Collection<TransportProperties> getTransportProps(Hashtable nodeMap,
			Hashtable linkMap, String subFlowName, String flowName) {
		Enumeration e2 = nodeMap.elements();
		List<TransportProperties> list = new ArrayList<TransportProperties>();
		while (e2.hasMoreElements()) {
			YIFUINode uiNode = (YIFUINode) e2.nextElement();
			if (uiNode.getNodeGroup().equals("Transport")) {
				String nodeType = uiNode.getType();
				// Synchronous transport node types are skipped
				if( nodeType.equals("HTTP") ||
					nodeType.equals("HTTPREST") ||
					nodeType.equals("EJB") ||
					nodeType.equals("COM") ||
					nodeType.equals("LOCAL") ||
					nodeType.equals("WEBSERVICE") )
					continue;

				YIFUILink uiLink = null;
				TransportProperties txnProps = null;
				if (FlowUtils.isStartNode(uiNode, nodeMap, linkMap)) {
					// The link map is keyed by source node id, so this fetches the start node's
					// outgoing links.
					Object startLinks = linkMap.get(uiNode.getId());
					List links = (startLinks instanceof Vector) ? (List) startLinks
							: Collections.singletonList(startLinks);
					for (Object startLink : links) {
						uiLink = (YIFUILink) startLink;
						// A FILE start node whose link leads to an FTP node produces nothing for
						// that link.
						if (uiNode.getType().equalsIgnoreCase("FILE")) {
							YIFUINode n = (YIFUINode) nodeMap.get(uiLink
									.getToNodeId());
							if (n.getType().equalsIgnoreCase("FTP"))
								continue;
						}
						txnProps = TransportPropsFactory.instance()
								.getTransportProps(uiNode.getType(), uiLink,
										flowName);
						txnProps.setSubFlowName(subFlowName);
						txnProps.setFlowName(flowName);
						list.add(txnProps);
						uiLink.setTransportProperties(txnProps);
						if (!YFCCommon.isVoid(_flowType) && _flowType.equals( "01" ) )
							txnProps.setIsAgentApi(true);
					}
				}

				else {
					// For a non-start node, every link map entry is scanned to find the links that
					// end at this node.
					Enumeration e3 = linkMap.elements();
					while (e3.hasMoreElements()) {
						Object obj = e3.nextElement();
						// Links held in a Vector are turned into properties without the FTP-parent
						// check that the single-link branch applies.
						if (obj instanceof Vector) {
							Vector v = (Vector) obj;
							for (int i = 0; i < v.size(); i++) {
								uiLink = (YIFUILink) v.get(i);
								if (uiLink.getToNodeId().equals(uiNode.getId())) {
									txnProps = TransportPropsFactory
											.instance().getTransportProps(
													uiNode.getType(), uiLink,
													flowName);
									txnProps.setSubFlowName(subFlowName);
									txnProps.setFlowName(flowName);
									uiLink.setTransportProperties(txnProps);
									list.add(txnProps);
								}
							}
						} else {
							uiLink = (YIFUILink) obj;
							if (uiLink.getToNodeId().equals(uiNode.getId())) {
								// A FILE node whose first parent is an FTP node is skipped.
								if (uiNode.getType().equalsIgnoreCase("FILE")) {
									YIFUINode parentNode = FlowUtils
											.getFirstParent(uiNode, nodeMap,
													linkMap);
									if (parentNode.getType().equalsIgnoreCase(
											"FTP")) {
										continue;
									}
								}
								txnProps = TransportPropsFactory.instance()
										.getTransportProps(uiNode.getType(),
												uiLink, flowName);
								txnProps.setFlowName(flowName);
								txnProps.setSubFlowName(subFlowName);
								list.add(txnProps);
								uiLink.setTransportProperties(txnProps);
							}
						}
						// This runs once per link map entry on txnProps, which holds the most
						// recently created properties for this node.
						if (txnProps != null && !YFCCommon.isVoid(_flowType) && _flowType.equals( "01" ) )
							txnProps.setIsAgentApi(true);
					}
				}
			}

		}
		return list;
	}

	/**
	 * This methods returns the Collection of Sub Flow Trees
	 */
	public Collection getSubFlowTrees() {
		return _subFlowTrees;
	}

	public String getMessagingType() {
		// Rewrites the field itself: every JMS variant becomes "JMS" and DBINFC becomes "DB",
		// while other values are returned unchanged. Matching is case-sensitive.
		if (_messagingType.equals("WLJMS") || _messagingType.equals("MQJMS")
				|| _messagingType.equals("JMS")
				|| _messagingType.equals("GJMS")
				|| _messagingType.equals("TOPICJMS")) {
			_messagingType = "JMS";
		} else {
			if (_messagingType.equals("DBINFC")) {
				_messagingType = "DB";
			}

		}
		return _messagingType;
	}

	public String getServerName() {
		return _serverName;
	}

	public String getServerType() {
		// Only "00" maps to IntegrationServer, and every other type maps to AgentServer. The value
		// is set only in server mode.
		if (_serverType.equals("00"))
			return "IntegrationServer";
		return "AgentServer";
	}

	/**
	 * @return Returns the _flowType.
	 */
	public String getFlowType() {
		return _flowType;
	}

	/**
	 * @param nodeMap
	 * 
	 * Turns the StartNode (id "0") of the service into a LOCAL transport node,
	 * so that the service can be invoked synchronously.
	 */
	private void setStartNodeTransportType(Hashtable nodeMap) {
		// The node is changed in place inside the map, so later transport scanning sees the new
		// group and type. If the node is missing, the YFCException thrown here is rewrapped by
		// readConfiguration.
		YIFUINode uiNode = (YIFUINode) nodeMap.get("0");
		if (uiNode == null) {
			throw new YFCException("StartNode not present in the Service: "
					+ _flowName);
		}
		uiNode.setNodeGroup("Transport");
		uiNode.setType("LOCAL");
	}
	/*
	 * Reloads the Server Configuration. This is used for Hot Deployment after
	 * the Database Table was changed.
	 * 
	 * It returns a collection of new ConfigurationDescriptor objects for the 
	 * SubFlows that were added. A runtime exception is thrown if there is
	 * any problem while reloading the config.
	 */

	public Collection<ConfigurationDescriptor> reloadConfiguration() {
		// An empty name set means readConfiguration never loaded a sub flow.
		if (subFlowList.size() == 0)
			throw new IllegalStateException("ConfigurationHelper not initialized");
		if (_configType == ConfigurationFactory.CLIENTCONFIG) {
			throw new IllegalStateException(
					"reloadConfiguration supported only for SERVERCONFIG");
		}
		YFSContext ctx = null;
		try {
			ctx = new YCPContext("ConfigurationHelper", "ConfigurationHelper");
			PLTQueryBuilder pltQueryBuilder = null;
			pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.appendString("SERVER_NAME", "=", _serverName);
			YFS_Server server = YFS_ServerDBHome.getInstance()
					.selectWithWhere(ctx, pltQueryBuilder);
			if (null == server)
				throw new InvalidConfigurationException("YCP0223",
						"Could not find server " + _serverName);
			Collection<YFS_SubFlow> subFlows = server.getSubFlowList();
			// Properties from reloaded sub flows are kept separate and never added to _txnList, so
			// getConfigurationDescriptors still reflects only the first load.
			Collection<TransportProperties> _tmpTxnList = Collections.synchronizedList(new LinkedList<TransportProperties>());
			// Cleared on each call, so getNewSubFlowTrees reports only this reload's additions.
			_newSubFlowTrees.clear();
			for( YFS_SubFlow subFlow: subFlows) {
				// Only names are compared: a known sub flow is not re-read even if its XML
				// changed, and sub flows removed from the server remain in _subFlowTrees.
				if (subFlowList.contains(subFlow.getSubFlowName())) {
					continue;
				}
				// subFlow is a new Sub Flow
				subFlowList.add(subFlow.getSubFlowName());
				Hashtable nodeMap = new Hashtable();
				Hashtable linkMap = new Hashtable();
				YFCDocument configDoc = YFCDocument.getDocumentFor(subFlow
						.getConfigXML());
				buildUINodeTree(nodeMap, linkMap, configDoc);
				Collection<TransportProperties> c = getTransportProps(nodeMap,linkMap, subFlow.getSubFlowName(), subFlow.getFlow().getFlowName());
				SubFlowTree obj = new SubFlowTree(nodeMap, linkMap);
				_subFlowTrees.add(obj);
				_newSubFlowTrees.add(obj);
				_tmpTxnList.addAll(c);
				
			}
			// If no sub flow is new, an empty transport list is handed to the factory.
			return ConfigurationDescriptorFactory.getPropertiesByTransport(_tmpTxnList);
		} catch (Exception e) {
			// The method declares no checked exceptions, so InvalidConfigurationException must be
			// unchecked. Callers receive failures as runtime exceptions.
			throw new InvalidConfigurationException(e);
		} finally {
			if (null != ctx)
				ctx.close();
		}
	}
	/*
	 * Returns a Collection of newly added SubFlowTree objects
	 * @return Collection newly added SubFlowTree objects
	 */
	public  Collection<SubFlowTree> getNewSubFlowTrees() {
		// Returns the live list, which the next reloadConfiguration call clears.
		return _newSubFlowTrees;
	}
}
