package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Hands out database connections of the configured pools. A pool "p" is set up in
 * jdbc.properties (Manager's "jdbc" set, with pool inheritance) or in the yfs properties with
 * p.url, p.user, p.password, p.dbvendor and optionally p.driver; the default pool is named by
 * dbPool. With no pool configured there is no database, and getDBType returns null.
 */
public class ConnectionService {

	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static final ConnectionService instance = new ConnectionService();

	public static ConnectionService getInstance() {
		return instance;
	}

	private ConnectionService() {
	}

	/**
	 * The vendor of the default pool in lower case (for example "oracle" or "db2"), or null.
	 */
	public String getDBType() {
		String poolId = YFCConfigurator.getInstance().getProperty("dbPool");
		if (poolId == null) {
			return null;
		}
		String vendor = getPoolProperty(poolId, "dbvendor");
		// Lower-cased in the English locale so the result does not depend on the JVM's default
		// locale.
		return (vendor == null) ? null : vendor.toLowerCase(java.util.Locale.ENGLISH);
	}

	public Connection getConnection(String poolId) throws SQLException {
		String url = getPoolProperty(poolId, "url");
		if (url == null) {
			throw new SQLException("No pool " + poolId + " is configured");
		}
		String driver = getPoolProperty(poolId, "driver");
		// The driver class is loaded only when p.driver is set, so that it can register with
		// DriverManager. The name is trimmed because property values may carry stray spaces.
		if (driver != null) {
			try {
				Class.forName(driver.trim());
			} catch (ClassNotFoundException e) {
				throw new SQLException("Driver " + driver + " of pool " + poolId + " not found", e);
			}
		}
		// An unset user or password is passed on as null.
		return DriverManager.getConnection(url, getPoolProperty(poolId, "user"), getPoolProperty(poolId, "password"));
	}

	/**
	 * Fails when the connection no longer answers.
	 */
	public void testConnection(Connection conn) throws SQLException {
		// Waits at most 30 seconds for the driver's answer.
		if (!conn.isValid(30)) {
			throw new SQLException("Connection test failed");
		}
	}

	/**
	 * A setting of the pool: jdbc.properties first, then the yfs properties.
	 */
	static String getPoolProperty(String poolId, String name) {
		// The key is the pool name, a dot and the setting; for example pool "main" and "url" give
		// "main.url". A jdbc.properties value wins over the yfs one.
		String value = Manager.getDBProperty(poolId + "." + name);
		return (value != null) ? value : YFCConfigurator.getInstance().getProperty(poolId + "." + name);
	}
}
