package com.pelmevel.interop;

/**
 * A service flow or its factory could not be made.
 */
public class InteropException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare it.
	 */
	public InteropException(String message) {
		super(message);
	}
}
