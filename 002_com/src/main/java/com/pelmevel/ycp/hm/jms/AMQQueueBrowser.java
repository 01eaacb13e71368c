package com.pelmevel.ycp.hm.jms;

import com.pelmevel.ycp.hm.QueueBrowser;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.activemq.ActiveMQQueueBrowser;

/**
 * Browses every message to count them, so each call costs time in proportion to the queue's
 * current depth.
 */
public class AMQQueueBrowser implements QueueBrowser {

	private String _queueName;

	private String _queueConnectionFactory;

	private String _providerURL;

	/**
	 * Get jms Queue depth from a remote JMS Server.
	 * 
	 * @return Current depth of a target queue.
	 * @throws Exception
	 */
	public long getQueueDepth() throws Exception {
		long count = 0;
		Hashtable<Object,Object> env = new Hashtable<Object,Object>();
		// The context factory is fixed to ActiveMQ. setProviderURL and setQueueConnectionFactory
		// must be called before this method.
		env.put(Context.INITIAL_CONTEXT_FACTORY,"org.activemq.jndi.ActiveMQInitialContextFactory");
		env.put(Context.PROVIDER_URL, _providerURL);
		InitialContext icf = new InitialContext(env);
		try {

		ConnectionFactory qconfactory = (ConnectionFactory) icf.lookup(_queueConnectionFactory);

		Connection qconn = qconfactory.createConnection();
		try {
		// a browser of a connection not started sees no messages
		qconn.start();

		Session qsession = qconn.createSession(false, Session.AUTO_ACKNOWLEDGE);

		Destination queue = (Destination)icf.lookup(_queueName);

		ActiveMQQueueBrowser qb = (ActiveMQQueueBrowser) qsession.createBrowser((Queue)queue);
		// JMS browsing does not consume messages, so counting leaves the queue unchanged.
		Enumeration e = qb.getEnumeration();
		// count the messages currently on the queue
		while (e.hasMoreElements()) {
			e.nextElement();
			++count;
		}

		// Closed in reverse order of creation: browser, then session, then connection.
		qb.close();
		qsession.close();
		} finally {
		qconn.close();
		}
		} finally {
		icf.close();
		}
		return count;
	}

	/**
	 * set jms queue name to be monitored.
	 * 
	 * @param queueName
	 */
	public void setQueueName(String queueName) {
		this._queueName = queueName;
	}

	/**
	 * J2ee application server url
	 * 
	 * @param providerURL
	 */
	public void setProviderURL(String providerURL) {
		this._providerURL = providerURL;
	}

	public void setQueueConnectionFactory(String queueConnectionFactory) {
		this._queueConnectionFactory = queueConnectionFactory;
	}

	public static void main(String[] args) throws Exception {
		AMQQueueBrowser qb = new AMQQueueBrowser();
		qb.setQueueName("dynamicQueues/test");
		// the broker's address is a setting (this machine's broker unless set)
		qb.setProviderURL(System.getProperty("yhm.amq.providerURL", "tcp://127.0.0.1:54847"));
		qb.setQueueConnectionFactory("ConnectionFactory");		
		System.out.println(qb.getQueueDepth());
	}

}
