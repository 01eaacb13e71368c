package com.obbenor.woodstock.util.frame;

/**
 * Data could not be kept under a token.
 */
public class DataSetterException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries the failure's message and the failure itself as the cause.
	 */
	public DataSetterException(String message, Throwable cause) {
		super(message, cause);
	}
}
