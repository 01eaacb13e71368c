package com.obbenor.woodstock.util.frame.jdbc.datasource;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * A vendor's pooled-connection data source as the connection pools use it: connections with the
 * pool's own properties, and a password that can be changed after it is built.
 */
public interface IPLTConnectionPoolDataSource extends ConnectionPoolDataSource {

	/**
	 * The properties come with each call, so each pool can pass its own.
	 */
	PooledConnection getPooledConnection(String user, String password, Properties properties) throws SQLException;

	/**
	 * Lets the password change without building a new data source.
	 */
	void setPassword(String newPassword);
}
