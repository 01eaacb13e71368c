/*
 * Reads a WebLogic queue's current message count from the server's runtime MBean for that
 * destination. The queue must already be looked up and passed to setQueue. getQueueDepth opens a
 * JNDI context from the factory, URL package and provider URL, then calls the WebLogic JMS runtime
 * helper by reflection to obtain the destination's runtime MBean. setICF can replace the default
 * factory before the call.
 */
package com.pelmevel.ycp.hm.jms;

import com.pelmevel.ycp.hm.QueueBrowser;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.jms.Destination;
import javax.naming.Context;
import javax.naming.InitialContext;

import weblogic.management.runtime.JMSDestinationRuntimeMBean;

/**
 * Get depth of the target queue deployed in a weblogic server.
 * 
 */
public class WLSQueueBrowser implements QueueBrowser {

	private static YFCLogCategory cat = YFCLogCategory
			.instance(WLSQueueBrowser.class);

	private String _queueName;

	private String _providerURL;

	private Destination _queue;

	private String _urlPackage = "weblogic.jndi.factories";

	private String _icf = "weblogic.jndi.WLInitialContextFactory";

	private String _helperClass = "weblogic.jms.extensions.JMSRuntimeHelper";

	/**
	 * Gets the depth of jms queue on weblogic server.
	 */
	public long getQueueDepth() throws Exception {
		InitialContext ctx = new InitialContext(addToHashtable());
		try {
		Class helperClass = null;
		JMSDestinationRuntimeMBean destination = null;
		// With no queue set, the depth is reported as 0 without asking the server; the context
		// opened above is still closed by the finally block.
		if (_queue == null) {
			return 0;
		}
		try {
			// The helper is loaded by name and its static method is invoked with a null target. A
			// missing class is reported on standard output and rethrown; any other failure,
			// including one from inside the helper wrapped by reflection, goes to the caller.
			helperClass = Class.forName(this._helperClass);

			if (helperClass != null) {
				Method method = helperClass.getMethod(
						"getJMSDestinationRuntimeMBean", new Class[] {
								Context.class, Destination.class });

				destination = (JMSDestinationRuntimeMBean) method.invoke(null,
						new Object[] { ctx, _queue });
			}
		} catch (ClassNotFoundException cfx) {
			System.out
					.println("ERROR : weblogic.jar is not there in class path, Please put weblogic.jar in class path");
			throw cfx;
		} catch (Exception ex) {
			throw ex;
		}
		if (destination == null) {
			return 0;
		}
		long qDepth = destination.getMessagesCurrentCount();
		cat.debug("Queue Depth for queue " + _queue + " is " + qDepth);
		return qDepth; // returns the no of messages in the queue currently.
		} finally {
			ctx.close();
		}
	}

	private Hashtable<String,String> addToHashtable() {
		Hashtable<String,String> hashtable = new Hashtable<String,String>();
		hashtable.put(Context.INITIAL_CONTEXT_FACTORY, this.getICF());
		hashtable.put(Context.URL_PKG_PREFIXES, this.getURLpkg());
		hashtable.put(Context.PROVIDER_URL, this.getProviderURL());
		return hashtable;
	}

	public void setICF(String icf) {
		this._icf = icf;
	}

	private String getICF() {
		return this._icf;
	}

	private String getURLpkg() {
		return this._urlPackage;
	}

	private String getProviderURL() {
		return this._providerURL;
	}

	public void setQueueName(String queueName) {
		this._queueName = queueName;
	}

	public void setProviderURL(String provider_url) {
		this._providerURL = provider_url;
	}

	/**
	 * Sets queue for monitoring.
	 * 
	 * @param q
	 */
	public void setQueue(Destination q) {
		this._queue = q;
	}

	public static void main(String[] args) {
	}
}
