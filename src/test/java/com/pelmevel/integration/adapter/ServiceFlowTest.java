/*
 * Runs stored service flows in this JVM through the local API's executeFlow. flows() creates the
 * tables; a false result skips the class. It then starts a broker and an HTTP server on loopback,
 * reserves an SMTP port, and stores flows F1 to F5 with their placeholders filled from those
 * addresses. Each test creates an environment for admin and calls executeFlow by flow name, then
 * checks the output document and the side effect on the broker, the HTTP reply or the mail server.
 * drop() stops the broker and the HTTP server and drops the tables, checking for null because the
 * assumption may have stopped setup early.
 */
package com.pelmevel.integration.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.jms.LoopbackBroker;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import javax.jms.Connection;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.mail.internet.MimeMessage;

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
 * loopback; a flow of an asynchronous transport is refused. The HTTP node posts the order to an
 * HTTP server on loopback and the flow answers its reply; the SendMail node mails it to an SMTP
 * server on loopback (GreenMail). Skipped without the database.
 */
public class ServiceFlowTest {

	/**
	 * These are the tables the flows and the flow that saves UI state read and write, dropped
	 * again after the class.
	 */
	private static final String[] TABLES = { "YFS_FLOW", "YFS_SUB_FLOW", "YFS_USER", "PLT_USER_UI_STATE" };

	/** The start node (made the LOCAL transport of the service) linked to a JMS sender. */
	static final String SEND_FLOW = "<SubFlow><Node NodeId=\"0\" NodeType=\"Start\" NodeGroup=\"Flow\"/>"
			+ "<Node NodeId=\"1\" NodeType=\"JMS\" NodeGroup=\"Transport\"/>"
			+ "<Link FromNode=\"0\" ToNode=\"1\" IsReceiver=\"N\"><Properties QName=\"dynamicQueues/ORDERS.SENT\""
			+ " InitialContextFactory=\"org.apache.activemq.jndi.ActiveMQInitialContextFactory\""
			+ " ProviderURL=\"%s\" QCFLookup=\"ConnectionFactory\" IsTransacted=\"N\"/></Link></SubFlow>";

	/** The start node linked to an HTTP sender (the link's properties) and on to the end. */
	static final String HTTP_FLOW = "<SubFlow><Node NodeId=\"0\" NodeType=\"Start\" NodeGroup=\"Flow\"/>"
			+ "<Node NodeId=\"1\" NodeType=\"HTTP\" NodeGroup=\"Transport\"/><Node NodeId=\"2\" NodeType=\"End\" NodeGroup=\"Flow\"/>"
			+ "<Link FromNode=\"0\" ToNode=\"1\" IsReceiver=\"N\"><Properties URL=\"%s\" SendRawXML=\"Y\"/></Link>"
			+ "<Link FromNode=\"1\" ToNode=\"2\"/></SubFlow>";

	/** The start node linked to a SendMail component (the node's properties) and on to the end. */
	static final String MAIL_FLOW = "<SubFlow><Node NodeId=\"0\" NodeType=\"Start\" NodeGroup=\"Flow\"/>"
			+ "<Node NodeId=\"1\" NodeType=\"SendMail\" NodeGroup=\"Flow\"><Properties Host=\"127.0.0.1\" Port=\"%d\""
			+ " From=\"orders@example.com\" To=\"xml:/Order/@CustomerEmail\" CC=\"\" BCC=\"\" Subject=\"Order xml:/Order/@OrderNo received\""
			+ " Template=\"/002_com/mail/orderReceived.xsl\"/></Node><Node NodeId=\"2\" NodeType=\"End\" NodeGroup=\"Flow\"/>"
			+ "<Link FromNode=\"0\" ToNode=\"1\"/><Link FromNode=\"1\" ToNode=\"2\"/></SubFlow>";

	/** The start node to an API saving the caller's UI state, to an API listing it through its template, to the end. */
	static final String API_FLOW = "<SubFlow><Node NodeId=\"0\" NodeType=\"Start\" NodeGroup=\"Flow\"/>"
			+ "<Node NodeId=\"1\" NodeType=\"API\" NodeGroup=\"Flow\"><Properties APIName=\"manageUserUiState\" APIType=\"SYSTEM\"/></Node>"
			+ "<Node NodeId=\"2\" NodeType=\"API\" NodeGroup=\"Flow\"><Properties APIName=\"getUserUiStateList\" APIType=\"SYSTEM\">"
			+ "<Template IsFileSpecified=\"N\"><UserUiStateList><UserUiState ScreenName=\"\"/></UserUiStateList></Template></Properties></Node>"
			+ "<Node NodeId=\"3\" NodeType=\"End\" NodeGroup=\"Flow\"/>"
			+ "<Link FromNode=\"0\" ToNode=\"1\"/><Link FromNode=\"1\" ToNode=\"2\"/><Link FromNode=\"2\" ToNode=\"3\"/></SubFlow>";

	/**
	 * The broker is started in flows() and is the target of SEND_FLOW's JMS sender.
	 */
	private static BrokerService broker;

	/**
	 * The HTTP server is bound to a system-chosen port whose number is written into the PostOrder
	 * flow.
	 */
	private static HttpServer http;

	/**
	 * Only this port is reserved in flows(); the mail test starts GreenMail on it, so the flow's
	 * Port attribute and the server agree.
	 */
	private static int smtpPort;

	private static String url;

	/**
	 * Writes one YFS_FLOW row of type 00 with the given transport key, and one YFS_SUB_FLOW row
	 * with sequence 1 holding the config. For example, key F3 and name PostOrder give sub flow key
	 * SF3, named PostOrder_1.
	 */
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
		// Set before the first API call. InteropHttpServletTest notes that the thread statistics
		// read this setting once.
		YFCConfigurator.getInstance().setProperty("plt.statistics.thread.data.enabled", "true");
		broker = LoopbackBroker.start();
		url = broker.getTransportConnectors().get(0).getPublishableConnectString();
		// The same sub flow is stored twice: F1 under the LOCAL transport, which executeFlow runs,
		// and F2 under JMS, which the first test expects to be refused.
		storeFlow("F1", "SendOrder", "LOCAL", String.format(SEND_FLOW, url));
		storeFlow("F2", "QueuedOrder", "JMS", String.format(SEND_FLOW, url));
		// answers the posted order inside a reply
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Wraps the posted body in a Reply element after removing its first XML declaration, so
		// the answer stays a single well-formed document. It replies 200 with the exact byte
		// length.
		http.createContext("/orders", x -> {
			byte[] in = x.getRequestBody().readAllBytes();
			byte[] out = ("<Reply>" + new String(in, StandardCharsets.UTF_8).replaceFirst("<\\?xml[^>]*>", "") + "</Reply>")
					.getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "text/xml");
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
			x.close();
		});
		http.start();
		storeFlow("F3", "PostOrder", "LOCAL", String.format(HTTP_FLOW, "http://127.0.0.1:" + http.getAddress().getPort() + "/orders"));
		// Binding port 0 and closing the socket reserves a number for the mail flow without
		// holding the port, which leaves it free for GreenMail.
		try (ServerSocket s = new ServerSocket(0)) {
			smtpPort = s.getLocalPort();
		}
		storeFlow("F4", "MailOrder", "LOCAL", String.format(MAIL_FLOW, smtpPort));
		// API_FLOW has no placeholders and is stored as it is.
		storeFlow("F5", "SaveUiState", "LOCAL", API_FLOW);
	}

	@AfterClass
	public static void drop() throws Exception {
		if (broker != null)
			broker.stop();
		if (http != null)
			http.stop(0);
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
			// Listens on ORDERS.SENT, the queue that SEND_FLOW's sender names through the
			// dynamicQueues/ prefix.
			javax.jms.MessageConsumer sent = s.createConsumer(s.createQueue("ORDERS.SENT"));
			org.w3c.dom.Document out = api.executeFlow(env, "SendOrder", YFCDocument.getDocumentFor("<Order OrderNo='S1'/>").getDocument());
			// The flow answers with the caller's own order, so the output still carries OrderNo
			// S1.
			assertEquals("S1", out.getDocumentElement().getAttribute("OrderNo"));
			TextMessage got = (TextMessage) sent.receive(10000);
			assertEquals("S1", YFCDocument.getDocumentFor(got.getText()).getDocumentElement().getAttribute("OrderNo"));
			// The JMS sender tags the message with a FlowName string property set to the flow's
			// name.
			assertEquals("SendOrder", got.getStringProperty("FlowName"));
		} finally {
			c.close();
		}
		try {
			// The JMS-transport flow must throw a YFSException whose message mentions
			// Asynchronous. If the call returns normally, the test reaches fail.
			api.executeFlow(env, "QueuedOrder", YFCDocument.getDocumentFor("<Order/>").getDocument());
			fail("an asynchronous service runs synchronously");
		} catch (YFSException e) {
			assertEquals(true, e.getMessage().contains("Asynchronous"));
		}
	}

	@Test
	public void executeFlowAnswersTheHTTPServersReply() throws Exception {
		YIFApi api = YIFClientFactory.getInstance().getLocalApi();
		YFSEnvironment env = api.createEnvironment(YFCDocument.getDocumentFor("<YFSEnvironment userId='admin' progId='ServiceFlowTest'/>").getDocument());
		org.w3c.dom.Document out = api.executeFlow(env, "PostOrder", YFCDocument.getDocumentFor("<Order OrderNo='H1'/>").getDocument());
		// The root is Reply, with the posted Order inside it, which shows that the flow answered
		// the HTTP server's body rather than echoing its own input.
		assertEquals("Reply", out.getDocumentElement().getNodeName());
		assertEquals("H1", ((org.w3c.dom.Element) out.getElementsByTagName("Order").item(0)).getAttribute("OrderNo"));
	}

	@Test
	public void executeFlowMailsTheOrder() throws Exception {
		// Starts on the port already written into MailOrder's Port attribute and is stopped in
		// finally whatever the outcome.
		GreenMail smtp = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			YIFApi api = YIFClientFactory.getInstance().getLocalApi();
			YFSEnvironment env = api.createEnvironment(YFCDocument.getDocumentFor("<YFSEnvironment userId='admin' progId='ServiceFlowTest'/>").getDocument());
			api.executeFlow(env, "MailOrder", YFCDocument.getDocumentFor("<Order OrderNo='M1' CustomerName='Ann' CustomerEmail='ann@example.com'/>").getDocument());
			// The messages are read without waiting, because the mail is expected to be delivered
			// by the time executeFlow returns.
			MimeMessage[] got = smtp.getReceivedMessages();
			assertEquals(1, got.length);
			// The subject's xml:/Order/@OrderNo is filled from the input, so OrderNo M1 gives
			// "Order M1 received". The To path yields CustomerEmail as the first recipient.
			assertEquals("Order M1 received", got[0].getSubject());
			assertEquals("ann@example.com", got[0].getAllRecipients()[0].toString());
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void executeFlowAnswersTheAPIsOutput() throws Exception {
		YIFApi api = YIFClientFactory.getInstance().getLocalApi();
		YFSEnvironment env = api.createEnvironment(YFCDocument.getDocumentFor("<YFSEnvironment userId='admin' progId='ServiceFlowTest'/>").getDocument());
		// manageUserUiState creates the state from this input. getUserUiStateList then lists it
		// through the flow's template, which names only ScreenName.
		org.w3c.dom.Document out = api.executeFlow(env, "SaveUiState", YFCDocument.getDocumentFor(
				"<UserUiState Loginid='ann' ApplicationName='flow' ScreenName='orders' ComponentName='grid' Definition='cols=3' Action='Create'/>").getDocument());
		org.w3c.dom.Element state = (org.w3c.dom.Element) out.getDocumentElement().getElementsByTagName("UserUiState").item(0);
		assertEquals("orders", state.getAttribute("ScreenName"));
		// The template lists ScreenName and not ComponentName, so the output omits ComponentName
		// even though the saved state has one.
		assertEquals(false, state.hasAttribute("ComponentName"));
	}
}
