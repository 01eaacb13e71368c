package com.obbenor.woodstock.util.frame.jdbc;

/**
 * Settings of one connection pool: the database vendor as a number (see getVendorCode) and the
 * connection details.
 */
public class JDBCProps {

	public int dbVendor;
	public String url;
	public int defaultIsolationLevel;
	public int statementCacheSize;
	public boolean testOnReserve;
	public String testQuery;

	/**
	 * The vendor number of a vendor name (the "dbvendor" pool setting, or the product name a
	 * driver reports), case ignored: oracle 3, mysql 4, sqlserver or mssql 5, db2 6, db2iseries 9,
	 * informix 11, soliddb 13, derby 14; 0 for any other.
	 */
	public static int getVendorCode(String vendor) {
		if (vendor == null) {
			return 0;
		}
		String v = vendor.trim().toLowerCase(java.util.Locale.ENGLISH);
		if (v.startsWith("oracle")) {
			return 3;
		} else if (v.startsWith("mysql")) {
			return 4;
		} else if (v.startsWith("sqlserver") || v.startsWith("mssql") || v.startsWith("microsoft sql server")) {
			return 5;
		} else if (v.startsWith("db2iseries") || v.equals("db2 udb for as/400")) {
			return 9;
		} else if (v.startsWith("db2")) {
			return 6;
		} else if (v.startsWith("informix")) {
			return 11;
		} else if (v.startsWith("soliddb") || v.startsWith("solid")) {
			return 13;
		} else if (v.startsWith("derby") || v.startsWith("apache derby")) {
			return 14;
		}
		return 0;
	}
}
