/*
 * Reads the current message count of a JBoss-hosted queue over JMX rather than by browsing its
 * messages. getQueueDepth builds a JNDI environment from the fixed naming factory and URL prefixes
 * plus the configured provider URL, looks up the remote MBean server adaptor, and reads one
 * attribute of the queue's destination MBean. The provider URL and queue name must be set before
 * the call, and the JMS provider setting decides which MBean naming scheme and attribute are read.
 */
package com.pelmevel.ycp.hm.jms;

import com.pelmevel.ycp.hm.QueueBrowser;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Hashtable;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;

public class JbossQueueBrowser implements QueueBrowser {

	private String _providerURL;

	private String _queueName;

	private final String _initial_context_factory = "org.jboss.naming.remote.client.InitialContextFactory";

	private final String _url_pkg_prefixes = "org.jboss.naming:org.jnp.interfaces";

	private String _jmsProvider = null;
	
	/**
	 * Get jms Queue depth from a remote JMS Server.
	 * 
	 * @return Current depth of a target queue.
	 * @throws Exception
	 */
	public long getQueueDepth() throws Exception {
		InitialContext initialContext = new InitialContext(addToHashtable());
		// The naming context is closed in the finally block even when the lookup or the attribute
		// read throws, and that exception still reaches the caller.
		try {
		MBeanServerConnection beanServerConnection = (MBeanServerConnection) initialContext.lookup("jmx/invoker/RMIAdaptor");
		Integer queueDepth = new Integer(0);

		// Only the exact value "Messaging" selects the jboss.messaging naming and the MessageCount
		// attribute; null, empty or any other value falls back to the jboss.mq destination and its
		// QueueDepth attribute.
		if (!YFCCommon.isVoid(_jmsProvider)
				&& _jmsProvider.equals("Messaging")) {
			queueDepth = (Integer) beanServerConnection.getAttribute(new ObjectName("jboss.messaging.destination:service=Queue,name=" + getQueueName()), new String("MessageCount"));
		} else {
			queueDepth = (Integer) beanServerConnection.getAttribute(new ObjectName("jboss.mq.destination:service=Queue,name=" + getQueueName()), new String("QueueDepth"));	
		}
		return queueDepth.longValue();
		} finally {
			initialContext.close();
		}
	}

	/**
	 * J2ee application server url
	 * 
	 * @param _providerURL
	 */
	public void setProviderURl(String _providerURL) {
		this._providerURL = _providerURL;
	}

	/**
	 * set jms queue name to be monitored.
	 * 
	 * @param _queuename
	 */
	public void setQueuename(String _queuename) {
		this._queueName = _queuename;
	}

	String getQueueName() {
		return this._queueName;
	}

	String getProviderURL() {
		return this._providerURL;
	}

	String getICF() {
		return _initial_context_factory;
	}

	String getURLpkg() {
		return _url_pkg_prefixes;
	}

	private Hashtable addToHashtable() {
		Hashtable hashtable = new Hashtable();
		hashtable.put(Context.INITIAL_CONTEXT_FACTORY, this.getICF());
		hashtable.put(Context.URL_PKG_PREFIXES, this.getURLpkg());
		hashtable.put(Context.PROVIDER_URL, this.getProviderURL());
		return hashtable;
	}

	// getter/setters
	public String getJmsProvider() {
		return _jmsProvider;
	}

	public void setJmsProvider(String provider) {
		_jmsProvider = provider;
	}
}
