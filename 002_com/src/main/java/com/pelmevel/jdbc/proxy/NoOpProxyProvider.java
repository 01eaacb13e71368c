package com.pelmevel.jdbc.proxy;

import java.sql.Connection;

/**
 * Noop Proxy Provider for disallowing proxy connections to be created
 *
 */
class NoOpProxyProvider implements ProxyProvider {

	@Override
	public void enable(String api) {		
	}

	@Override
	public void disable(String api) {
	}

	@Override
	public boolean isEnabled() {
		// Always false, so callers never route an API through the proxy even after enable has been
		// called.
		return false;
	}

	@Override
	public Connection getProxyConnection(Connection conn) {
		// Callers must check isEnabled first; this returns null rather than a wrapped connection.
		return null;
	}

	@Override
	public boolean isProxyConnection(Connection conn) {
		return false;
	}
}
