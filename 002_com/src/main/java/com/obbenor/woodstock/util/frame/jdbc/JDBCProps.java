package com.obbenor.woodstock.util.frame.jdbc;

/**
 * Settings of one connection pool: the database vendor as a number (IJDBCProps, see SqlUtil)
 * and the connection details.
 */
public class JDBCProps {

	/**
	 * Holds 0 for an unknown vendor. Fields SqlUtil does not set keep Java's defaults.
	 */
	public int dbVendor;
	public String url;
	public int defaultIsolationLevel;
	public int statementCacheSize;
	public boolean testOnReserve;
	public String testQuery;
}
