/*
 * The class fixture creates YFS_FLOW and YFS_SUB_FLOW (or skips everything without the database)
 * and starts an in-process loopback broker. It then inserts flow PurgeAgent, whose sub flow links
 * a JMS transport node as receiver to an API node on queue PURGE.AGENT, reached through the
 * broker's connect string. The tests fire triggers and read the queue back with a plain ActiveMQ
 * consumer. broker and url are static because both tests share them, and @AfterClass stops the
 * broker and drops the tables.
 */
package com.pelmevel.ycp.agent.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelmevel.interop.services.jms.LoopbackBroker;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCDocument;

import java.sql.DriverManager;
import java.sql.PreparedStatement;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An agent's trigger puts the trigger message on the queue the agent's flow (YFS_FLOW, its first
 * sub flow's JMS start node) receives from; the scheduled trigger does the same on each run and
 * only logs a failure, so that its timer goes on.
 */
public class YCPAgentTriggerTest {

	private static final String[] TABLES = { "YFS_FLOW", "YFS_SUB_FLOW" };

	/**
	 * This stays null when the assumption in schema fails, which is why drop checks it.
	 */
	private static BrokerService broker;

	private static String url;

	@BeforeClass
	public static void schema() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		broker = LoopbackBroker.start();
		url = broker.getTransportConnectors().get(0).getPublishableConnectString();
		// ActiveMQ's JNDI context creates the queue named after "dynamicQueues/" on lookup, and
		// ConnectionFactory is its default factory name.
		String config = "<SubFlow><Node NodeId='0' NodeType='JMS' NodeGroup='Transport'/><Node NodeId='1' NodeType='API' NodeGroup='Flow'/>"
				+ "<Link FromNode='0' ToNode='1' IsReceiver='Y'><Properties QName='dynamicQueues/PURGE.AGENT'"
				+ " InitialContextFactory='org.apache.activemq.jndi.ActiveMQInitialContextFactory' ProviderURL='" + url
				+ "' QCFLookup='ConnectionFactory' ScheduleTrigger='Y' ScheduleTriggerTimeInterval='5'/></Link></SubFlow>";
		try (java.sql.Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				PreparedStatement f = c.prepareStatement("INSERT INTO YFS_FLOW (FLOW_KEY, FLOW_NAME, FLOW_TYPE, TRANSPORT_TYPE_KEY) VALUES ('F1', 'PurgeAgent', '01', 'JMS')");
				PreparedStatement s = c.prepareStatement("INSERT INTO YFS_SUB_FLOW (SUB_FLOW_KEY, FLOW_KEY, SUB_FLOW_NAME, SEQ_NO, CONFIG_XML) VALUES ('SF1', 'F1', 'PurgeAgent_1', 1, ?)")) {
			f.executeUpdate();
			s.setString(1, config);
			s.executeUpdate();
		}
	}

	@AfterClass
	public static void drop() throws Exception {
		if (broker != null)
			broker.stop();
		YCPContextTest.dropTables(TABLES);
	}

	@Test
	public void triggersReachTheAgentsQueue() throws Exception {
		new YCPAgentTrigger("PurgeAgent").sendMessage();
		YCPSchedulableTrigger scheduled = new YCPSchedulableTrigger("PurgeAgent");
		scheduled.setWaitTime(5);
		// One direct send and one scheduled run, so exactly two messages are expected on the
		// queue.
		scheduled.run();
		Connection c = new ActiveMQConnectionFactory(url).createConnection();
		try {
			// The consumer gets no deliveries until the connection is started.
			c.start();
			Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = s.createConsumer(s.createQueue("PURGE.AGENT"));
			for (int i = 0; i < 2; i++) {
				// receive waits up to ten seconds and returns null on timeout, which the next
				// assertion turns into a failure.
				TextMessage m = (TextMessage) consumer.receive(10000);
				assertNotNull(m);
				YFCElement trigger = YFCDocument.getDocumentFor(m.getText()).getDocumentElement();
				assertEquals("MessageXml", trigger.getTagName());
				assertEquals("Get", trigger.getAttribute("Action"));
				assertEquals("PurgeAgent", trigger.getAttribute("FlowName"));
			}
			// No third message may arrive within half a second.
			assertNull(consumer.receive(500));
		} finally {
			c.close();
		}
	}

	@Test
	public void anUnknownAgentFailsAndItsScheduleGoesOn() throws Exception {
		try {
			new YCPAgentTrigger("NoSuchAgent").sendMessage();
			// fail() throws an AssertionError, not an Exception, so the catch below lets it
			// through.
			fail("sent");
		} catch (Exception e) {
			assertEquals(true, e.toString().contains("Could not find Service NoSuchAgent"));
		}
		// run() must return normally for an unknown agent, because any exception here would fail
		// the test.
		new YCPSchedulableTrigger("NoSuchAgent").run();
	}
}
