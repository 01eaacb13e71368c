package com.obbenor.woodstock.util.frame.pool;

import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionTracker;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionWrapper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connection pools by name. A pool keeps the connections given back to it for reuse and opens
 * a new one (ConnectionService, with the pool's settings) when none is free.
 */
public class PoolManager {

	/**
	 * Any non-null name gets a pool on first use, whether or not it is configured.
	 */
	private static final Map<String, Pool> pools = new ConcurrentHashMap<String, Pool>();

	private static class Pool {
		private final Deque<Connection> free = new ArrayDeque<Connection>();
		/**
		 * Set when the pool object is made; nothing in this class renews it.
		 */
		private final long timeStamp = System.currentTimeMillis();
	}

	private PoolManager() {
	}

	private static Pool getPool(String name) throws InvalidPoolException {
		if (name == null) {
			throw new InvalidPoolException("No pool name", null);
		}
		// computeIfAbsent is atomic here, so threads asking for the same new name share one Pool.
		return pools.computeIfAbsent(name, n -> new Pool());
	}

	/**
	 * A free connection of the pool, else a new one; nothing waits, as a pool has no upper bound.
	 */
	public static Connection getItem(String name, boolean wait) throws InvalidPoolException {
		Pool pool = getPool(name);
		Connection conn;
		// The lock covers only the deque. A new connection is opened outside it, so other threads
		// are not held up.
		synchronized (pool) {
			// push and poll both work at the head, so the connection given back last is reused
			// first.
			conn = pool.free.poll();
		}
		if (conn == null) {
			try {
				// ConnectionService returns a plain driver connection, not a ConnectionWrapper.
				conn = ConnectionService.getInstance().getConnection(name);
			} catch (SQLException e) {
				throw new InvalidPoolException("Pool " + name + ": " + e.getMessage(), e);
			}
		}
		// Tracked under the current thread's name until it is returned or deleted.
		ConnectionTracker.getInstance().addToTrackingHash(conn);
		return conn;
	}

	/**
	 * Gives a connection (or the connection a wrapper holds) back to its pool.
	 */
	public static void returnItem(String name, Object conn) throws InvalidPoolException {
		Pool pool = getPool(name);
		// A wrapper is unwrapped, so the pool only ever holds driver connections. Any other type
		// fails with ClassCastException.
		Connection inner = conn instanceof ConnectionWrapper ? ((ConnectionWrapper) conn).getConnection() : (Connection) conn;
		ConnectionTracker.getInstance().removeFromTrackingHash(inner);
		synchronized (pool) {
			// There is no check for duplicates: returning the same connection twice puts it in the
			// deque twice.
			pool.free.push(inner);
		}
	}

	public static void delete(String name, Object conn) throws InvalidPoolException {
		delete(name, conn, true);
	}

	/**
	 * Takes a connection out of the pool for good, closing it when asked.
	 */
	public static void delete(String name, Object conn, boolean close) throws InvalidPoolException {
		Pool pool = getPool(name);
		Connection inner = conn instanceof ConnectionWrapper ? ((ConnectionWrapper) conn).getConnection() : (Connection) conn;
		ConnectionTracker.getInstance().removeFromTrackingHash(inner);
		synchronized (pool) {
			// A connection that is checked out is not in the deque, and then this removes nothing.
			pool.free.remove(inner);
		}
		if (close && inner != null) {
			try {
				// A failure to close is ignored; the connection is dropped either way.
				inner.close();
			} catch (SQLException e) {
				// the connection is dropped either way
			}
		}
	}

	/**
	 * When the pool was started; connections older than it are not reused.
	 */
	public static long getPoolTimeStamp(String name) throws InvalidPoolException {
		return getPool(name).timeStamp;
	}
}
