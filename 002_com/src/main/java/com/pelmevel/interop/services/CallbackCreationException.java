package com.pelmevel.interop.services;

/**
 * The callback that hands received messages to a flow could not be made.
 */
public class CallbackCreationException extends ServiceException {

	/**
	 * The string is an error code, passed on to ServiceException.
	 */
	public CallbackCreationException(String errorCode) {
		super(errorCode);
	}

	/**
	 * Wraps the exception the callback creation failed with.
	 */
	public CallbackCreationException(Exception ex) {
		super(ex);
	}
}
