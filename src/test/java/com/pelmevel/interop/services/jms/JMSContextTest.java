package com.pelmevel.interop.services.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dom.YFCDocument;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * 002 job 39 (JMS): a flow's JMS receiver takes a message from a queue of an ActiveMQ broker on
 * loopback and hands it to the server (here: one that tags the order), which sends it on through
 * the flow's JMS sender to another queue, with the flow's names on it.
 */
public class JMSContextTest {

	private BrokerService broker;

	private String url;

	@Before
	public void startBroker() throws Exception {
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		url = broker.getTransportConnectors().get(0).getPublishableConnectString();
	}

	@After
	public void stopBroker() throws Exception {
		broker.stop();
	}

	/** The server side of the flow: does nothing with what it is handed, unless told. */
	static class Server implements ServiceContextAccess {
		public void onInit() {
		}

		public void onTerminate() {
		}

		public void onDocument(ServiceCallback callback, Document document) {
		}

		public void onMessage(String subFlowName, ServiceCallback callback, ServiceMessage message) {
		}
	}

	private JMSTransportProperties props(String receiver, String queue, String subFlow) {
		return props(receiver, queue, subFlow, "N");
	}

	private JMSTransportProperties props(String receiver, String queue, String subFlow, String transacted) {
		return props(receiver, queue, subFlow, transacted, "");
	}

	private JMSTransportProperties props(String receiver, String queue, String subFlow, String transacted, String more) {
		JMSTransportProperties p = new JMSTransportProperties();
		p.init(new YIFUILink(YFCDocument.getDocumentFor("<Link IsReceiver='" + receiver + "'><Properties QName='dynamicQueues/"
				+ queue + "' InitialContextFactory='org.apache.activemq.jndi.ActiveMQInitialContextFactory' ProviderURL='"
				+ url + "' QCFLookup='ConnectionFactory' IsTransacted='" + transacted + "'" + more + "/></Link>").getDocumentElement()));
		p.setFlowName("OrderFlow");
		p.setSubFlowName(subFlow);
		return p;
	}

	/** The started context of the sender, with a server that does nothing. */
	private JMSContext start(JMSTransportProperties out) throws Exception {
		JMSConfigurationDescriptor cfg = new JMSConfigurationDescriptor();
		cfg.addTransportProperties(out);
		JMSContext context = new JMSContext(cfg);
		context.configure();
		context.registerAccess(new Server());
		context.initServices();
		context.startServices();
		return context;
	}

	@Test
	public void aMessageGoesThroughTheFlowsQueues() throws Exception {
		final JMSTransportProperties in = props("Y", "ORDERS.IN", "OrderFlow_in");
		final JMSTransportProperties out = props("N", "ORDERS.OUT", "OrderFlow_out");
		JMSConfigurationDescriptor cfg = new JMSConfigurationDescriptor();
		cfg.addTransportProperties(in);
		cfg.addTransportProperties(out);
		JMSContext context = new JMSContext(cfg);
		context.configure();
		context.registerAccess(new Server() {
			public void onMessage(String subFlowName, ServiceCallback callback, ServiceMessage message) {
				YFCDocument doc = YFCDocument.getDocumentFor(message.getXMLData());
				doc.getDocumentElement().setAttribute("ReceivedBy", subFlowName);
				callback.sendMessage(out, doc.getDocument(), null);
			}
		});
		context.initServices();
		context.startServices();

		Connection c = new ActiveMQConnectionFactory(url).createConnection();
		try {
			c.start();
			Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageProducer p = s.createProducer(s.createQueue("ORDERS.IN"));
			p.send(s.createTextMessage("<Order OrderNo='Y100'/>"));
			MessageConsumer consumer = s.createConsumer(s.createQueue("ORDERS.OUT"));
			TextMessage got = (TextMessage) consumer.receive(10000);
			assertNotNull(got);
			assertEquals("OrderFlow_in", YFCDocument.getDocumentFor(got.getText()).getDocumentElement().getAttribute("ReceivedBy"));
			assertEquals("Y100", YFCDocument.getDocumentFor(got.getText()).getDocumentElement().getAttribute("OrderNo"));
			assertEquals("OrderFlow", got.getStringProperty("FlowName"));
			assertEquals("OrderFlow_out", got.getStringProperty("SubFlowName"));
		} finally {
			c.close();
			context.shutdownServices();
		}
	}

	/**
	 * A request/response sender with no selector configured takes the reply to each request: to
	 * one with a message id the reply that carries it, to a later one without ids any reply.
	 */
	@Test
	public void eachRequestGetsItsReply() throws Exception {
		JMSTransportProperties out = props("N", "ORDERS.REQ", "OrderFlow_req", "N",
				" ReplyQName='dynamicQueues/ORDERS.REPLY' ResponseTimeOut='3'");
		out.setIsReqResp(true);
		JMSContext context = start(out);
		Connection c = new ActiveMQConnectionFactory(url).createConnection();
		try {
			c.start();
			final Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// the other side: answers each request on its reply queue, with the request's MESSAGEID
			s.createConsumer(s.createQueue("ORDERS.REQ")).setMessageListener(m -> {
				try {
					TextMessage reply = s.createTextMessage("<Reply To='" + m.getStringProperty("MESSAGEID") + "'/>");
					reply.setStringProperty("MESSAGEID", m.getStringProperty("MESSAGEID"));
					s.createProducer(m.getJMSReplyTo()).send(reply);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			ServiceCallback callback = context.createCallback();
			for (String id : new String[] { "M1", null }) {
				ServiceMessage m = callback.createMessage();
				m.setServiceId(out.toString());
				m.setMessageId(id);
				m.setXMLData("<Order OrderNo='" + id + "'/>");
				assertEquals("<Reply To='" + id + "'/>", callback.sendMessage(m, null).getXMLData());
			}
		} finally {
			c.close();
			context.shutdownServices();
		}
	}

	/**
	 * A message whose data is not XML goes out through the sender as it is, and a header property
	 * read from the message document (an xml: value) is set empty, as there is no document.
	 */
	@Test
	public void aTextMessageGoesOutWithItsXmlHeaderEmpty() throws Exception {
		JMSTransportProperties out = props("N", "ORDERS.TEXT", "OrderFlow_out");
		out.getHeaderProperties().setProperty("OrderNo", "xml:/Order/@OrderNo");
		JMSContext context = start(out);
		Connection c = new ActiveMQConnectionFactory(url).createConnection();
		try {
			c.start();
			Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = s.createConsumer(s.createQueue("ORDERS.TEXT"));
			ServiceMessage m = context.createCallback().createMessage();
			m.setServiceId(out.toString());
			m.setXMLData("Order T1 shipped");
			context.createCallback().sendMessage(m, null);
			TextMessage got = (TextMessage) consumer.receive(10000);
			assertNotNull(got);
			assertEquals("Order T1 shipped", got.getText());
			assertEquals("", got.getStringProperty("OrderNo"));
		} finally {
			c.close();
			context.shutdownServices();
		}
	}

	/** A transacted sender's message is kept on the context: its rollback drops it, its commit sends it. */
	@Test
	public void aTransactedSendLandsAtTheContextsCommit() throws Exception {
		JMSTransportProperties out = props("N", "ORDERS.TXN", "OrderFlow_out", "Y");
		JMSContext context = start(out);
		YCPContext ctx = new YCPContext("admin", "JMSContextTest");
		Connection c = new ActiveMQConnectionFactory(url).createConnection();
		try {
			c.start();
			Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = s.createConsumer(s.createQueue("ORDERS.TXN"));
			ServiceCallback callback = context.createCallback();
			callback.sendMessage(out, YFCDocument.getDocumentFor("<Order OrderNo='R1'/>").getDocument(), ctx);
			assertNull(consumer.receive(500));
			ctx.rollback();
			callback.sendMessage(out, YFCDocument.getDocumentFor("<Order OrderNo='C1'/>").getDocument(), ctx);
			assertNull(consumer.receive(500));
			ctx.commit();
			TextMessage got = (TextMessage) consumer.receive(10000);
			assertEquals("C1", YFCDocument.getDocumentFor(got.getText()).getDocumentElement().getAttribute("OrderNo"));
			assertNull(consumer.receive(500));
		} finally {
			c.close();
			context.shutdownServices();
		}
	}
}
