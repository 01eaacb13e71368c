package com.pelmevel.interop.client;

/**
 * An environment that knows the address of the client host it came from.
 */
public interface ClientInfo {
	/**
	 * The client host's IP address as carried by this environment.
	 */
	String getHostIPAddress();
	void setHostIPAddress(String hostIPAddress);
}
