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
 * This is a class to assist in the upgrading of Sterling Integrator.
 */
public class UpgradeHelper
{
	private static final String PROP_DIR = "PROP_DIR";
	private static final String INSTALL_DIR = "INSTALL_DIR";
	private static final String SANDBOX_CFG_FILE = "sandbox.cfg";
	private static final String UPGRADE_MAJOR_VERSION = "UPGRADE_MAJOR_VERSION";
	private static final String UPGRADE_MINOR_VERSION = "UPGRADE_MINOR_VERSION";	
	private static final String UPGRADE_PRODUCT_LABEL = "UPGRADE_PRODUCT_LABEL";
	private static final String FORMER_PRODUCT_LABEL_NAMES = "FORMER_PRODUCT_LABEL_NAMES";
	protected static final String INSTALLED_VERSION_TOKENS = ".-_";
	private static final String DEFAULT_PRODUCT_LABEL = "Platform";
  
	private static String currentDBVersion = null;
	private static int currentDBMajorVersion = -1;
	private static int currentDBMinorVersion = -1;	
	private static String upgradeMajorVersion = null;
	private static String upgradeMinorVersion = null;
	private Properties siEnvProps = null;
	
	private static String cfgFilePath = null; 
	
	private String productLabel = null;
	
	private static boolean isOldSchema = true;
	
	/**
	 * This is the constructor for this class.
	 * 
	 * @param siEnvProps the properties associated with the old Sterling 
	 * Integrator server.
	 */
	public UpgradeHelper(Properties siEnvProps)
	{
		this.siEnvProps = siEnvProps;
		getProperties();
	}

	/**
	 * This method returns the current Sterling Integrator server version.
	 * 
	 * @return the old Sterling Integrator server version.
	 */
	public static String getCurrentSIVersion()
	{
		return currentDBVersion;
	}
	
	/**
	 * This method returns the upgrade major version.
	 * 
	 * @return the upgrade major version.
	 */
	public static String getUpgradeMajorVersion()
	{
		return upgradeMajorVersion;
	}
	
	/**
	 * This method returns the upgrade minor version.
	 * 
	 * @return the upgrade minor version.
	 */
	public static String getUpgradeMinorVersion()
	{
		return upgradeMinorVersion;
	}
	
	/**
	 * This method returns the current Sterling Integrator major version.
	 * 
	 * @return the current Sterling Integrator major version.
	 */
	public static int getCurrentSIMajorVersion()
	{
		return currentDBMajorVersion;
	}
	
	/**
	 * This method returns the current Sterling Integrator minor version.
	 * 
	 * @return the current Sterling Integrator minor version.
	 */
	public static int getCurrentSIMinorVersion()
	{
		return currentDBMinorVersion;
	}
	
	/**
	 * This method returns flag to indicated whether the schema is the old schema format.
	 * 
	 * @return isOldSchema boolean TRUE if using the old schema, otherwise false.
	 */
	public static boolean getIsOldSchema()
	{
		return isOldSchema;
	}
	
	/**
	 * This method opens a connection to the database and retrieves the current
	 * version information.
	 * @throw ServiceInstallException
	 */
	public void getCurrentVersionInfo() throws ServiceInstallException
	{
		Connection c = null;
		try
		{
			c = getConnection();
			if (c == null)
			{
				throw new ServiceInstallException("UpgradeHelper test connection to db FAILED.");
			}else{
				// Only when SI_VERSION can be queried is the version read; if the table query
				// fails, currentDBVersion stays as it was and no exception is raised here.
				if (isSIVersionTable(c)){
					try {
						String sql = "select SI_VERSION from SI_VERSION";
						// A failure reading the SI_VERSION column, or an empty table, is taken to
						// mean the new schema, so the catch retries against LIC_PROD_VER filtered
						// by product label.
						currentDBVersion = getSIVersion(c, sql);
					}catch (ServiceInstallException sie){
						//Retrieve current version with new schema.
						//Turn off the flag to indicate not old schema is used.
						isOldSchema = false;
						// The label falls back to "Platform" when UPGRADE_PRODUCT_LABEL is unset
						// or empty.
						String prd = DEFAULT_PRODUCT_LABEL;
						productLabel = siEnvProps.getProperty("UPGRADE_PRODUCT_LABEL");
						if (IInstallG.DEBUG){
							System.out.println("DEBUG:UpgradeHelper.getCurrentVersionInfo:UPGRADE_PRODUCT_LABEL="+productLabel);
						}
						if (productLabel != null && !"".equals(productLabel)){
							prd = productLabel;
						}
						
						//Build new query to search, including former product label name values in comma delimited string.
						String sql = buildSIVersionProductLabelSearchQuery(prd);
						currentDBVersion = getSIVersion(c, sql);
					}
					if (IInstallG.DEBUG){
						System.out.println("DEBUG:UpgradeHelper.getCurrentVersionInfo:currentDBVersion="+currentDBVersion);
					}
					// Both query paths end here, so an empty or null version from either one fails
					// the whole check.
					if (currentDBVersion == null || currentDBVersion.length()== 0)
					{
						throw new ServiceInstallException("UpgradeHelper test connection to db FAILED.");
					}
					else
					{
						parseCurrentDBVersion();
					}
				}
			}
		}
		catch (SQLException sqle)
		{
			throw new ServiceInstallException("UpgradeHelper test connection to db FAILED.");
		}
		finally
		{
			if (c != null)
			{
				freeConnection(c);
			}
		}
	}
	
	/**
	 * Returns the first column of the first row only; extra rows are ignored, and no rows raises
	 * ServiceInstallException.
	 */
	private String getSIVersion(Connection c, String sql) throws ServiceInstallException{
		String rslt = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			if (sql == null){
					throw new ServiceInstallException("UpgradeHelper:getSIVersion():SQL query to determine version is null");
			}
			stmt = c.prepareStatement(sql);
			rs = stmt.executeQuery();
			if (rs.next())
			{
				rslt = rs.getString(1);
			}else{
				throw new ServiceInstallException("No version record found in  Sterling Integrator database.");
			}
		}catch (SQLException sqe){
				throw new ServiceInstallException("SQL Exception - " + sqe.getMessage());				
		}catch (Exception e){
				throw new ServiceInstallException("Exception - " + e.getMessage());				
		}finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e)
			{
				throw new ServiceInstallException("SQL Exception - " + e.getMessage());
			}
		}
		return rslt;
		
	}
	
	/**
	 * Returns false, not an exception, when the count query fails to execute, so a missing table
	 * is reported as "not a version table" rather than an error.
	 */
	private boolean isSIVersionTable(Connection c) throws ServiceInstallException{
		boolean rslt = false;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			String sql = "select count(*) from SI_VERSION";
			stmt = c.prepareStatement(sql);
			
			try
			{ 
				// Set before executing so that only a SQLException from executeQuery turns it back
				// to false.
				rslt = true;
				rs = stmt.executeQuery();
			} catch (SQLException e ) { 
				System.out.println(e.getMessage());
				rslt = false; 
			}
		}catch (SQLException e){
				throw new ServiceInstallException("SQL Exception - " + e.getMessage());
		}finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e)
			{
				throw new ServiceInstallException("SQL Exception - " + e.getMessage());
			}
		}
		return rslt;
	}

	/**
	 * This method closes a connection to the database.
	 */
	private static void freeConnection(Connection conn) throws ServiceInstallException
	{
		if (conn == null) 
		{
          return;
		}

        try
        {
        	conn.close();
		}
        catch (Exception e)
        {
        	throw new ServiceInstallException(e.getMessage());
		}
	}

	/**
	 * This method tries to get a connection to the database.
	 * 
	 * @return conn the connection to the database.
	 */
	private static Connection getConnection() throws ServiceInstallException,
			SQLException
	{
		// cfgFilePath is static and set by the constructor, so getConnection is only meaningful
		// after an UpgradeHelper has been built.
		DBUtil dbUtil = new DBUtil(cfgFilePath);

        Connection conn = null;
		if (dbUtil != null)
        {
			try
			{
			  conn = dbUtil.returnConnection();
			}
			catch (Exception e)
			{
				throw new ServiceInstallException("ERROR: Fail to get connect. Error: '"
                                           + e.getMessage());
			}
        }
		return conn;
	}

	/**
	 * This method reads the upgrade versions and the config file path from the environment properties.
	 */
	private void getProperties()
	{
		upgradeMajorVersion = siEnvProps.getProperty(UPGRADE_MAJOR_VERSION);
		upgradeMinorVersion = siEnvProps.getProperty(UPGRADE_MINOR_VERSION);
		// With PROP_DIR unset this yields "null" followed by the separator and sandbox.cfg.
		cfgFilePath = siEnvProps.getProperty(PROP_DIR) +
		File.separator + SANDBOX_CFG_FILE;
	}

	/**
	 * This method splits the currentDBVersion up into major and minor tokens
	 */
	private void parseCurrentDBVersion(){
		// Needs at least two tokens split on '.', '-' or '_'; for "5.2.6" major is 5 and minor is
		// 2. With fewer tokens, or non-numeric ones, the previous major and minor values stay,
		// initially -1.
		if (currentDBVersion != null){
			StringTokenizer st = new StringTokenizer (currentDBVersion, INSTALLED_VERSION_TOKENS);
			if((st.countTokens()) >= 2){
				try{
				currentDBMajorVersion = new Integer(st.nextToken());
				currentDBMinorVersion = new Integer(st.nextToken());
				if (IInstallG.DEBUG){
					System.out.println("DEBUG:UpgradeHelper.parseCurrentDBVersion:currentDBMajorVersion="+currentDBMajorVersion);
					System.out.println("DEBUG:UpgradeHelper.parseCurrentDBVersion:currentDBMinorVersion="+currentDBMinorVersion);
				}
				}catch (NumberFormatException nfe){
					System.out.println("UpgradeHelper:Unable to parse currentDBVersion into tokens for major and minor version.");
					System.out.println(nfe.toString());
				}
			}
		}
	}
	
	/**
	 * This method construct a query for selecting si version
	 * @return query to determine the version from prd and current version.
	 */
	private String buildSIVersionProductLabelSearchQuery(String prd){
		String query = null;
		if (prd != null){
			StringBuffer sb = new StringBuffer();
			//Search for former product label names, which is stored in properties using comma as delimeter.
			String formerProductLabels = siEnvProps.getProperty(FORMER_PRODUCT_LABEL_NAMES);
			if (formerProductLabels != null && formerProductLabels != ""){
				if (IInstallG.DEBUG){
					System.out.println("DEBUG:UpgradeHelper.buildSIVersionProductLabelSearchQuery:FORMER_PRODUCT_LABEL_NAMES="+formerProductLabels);
				}
				StringTokenizer st = new StringTokenizer (formerProductLabels, ",");
				while (st.hasMoreTokens()){
					// Each comma-separated former label adds an OR clause matching that label as a
					// prefix; single quotes are doubled so a label cannot end the SQL string
					// literal. Labels "A,B" give " or PRODUCT_LABEL like 'A%' or PRODUCT_LABEL
					// like 'B%'".
					sb.append(" or PRODUCT_LABEL like '"+st.nextToken().replace("'", "''")+"%'");
				}
			}
			query = "select LIC_PROD_VER from SI_VERSION where PRODUCT_LABEL like '"+prd.replace("'", "''")+"%'"+sb.toString();
			if (IInstallG.DEBUG){
				System.out.println("DEBUG:UpgradeHelper.buildSIVersionProductLabelSearchQuery:query="+query);
			}
		}
		return query;
	}
	
}
