/*
 * Stand-in for WebLogic Server (weblogic.*, an application server's classes served nowhere):
 * gives the runtime view of a destination. Without the server's runtime MBeans it counts the
 * messages by browsing the queue through the connection factory bound as "ConnectionFactory"
 * in the same naming context.
 */
package weblogic.jms.extensions;

import java.util.Enumeration;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;

import weblogic.management.runtime.JMSDestinationRuntimeMBean;

public class JMSRuntimeHelper {

	public static JMSDestinationRuntimeMBean getJMSDestinationRuntimeMBean(Context ctx,
			final Destination destination) throws NamingException {
		final ConnectionFactory factory = (ConnectionFactory) ctx.lookup("ConnectionFactory");
		return new JMSDestinationRuntimeMBean() {
			public long getMessagesCurrentCount() {
				try {
					Connection connection = factory.createConnection();
					try {
						connection.start();
						Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
						// A topic throws ClassCastException here; WebLogic gives runtime MBeans
						// for topics as well.
						QueueBrowser browser = session.createBrowser((Queue) destination);
						long count = 0;
						for (Enumeration<?> e = browser.getEnumeration(); e.hasMoreElements(); e.nextElement()) {
							count++;
						}
						return count;
					} finally {
						connection.close();
					}
				} catch (JMSException e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}
}
