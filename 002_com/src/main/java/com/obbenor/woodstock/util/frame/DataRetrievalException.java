package com.obbenor.woodstock.util.frame;

/**
 * Data kept under a token could not be read.
 */
public class DataRetrievalException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause is null when a token has no data.
	 */
	public DataRetrievalException(String message, Throwable cause) {
		super(message, cause);
	}
}
