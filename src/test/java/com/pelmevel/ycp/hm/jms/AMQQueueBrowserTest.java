package com.pelmevel.ycp.hm.jms;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.activemq.ActiveMQConnectionFactory;
import org.activemq.broker.impl.BrokerContainerImpl;
import org.junit.Test;

/**
 * 002 job 35: the queue monitor reads the depth of a queue of an ActiveMQ broker on loopback
 * (the org.activemq broker, which its client speaks to); browsing leaves the messages there.
 */
public class AMQQueueBrowserTest {

	@Test
	public void readsTheDepthOfAQueueWithoutTakingItsMessages() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String url = "tcp://127.0.0.1:" + port;
		BrokerContainerImpl broker = new BrokerContainerImpl("hm" + port);
		broker.addConnector(url);
		broker.start();
		try {
			Connection c = new ActiveMQConnectionFactory(url).createConnection();
			Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageProducer p = s.createProducer(s.createQueue("orders"));
			for (int i = 0; i < 3; i++) {
				p.send(s.createTextMessage("<Order No=\"" + i + "\"/>"));
			}
			c.close();

			AMQQueueBrowser qb = new AMQQueueBrowser();
			qb.setProviderURL(url);
			qb.setQueueConnectionFactory("ConnectionFactory");
			qb.setQueueName("dynamicQueues/orders");
			assertEquals(3, qb.getQueueDepth());
			assertEquals(3, qb.getQueueDepth());
		} finally {
			broker.stop();
		}
	}
}
