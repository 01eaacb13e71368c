package com.obbenor.woodstock.util.frame.jdbc;

import java.sql.Connection;

/**
 * A pooled connection as the pool hands it out: the driver's connection, the pool it came from
 * and whether it takes part in a transaction.
 */
public class ConnectionWrapper {

	private final Connection connection;
	private final boolean transactional;
	private final String poolName;

	public ConnectionWrapper(Connection connection, boolean transactional, String poolName) {
		this.connection = connection;
		this.transactional = transactional;
		this.poolName = poolName;
	}

	public Connection getConnection() {
		return connection;
	}
}
