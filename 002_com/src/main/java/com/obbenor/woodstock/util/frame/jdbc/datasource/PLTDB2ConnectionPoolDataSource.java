/*
 * Adapts the DB2 JCC ConnectionPoolDataSource to the project's pool data source interface. The
 * constructor takes the user and password from the properties, splits the JDBC URL into host, port
 * and database, and sets the type 4 driver and the statement cache size. The no-argument
 * getPooledConnection passes the stored credentials and properties to getDB2PooledConnection, and
 * the remaining methods delegate to the wrapped source.
 */
package com.obbenor.woodstock.util.frame.jdbc.datasource;

import com.ibm.db2.jcc.DB2ConnectionPoolDataSource;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * PLTDB2ConnectionPoolDataSource uses the DB2ConnectionPoolDataSource to create
 * pooled connections.
 */
class PLTDB2ConnectionPoolDataSource implements IPLTConnectionPoolDataSource {

	private final DB2ConnectionPoolDataSource ds = new DB2ConnectionPoolDataSource();
	private final String user;
	/**
	 * Not final, because setPassword replaces it and also updates the wrapped source.
	 */
	private String password;
	private final Properties properties;
	
	PLTDB2ConnectionPoolDataSource(Properties dbInfo, JDBCProps jdbcProps) {
		ds.setDriverType(4);
		properties = dbInfo;
		user = dbInfo.getProperty("user");
		password = dbInfo.getProperty("password");
		ds.setUser(user);
		ds.setPassword(password);
		
		String[] params = parseURL(jdbcProps.url);
		
		ds.setServerName(params[0]);
		ds.setPortNumber(Integer.parseInt(params[1]));
		ds.setDatabaseName(params[2]);
		ds.setMaxStatements(jdbcProps.statementCacheSize);
	}

	public PooledConnection getPooledConnection() throws SQLException {
		return getPooledConnection(user, password, properties);
	}

	public PooledConnection getPooledConnection(String user, String password)
			throws SQLException {
		// Unlike the no-argument overload, this one does not pass the stored properties.
		return ds.getPooledConnection(user, password);
	}

	public PrintWriter getLogWriter() throws SQLException {
		return ds.getLogWriter();
	}

	public int getLoginTimeout() throws SQLException {
		return ds.getLoginTimeout();
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		ds.setLogWriter(out);
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		ds.setLoginTimeout(seconds);
	}

	public void setPassword(String newPassword) {
		password = newPassword;
		ds.setPassword(password);
	}
	
    private String[] parseURL(String url) {
    	
    	String[] params = new String[3];
    	
    	int index1 = url.indexOf("//");
    	String s1 = url.substring(index1 + 2, url.length());
    	
    	// The values 58 and 47 are the character codes for ':' and '/'. The host ends at the first
    	// colon, and everything after the first slash becomes the database name.
    	int index2 = s1.indexOf(58);
    	int index3 = s1.indexOf(47);
    	String host = s1.substring(0, index2);
    	String port = s1.substring(index2 + 1, index3);
    	String dbname = s1.substring(index3 + 1, s1.length());
    	
    	params[0] = host;
    	params[1] = port;
    	params[2] = dbname;
    	
    	return params;
    }

	public PooledConnection getPooledConnection(String user, String password,
			Properties properties) throws SQLException {
		return ds.getDB2PooledConnection(user, password, properties);
	}

	public Logger getParentLogger()
			throws SQLFeatureNotSupportedException {
		return ((ConnectionPoolDataSource) ds).getParentLogger();
	}
}
