package com.pelmevel.interop.services;

/**
 * A service could not register with its context.
 */
public class AccessRegistrationException extends ServiceException {

	/**
	 * The string is an error code, passed on to ServiceException.
	 */
	public AccessRegistrationException(String errorCode) {
		super(errorCode);
	}

	/**
	 * Wraps the exception the registration failed with.
	 */
	public AccessRegistrationException(Exception ex) {
		super(ex);
	}
}
