/*
 * Reads integration server configuration from the database and checks what ConfigurationHelper
 * builds from it. schema() creates the tables, which skips the class when they fail, starts an
 * in-memory broker, and stores OrderServer. IntegrationAdapterTest reuses the public storeServer
 * for the same purpose. One test stores a second server with a split start node; the other reads
 * OrderServer's descriptor and sub flow tree, then wires the JMS context to a chain built by
 * CORBuilder and passes an order through the broker. drop() stops the broker if it started and
 * drops the tables.
 */
package com.pelmevel.integration.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.jms.JMSConfigurationDescriptor;
import com.pelmevel.interop.services.jms.JMSTransportProperties;
import com.pelmevel.ycp.core.YCPContextTest;

import com.pelmevel.integration.adapter.CORBuilder;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceContextFactory;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.flowcomponents.FlowComponent;
import com.pelmevel.yfc.dom.YFCDocument;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The integration server's flows read from MariaDB (woodstock): a server with one JMS sub flow,
 * a queue received from through a component to a queue sent to, gives one JMS descriptor with
 * the receiver and the sender, and a sub flow tree whose receiver is the start node's link; its
 * JMS context and chain (ActiveMQ broker on loopback) take an order from the one queue to the other.
 * Skipped without the database.
 */
public class ConfigurationHelperTest {

	private static final String[] TABLES = { "YFS_SERVER", "YFS_FLOW", "YFS_SUB_FLOW" };

	/**
	 * The two %s placeholders both take the same broker URL. Node 0's receiver link reads
	 * ORDERS.IN, and node 1's sender link writes ORDERS.OUT. The dynamicQueues/ prefix lets
	 * ActiveMQ's JNDI context name a queue without declaring it.
	 */
	static final String FLOW = "<SubFlow>"
			+ "<Node NodeId=\"0\" NodeType=\"JMS\" NodeGroup=\"Transport\"/>"
			+ "<Node NodeId=\"1\" NodeType=\"PassThrough\" NodeGroup=\"Flow\"/>"
			+ "<Node NodeId=\"2\" NodeType=\"JMS\" NodeGroup=\"Transport\"/>"
			+ "<Link FromNode=\"0\" ToNode=\"1\" IsReceiver=\"Y\"><Properties QName=\"dynamicQueues/ORDERS.IN\""
			+ " InitialContextFactory=\"org.apache.activemq.jndi.ActiveMQInitialContextFactory\""
			+ " ProviderURL=\"%s\" QCFLookup=\"ConnectionFactory\" NumThreads=\"1\" IsTransacted=\"N\"/></Link>"
			+ "<Link FromNode=\"1\" ToNode=\"2\" IsReceiver=\"N\"><Properties QName=\"dynamicQueues/ORDERS.OUT\""
			+ " InitialContextFactory=\"org.apache.activemq.jndi.ActiveMQInitialContextFactory\""
			+ " ProviderURL=\"%s\" QCFLookup=\"ConnectionFactory\" IsTransacted=\"N\"/></Link>"
			+ "</SubFlow>";

	/** Stores the server OrderServer with the flow OrderFlow, received from and sent to through the broker. */
	public static void storeServer(String brokerURL) throws Exception {
		// Uses number 1, giving keys S1, F1 and SF1, so SplitServer's number 2 cannot clash with
		// them.
		storeServer("1", "OrderServer", "OrderFlow", String.format(FLOW, brokerURL, brokerURL));
	}

	/** Stores the server with the flow of one sub flow (keys S<n>, F<n>, SF<n>). */
	private static void storeServer(String n, String server, String flow, String config) throws Exception {
		// Every row has server type or flow type 00 and transport JMS. The sub flow row links the
		// flow and the server and is named after the flow plus _1, for example SplitFlow_1.
		try (java.sql.Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock")) {
			exec(c, "INSERT INTO YFS_SERVER (SERVER_KEY, SERVER_NAME, SERVER_TYPE, TRANSPORT_TYPE_KEY) VALUES (?, ?, ?, ?)",
					"S" + n, server, "00", "JMS");
			exec(c, "INSERT INTO YFS_FLOW (FLOW_KEY, FLOW_NAME, FLOW_TYPE, TRANSPORT_TYPE_KEY) VALUES (?, ?, ?, ?)",
					"F" + n, flow, "00", "JMS");
			exec(c, "INSERT INTO YFS_SUB_FLOW (SUB_FLOW_KEY, FLOW_KEY, SERVER_KEY, SUB_FLOW_NAME, SEQ_NO, CONFIG_XML)"
					+ " VALUES (?, ?, ?, ?, 1, ?)", "SF" + n, "F" + n, "S" + n, flow + "_1", config);
		}
	}

	/**
	 * Binds each value as a string parameter in order, 1-based, and runs a single update. The
	 * number of values must match the placeholders in the SQL.
	 */
	private static void exec(java.sql.Connection c, String sql, String... values) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				ps.setString(i + 1, values[i]);
			ps.executeUpdate();
		}
	}

	private static BrokerService broker;

	private static String url;

	@BeforeClass
	public static void schema() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		// Runs in memory with no JMX. The TCP connector on port 0 lets the system choose the port,
		// so the publishable connect string read afterwards holds the real port.
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		url = broker.getTransportConnectors().get(0).getPublishableConnectString();
		storeServer(url);
	}

	@AfterClass
	public static void drop() throws Exception {
		if (broker != null)
			broker.stop();
		YCPContextTest.dropTables(TABLES);
	}

	@Test
	public void aStartNodeWithTwoLinksGivesAReceiverForEach() throws Exception {
		// A single link template whose %d is the target node. Both links leave node 0 as receivers
		// and read the same SPLIT.IN queue.
		String link = "<Link FromNode=\"0\" ToNode=\"%d\" IsReceiver=\"Y\"><Properties QName=\"dynamicQueues/SPLIT.IN\""
				+ " InitialContextFactory=\"org.apache.activemq.jndi.ActiveMQInitialContextFactory\""
				+ " ProviderURL=\"" + url + "\" QCFLookup=\"ConnectionFactory\" NumThreads=\"1\" IsTransacted=\"N\"/></Link>";
		storeServer("2", "SplitServer", "SplitFlow", "<SubFlow>"
				+ "<Node NodeId=\"0\" NodeType=\"JMS\" NodeGroup=\"Transport\"/>"
				+ "<Node NodeId=\"1\" NodeType=\"PassThrough\" NodeGroup=\"Flow\"/>"
				+ "<Node NodeId=\"2\" NodeType=\"PassThrough\" NodeGroup=\"Flow\"/>"
				+ String.format(link, 1) + String.format(link, 2) + "</SubFlow>");
		ConfigurationHelper helper = new ConfigurationHelper("SplitServer", ConfigurationFactory.SERVERCONFIG);
		helper.readConfiguration();
		// The descriptor is taken first. A receiver transport is expected for each of the start
		// node's two links, and both belong to SplitFlow_1.
		Collection<JMSTransportProperties> props = ((JMSConfigurationDescriptor) helper.getConfigurationDescriptors()
				.iterator().next()).getTransportProperties();
		assertEquals(2, props.size());
		for (JMSTransportProperties p : props) {
			assertTrue(p.getIsReceiver());
			assertEquals("SplitFlow_1", p.getSubFlowName());
		}
	}

	@Test
	public void theServersFlowIsReadIntoOneJmsDescriptor() throws Exception {
		ConfigurationHelper helper = new ConfigurationHelper("OrderServer", ConfigurationFactory.SERVERCONFIG);
		helper.readConfiguration();
		assertEquals("JMS", helper.getMessagingType());
		assertEquals("IntegrationServer", helper.getServerType());

		Collection<ConfigurationDescriptor> cfgs = helper.getConfigurationDescriptors();
		assertEquals(1, cfgs.size());
		List<JMSTransportProperties> props = new ArrayList<JMSTransportProperties>(
				((JMSConfigurationDescriptor) cfgs.iterator().next()).getTransportProperties());
		assertEquals(2, props.size());
		for (JMSTransportProperties p : props) {
			assertEquals("OrderFlow", p.getFlowName());
			assertEquals("OrderFlow_1", p.getSubFlowName());
			// The receiver link must name ORDERS.IN and the sender link ORDERS.OUT. The check that
			// follows ensures there is one of each rather than two of the same kind.
			assertEquals(p.getIsReceiver() ? "dynamicQueues/ORDERS.IN" : "dynamicQueues/ORDERS.OUT", p.getMainQueueName());
		}
		assertTrue(props.get(0).getIsReceiver() != props.get(1).getIsReceiver());

		// The tree starts at node 0, and its transport properties come from node 0's receiver
		// link.
		SubFlowTree tree = (SubFlowTree) helper.getSubFlowTrees().iterator().next();
		assertEquals("0", tree.getStartNode().getId());
		assertTrue(tree.getTransportProperties().getIsReceiver());
		assertFalse(helper.getTerminateFlag());

		// the flow's JMS context and its chain, joined as the integration adapter joins them
		final ServiceContext sc = ServiceContextFactory.instance().createContext(cfgs.iterator().next());
		sc.configure();
		Map<String, ServiceContext> scMap = new HashMap<String, ServiceContext>();
		scMap.put("JMS", sc);
		final FlowComponent begin = CORBuilder.buildCOR(tree, scMap);
		// Hands each received message down the chain, starting after the begin component. Each
		// component's send result becomes the next one's input, and a null next component ends the
		// walk.
		sc.registerAccess(new ServiceContextAccess() {
			public void onInit() {
			}

			public void onTerminate() {
			}

			public void onDocument(ServiceCallback callback, Document document) {
			}

			public void onMessage(String subFlowName, ServiceCallback callback, ServiceMessage message) {
				ServiceMessage m = message;
				for (FlowComponent c = begin.getNextComponent(); c != null; c = c.getNextComponent())
					m = c.send(null, m);
			}
		});
		// Services are initialized and then started, with the access already registered.
		// shutdownServices in finally stops them even when an assertion fails.
		sc.initServices();
		sc.startServices();
		Connection c = new ActiveMQConnectionFactory(url).createConnection();
		try {
			c.start();
			Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			s.createProducer(s.createQueue("ORDERS.IN")).send(s.createTextMessage("<Order OrderNo='Y100'/>"));
			// The order must arrive on ORDERS.OUT within 10 s, still carrying OrderNo Y100 and
			// tagged with the flow's name.
			TextMessage got = (TextMessage) s.createConsumer(s.createQueue("ORDERS.OUT")).receive(10000);
			assertEquals("Y100", YFCDocument.getDocumentFor(got.getText()).getDocumentElement().getAttribute("OrderNo"));
			assertEquals("OrderFlow", got.getStringProperty("FlowName"));
		} finally {
			c.close();
			sc.shutdownServices();
		}
	}
}
