/*
 * Enables proxy connections per API name: names go into one static set, and isEnabled looks up the
 * API name that the log registry gives for the current call.
 */
package com.pelmevel.jdbc.proxy;

import com.pelmevel.jdbc.driver.SCIProxyDriver;
import com.pelmevel.yfc.log.YFCLogRegistry;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Proxy Provider Implementation.
 *
 */
public class ProxyProviderImpl implements ProxyProvider {
	
	/**
	 * The instance and static enable and disable methods all share this set, which is synchronized
	 * for concurrent callers; adding a name twice leaves one entry.
	 */
	private static final Set<String> apis = Collections.synchronizedSet(new HashSet<String>());
	
	@Override
	public void enable(String api) {
		apis.add(api);
	}
	
	@Override
	public  void disable(String api) {
		apis.remove(api);
	}
	
	@Override
	public boolean isEnabled() {
		String api = YFCLogRegistry.getCurrentApiName();
		return apis.contains(api);
	}
	
	@Override
	public Connection getProxyConnection(Connection conn) {
		return SCIProxyDriver.forceProxyConnection(conn);
		
	}
	
	@Override
	public boolean isProxyConnection(Connection conn) {
		return SCIProxyDriver.isProxyConnection(conn);
	}
	
	public static void enableProxyConnection(String apiName) {
		apis.add(apiName);
	}
	
	public static void disableProxyConnection(String apiName) {
		apis.remove(apiName);
	}
}
