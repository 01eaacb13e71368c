package com.pelmevel.interop.services.msmq;

/**
 * A call of the MSMQ bridge failed; the message tells the MSMQ error.
 */
public class MSMQJNIException extends Exception {

	/**
	 * The native methods report MSMQ errors with this message.
	 */
	public MSMQJNIException(String message) {
		super(message);
	}
}
