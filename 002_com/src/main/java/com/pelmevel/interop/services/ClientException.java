package com.pelmevel.interop.services;

/**
 * A client of the integration server (a flow's caller) failed.
 */
public class ClientException extends ServiceException {

	/**
	 * The string is an error code, passed on to ServiceException.
	 */
	public ClientException(String errorCode) {
		super(errorCode);
	}

	/**
	 * Wraps the exception the client failed with.
	 */
	public ClientException(Exception ex) {
		super(ex);
	}
}
