package com.pelmevel.interop.japi;

/**
 * Thrown when a service must stop taking work (its server is being suspended); callers pass it on
 * unchanged.
 */
public class ServiceSuspendException extends RuntimeException {

	/**
	 * Unchecked, so it can pass through API methods without being declared.
	 */
	private static final long serialVersionUID = 1L;

	public ServiceSuspendException(String message) {
		super(message);
	}
}
