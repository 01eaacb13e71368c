package com.pelmevel.ycp.hm.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.jms.MessageProducer;
import javax.jms.Session;

import org.activemq.ActiveMQConnectionFactory;
import org.activemq.broker.impl.BrokerContainerImpl;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * 002 job 35: the queue monitor reads the depth of a queue of an ActiveMQ broker on loopback
 * (the org.activemq broker, which its client speaks to); browsing leaves the messages there. The
 * JMS collectable stores each reading and raises an alert once a full window of readings is at
 * or above the threshold, and then starts a new window.
 */
public class AMQQueueBrowserTest {

	private BrokerContainerImpl broker;

	private String url;

	@Before
	public void startBroker() throws Exception {
		int port;
		// A free port is found by briefly binding port 0.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		url = "tcp://127.0.0.1:" + port;
		// The port in the broker name keeps each test's broker distinct.
		broker = new BrokerContainerImpl("hm" + port);
		broker.addConnector(url);
		broker.start();
		javax.jms.Connection c = new ActiveMQConnectionFactory(url).createConnection();
		Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
		MessageProducer p = s.createProducer(s.createQueue("orders"));
		// Every test starts with exactly three messages on a new broker.
		for (int i = 0; i < 3; i++) {
			p.send(s.createTextMessage("<Order No=\"" + i + "\"/>"));
		}
		c.close();
	}

	@After
	public void stopBroker() throws Exception {
		// Stopped after each test, so the next test's broker starts again from three messages.
		broker.stop();
	}

	@Test
	public void readsTheDepthOfAQueueWithoutTakingItsMessages() throws Exception {
		AMQQueueBrowser qb = new AMQQueueBrowser();
		qb.setProviderURL(url);
		qb.setQueueConnectionFactory("ConnectionFactory");
		qb.setQueueName("dynamicQueues/orders");
		// the org.activemq browser counts the messages the broker has handed it so far, so a
		// reading can be short; it is never more than the queue holds, and reaches it
		long depth = 0;
		// Up to 50 readings, stopping once the full depth of 3 is seen.
		for (int i = 0; i < 50 && depth < 3; i++) {
			depth = qb.getQueueDepth();
			assertTrue(depth <= 3);
		}
		assertEquals(3, depth);
	}

	@Test
	public void storesEachReadingAndAlertsOnAFullWindowAtTheThreshold() throws Exception {
		// Needs the MariaDB tables; otherwise the test is skipped.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables("YFS_SNAPSHOT", "YFS_INBOX"));
		try {
			// every reading (0 to 3, see above) is at or above this threshold
			YFCConfigurator.getInstance().setProperty("yfs.hm.JMS.OrderQueue.threshold", "0");
			YHMJMSCollectable collectable = new YHMJMSCollectable();
			collectable.setName("OrderQueue");
			collectable.setPropElem(YFCDocument.getDocumentFor("<Properties JMSType='AMQ' ProviderURL='" + url
					+ "' QName='dynamicQueues/orders'/>").getDocumentElement());
			collectable.collect();
			collectable.collect();
			// Two readings do not fill the window, so no alert yet.
			assertEquals("0", count("SELECT COUNT(*) FROM YFS_INBOX"));
			collectable.collect();
			// The third reading fills the window and raises one alert.
			assertEquals("1", count("SELECT COUNT(*) FROM YFS_INBOX"));
			collectable.collect();
			// The fourth reading opens a new window, so there is still only one alert.
			assertEquals("1", count("SELECT COUNT(*) FROM YFS_INBOX"));
			// Every reading is stored: four collects give four snapshots.
			assertEquals("4", count("SELECT COUNT(*) FROM YFS_SNAPSHOT WHERE SERVICE_NAME='OrderQueue' AND STATISTICS_NAME='JMS'"));
		} finally {
			// The tables are dropped even when an assertion fails.
			YCPContextTest.dropTables("YFS_SNAPSHOT", "YFS_INBOX");
		}
	}

	/**
	 * Returns the first column of the first row as text.
	 */
	private static String count(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getString(1);
		}
	}
}
