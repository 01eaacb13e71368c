package com.pelmevel.interop.services.jms;

/**
 * Takes back the JMS message id a producer's send gave the message (a request's id, to find its
 * reply by).
 */
public class JMSMessageIDHolder {

	/**
	 * Null until a send sets it.
	 */
	private String jmsMessageID;

	public String getJmsMessageID() {
		return jmsMessageID;
	}

	public void setJmsMessageID(String jmsMessageID) {
		this.jmsMessageID = jmsMessageID;
	}
}
