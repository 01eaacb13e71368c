package com.pelmevel.interop.japi;

import com.pelmevel.yfs.japi.YFSException;

/**
 * Raised by an API or flow component to suspend the service that runs it; passed on to the
 * caller unchanged.
 */
public class ServiceSuspendException extends YFSException {

	private static final long serialVersionUID = 1L;

	public ServiceSuspendException(String message) {
		super(message);
	}
}
