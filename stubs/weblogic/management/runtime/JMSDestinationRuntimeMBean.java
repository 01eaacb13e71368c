/*
 * Stand-in for WebLogic Server (weblogic.*, an application server's classes served nowhere):
 * the runtime view of one JMS destination, as far as the queue monitor reads it.
 */
package weblogic.management.runtime;

public interface JMSDestinationRuntimeMBean {

	/** The number of messages currently held by the destination. */
	long getMessagesCurrentCount();
}
