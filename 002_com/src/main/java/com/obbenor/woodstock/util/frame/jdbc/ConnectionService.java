package com.obbenor.woodstock.util.frame.jdbc;

import com.pelmevel.yfc.util.YFCConfigurator;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Hands out database connections of the configured pools. A pool "p" is set up with the
 * properties p.url, p.user, p.password and p.dbvendor; the default pool is named by dbPool. With
 * no pool configured there is no database, and getDBType returns null.
 */
public class ConnectionService {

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
		String vendor = YFCConfigurator.getInstance().getProperty(poolId + ".dbvendor");
		return (vendor == null) ? null : vendor.toLowerCase(java.util.Locale.ENGLISH);
	}

	public Connection getConnection(String poolId) throws SQLException {
		YFCConfigurator cfg = YFCConfigurator.getInstance();
		String url = cfg.getProperty(poolId + ".url");
		if (url == null) {
			throw new SQLException("No pool " + poolId + " is configured");
		}
		return DriverManager.getConnection(url, cfg.getProperty(poolId + ".user"), cfg.getProperty(poolId + ".password"));
	}
}
