package com.pelmevel.yfs.core;

/**
 * Thrown when the event information is asked for while no event is being raised.
 */
public class EventNotRaisedException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is carried; this constructor takes no cause.
	 */
	public EventNotRaisedException(String message) {
		super(message);
	}
}
