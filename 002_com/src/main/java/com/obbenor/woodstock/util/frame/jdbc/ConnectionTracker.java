package com.obbenor.woodstock.util.frame.jdbc;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The connections taken out of the pools and not yet given back, each with the thread that took
 * it.
 */
public class ConnectionTracker {

	private static final ConnectionTracker instance = new ConnectionTracker();

	/**
	 * Keys are compared by identity, not equals. The map is synchronized because connections are
	 * taken and given back on many threads.
	 */
	private final Map<Object, String> tracked = Collections.synchronizedMap(new IdentityHashMap<Object, String>());

	public static ConnectionTracker getInstance() {
		return instance;
	}

	public void addToTrackingHash(Object conn) {
		// A second add of the same connection replaces the thread name.
		tracked.put(conn, Thread.currentThread().getName());
	}

	/**
	 * Forgets the connection (or the connection a wrapper holds); an untracked one changes nothing.
	 */
	public void removeFromTrackingHash(Object conn) {
		// A wrapper is unwrapped so that the key matches the driver connection PoolManager added.
		tracked.remove(conn instanceof ConnectionWrapper ? ((ConnectionWrapper) conn).getConnection() : conn);
	}
}
