package com.pelmevel.interop.client;

import com.pelmevel.yfc.util.YFCException;

/**
 * Thrown when the client settings (yifclient.properties) cannot be read.
 */
public class ClientPropertiesNotFoundException extends YFCException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is typically the text of the underlying IOException.
	 */
	public ClientPropertiesNotFoundException(String msg) {
		// Fixed error code; msg carries the detail.
		super("YIF_CLIENT_PROPERTIES_NOT_FOUND", msg);
	}
}
