package com.pelmevel.interop.services;

import com.pelmevel.yfc.util.YFCException;

/**
 * A service could not be set up from its configuration (naming, connections). The error code (or the message alone) and the exception it comes from are kept as
 * in every YFCException.
 */
public class ServiceConfigurationException extends YFCException {

	/**
	 * Only an error code (or a bare message), with no cause kept.
	 */
	public ServiceConfigurationException(String errorCode) {
		super(errorCode);
	}

	public ServiceConfigurationException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}

	public ServiceConfigurationException(Exception ex) {
		super(ex);
	}

	/**
	 * Keeps the cause and adds a message, as createContext does for a transport it cannot build.
	 */
	public ServiceConfigurationException(Exception ex, String errorCode) {
		super(ex, errorCode);
	}
}
