/*
 * Copies the database and driver details from JDBC metadata once, when constructed, and prints
 * some of them through G11N.
 */
package com.pelmevel.tools.dbverify;

import com.ibm.sterling.G11N;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * The general facts a JDBC connection tells about its database: product name and version, driver,
 * user; printed at the start of a schema check.
 */
public class JdbcMetaDataInfo {

	String _dbProductName;
	String _dbProductVersion;
	int _dbMajorVersion;
	int _dbMinorVersion;
	String _driverName;
	String _driverVersion;
	String _userName;
	String _url;

	/**
	 * Every getter is called here, so a driver that cannot answer one fails the construction with
	 * its SQLException.
	 */
	public JdbcMetaDataInfo(DatabaseMetaData dbmd) throws SQLException {
		_dbProductName = dbmd.getDatabaseProductName();
		_dbProductVersion = dbmd.getDatabaseProductVersion();
		_dbMajorVersion = dbmd.getDatabaseMajorVersion();
		_dbMinorVersion = dbmd.getDatabaseMinorVersion();
		_driverName = dbmd.getDriverName();
		_driverVersion = dbmd.getDriverVersion();
		_userName = dbmd.getUserName();
		_url = dbmd.getURL();
	}

	public void printInfo() {
		// The {1}, {2}... placeholders take the array's elements in order; the versions are boxed
		// to fit the Object array.
		G11N.printErrString("resources/afc", "	Database:  {1} {2} (major version {3}.{4})",
				new Object[] { _dbProductName, _dbProductVersion, Integer.valueOf(_dbMajorVersion),
						Integer.valueOf(_dbMinorVersion) });
		G11N.printErrString("resources/afc", "	JDBC driver:  {1} {2}", new Object[] { _driverName, _driverVersion });
		G11N.printErrString("resources/afc", "	Connected as:  {1}", new Object[] { _userName });
	}
}
