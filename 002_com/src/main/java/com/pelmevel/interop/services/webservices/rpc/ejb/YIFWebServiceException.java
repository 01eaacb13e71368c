package com.pelmevel.interop.services.webservices.rpc.ejb;

/**
 * The error that an API exposed as a web service reports to its caller; it carries the error
 * code of the failure.
 */
public class YIFWebServiceException extends Exception {

	/**
	 * The failure's code, kept apart from the message so the caller can test it.
	 */
	private final String errorCode;

	public YIFWebServiceException(String message, String errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
