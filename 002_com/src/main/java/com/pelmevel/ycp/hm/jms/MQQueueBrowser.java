package com.pelmevel.ycp.hm.jms;

import com.pelmevel.ycp.hm.QueueBrowser;

import java.util.Enumeration;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Session;

/**
 * Get depth of a queue of a WebSphere MQ queue manager (client connection: host, port, server
 * channel), by browsing its messages through MQ's JMS connection factory. The MQ JMS classes are
 * the queue manager's own and are found on the class path at run time.
 */
public class MQQueueBrowser implements QueueBrowser {

	/**
	 * Loaded by name, so the MQ classes are needed only at run time and not at compile time.
	 */
	private static final String MQ_FACTORY = "com.ibm.mq.jms.MQQueueConnectionFactory";

	/** The client transport type of the MQ connection factory. */
	private static final int MQ_CLIENT = 1;

	private String _channel;

	private String _hostName;

	private int _port;

	private String _qManagerName;

	private String _qName;

	public long getQueueDepth() throws Exception {
		// The host, port, channel and queue-manager setters are MQ's own and not part of
		// ConnectionFactory, so they are called through reflection.
		Class<?> factoryClass = Class.forName(MQ_FACTORY);
		ConnectionFactory factory = (ConnectionFactory) factoryClass.getConstructor().newInstance();
		factoryClass.getMethod("setHostName", String.class).invoke(factory, _hostName);
		// The lookup must use int.class to match the primitive setPort signature.
		factoryClass.getMethod("setPort", int.class).invoke(factory, _port);
		factoryClass.getMethod("setChannel", String.class).invoke(factory, _channel);
		factoryClass.getMethod("setQueueManager", String.class).invoke(factory, _qManagerName);
		factoryClass.getMethod("setTransportType", int.class).invoke(factory, MQ_CLIENT);
		Connection conn = factory.createConnection();
		try {
			conn.start();
			Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
			long count = 0;
			// Browsing leaves the messages on the queue, but it reads every one, so the cost grows
			// with the depth.
			for (Enumeration<?> e = session.createBrowser(session.createQueue(_qName)).getEnumeration(); e.hasMoreElements(); e.nextElement()) {
				count++;
			}
			return count;
		} finally {
			// Closing the connection also closes its session, and it happens on failure too.
			conn.close();
		}
	}

	public void setChannel(String channel) {
		_channel = channel;
	}

	public void setHostName(String hostName) {
		_hostName = hostName;
	}

	public void setPort(int port) {
		_port = port;
	}

	public void setQManagerName(String qManagerName) {
		_qManagerName = qManagerName;
	}

	public void setQName(String qName) {
		_qName = qName;
	}
}
