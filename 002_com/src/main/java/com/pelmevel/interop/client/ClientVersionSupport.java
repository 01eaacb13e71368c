package com.pelmevel.interop.client;

import java.util.HashMap;

/**
 * An environment that carries the client's properties (name to value) to the server.
 */
public interface ClientVersionSupport {
	/**
	 * A raw map of property name to value.
	 */
	HashMap getClientProperties();
	void setClientProperties(HashMap properties);
}
