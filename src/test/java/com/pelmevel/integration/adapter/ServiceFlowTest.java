package com.pelmevel.integration.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.jms.LoopbackBroker;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.sql.DriverManager;
import java.sql.PreparedStatement;

import javax.jms.Connection;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A synchronous service flow read from MariaDB (woodstock) run through the local API's
 * executeFlow (ServiceFlowFactoryImpl, SynchronousIntegrationFlow, FlowExecutor): its start node
 * hands the caller's order to a JMS sender, which puts it on a queue of an ActiveMQ broker on
 * loopback; a flow of an asynchronous transport is refused. Skipped without the database.
 */
public class ServiceFlowTest {

	private static final String[] TABLES = { "YFS_FLOW", "YFS_SUB_FLOW", "YFS_USER" };

	/** The start node (made the LOCAL transport of the service) linked to a JMS sender. */
	static final String SEND_FLOW = "<SubFlow><Node NodeId=\"0\" NodeType=\"Start\" NodeGroup=\"Flow\"/>"
			+ "<Node NodeId=\"1\" NodeType=\"JMS\" NodeGroup=\"Transport\"/>"
			+ "<Link FromNode=\"0\" ToNode=\"1\" IsReceiver=\"N\"><Properties QName=\"dynamicQueues/ORDERS.SENT\""
			+ " InitialContextFactory=\"org.apache.activemq.jndi.ActiveMQInitialContextFactory\""
			+ " ProviderURL=\"%s\" QCFLookup=\"ConnectionFactory\" IsTransacted=\"N\"/></Link></SubFlow>";

	private static BrokerService broker;

	private static String url;

	public static void storeFlow(String key, String name, String transport, String config) throws Exception {
		try (java.sql.Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				PreparedStatement f = c.prepareStatement("INSERT INTO YFS_FLOW (FLOW_KEY, FLOW_NAME, FLOW_TYPE, TRANSPORT_TYPE_KEY) VALUES (?, ?, '00', ?)");
				PreparedStatement s = c.prepareStatement("INSERT INTO YFS_SUB_FLOW (SUB_FLOW_KEY, FLOW_KEY, SUB_FLOW_NAME, SEQ_NO, CONFIG_XML) VALUES (?, ?, ?, 1, ?)")) {
			f.setString(1, key);
			f.setString(2, name);
			f.setString(3, transport);
			f.executeUpdate();
			s.setString(1, "S" + key);
			s.setString(2, key);
			s.setString(3, name + "_1");
			s.setString(4, config);
			s.executeUpdate();
		}
	}

	@BeforeClass
	public static void flows() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		YFCConfigurator.getInstance().setProperty("plt.statistics.thread.data.enabled", "true");
		broker = LoopbackBroker.start();
		url = broker.getTransportConnectors().get(0).getPublishableConnectString();
		storeFlow("F1", "SendOrder", "LOCAL", String.format(SEND_FLOW, url));
		storeFlow("F2", "QueuedOrder", "JMS", String.format(SEND_FLOW, url));
	}

	@AfterClass
	public static void drop() throws Exception {
		if (broker != null)
			broker.stop();
		YCPContextTest.dropTables(TABLES);
	}

	@Test
	public void executeFlowRunsTheServiceFromTheDatabase() throws Exception {
		YIFApi api = YIFClientFactory.getInstance().getLocalApi();
		YFSEnvironment env = api.createEnvironment(YFCDocument.getDocumentFor("<YFSEnvironment userId='admin' progId='ServiceFlowTest'/>").getDocument());
		Connection c = new ActiveMQConnectionFactory(url).createConnection();
		try {
			c.start();
			Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			javax.jms.MessageConsumer sent = s.createConsumer(s.createQueue("ORDERS.SENT"));
			org.w3c.dom.Document out = api.executeFlow(env, "SendOrder", YFCDocument.getDocumentFor("<Order OrderNo='S1'/>").getDocument());
			assertEquals("S1", out.getDocumentElement().getAttribute("OrderNo"));
			TextMessage got = (TextMessage) sent.receive(10000);
			assertEquals("S1", YFCDocument.getDocumentFor(got.getText()).getDocumentElement().getAttribute("OrderNo"));
			assertEquals("SendOrder", got.getStringProperty("FlowName"));
		} finally {
			c.close();
		}
		try {
			api.executeFlow(env, "QueuedOrder", YFCDocument.getDocumentFor("<Order/>").getDocument());
			fail("an asynchronous service runs synchronously");
		} catch (YFSException e) {
			assertEquals(true, e.getMessage().contains("Asynchronous"));
		}
	}
}
