package com.obbenor.woodstock.util.frame.jdbc;

import com.pelmevel.yfc.util.YFCConfigurator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Reads the settings (JDBCProps) of a pool or of an open connection.
 */
public class SqlUtil {

	private static final SqlUtil instance = new SqlUtil();

	public static SqlUtil getInstance() {
		return instance;
	}

	private SqlUtil() {
	}

	/**
	 * The settings of the pool, or null if it is not configured.
	 */
	public JDBCProps getProps(String poolId) {
		YFCConfigurator cfg = YFCConfigurator.getInstance();
		String url = cfg.getProperty(poolId + ".url");
		String vendor = cfg.getProperty(poolId + ".dbvendor");
		if (url == null && vendor == null) {
			return null;
		}
		JDBCProps props = new JDBCProps();
		props.url = url;
		props.dbVendor = JDBCProps.getVendorCode(vendor);
		return props;
	}

	/**
	 * The settings of an open connection, read from its driver; null if the driver cannot tell.
	 */
	public JDBCProps getProps(Connection conn) {
		try {
			DatabaseMetaData md = conn.getMetaData();
			JDBCProps props = new JDBCProps();
			props.url = md.getURL();
			props.dbVendor = JDBCProps.getVendorCode(md.getDatabaseProductName());
			props.defaultIsolationLevel = md.getDefaultTransactionIsolation();
			return props;
		} catch (SQLException e) {
			return null;
		}
	}
}
