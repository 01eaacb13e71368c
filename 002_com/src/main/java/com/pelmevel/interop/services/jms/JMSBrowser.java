package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceBrowser;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Enumeration;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Read-only view of one JMS queue, filtered by the transport's message selector. The connection
 * and JNDI context are supplied by the caller; this class creates and closes only its own session
 * and browser.
 */
public class JMSBrowser implements ServiceBrowser
{
	private static YFCLogCategory cat = YFCLogCategory.instance(JMSBrowser.class);

	// context and session information
	private Session session ;
	private QueueBrowser browser;
	private Queue queue;
	private JMSTransportProperties txnProps;
	private final Connection qConnection;
	private final Context ctx;
	/**
	 * Only stores the context, connection and properties. The session and
	 * browser are created when the initialize method is called.
	 */
	public JMSBrowser(Context ctx, Connection connection, JMSTransportProperties properties)
		throws MessagingException, ServiceException
	{
		this.txnProps = properties;
		this.ctx = ctx;
		this.qConnection = connection;
	}

	/** Description copied from interface: ServiceBrowser */
	public void startService()
	{
		//
		// There is no start work to do.
		//
	}
	
	/** Description copied from interface: ServiceBrowser */
	public com.pelmevel.interop.services.ServiceDescriptor getServiceDescriptor()
	{
		return null;
	}

	/** Description copied from interface: ServiceBrowser */
	@Override
	public boolean hasMoreMessages()
	{
		try {
			// A fresh enumeration is taken on each call, so this reports whether the queue
			// currently holds any matching message, not whether an earlier scan has more left.
			Enumeration e = browser.getEnumeration();
			return e.hasMoreElements();
		}
		catch (JMSException e) {
			cat.fatal
				(G11N.getString
				 ("resources/afc", "JMS Exception while reading messages from the JMSBrowser"), e);
			Exception ex = e.getLinkedException();
			if (null != ex) {
				cat.fatal
					(G11N.getString
					 ("resources/afc", "Linked exception was: "), ex);}
		}
		// A JMS failure is logged and reported as no messages, so callers polling this method stop
		// rather than fail.
		return false;
	}

	/** Description copied from interface: ServiceBrowser */
	public void initialize() throws MessagingException
	{
		try
		{
			cat.debug("Setting up a message browser");
			// Must succeed before hasMoreMessages or stopService is called; both use the browser
			// without a null check.
			setUpConnection();
		}
		catch (NamingException e) {
			cat.fatal
				(G11N.getString
				 ("resources/afc", "Naming exception while configuring JMS Consumer"), e);
			throw new MessagingException(e.toString());
		}
		catch (JMSException e) {
			cat.fatal
				(G11N.getString
				 ("resources/afc", "JMS Exception while configuring JMS Consumer"));
			Exception ex = e.getLinkedException();
			if (null != ex) {
				cat.fatal(
					G11N.getString("resources/afc", "Linked exception\twas: "), ex);}
			// The original JMSException is kept as the cause so the linked provider error stays
			// available to callers.
			throw new MessagingException(e,"JMSBrowser1");
		}
		cat.debug("Successfully created a message browser");
	}
	
	/**
	 * Shut down the service. Closes the browser and its session.
	 */
	public void stopService()
	{
		try {
			// The browser is closed before its session; if closing the browser throws, the session
			// is left open.
			browser.close();
			session.close();
		}
		catch (JMSException e) {
			cat.fatal
				(G11N.getString
				 ("resources/afc", "Could not stop browser"), e);
			Exception ex = e.getLinkedException();
			if (null != ex) {
				cat.fatal(
					G11N.getString("resources/afc", "Linked exception\twas: "), ex);}
		}		
	}

	/**
	 * Looks up the queue, creates a transacted session and a browser on the queue
	 * using the configured message selector.
	 */
	private void setUpConnection() throws NamingException, JMSException
	{
		cat.debug("Looking up queue " + txnProps.getMainQueueName() +
			" via JNDI");
		// The queue name is resolved through the supplied JNDI context, so it must be the JNDI
		// binding name, not the provider's physical queue name.
		queue = (Queue) ctx.lookup(txnProps.getMainQueueName());
		cat.assertLog(null != queue, "Could not retrieve queue from JNDI");

		cat.debug("Creating a queue session");
		// The session is transacted, so the acknowledge mode argument has no effect; browsing
		// never consumes messages, so no commit is needed.
		session = qConnection.createSession(true, Session.AUTO_ACKNOWLEDGE);
		cat.assertLog(null != session, "Could not create a queue session");
		
		cat.debug("Creating a receiver for: " +
			txnProps.getTransactionName() + " with selector:\n" +
				txnProps.getMessageSelector());

		// A null selector browses every message on the queue.
		browser = session.createBrowser(queue, txnProps.getMessageSelector());
		cat.assertLog(null != browser, "Could not create a queue receiver");	
	}
}
