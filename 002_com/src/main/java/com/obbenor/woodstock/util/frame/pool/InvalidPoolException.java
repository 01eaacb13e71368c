package com.obbenor.woodstock.util.frame.pool;

/**
 * A pool that is not configured, or that cannot open its connections.
 */
public class InvalidPoolException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause may be null, as it is for a missing pool name.
	 */
	public InvalidPoolException(String message, Throwable cause) {
		super(message, cause);
	}
}
