package com.pelmevel.interop.services;

import com.pelmevel.yfc.util.YFCException;

/**
 * A flow's configuration is wrong or incomplete. The error code (or the message alone) and the exception it comes from are kept as
 * in every YFCException.
 */
public class InvalidConfigurationException extends YFCException {

	/**
	 * Unchecked, since ConfigurationDescriptorFactory throws it without declaring it.
	 */
	public InvalidConfigurationException(String errorCode) {
		super(errorCode);
	}

	/**
	 * moreInfo adds detail to the error code.
	 */
	public InvalidConfigurationException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}

	public InvalidConfigurationException(Exception ex) {
		super(ex);
	}

	/**
	 * Keeps the exception along with the error code.
	 */
	public InvalidConfigurationException(Exception ex, String errorCode) {
		super(ex, errorCode);
	}
}
