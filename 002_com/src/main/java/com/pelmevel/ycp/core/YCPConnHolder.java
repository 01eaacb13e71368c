/*
 * Keeps one JDBC connection for a YCPContext, either handed in already open or borrowed lazily
 * from a named pool on first use, and prepares it before callers see it. Preparation turns
 * auto-commit off when the connection arrived with it on, can force a schema, sets the Oracle date
 * format, records the clock difference between this host and the database, and applies any
 * requested isolation level. getConnection and getDBConnection initialize on demand, stamp caller
 * information and reapply the isolation level. commit, rollback and close act only when this
 * holder switched auto-commit off itself or was told to skip that logic. Batched inserts and
 * updates are queued in maps and run by executeBatch, and close restores the connection's
 * settings, returns it, and resets the holder so the next access borrows again.
 */
package com.pelmevel.ycp.core;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.obbenor.woodstock.util.frame.colony.PoolResolverFactory;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionWrapper;
import com.obbenor.woodstock.util.frame.jdbc.SqlUtil;
import com.pelmevel.interop.util.TransactionWrapper;
import com.pelmevel.jdbc.proxy.ProxyProvider;
import com.pelmevel.jdbc.proxy.ProxyProviderFactory;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.BatchHelper;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** Database connection management unit. Holds at most one database connection, along 
* with utility methods. When an attemt is made to retrieve the connection, if
* no connection is retrieved, it allocates one
*/
class YCPConnHolder implements IYCPConnHolder {
  private static final YFCLogCategory cat = YFCLogCategory.instance(YCPConnHolder.class);    // log category.
  
  /**
   * Call name last stamped onto the connection; null means nothing has been stamped since
   * construction or the last close, and an empty string means a stamp was made while the context
   * had no call name.
   */
  private String currentCallName = null;
  
  static boolean suppressSetSchema = false;
  static {
	    // Read once per class load; when true, forceSchemaName never issues a schema statement,
	    // whatever schema the constructor receives.
	    suppressSetSchema = Manager.getDBBooleanProperty("suppress.default.schema.override", false);
	  	 try {
			// Loads the named class once when this class loads; any failure becomes a
			// YFCException, so this class cannot initialize without it.
			Class.forName("com.pelmevel.ycp.customdb.YFS_Person_InfoDBHomeEx");
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	   
  }
 private static final boolean identifyConnection;
 private static final boolean suppressClientAccountingInfo;
 private static final boolean suppressClientApplicationInfo;
static {
	 // Client information is stamped in stampConnectionInformation only when this system property
	 // is exactly "Y"; the two flags below can each turn off one half of that stamping.
	 identifyConnection = "Y".equals(YFSSystem.getProperty("yfs.app.identifyconnection"));
	 suppressClientAccountingInfo = YFCConfigurator.getInstance().getBooleanProperty("app.identifyconnection.suppress.clientaccountinginfo",false);
	 suppressClientApplicationInfo = YFCConfigurator.getInstance().getBooleanProperty("app.identifyconnection.suppress.clientapplicationinfo",false);


 }    
    
  
  private final YCPContext ctx; 

  private String poolId = null;   // jdbc pool id used to lazily create the connection
  
  // Actual JDBC variables.

  protected Connection connection = null;     // Connection used by this Context
  // db language type of the connection
  private final int dbType;
  /**
   * Set in overrideAutoCommitOff when the connection arrived with auto-commit on; it decides
   * whether commit, rollback and close really commit or roll back, and whether setAutoCommitBack
   * turns auto-commit on again.
   */
  private boolean _wasAutoCommitTrueFromJdbcService = false;
  /**
   * When true the holder leaves auto-commit as it found it, yet commit, rollback and close still
   * behave as if the holder owned the transaction.
   */
  private boolean _skipAutoCommitLogic = false;
  /**
   * When false, close and a failed lazy initialization leave the connection open instead of
   * closing it; the field is still cleared either way.
   */
  private boolean _allowConnectionClose = true;
  /**
   * True once a usable connection is held; the pool constructor leaves it false so the first
   * access borrows one, and close sets it false again.
   */
  private boolean _isConnectionInitialized = false;
  private final String localeCode;		// the locale to be setup for the connection

  // Information derived from database environment
  private long dbTimeDiff = 0;

  // Database stamping info
  private YCPDbStampingInfo dbStampingInfo = null;

  // Flag used to indicate that the database was updated in this process 
  private boolean dbUpdateFlag = false;

  // database update trace
  private String dbUpdateTrace = null;

  // Current database isolation level state
  private int originalIsolationLevel = -1;
  /**
   * Level requested through setIsolationLevel; null means keep whatever the connection has. It is
   * reapplied on every connection access because the held connection can change.
   */
  private Integer virtualIsolationLevel = null;
  private final ProxyProvider provider = ProxyProviderFactory.getProvider();
  /**
   * Holds the unwrapped connection while connection points at a proxy from the provider; proxyfy
   * and close swap it back.
   */
  private Connection nonProxyConnection = null;
  

  
  /**
   * Wraps a connection the caller already has; a type of -1 makes the database type be read from
   * the connection. Order matters: dbType must be set before forceSchemaName and setInitialState
   * read it, and auto-commit is switched off before any session statement runs. No locale is set
   * on this path.
   */
  public YCPConnHolder(YCPContext ctx, Connection conn, int type, String sSchemaName, boolean skipAutoCommitLogic) throws Exception {
    this.connection = conn;
    this.dbType =  (type != -1) ? type : YFCCommon.getDBType(conn);
    this._isConnectionInitialized = true;
    this._skipAutoCommitLogic = skipAutoCommitLogic;
    this.localeCode = null;
	this.ctx = ctx;
    overrideAutoCommitOff(conn);
    forceSchemaName(sSchemaName);
    setInitialState(null);
  }
  

  /**
   * Points the session at the trimmed schema name with syntax chosen by database type: type 1 uses
   * the ALTER SESSION form, types 3 and 6 use SET CURRENT SCHEMA, and any other type, a blank name
   * or the suppress flag does nothing.
   */
  private void forceSchemaName(String schemaName) throws SQLException {
	if (suppressSetSchema) {
		return;
	}  
	if (YFCUtils.isVoid(schemaName)) {
		return;
	}
	  
	
	int dbType = getDBType();
	if (dbType == 1) {
		 executePS("ALTER SESSION SET CURRENT_SCHEMA = "+schemaName.trim());
	} else if (dbType == 3 || dbType == 6) {
		executePS("SET CURRENT SCHEMA = "+schemaName.trim());
	}
  }

    /**
     * Runs one statement that takes no parameters and returns no rows on the held connection,
     * closing the statement even when execution fails; connection must already be non-null.
     */
    private void executePS(String query) throws SQLException {
	PreparedStatement pstmt = null;
	try {
		 pstmt = connection.prepareStatement(query);
		 pstmt.execute();
	} finally {
		if (pstmt != null) {
			pstmt.close();
		}
	}
  }


  /**
   * Constructor to create lazily instantiated YCPConnHolder objects
   * @param poolId jdbc pool id
   * @param localeCode the locale, to be setup on the connection.
   */
  public YCPConnHolder(YCPContext ctx, String poolId, String localeCode) { 
    this.ctx = ctx;
    this.poolId = poolId; 
    this.localeCode = localeCode; 
    // Only the type is resolved now, from the pool id, so getDBType works before any connection
    // exists; the connection itself is borrowed on first access.
    this.dbType = YFCCommon.getDBTypeForPool(poolId);
  }



  // Lazily setup the connection  
  private void initializeConnection() throws Exception {
    if (_isConnectionInitialized) {

      // initialization has already been done
      return;  
    }
    // Borrows from the pool and turns auto-commit off before any session setup runs.
    connection = createConnection();    
    try {
      setInitialState(localeCode);
    } catch (Exception e) {
      cat.error(G11N.getString("resources/afc",
          "YCPConnHolder - exception during conn init (2)"), e);
      // A half-prepared connection is closed when closing is allowed and always dropped, so the
      // holder stays uninitialized and the next access retries from the start.
      if (connection != null) {
        if (_allowConnectionClose) {
          connection.close();
        }
        connection = null;
      }      
      throw e;
    }
    // Marked initialized only after setInitialState succeeds.
    _isConnectionInitialized = true;    
  }

  /**
   * When true, a measured clock difference is shared across holders by connection, so a pooled
   * connection reused later skips the database time query.
   */
  private static final boolean useConnCache = YFCConfigurator.getInstance().getBooleanProperty("yfs.ctx.cachedbtime", true);  
  /**
   * Weak keys let an entry go once its connection object is no longer referenced; every access is
   * synchronized on the map itself.
   */
  private static final WeakHashMap<Connection, Long> connCache = new WeakHashMap<Connection, Long>(); 
  
  // Perform needed initialization when connection is created
  private void setInitialState(String alocaleCode) throws SQLException {
    int dbType = getDBType();


    if (dbType == 1) {
      cat.debug("Found Oracle database");

      // Set the date format to be used by Oracle to ISO format
      String sql = "ALTER SESSION SET NLS_DATE_FORMAT='YYYYMMDDHH24MISS'";

      executePS(sql);
    } 

    // Determine the difference, in milliseconds, between the clock on the system and the
    // database server.  This is used with getDate such that the same value for time
    // returned by getDate will be used within an entire datbase transaction, even
    // if it takes many milliseconds to perform various database operations. Care
    // must be taken to not permit this difference to accumulate inadvertently.
    // This value can be overriden with setDBTime
    //
    // Attempt is made not to call getDBTime multiple times with the same connection, some
    // caching is involved in doing connection pooling - avoid expensive queries on DBTime
    if (dbTimeDiff == 0) {
      Long cachedDiff = null;
      if (useConnCache) {
    	Connection actualConn = connection;
    	if(actualConn instanceof ConnectionWrapper) 
    		actualConn = ((ConnectionWrapper) actualConn).getConnection();
        synchronized (connCache) {
          // Above 200 entries the whole cache is dropped rather than trimmed, so the following
          // lookups miss and query the database again.
          if (connCache.size() > 200) {
            cat.verbose("Found large connection cache size. Clearing");
            connCache.clear();
          }
          cachedDiff = connCache.get(connection);
        }        
      }
      if (cachedDiff == null) {
        // Example: host at 1,000,500 ms and database at 1,000,000 ms gives a difference of 500,
        // and getDBDate later returns host time minus 500.
        Date dbTime = getDBTime();
        long systemTime = System.currentTimeMillis();
        cachedDiff = systemTime - dbTime.getTime();
        if (useConnCache) {
          synchronized (connCache) {
            connCache.put(connection, cachedDiff);
          }
        }        
      }
      dbTimeDiff = cachedDiff;
      
      cat.verbose("DBDiff  " + dbTimeDiff);
    } else {
      cat.verbose("DBDiff was overridden to " + dbTimeDiff);
    }

    cat.debug("Environment intialized");
    // Reapplied here because a freshly borrowed connection carries its own isolation level; the
    // original is captured first only in multi-DB-type mode so close can restore it.
    if(virtualIsolationLevel != null) {
      if(ColonyUtil.isMultiDBTypeEnabled())
        originalIsolationLevel = connection.getTransactionIsolation();
      connection.setTransactionIsolation(virtualIsolationLevel);
    }
  }


  // DBType operations


  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#getDBType()
   */
  public int getDBType() {
    return dbType;
  }

 
  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#getDBDate()
   */
  public YTimestamp getDBDate() {
    // Forces lazy initialization so dbTimeDiff has been measured; the result moves with the host
    // clock between calls while the difference stays fixed.
    if(!_isConnectionInitialized)
      getConnection();
    return YTimestamp.newTimestamp(System.currentTimeMillis()-dbTimeDiff);
  }

  // Creating JDBC connections
  private Connection createConnection() throws Exception {
		// Borrowed through the transaction wrapper using the pool id given to the lazy
		// constructor.
		Connection aConn = TransactionWrapper.getConnection(poolId);
		overrideAutoCommitOff(aConn);    
    return aConn;
  }

 
  /**
   * Only the auto-commit-on case marks the transaction as owned by this holder; a connection that
   * already had auto-commit off is left for its supplier to commit and roll back.
   */
  private void overrideAutoCommitOff(Connection aConn) throws Exception {
	if (_skipAutoCommitLogic){
		cat.debug("Not overriding autocommit");
	}	
	else if(aConn.getAutoCommit()) {	
      cat.debug("Autocommit was TRUE");
	  _wasAutoCommitTrueFromJdbcService = aConn.getAutoCommit();
      aConn.setAutoCommit(false);
    } else {
      cat.debug("Autocommit was FALSE");
    }
  }
  /**
   * Undoes overrideAutoCommitOff before the connection goes back to its source; a failure is
   * printed and ignored so close can carry on.
   */
  private void setAutoCommitBack(Connection aConn) {
    if (_wasAutoCommitTrueFromJdbcService && !_skipAutoCommitLogic) {
      try {
        aConn.setAutoCommit(true);
      } catch (Exception e) {
        e.printStackTrace(); // we are swallowing the exception, there is nothing we can do
      }
    }    
  }


/**
 * Stamps on the first access after construction or close, and again only when the context's call
 * name is non-blank and differs, ignoring case, from the last one stamped; a blank name after a
 * stamp never triggers another.
 */
private void stampConnectionInformation(){
	if (identifyConnection && (currentCallName == null || !YFCCommon.isVoid(ctx.getCallName()))
			&& (currentCallName ==null || !currentCallName.equalsIgnoreCase(ctx.getCallName()))) {
		if (dbStampingInfo == null) {
			dbStampingInfo = new YCPDbStampingInfo();					
		}
		int dbType = getDBType();
		if (!suppressClientAccountingInfo) {
			dbStampingInfo.setClientAccountingInformation(connection, dbType, ctx);
		}
		if (!suppressClientApplicationInfo) {
		dbStampingInfo.setClientApplicationInformation(connection, dbType);
		}
		// The empty marker records that a stamp happened without a call name, so later blank names
		// do not stamp again.
		if (!YFCCommon.isVoid(ctx.getCallName())) {
			 currentCallName = ctx.getCallName();
		} else {
			currentCallName = "";
		}
	}
}
  /**
   * Returns the current time of the database
   */
  public Date getDBTime() throws SQLException {
    // Queries the held connection directly, so a connection must exist; setInitialState calls it
    // only when no cached difference is found.
    return YFCCommon.getDBTime(connection);
  }
  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#getConnection()
   * returns the connection, wrapped in a proxy when proxying is enabled
   */
  public Connection getConnection() {
    // Steps run in this order: lazy initialization, proxy wrapping if the provider is on, caller
    // stamping, then auto-commit off and the virtual isolation level. Any failure becomes a
    // YFCException with code YFC0003.
    try {
      if (!_isConnectionInitialized) {
       initializeConnection();
      }
      proxyfy();
      stampConnectionInformation();
    } catch (Exception e) {
      throw new YFCException(e,"YFC0003");
    }
    try {
      // Auto-commit is switched off again on each access unless skipping is set, since code
      // holding the connection may have turned it on; this does not change the ownership flag.
      if (connection.getAutoCommit() && !_skipAutoCommitLogic) {
	        connection.setAutoCommit(false);
      }
      
      // The Integer is unboxed for the comparison, so only a real level difference triggers a
      // change; the original level is captured only the first time.
      if(virtualIsolationLevel != null && virtualIsolationLevel != connection.getTransactionIsolation()) {
        if(ColonyUtil.isMultiDBTypeEnabled() && originalIsolationLevel < 0)
          originalIsolationLevel = connection.getTransactionIsolation();
        connection.setTransactionIsolation(virtualIsolationLevel);
      }
    }catch (Exception e) {
      throw new YFCException(e,"YFC0003");
    }    
    return connection;
  }

  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#setDBTime(com.pelmevel.yfc.util.YFCDate)
   */
  public void setDBTime(YFCDate aDate) {
    // Fixes the difference so getDBDate reports the given date now and then advances with the host
    // clock; a non-zero result also stops later initializations from measuring. Example: a date
    // one minute behind the host gives 60000.
    dbTimeDiff = System.currentTimeMillis() - aDate.getTime();
    cat.verbose("DBDiff  " + dbTimeDiff);
  }
  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#getDBConnection()
   */
  public Connection getDBConnection() {
    // Same steps as getConnection except that it does no proxy wrapping, does not force
    // auto-commit off, and wraps failures without an error code.
    try {
      if (!_isConnectionInitialized) {
       initializeConnection();
      }
      stampConnectionInformation();
      if(virtualIsolationLevel != null && virtualIsolationLevel != connection.getTransactionIsolation()) {
        if(ColonyUtil.isMultiDBTypeEnabled() && originalIsolationLevel < 0)
          originalIsolationLevel = connection.getTransactionIsolation();
        connection.setTransactionIsolation(virtualIsolationLevel);
      }
    } catch (Exception e) {
      throw new YFCException(e);
    }    
    return connection;
  }    
  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#setConnection(java.sql.Connection)
   */
  public void setConnection(Connection connection){
  	// Only a non-null connection marks the holder initialized; null just clears the field. The new
  	// connection gets no auto-commit, schema or time setup here.
  	if (connection != null) {
  	this._isConnectionInitialized = true;
  	}
    this.connection = connection;
  }


  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#setAllowConnectionClose(boolean)
   */
  public void setAllowConnectionClose(boolean b) {
    this._allowConnectionClose = b;
  }

  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#close()
   */
  public void close() throws SQLException {
  	// Swaps the proxy back out so rollback, restores and close act on the unwrapped connection.
  	if (nonProxyConnection != null) {
  		connection = nonProxyConnection;
  		nonProxyConnection = null;
  		}
    try{
      if (connection != null && !connection.isClosed()) {
        try {
          cat.debug("connection to be rolled back:  " + _wasAutoCommitTrueFromJdbcService);
          // Uncommitted work is rolled back only when this holder owns the transaction; a rollback
          // failure is logged and closing continues.
          if (_wasAutoCommitTrueFromJdbcService || _skipAutoCommitLogic ) {
            connection.rollback();  
          }          
        } catch (Exception ex) {
          // There is nothing we can do if rollback fails  
          cat.error(ex);
        }
        setAutoCommitBack(connection);
        // Puts back the captured original level when there is one; otherwise it makes sure the
        // virtual level is in place before the connection leaves.
        if(originalIsolationLevel >= 0 && originalIsolationLevel != connection.getTransactionIsolation())
          connection.setTransactionIsolation(originalIsolationLevel);
        else if(originalIsolationLevel < 0 && virtualIsolationLevel != null && virtualIsolationLevel != connection.getTransactionIsolation())
          connection.setTransactionIsolation(virtualIsolationLevel);
        if (_allowConnectionClose) {
          connection.close();
          cat.debug("Closed/returned database connection");
        } else {
          cat.verbose("Not closing the connection, allowConnectionClose is false");
        }
      }
    }finally{
       // Runs even when closing fails, so the next access borrows a fresh connection. dbTimeDiff,
       // the virtual level and queued batches are kept, and a kept non-zero dbTimeDiff means the
       // next connection's clock is not measured again.
       this.connection = null;
       this._isConnectionInitialized = false;
      dbUpdateFlag = false;
      currentCallName = null;
	}
  }

  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#isConnectionInitialized()
   */
  public boolean isConnectionInitialized() {
    return _isConnectionInitialized;
  }

  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#commit()
   */
  public void commit() throws SQLException {
    // Does nothing before a connection exists or when the supplier owns the transaction; going
    // through getConnection also stamps and reapplies isolation before committing.
    if (_isConnectionInitialized && (_wasAutoCommitTrueFromJdbcService || _skipAutoCommitLogic)) {
      cat.debug("Committing the connection");
      getConnection().commit();
    }
  }
  
  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#rollback()
   */
  public void rollback() throws SQLException {
  	// When the flags allow it, getConnection is called first, which borrows a connection if none
  	// is held yet; SQL errors from the rollback itself are logged at debug level and swallowed.
  	if (_wasAutoCommitTrueFromJdbcService || _skipAutoCommitLogic) {
	  	 cat.debug("Rolling back the connection");
	   	if(!getConnection().isClosed()){
		   	try
		   		{
		   			getConnection().rollback();
		   		} 
		   	catch (SQLException sqlEx) 
		   		{
		   			cat.debug("Exception while doing rollback, consuming the exception. Rollback exception is " + sqlEx.getMessage());
		  		}
		   }
	   	else
	   		{
	   			cat.debug ("Connection is closed. So no rollback will be done");
	   		}
  	}
  }

  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#flagDBUpdate()
   */
  public void flagDBUpdate() {
    // Only the first update since the last close captures a stack trace, and only when update
    // tracing is configured, so getDBUpdateTrace shows where that first modification came from;
    // the exception is built for its trace and never thrown.
    if (!dbUpdateFlag
      && YFCConfigurator.getInstance().getBooleanProperty("yfs.app.traceupdates", false)) {
      YFCException ex = new YFCException("Database Modification", "For Context tracking only");
      StringWriter s = new StringWriter(1000);
      ex.printStackTrace(new PrintWriter(s));  
      dbUpdateTrace =  s.toString();
    }
    dbUpdateFlag = true;
  }

  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#getDBUpdateFlag()
   */
  public boolean getDBUpdateFlag() {
    return dbUpdateFlag;
  }

  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#getDBUpdateTrace()
   */
  public String getDBUpdateTrace() {
    return dbUpdateTrace;
  }


  private PoolNameResolver resolver = null;
  
  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#getResolver()
   */
  public PoolNameResolver getResolver() {
	// Synchronized so concurrent callers share one resolver, built for the context on first
	// request.
	synchronized (this) {
		if (resolver == null) {
		
			resolver = PoolResolverFactory.getInstance().newSingleSchemaResolver(ctx);
		}
		return resolver;
	}
  }
  
  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#setIsolationLevel(int)
   */
  public void setIsolationLevel(int level) {
    // Only recorded here; the level reaches the connection at initialization or on the next
    // getConnection or getDBConnection.
    virtualIsolationLevel = level;
  }
  
  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#getIsolationLevel()
   */
  public int getIsolationLevel() {
    // A requested level is returned without touching the database; otherwise the connection is
    // fetched, which may borrow one, and asked.
    if(virtualIsolationLevel != null)
      return virtualIsolationLevel;
    else {
      try {
        return getConnection().getTransactionIsolation();
      } catch (SQLException e) {
        throw new YFCDBException(e);
      }
    }
  }  
  
  
  /**
   * Insert batches keyed by string; the linked map keeps insertion order, so batches run in the
   * order they were first registered.
   */
  private Map<String,BatchHelper> _batchInsertMap = new LinkedHashMap<String, BatchHelper> ();  

  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#getMapForBatchInsert()
   */
  public Map<String,BatchHelper> getMapForBatchInsert() {
	  return _batchInsertMap;
  }
	  
  
  /**
   * Update batches grouped under two levels of string keys; the outer HashMap gives no order
   * between groups.
   */
  private Map<String,Map<String,BatchHelper>> _batchUpdateMap = new HashMap<String, Map<String,BatchHelper>>();

  /**
   * Set by registerCurrentColonyPool from the resolver's current pool.
   */
  private ColonyPool lastPool;
  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#getMapForBatchUpdate()
   */
  public Map<String,Map<String,BatchHelper>> getMapForBatchUpdate() {
      return _batchUpdateMap;
  }
  

  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#executeBatch()
   */
  public void executeBatch() throws SQLException {
   	// All inserts run before any update. If a batch fails, the rest of that map is skipped, the
   	// map is still cleared, and the update pass does not run.
   	processInsertBatch();
   	processUpdateBatch();
  }
    
  private void processUpdateBatch() throws SQLException {
  	cat.debug(" processing update batches ");
  	Map<String,Map<String,BatchHelper>> batchUpdateMap = getMapForBatchUpdate();
  		
  	if(batchUpdateMap != null) {
  		try {
	  		Collection<Map<String, BatchHelper>>coll = batchUpdateMap.values();
	  		
			for(Map<String, BatchHelper>stmtMap: coll)
			{
				for(Map.Entry<String, BatchHelper>entry:stmtMap.entrySet())
				{
					cat.verbose(entry.getKey());
	  	          	executeBatch(entry.getValue());
				}
			}
  		} finally {
  			// Cleared in finally so a failed batch is not run again by the next executeBatch.
  			batchUpdateMap.clear();
  		}
  	}
  }
  
  private void processInsertBatch() throws SQLException {
  	cat.debug(" processing insert batches ");
  	Map<String,BatchHelper> batchInsertMap = getMapForBatchInsert();
	if(batchInsertMap != null) {
		try {
	  		Collection<BatchHelper>helpers = batchInsertMap.values();
	  		for(BatchHelper helper :helpers)
	  		{
	  	 		executeBatch(helper);
	  		}
		} finally {
			batchInsertMap.clear();
		}
  		
  	}
  }
  
  /**
   * Runs one helper's prepared statement batch and closes the statement whether or not it fails; a
   * null helper or a helper without a statement is skipped.
   */
  private void executeBatch(BatchHelper helper) throws SQLException {
  cat.beginTimer("executeBatch");
  if(helper != null)
  {
   	PreparedStatement pstmt = helper.getPreparedStatement();
   	if(pstmt!=null) {
   	try {
		 pstmt.executeBatch();
    } finally {
        cat.endTimer("executeBatch");
		pstmt.close();
	} 
       }
  }
  }
 /**
  * Both pool-aware overloads return the single type this holder serves, whatever pool or table is
  * passed.
  */
 public int getDBType(ColonyPool cp,YFCEntityDBHome dbHome) {
   return dbType;
  }

  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#getDBType(com.obbenor.woodstock.util.frame.colony.ColonyPool, java.lang.String)
   */
  public int getDBType(ColonyPool cp, String tableName) {
    return dbType;
  }

  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#getIsolationLevelState()
   */
public Object getIsolationLevelState() {
   // Returns the effective level as an Integer, which resetIsolationLevelState later casts back.
   return getIsolationLevel();
}
 
 /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#resetIsolationLevelState(java.lang.Object)
   */
public void resetIsolationLevelState(Object isolationState) {
	// Null means restore: if an original level was captured it becomes the requested level again,
	// otherwise nothing changes. A non-null state must be an Integer.
	if(isolationState == null ) {
		if(originalIsolationLevel >= 0)  // if the current isolation level was reset then reset it to the original isolation level.
        setIsolationLevel(originalIsolationLevel);
	} else {
		setIsolationLevel((Integer)isolationState);
	}
}
   
  
  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#setIsolationLevel(int, int...)
   */
  public void setIsolationLevel (int level, int ... dbTypes) {
    // At least one type must be passed. A first entry of -1 lets the database type decide: on
    // types 1 and 8 read-uncommitted is raised to read-committed, and any other level is kept as
    // given. Otherwise the level applies only when the current type is in the list, so any level
    // with types (3, 6) on a type-1 database changes nothing.
    if(dbTypes[0] != -1 ) {
      int dbType = getDBType();
      for (int type: dbTypes) {
        if (type == dbType) { 
          setIsolationLevel(level);
          break;
        }
      }
    } else {
      // -1 means that the caller wants this code to determine the lower isolation
      if(level == Connection.TRANSACTION_READ_UNCOMMITTED && (getDBType() == 1  || getDBType() == 8)) {
          setIsolationLevel(Connection.TRANSACTION_READ_COMMITTED);
      } else {
        setIsolationLevel(level);
      }
    }
  }

  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#registerCurrentColonyPool(com.obbenor.woodstock.util.frame.colony.ColonyPool)
   */
  public void registerCurrentColonyPool(ColonyPool inputPool)throws SQLException {
	  // Records the pool the resolver currently reports, creating the resolver first if needed.
	  lastPool = getResolver().getColonyPool();
  }

  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#getLastColonyPool()
   */
  public ColonyPool getLastColonyPool()throws SQLException {
  return lastPool;
  }
  
  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#getConnection(com.obbenor.woodstock.util.frame.colony.ColonyPool)
   */
  public Connection getConnection(ColonyPool pool) {
	  // With only one connection held, every pool maps to it.
	  return getConnection();
  }

  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#testConnection()
   */
public boolean testConnection() throws SQLException {
    // An uninitialized holder counts as healthy without borrowing a connection. Otherwise the
    // check runs only when the connection's properties define a test query; without one the method
    // returns false.
    if(!_isConnectionInitialized)
        return true;
    String testQuery=SqlUtil.getInstance().getProps(getConnection()).testQuery;
    if(testQuery !=null){
    	 ConnectionService.getInstance().testConnection(getConnection());
    	 return true;
    }
    return false;
}


  /**
   * Two-character node number, or null until setNodeNumber accepts one.
   */
  private String nodeNumber = null;

  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#getNodeNumber(com.obbenor.woodstock.util.frame.colony.ColonyPool)
   */
  public String getNodeNumber (ColonyPool cp) {
     return nodeNumber;
  }
  
  /* (non-Javadoc)
   * @yfs.internal 
   * @see com.pelmevel.ycp.core.IYCPConnHolder#setNodeNumber(com.obbenor.woodstock.util.frame.colony.ColonyPool, java.lang.String)
   */
  public void setNodeNumber(ColonyPool cp, String nodeNumber) {
    // Only one- or two-character values are accepted, and one character is left-padded with a
    // zero: "7" becomes "07" and "12" is kept, while "" or "123" leave the old value. A null
    // argument throws.
    if(nodeNumber.length() < 3){
    if(nodeNumber.length() == 2) {
      this.nodeNumber = nodeNumber;
    }
    else if(nodeNumber.length() == 1) {
      this.nodeNumber = "0" + nodeNumber;
    }
    }
  }
  
  /**
   * Wraps the connection once while the provider is enabled, keeping the unwrapped one so it can
   * be restored; if the provider has since been disabled, the unwrapped connection is put back.
   * Called on every getConnection, so the wrapping follows the provider's current state.
   */
  private void proxyfy() {
  	if (provider.isEnabled()) {
  		if (!provider.isProxyConnection(connection)) {
  			Connection proxyConn = provider.getProxyConnection(connection);
  			nonProxyConnection = connection;
  			connection = proxyConn;
  			}
  		}
  	else {
  		if (nonProxyConnection != null) {
  			connection = nonProxyConnection;
  			nonProxyConnection = null;
  			}
  		}
  }

}
