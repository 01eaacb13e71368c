package com.pelmevel.yfc.dblayer;

import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.ycp.core.IDataPublisher;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.util.YFCAuditor;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The YFCDBContext abstracts the database context needed to execute statements. It is also the place where state for a
 * database transaction is maintained. It provides access to a connection for the current transaction.
 *
 */
public interface YFCDBContext {
    /**
     * Unique identifier of the user who initiated the database call
     */
    String getUserID();

    /**
     * Sets the identifier returned by getUserID.
     */
    void setUserID(String user);

    /**
     * Unique identifier of the program/agent/process from which the database call originated
     */
    String getProgID();

    /**
     * Unique identifier of the program/agent/process from which the database call originated
     */
    void setProgID(String programId);

    /**
     * Number of seconds a statement should wait before terminating with a timeout exception.
     *
     * @return the number of seconds to wait.
     */
    int getQueryTimeout();

    /**
     * Set query timeout.
     */
    void setQueryTimeout(int queryTimeout);

    /**
     * Set query timeout to use when locking rows with FOR UPDATE clause.
     */
    void setQueryTimeoutForUpdate(int queryTimeoutForUpdate);
    
    /**
     * Returns query timeout set for locking rows with FOR UPDATE clause.
     */
    int getQueryTimeoutForUpdate();

    /**
     * Set lock timeout to use when locking rows with FOR UPDATE clause.
     */
    void setLockTimeoutForUpdate(int queryTimeoutForUpdate);
    
    /**
     * Returns lock timeout set for locking rows with FOR UPDATE clause.
     */
    int getLockTimeoutForUpdate();

    /**
     * Acquire a connection from the current pool
     */
    Connection getConnection();

    /**
     * Acquire a connection for the pool and table. The pool needs to be configured for the table.
     */
    Connection getConnectionForTable(String tableName);

    /**
     * Acquire a connection to the database given the type of schema needed.
     */
    Connection getConnectionForTableType(String tableType);

    /**
     * Acquire a connection to the database given the pool in which to operate.
     */
    Connection getConnection(ColonyPool pool);

    /**
     * Associate the connection with the YFCDBContext
     */
    void setConnection(Connection conn);

    /**
     * Type of Dbms for the connection.
     *
     * @see YFCDatabaseTypes
     */
    int getDBType();

    /**
     * Returns the DB Type configured for this YFCDBContext, considering all the table patterns it runs against.
     */
    int getDBType(String tableName);

    /**
     * Returns the DB Type based on the pool and the type of the table.
     * 
     * @see YFCDatabaseTypes#NO_DB
     * @see YFCDatabaseTypes#ORACLE
     * @see YFCDatabaseTypes#SQL_SERVER
     * @see YFCDatabaseTypes#DB2
     * @see YFCDatabaseTypes#DB2_ISERIES
     * @see YFCDatabaseTypes#INFORMIX
     * @see YFCDatabaseTypes#SOLIDDB
     * @see YFCDatabaseTypes#MYSQL
     * @see YFCDatabaseTypes#DERBY
     * @see YFCDatabaseTypes#CASSANDRA
     * @see YFCDatabaseTypes#MONGODB
     */
    int getDBType(ColonyPool pool, YFCEntityDBHome dbHome);

    /**
     * @see #getDBType(ColonyPool pool, YFCEntityDBHome dbHome)
     */
    int getDBType(YFCEntityDBHome dbHome);

    /**
     * Changes the DBType for the current DBContext.
     *
     * Call this method with care.
     *
     * @see YFCDatabaseTypes#NO_DB
     * @see YFCDatabaseTypes#ORACLE
     * @see YFCDatabaseTypes#SQL_SERVER
     * @see YFCDatabaseTypes#DB2
     * @see YFCDatabaseTypes#INFORMIX
     * @see YFCDatabaseTypes#SOLIDDB
     * @see YFCDatabaseTypes#MYSQL
     * @see YFCDatabaseTypes#DERBY
     * @see YFCDatabaseTypes#CASSANDRA
     * @see YFCDatabaseTypes#MONGODB
     */
    void setDBType(int dbType);

    /**
     * An instance of the YFCAuditor which can be used by database method that operate on the connection.
     */
    YFCAuditor getAuditor();

    /**
     * This method returns the current timestamp from the database.
     */
    YTimestamp getDBDate();

    /**
     * This method returns the current time from the database.
     */
    Date getDBTime() throws SQLException;

    /**
     * retrieve an object from the YFCDBContext based on it's key
     */
    YFCEntity getCachedObject(YFCEntity obj);

    /**
     * Clears the object cache.
     */
    void clearCache();

    /**
     * The transaction id for the YFCDBContext.
     */
    String getTxnID();

    /**
     * Returns a new transaction id. This is not synchronized.
     *
     * @return a new txnID never used before
     */
    String getNextTxnID();

    /**
     * Set the transaction id for the YFCDBContext.
     */
    void setTxnID(String txnID);

    /**
     * Mark an object dirty in the cache.
     */
    void markCacheDirty(String key);

    /**
     * Determines if a particular object is dirty in the cache.
     */
    boolean isCacheObjectDirty(String key);

    /**
     * Fetch the Set of keys of dirty objects in the cache.
     */
    Set getDirtyCache();

    /**
     * Clear the dirty cache Set.
     */
    void clearDirtyCacheSet();

    /**
     * Set the type of call being executed.
     */
    void setCallType(String callType);

    /**
     * Fetch the the type of call being executed.
     */
    String getCallType();

    /**
     * Set the call that is being executed.
     */
    void setCallName(String callName);

    /**
     * Fetch the name of the call being executed.
     */
    String getCallName();

    /**
     * Set the current viewId being processed.
     */
    void setViewId(String viewID);

    /**
     * Fetch the current viewId being processed.
     */
    String getViewId();

    /**
     * Set/Table of Strings. It contains a list of tables that have been accessed so far in the transaction.
     */
    Set getTablesAccessedInTran();

    /**
     * Clear the set containing list of tables.
     */
    void clearTablesAccessedInTran();

    /**
     * Add a table name to the set of list of tables accessed in transaction.
     */
    void addTableToAccessedList(String tableName);

    /**
     * Fetch a reference to the data structure that retains transient mappings that apply only for the life-span of a
     * transaction.
     */
    YFCTransactionCache getTranCache();

    /**
     * Add a YFCDBContextListener
     */
    void addListener(YFCDBContextListener listener);

    /**
     * Fetch a Map to hold list of entities for Batch update
     */
    Map<String, Map<String, BatchHelper>> getMapForBatchUpdate();

    /**
     * Fetch an implementation of the PoolNameResolver using which the tableName is mapped into a database connection.
     */
    PoolNameResolver getPoolResolver();

    /**
     * Fetch the value of the display_localized_field_in_locale attribute. It indicates the current locale
     * in which localized fields should be fetched.
     */
    String getDisplayLocalizedFieldInLocale();

    /**
     * Set the value of the display_localized_field_in_locale attribute. It indicates the current locale
     * in which localized fields should be fetched.
     */
    void setDisplayLocalizedFieldInLocale(String locale);

    /**
     * Sets the isolation level for the transaction. Values are the java.sql.Connection
     * TRANSACTION_* constants.
     */
    void setTransactionIsolation(int isolationLevel);
    
    /**
     * Returns the isolation level set through setTransactionIsolation.
     */
    int getTransactionIsolation();
    
    /**
     * Returns an opaque snapshot of the isolation settings. It is meant to be handed back to
     * resetIsolationLevelState to restore them.
     */
    public Object getIsolationLevelState();
    
    /**
     * Restores isolation settings from an object previously returned by getIsolationLevelState.
     */
    void resetIsolationLevelState(Object isoLevelState);

    /**
     * Indicate the transaction isolation level to be set on the connection obtained from DBContext.
     * The possible values are - Connection.TRANSACTION_NONE, Connection.TRANSACTION_READ_COMMITTED,
     * Connection.TRANSACTION_SERIALIZABLE, Connection.TRANSACTION_REPEATABLE_READ 
     */ 
    void setIsolationLevel(int isolationLevel, int... fetchSize);
    
    /**
     * Tells whether inserts on SQL Server should retrieve values through JDBC generated keys.
     */
    boolean useGeneratedKeysForSqlServer();

    /**
     * Fetch a Map to hold list of entities for Batch Insert
     */
    Map<String, BatchHelper> getMapForBatchInsert();
    
    /**
     * Number of statements grouped per batch for batch insert and update.
     */
    int getBatchSize();
    
    /**
     * Sets the batch size returned by getBatchSize.
     */
    void setBatchSize(int batchSize);
    
    /**
     * Registers a listener that runs after the transaction commits. In contrast, listeners added
     * through addListener can act before commit.
     */
    void addPostCommitListener(YFCPostCommitListener listener);
    
    /**
     * Tells whether tracing of configuration data access is enabled for this context.
     */
    boolean isConfigDataTraceEnabled();
    
    /**
     * Listeners registered through addPostCommitListener.
     */
    List<YFCPostCommitListener> getPostCommitListeners();
    
    /**
     * Tells whether the FOR UPDATE query timeout is in effect. This boolean flag is separate from
     * the int value set by setQueryTimeoutForUpdate(int).
     */
    boolean isQueryTimeoutForUpdate();

    /**
     * Overloads the int setter of the same name. This one switches the FOR UPDATE timeout on or
     * off rather than giving its length.
     */
    void setQueryTimeoutForUpdate(boolean queryTimeoutForUpdate);
    
    /**
     * Checks whether the context's connection is still usable; it may throw if the check fails.
     */
    boolean isAlive() throws SQLException;
    
    /**
     * Listeners added through addListener, for example before-commit blob deletes.
     */
    public Set<YFCDBContextListener> getListeners();
    
    /**
     * Records the colony pool currently in use so that getLastColonyPool can return it.
     */
    void registerCurrentColonyPool(ColonyPool colonyPool) throws SQLException;

    /**
     * Returns the pool most recently recorded by registerCurrentColonyPool.
     */
    ColonyPool getLastColonyPool() throws SQLException;
    
    /**
     * Tells whether any unique index, not only the primary key, may be used for equality lookups.
     */
    boolean useAnyUniqueIndexForEquality();
    
    /**
     * Sets the flag read by useAnyUniqueIndexForEquality.
     */
    void setUseAnyUniqueIndexForEquality(boolean useAnyUniqueIndex);
    
    /**
     * Stores a node number per colony pool. It is read back with getNodeNumber for the same pool.
     */
    void setNodeNumber(ColonyPool pool, String inNodeNumber);
    
    /**
     * Returns the node number stored for this pool by setNodeNumber.
     */
    String getNodeNumber(ColonyPool pool);
        
    /**
     * Publisher associated with this context.
     */
    IDataPublisher getContextPublisher();
}
