/*
 * Turns the generic DB_* install settings into vendor-specific keys inside one shared Properties
 * object. The constructor keeps that object and reads REINIT_DB. doStep checks the required
 * settings and copies DB_USER, DB_PASS, DB_HOST, DB_PORT and DB_DATA under the vendor's prefix. It
 * also names the pools, sets JDBC_DRIVER, JDBC_VER and the YANTRA_DB_* keys, and calls
 * addDBSchemaCluster for a CLUSTER install. That method saves the properties to sandbox.cfg in
 * PROP_DIR, expands jdbc.properties.in through mungeFile using that file, then asks DBUtil for the
 * schema owner. Bad settings mostly end the JVM through System.exit; the MySQL DB_DRIVERS check
 * throws instead.
 */
package com.obbenor.woodstock.install;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.db.DBUtil;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.ldr.DynamicClassLoader;

import driver.inpp;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

/**
 * Configuration data step.
 */
public class DBDataHiddenStep implements Step, HiddenStep {
  /**
   * The caller's Properties object, kept by reference; doStep and addDBSchemaCluster read and
   * write it in place, so every derived key is visible to whoever passed it in.
   */
  protected Properties props;
  private boolean reinitDb = true;

  
  /**
   * Constructor. Creates a configuration data step.
   * 
   */
  public DBDataHiddenStep(Properties props) {
    this.props = props;
    String reinitDb = props.getProperty("REINIT_DB", "false");
    // Only the exact lowercase string "true" keeps reinitDb true; "TRUE", "yes" or a missing key
    // (default "false") all clear it.
    if(!"true".equals(reinitDb)) {
      this.reinitDb = false;
    }
  }

  
  /**
   * @see Step#doStep()
   */
  public int doStep() throws Exception {
    String dbVendor = (String)props.get("DB_VENDOR");
    String dbUser = (String)props.get("DB_USER");
    String dbPass = (String)props.get("DB_PASS");
    String dbHost = (String)props.get("DB_HOST");
    String dbPort = (String)props.get("DB_PORT");
    String dbServer = (String)props.get("DB_SERVER");
    String dbData = (String)props.get("DB_DATA");
    String installDir = props.getProperty("INSTALL_DIR");
    String remoteMysql = (String)props.get("REMOTE_MYSQL");
    String dbDrivers = (String)props.get("DB_DRIVERS");

    
    // A missing DB_VENDOR ends the JVM here, so the vendor chain below can call dbVendor.equals
    // without a null check.
    if(dbVendor == null) {
      G11N.printErrString("resources/afc",
        "ERROR: Unknown Database Vendor.");
      System.exit(-1);
    } else if("NODB".equalsIgnoreCase(dbVendor)) {
      // NODB, in any letter case, needs no connection settings, so the credential checks are
      // skipped.
      System.out.println("** ** ** !!!! Installing databaselessssss.... !!!! ** ** **");
    } else if(!dbVendor.equals("MySQL") || Utils.isTrue(remoteMysql)) {
      if(dbUser == null) {
        G11N.printErrString("resources/afc",
          "ERROR: DB_USER is required.");
        System.exit(-1);
      }
      
      if(dbPass == null) {
        System.out.println("ERROR: DB_PASS is required.");
        System.exit(-1);
      }
      
      if(dbHost == null) {
        System.out.println("ERROR: DB_HOST is required.");
        System.exit(-1);
      }
      
      if(dbPort == null) {
        System.out.println("ERROR: DB_PORT is required.");
        System.exit(-1);
      }
      
      if(dbData == null) {
        System.out.println("ERROR: DB_DATA is required.");
        System.exit(-1);
      }
    }

    
    // Each branch copies the settings under a vendor prefix, sets a vendor flag to TRUE and names
    // the main, UI and archive pools; for example, Oracle gives ORA_USER, ORACLE=TRUE and
    // oraclePool. Properties rejects null values, so copying a setting that is still null throws
    // NullPointerException.
    if(dbVendor.equals("Sybase")) {
      props.put("SYB_USER", dbUser);
      props.put("SYB_PASS", dbPass);
      props.put("SYB_HOST", dbHost);
      props.put("SYB_PORT", dbPort);
      props.put("SYB_DATA", dbData);
      props.put("SYBASE",   "TRUE");
      props.put("DB_POOL",  "sybasePool");
      props.put("UI_DB_POOL",  "sybaseUIPool");
      props.put("ARCHIVE_DB_POOL",  "sybaseArchivePool");
    } else if(dbVendor.equals("Oracle")) {
      props.put("ORA_USER", dbUser);
      props.put("ORA_PASS", dbPass);
      props.put("ORA_HOST", dbHost);
      props.put("ORA_PORT", dbPort);
      props.put("ORA_DATA", dbData);
      props.put("ORACLE",   "TRUE");
      props.put("DB_POOL",  "oraclePool");
      props.put("UI_DB_POOL",  "oracleUIPool");
      props.put("ARCHIVE_DB_POOL",  "oracleArchivePool");
      // Oracle defaults are filled only when absent, so values already in props win:
      // ORACLE_USE_BLOB true, ORACLE_NLS_LENGTH_SEMANTICS BYTE, ORA_TS_CONTEXT CTXCAT.
      String dbBlob = (String) props.get("ORACLE_USE_BLOB");
      if (dbBlob == null) {
      	props.put("ORACLE_USE_BLOB", "true");
      }
      String oracleNLSLS = (String) props.get("ORACLE_NLS_LENGTH_SEMANTICS");
      if (oracleNLSLS == null) {
      	props.put("ORACLE_NLS_LENGTH_SEMANTICS", "BYTE");
      }
      String oracleTSContext = (String) props.get("ORA_TS_CONTEXT");
      if (oracleTSContext == null) {
      	props.put("ORA_TS_CONTEXT", "CTXCAT");
      }
    } else if(dbVendor.indexOf("MSSQL") != -1) {
      props.put("DB_VENDOR",     "MSSQL");
      props.put("MSSQL_USER",     dbUser);
      props.put("MSSQL_PASS",     dbPass);
      props.put("MSSQL_HOST",     dbHost);
      props.put("MSSQL_PORT",     dbPort);
      props.put("MSSQL_DATA",     dbData);
      props.put("MSSQL",     "TRUE");
      props.put("DB_POOL",   "mssqlPool");
      props.put("UI_DB_POOL",   "mssqlUIPool");
      props.put("ARCHIVE_DB_POOL",   "mssqlArchivePool");
      // JDBC_VENDOR becomes Microsoft only if not already set, which also keeps the generic
      // default near the end of doStep from using the vendor string.
      if(props.get("JDBC_VENDOR") == null) {
        props.put("JDBC_VENDOR",   "Microsoft");
      }
    } else if(dbVendor.equals("DB2")) {
      props.put("DB2_USER",   dbUser);
      props.put("DB2_PASS",   dbPass);
      props.put("DB2_HOST",   dbHost);
      props.put("DB2_PORT",   dbPort);
      props.put("DB2_DATA",   dbData);
      props.put("DB2",   "TRUE");
      props.put("DB_POOL",    "db2Pool");
      props.put("UI_DB_POOL",    "db2UIPool");
      props.put("ARCHIVE_DB_POOL",    "db2ArchivePool");
    } else if(dbVendor.equals("DB2ISERIES")) {
      props.put("DB2ISERIES_USER",   dbUser);
      props.put("DB2ISERIES_PASS",   dbPass);
      props.put("DB2ISERIES_HOST",   dbHost);
      props.put("DB2ISERIES_PORT",   dbPort);
      props.put("DB2ISERIES_DATA",   dbData);
      props.put("DB2ISERIES",   "TRUE");
      props.put("DB_POOL",    "db2iSeriesPool");
      props.put("UI_DB_POOL",    "db2iSeriesUIPool");
      props.put("ARCHIVE_DB_POOL",    "db2iSeriesArchivePool");
    } else if(dbVendor.equals("DB2ZOS")) {
      props.put("DB2ZOS_USER",   dbUser);
      props.put("DB2ZOS_PASS",   dbPass);
      props.put("DB2ZOS_HOST",   dbHost);
      props.put("DB2ZOS_PORT",   dbPort);
      props.put("DB2ZOS_DATA",   dbData);
      props.put("DB2ZOS",   "TRUE");
      props.put("DB_POOL",    "db2zOSPool");
      props.put("UI_DB_POOL",    "db2zOSUIPool");
      props.put("ARCHIVE_DB_POOL",    "db2zOSArchivePool");
    } else if(dbVendor.equalsIgnoreCase("Informix")) {
      // Informix matches in any letter case and is the only vendor that also copies DB_SERVER, as
      // INFORMIX_SERVER.
      props.put("INFORMIX_USER",   dbUser);
      props.put("INFORMIX_PASS",   dbPass);
      props.put("INFORMIX_HOST",   dbHost);
      props.put("INFORMIX_PORT",   dbPort);
      props.put("INFORMIX_SERVER", dbServer);
      props.put("INFORMIX_DATA",   dbData);
      props.put("INFORMIX",   "TRUE");
      props.put("DB_POOL",    "informixPool");
      props.put("UI_DB_POOL",    "informixUIPool");
      props.put("ARCHIVE_DB_POOL",    "informixArchivePool");
    } else if(dbVendor.equals("SOLIDDB")) {
      // SOLIDDB and DERBY copy no connection settings; Derby reuses derbyPool as its archive pool.
      props.put("SOLIDDB",   "TRUE");
      props.put("DB_POOL",    "solidDBPool");
      props.put("UI_DB_POOL",    "solidDBUIPool");
      props.put("ARCHIVE_DB_POOL",    "solidDBArchivePool");
    } else if(dbVendor.equalsIgnoreCase("DERBY")) {
      props.put("DERBY",   "TRUE");
      props.put("DB_POOL",    "derbyPool");
      props.put("UI_DB_POOL",    "derbyUIPool");
      props.put("ARCHIVE_DB_POOL",    "derbyPool");
    } else if(dbVendor.equals("MySQL")) {
      props.put("MYSQL_USER",   dbUser);
      props.put("MYSQL_PASS",   dbPass);
      props.put("MYSQL_HOST",   dbHost);
      props.put("MYSQL_PORT",   dbPort);
      props.put("MYSQL_DATA",   dbData);
      props.put("MYSQL",   "TRUE");
      String mysqlClient = props.getProperty("MYSQL_CLIENT");
      // MySQL requires DB_DRIVERS even when the credential checks were skipped, and reports a
      // missing or empty value by throwing instead of exiting.
      if(dbDrivers == null || dbDrivers.equals("")) {
        throw (new Exception("DB_DRIVERS is null or empty."));
      }
      // This fixed version overrides any DB_DRIVERS_VERSION already present, so MySQL always ends
      // with JDBC_VER 2_0_14.
      props.put("DB_DRIVERS_VERSION", "2_0_14");
      props.put("DB_POOL",    "mysqlPool");
      props.put("UI_DB_POOL",    "mysqlUIPool");
      props.put("ARCHIVE_DB_POOL",    "mysqlArchivePool");
    } else if(dbVendor.equals("NODB")) {
      System.out.println("Installing with DB_VENDOR=" + dbVendor);
      props.put("DB_DRIVERS",  dbVendor);
      props.put("JDBC_DRIVER", dbVendor);
      props.put("NO_DBVERIFY", "true");
      props.put("LOAD_FACTORY_SETUP", "false");
    } else {
      // Any vendor not matched above ends the JVM, including a spelling that differs in letter
      // case from a case-sensitive branch such as "oracle".
      System.out.println("ERROR: Unknown Database Vendor.");
      System.exit(-1);
    }
    
    if(props.get("JDBC_VENDOR") == null) {
      // For vendors other than MSSQL, the JDBC vendor defaults to the DB_VENDOR text, e.g.
      // DB2ISERIES.
      props.put("JDBC_VENDOR", dbVendor);
    }
    
    // DB_DRIVERS is re-read from props because the NODB branch may have just set it; for other
    // vendors it becomes JDBC_DRIVER.
    String dbDriver = (String) props.get("DB_DRIVERS");
    if(dbDriver == null && !"NODB".equalsIgnoreCase(dbVendor)) {
      System.out.println("ERROR: DB_DRIVERS must be specified");
      System.exit(-1);
    } else if("NODB".equalsIgnoreCase(dbVendor)) {
      System.out.println("Skipping JDBC_DRIVER");
    } else {
      props.put("JDBC_DRIVER", dbDriver);
    }
    // Vendors other than MySQL get JDBC_VER 1_0 unless DB_DRIVERS_VERSION was supplied.
    String dbVers = props.getProperty("DB_DRIVERS_VERSION", "1_0");
    props.put("JDBC_VER", dbVers);
    // These tracking keys are cleared to empty and IC_PORT is forced to 80 on every run,
    // overwriting earlier values.
    props.put("GSUX_TRACK_DB_VENDOR",   "");
    props.put("GSUX_TRACK_DB_POOL",   "");
    props.put("IC_PORT", "80");
    
    
    // The YANTRA_DB_* keys repeat the original settings unchanged for every database-backed
    // vendor.
    if(!"NODB".equalsIgnoreCase(dbVendor)) {
      props.put("YANTRA_DB_USER", dbUser);
      props.put("YANTRA_DB_PASS", dbPass);
      props.put("YANTRA_DB_HOST", dbHost);
      props.put("YANTRA_DB_PORT", dbPort);
      props.put("YANTRA_DB_DATA", dbData);
    }

    String clusterFlag = (String)props.get("CLUSTER");
    // Cluster setup runs only for a database install whose CLUSTER value Utils.isTrue accepts. It
    // runs after all derived keys are in place, because addDBSchemaCluster writes props to disk.
    if(clusterFlag != null && Utils.isTrue(clusterFlag) && !"NODB".equalsIgnoreCase(dbVendor)) {
      addDBSchemaCluster(dbVendor);
    }

    // Always 1; failures leave through System.exit or an exception instead of a return code.
    return(1);
  }
  
  
  /**
   * @see Step#checkState()
   */
  public boolean checkState() {
    // There is no state to check, so this always reports true.
    return(true);
  }
  
  /**
   * Order matters: props are saved to sandbox.cfg before mungeFile reads that file as its config,
   * and DB_DRIVERS is added to DynamicClassLoader's search path before DBUtil is created. A munge
   * failure exits the JVM with status 1. Only a non-null schema owner is stored as
   * DB_SCHEMA_OWNER, so an earlier value survives a null result.
   */
  public void addDBSchemaCluster(String dbVendor) {
    String propDir = props.getProperty("PROP_DIR");
    CommonUtils.storePropertiesToFile(props, propDir + File.separator + "sandbox.cfg");
	  String dbDrivers = props.getProperty("DB_DRIVERS");
	  DynamicClassLoader.appendToSearchPath(dbDrivers);

    // Set db values in jdbc.properties.
      File propDirectory=null;
      File[] inFiles=null;
      try
      {
          // Munge jdbc.properties.in file.
          propDirectory = new File(propDir);
          // jdbc.properties.in in PROP_DIR is expanded to jdbc.properties, with sandbox.cfg as the
          // only config file.
          mungeFile(new File(propDir + File.separator + "jdbc.properties.in"), propDir + File.separator + "sandbox.cfg");
      } catch(Exception ex)
      {     
          System.out.println("ERROR: DBDataHiddenStep " + G11N.getString("resources/afc", "could not munge files."));
          System.exit(1);
      }  
      
    DBUtil dbutil = new DBUtil(props);
    String schemaOwner = dbutil.getDBSchemaOwner(false);
    if (schemaOwner!=null)
      props.put("DB_SCHEMA_OWNER", schemaOwner);
    
  }

  /**
   * Strips a trailing .in to get the output name, e.g. /p/jdbc.properties.in becomes
   * /p/jdbc.properties. It then hands the input and output names to an inpp built on the single
   * config path.
   */
  protected void mungeFile(File file, String configPath)
	{
    String propDir = props.getProperty("PROP_DIR");
    Vector configFiles = new Vector(0,1);
		configFiles.addElement(configPath);

    inpp munger = new inpp(configFiles);
		String fileName = null;
		String mungeName = null;
			fileName  = file.getPath();
			if (fileName.endsWith(".in")) {
				mungeName = fileName.substring(0,fileName.lastIndexOf(".in"));
			}
			munger.mungeFile(fileName,mungeName);
	} //end mungeFile
	
	
	/**
	 * Works like mungeFile for several files, but the inpp also gets tuning.properties and
	 * apservsetup from PROP_DIR, listed after configPath.
	 */
	protected void mungeFiles(File[] files, String configPath)
	{
	  // Get Tuning.properties and apservsetup file to add to configFiles vector.
    String propDir = props.getProperty("PROP_DIR");
		
		Vector configFiles = new Vector(0,1);
		configFiles.addElement(configPath);
		configFiles.addElement(propDir + File.separator + "tuning.properties");
		configFiles.addElement(propDir + File.separator + "apservsetup");

		inpp munger = new inpp(configFiles);
		int numFiles = files.length;
		String fileName = null;
		String mungeName = null;
		for (int i=0;i<numFiles;i++) {
			fileName  = files[i].getPath();
			if (fileName.endsWith(".in")) {
				mungeName = fileName.substring(0,fileName.lastIndexOf(".in"));
			}
			munger.mungeFile(fileName,mungeName);
		}
	} //end mungeFiles
	
  
}
