package com.pelmevel.interop.services;

import com.pelmevel.yfc.util.YFCException;

/**
 * A message could not be sent, received or handled by a transport. The error code (or the message alone) and the exception it comes from are kept as
 * in every YFCException.
 */
public class MessagingException extends YFCException {

	/**
	 * A YFCException, so unchecked like InvalidConfigurationException, yet ServiceCallback methods
	 * still declare it.
	 */
	public MessagingException(String errorCode) {
		super(errorCode);
	}

	public MessagingException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}

	public MessagingException(Exception ex) {
		super(ex);
	}

	public MessagingException(Exception ex, String errorCode) {
		super(ex, errorCode);
	}
}
