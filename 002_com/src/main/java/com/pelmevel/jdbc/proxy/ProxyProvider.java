package com.pelmevel.jdbc.proxy;

import java.sql.Connection;

/**
 * Provider to enable/disable proxy connections
 *
 */
public interface ProxyProvider {
	
	/**
	 * Enable method to enable on a per-API basis
	 * 
	 * @param name
	 */
	public void enable(String name);
	
	/**
	 * Disable method to disable SCI Jdbc Proxying on a per-API basis
	 * 
	 * @param name
	 */
	public void disable(String name);	
	
	/**
	 * Answers for the API running on the current thread, not for any API passed in.
	 */
	public boolean isEnabled();
	
	public Connection getProxyConnection(Connection conn);
	
	public boolean isProxyConnection(Connection conn);

}
