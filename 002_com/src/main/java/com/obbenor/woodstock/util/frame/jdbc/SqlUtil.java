package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;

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
		String url = ConnectionService.getPoolProperty(poolId, "url");
		String vendor = ConnectionService.getPoolProperty(poolId, "dbvendor");
		// Either setting alone is enough. For example, with only dbvendor "oracle" set, the result
		// has a null url and ORACLE8.
		if (url == null && vendor == null) {
			return null;
		}
		JDBCProps props = new JDBCProps();
		props.url = url;
		props.dbVendor = getVendorCode(vendor);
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
			// The product name the driver reports, such as "Microsoft SQL Server" or "Apache
			// Derby", goes through the same table as the dbvendor setting.
			props.dbVendor = getVendorCode(md.getDatabaseProductName());
			props.defaultIsolationLevel = md.getDefaultTransactionIsolation();
			return props;
		} catch (SQLException e) {
			// A driver failure gives null, not an exception.
			return null;
		}
	}

	/**
	 * The vendor number (IJDBCProps) of a vendor name (the "dbvendor" pool setting, or the product
	 * name a driver reports), case ignored; 0 for any other.
	 */
	private static int getVendorCode(String vendor) {
		if (vendor == null) {
			return 0;
		}
		// Trimmed and lower-cased in the English locale, so " MariaDB" becomes "mariadb".
		String v = vendor.trim().toLowerCase(java.util.Locale.ENGLISH);
		if (v.startsWith("oracle")) {
			return IJDBCProps.ORACLE8;
		} else if (v.startsWith("mysql") || v.startsWith("mariadb")) {
			return IJDBCProps.MYSQL;
		} else if (v.startsWith("sqlserver") || v.startsWith("mssql") || v.startsWith("microsoft sql server")) {
			return IJDBCProps.MSSQL;
		} else if (v.startsWith("db2iseries") || v.equals("db2 udb for as/400")) {
			return IJDBCProps.DB2ISERIES;
		} else if (v.startsWith("db2")) {
			return IJDBCProps.DB2;
		} else if (v.startsWith("informix")) {
			return IJDBCProps.INFORMIX;
		} else if (v.startsWith("solid")) {
			return IJDBCProps.SOLIDDB;
		} else if (v.startsWith("derby") || v.startsWith("apache derby")) {
			return IJDBCProps.DERBY;
		}
		// Any vendor not listed maps to 0.
		return 0;
	}
}
