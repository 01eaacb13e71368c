/*
 * Decides whether an existing installation can be upgraded by comparing its installed version,
 * obtained through UpgradeHelper, with the target major and minor versions from the supplied
 * properties. The constructor must run first: it reads the target version and sets the static
 * cfgFilePath that getConnection hands to DBUtil. oldUpgrade and isOldSIVersionSchema each look up
 * the installed version first, reusing the one UpgradeHelper already holds and creating a helper
 * only when none is there. The JDBC helpers rethrow their failures as ServiceInstallException.
 */
package com.obbenor.woodstock.install.utils;

import com.ibm.icu.util.StringTokenizer;
import com.obbenor.db.DBUtil;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * This class does the following: 1. Call UpgradeHelper to get SI version 2.
 * check if correct type/correct version is being upgraded
 */
public class FormerUpgrade 
{
	/**
	 * Each of '.', '-' and '_' acts as a separator, so an installed version such as "5.2_1" splits
	 * into 5, 2 and 1.
	 */
	protected static final String INSTALLED_VERSION_TOKENS = "." + "-_";
	private static final String INSTALL_DIR = "INSTALL_DIR";
	private static final String REINIT_DB = "REINIT_DB";
	private static final String PROP_DIR = "PROP_DIR";
	private static final String MAJOR_VERSION = "MAJOR_VERSION";
	private static final String MINOR_VERSION = "MINOR_VERSION";
	private static final String SP_VERSION = "SP_VERSION";
	private static final String PATCH_VERSION = "PATCH_VERSION";
	private static final String UPGRADE_MAJOR_VERSION = "UPGRADE_MAJOR_VERSION";
	private static final String UPGRADE_MINOR_VERSION = "UPGRADE_MINOR_VERSION";
	private static final String UPGRADE_SP_VERSION = "UPGRADE_SP_VERSION";
	private static final String UPGRADE_PATCH_VERSION = "UPGRADE_PATCH_VERSION";
	private static final String SANDBOX_CFG_FILE = "sandbox.cfg";

	private String installDir = null;	
	private String tmpDbDir = null;
	private String currentDBVersion = null;
	private String majorVersion = null;
	private String minorVersion = null;
	private String spVersion = null;
	private String patchVersion = null;
	private String upgradeMajorVersion = null;
	private String upgradeMinorVersion = null;
	private String upgradeSPVersion = null;
	private String upgradePatchVersion = null;
	private Properties siEnvProps = null;
	/**
	 * Static, so every instance shares the value set by the most recent constructor.
	 */
	private static String cfgFilePath = null;

	private static Connection getConnection() throws ServiceInstallException,
			SQLException {
		DBUtil dbUtil = new DBUtil(cfgFilePath);

		Connection conn = null;

		if(dbUtil != null) {
			try {
				conn = dbUtil.returnConnection();
			} catch (Exception e) {
				// Any failure while obtaining the connection is rethrown carrying only the
				// original message.
				throw new ServiceInstallException("ERROR: Fail to get connect. Error: '"+e.getMessage());
			}
		}

		return conn;
	} // end getConnection

	private static void freeConnection(Connection dbConnection)
			throws ServiceInstallException {
		// A null connection is accepted and ignored.
		if (dbConnection == null) {
			return;
		}
		try {
			dbConnection.close();
		} catch (Exception e) {
			throw new ServiceInstallException(e.getMessage());
		}
	}

	private String getSIVersion(Connection c, String sql)
			throws ServiceInstallException {
		String rslt = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// This exception is caught by the general handler below and wrapped again with an
			// "Exception - " prefix.
			if (sql == null)
				throw new ServiceInstallException(
						"FormerUpgrade:getSIVersion():SQL query to determine former"
								+ " upgrade version is null");

			stmt = c.prepareStatement(sql);
			rs = stmt.executeQuery();
			// Only the first column of the first row is returned; an empty result is an error, not
			// a null return.
			if (rs.next()) {
				rslt = rs.getString(1);

			} else {
				throw new ServiceInstallException(
						"No version record found in  Sterling Integrator database.");
			}

		} catch (SQLException sqe) {
			throw new ServiceInstallException("SQL Exception - "
					+ sqe.getMessage());
		} catch (Exception e) {
			throw new ServiceInstallException("Exception - " + e.getMessage());
		} finally {
			// Closing in finally releases the result set and statement on every path; a failure
			// here replaces any exception already thrown.
			try {
				if (rs != null)
					rs.close();
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new ServiceInstallException("SQL Exception - "
						+ e.getMessage());
			}
		}

		return rslt;
	}

	private boolean isSIVersionTable(Connection c)
			throws ServiceInstallException {
		boolean rslt = false;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sql = "select count(*) from SI_VERSION";

			stmt = c.prepareStatement(sql);
			// The table counts as present if the count query executes; an SQLException from
			// executing it yields false, while a failure preparing the statement is rethrown.
			try {
				rslt = true;
				rs = stmt.executeQuery();
			} catch (SQLException e) {
				System.out.println(e.getMessage());
				rslt = false;
			}

		} catch (SQLException e) {
			throw new ServiceInstallException("SQL Exception - "
					+ e.getMessage());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new ServiceInstallException("SQL Exception - "
						+ e.getMessage());
			}
		}

		return rslt;
	}

	public FormerUpgrade(Properties prop) {
		siEnvProps = prop;
		getProperties();
	}
	
	private void getCurrentVersionInfo() throws ServiceInstallException{
		
    	// A version UpgradeHelper already holds is reused, so the lookup runs at most once while
    	// it stays cached.
    	currentDBVersion = UpgradeHelper.getCurrentSIVersion();
    	if (currentDBVersion == null) {
    		UpgradeHelper upgradeHelper = new UpgradeHelper(this.siEnvProps);
    		upgradeHelper.getCurrentVersionInfo();
    		currentDBVersion = UpgradeHelper.getCurrentSIVersion();
    	}
    	
	}
	
	private boolean isUpgradeable() throws ServiceInstallException{
		// A missing or non-numeric upgrade version property makes this throw
		// NumberFormatException.
		int upgradeMajorVersion = new Integer(this.upgradeMajorVersion).intValue();
		int upgradeMinorVersion = new Integer(this.upgradeMinorVersion).intValue();
		int installedMajorVersion = 0;
		int installedMinorVersion = 0;
		boolean returnValue = false;
		StringTokenizer st = new StringTokenizer(currentDBVersion, INSTALLED_VERSION_TOKENS);
		// Fewer than two tokens leaves the result false. Example: installed 5.1.0 against target
		// 5.2 gives 5 == 5 and 1 <= 2, so true; installed 6.0 against 5.2 gives false. An equal
		// version counts as upgradeable.
		if (st.countTokens() >= 2) {
			installedMajorVersion = new Integer(st.nextToken()).intValue();
			installedMinorVersion = new Integer(st.nextToken()).intValue();
			if (installedMajorVersion < upgradeMajorVersion || 
					(installedMajorVersion == upgradeMajorVersion && installedMinorVersion <= upgradeMinorVersion)) {
				returnValue = true;
			} 
		}
		return returnValue;
	}
	
	private void getProperties() {
		this.upgradeMajorVersion = siEnvProps.getProperty(UPGRADE_MAJOR_VERSION);
		this.upgradeMinorVersion = siEnvProps.getProperty(UPGRADE_MINOR_VERSION);
		// Builds PROP_DIR/sandbox.cfg, the path getConnection later passes to DBUtil.
		this.cfgFilePath = siEnvProps.getProperty(PROP_DIR) + File.separator + SANDBOX_CFG_FILE;
	}
	
	public boolean oldUpgrade() throws ServiceInstallException {
		getCurrentVersionInfo();
		return isUpgradeable();
	}
	
	public boolean isOldSIVersionSchema() throws ServiceInstallException {
		getCurrentVersionInfo();
		// The flag is read from UpgradeHelper after the version lookup above has run.
		return UpgradeHelper.getIsOldSchema();
	}

}
