package com.pelmevel.interop.services;

import com.pelmevel.yfc.util.YFCException;

/**
 * A service of the integration server (a receiver, a sender) failed. The error code (or the message alone) and the exception it comes from are kept as
 * in every YFCException.
 */
public class ServiceException extends YFCException {

	public ServiceException(String errorCode) {
		super(errorCode);
	}

	public ServiceException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}

	/**
	 * Wraps a failure from outside the service layer, keeping it as the cause.
	 */
	public ServiceException(Exception ex) {
		super(ex);
	}

	/**
	 * As above, with an error code added.
	 */
	public ServiceException(Exception ex, String errorCode) {
		super(ex, errorCode);
	}
}
