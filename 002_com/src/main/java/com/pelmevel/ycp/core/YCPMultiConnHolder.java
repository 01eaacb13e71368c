/*
 * Keeps one IYCPConnHolder per database pool id, created lazily the first time a pool is resolved.
 * Commit, rollback, close, batch execution, DB time and isolation level are then fanned out to
 * every holder opened so far. The pool comes from the context's PoolNameResolver, and a null or
 * "DEFAULT" id maps to the dbPool property, which a per-thread backup map in the context can
 * override. Settings made before a holder exists are remembered in fields and applied in
 * getConnHolder when a holder is created. setConnection pins one holder, and from then on pool
 * resolution is skipped.
 */
package com.pelmevel.ycp.core;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.obbenor.woodstock.util.frame.colony.PoolResolverFactory;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.BatchHelper;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class YCPMultiConnHolder implements IYCPConnHolder {
  private static final YFCLogCategory cat = YFCLogCategory.instance(YCPMultiConnHolder.class);

  /**
   * Keyed by the resolved pool property value, never by the literal "DEFAULT".
   */
  private Map<String, IYCPConnHolder> poolConnMap;
  private final PoolNameResolver poolNameResolver;
  private final YCPContext ctx;
  private final String localeCode;

  public YCPMultiConnHolder(YCPContext ctx, String localeCode) {
    poolConnMap = new HashMap<String, IYCPConnHolder>();
    this.poolNameResolver = PoolResolverFactory.getInstance().newResolver(ctx);
    this.localeCode = localeCode;
    this.ctx = ctx;
  }

  /**
   * Every holder is closed even if some fail. Only the first exception of either kind is kept and
   * rethrown after the loop; later ones are only logged.
   */
  @Override
  public void close() throws SQLException {
    SQLException se = null;
    RuntimeException re = null;
    for (IYCPConnHolder ch : poolConnMap.values()) {
      try {
        ch.close();
      } catch (SQLException e) {
        if (se == null && re == null) {
          cat.error(G11N.getString("resources/afc", "Exception during close"), e);
          se = e;
        } else {
          cat.error(G11N.getString("resources/afc", "Extra exception during close"), e);
        }
      } catch (RuntimeException e) {
        if (se == null && re == null) {
          cat.error(G11N.getString("resources/afc", "Exception during close"), e);
          re = e;
        } else {
          cat.error(G11N.getString("resources/afc", "Extra exception during close"), e);
        }
      }
    }
    if (se != null)
      throw se;
    if (re != null)
      throw re;
  }

  @Override
  public void commit() throws SQLException {
    // Multiple updating pools only produce warnings here and do not stop the commit. If one
    // holder's commit throws, holders later in iteration order are not committed.
    checkMultiUpdates();
    for (IYCPConnHolder ch : poolConnMap.values())
      ch.commit();
  }

  @Override
  public void rollback() throws SQLException {
    checkMultiUpdates();
    for (IYCPConnHolder ch : poolConnMap.values())
      ch.rollback();
  }

  /**
   * For example, with three open pools of which two flagged updates, one warning reports "(2)" and
   * each non-null trace is logged numbered 1 and 2.
   */
  private void checkMultiUpdates() {
    int count = 0;
    for (IYCPConnHolder ch : poolConnMap.values()) {
      if (ch.getDBUpdateFlag()) {
        count++;
      }
    }
    if (count > 1) {
      cat.warn("Multiple connections have updates in a single context (" + count + ")");
      int countId = 1;
      for (IYCPConnHolder ch : poolConnMap.values()) {
        if (ch.getDBUpdateFlag()) {
          String trace = ch.getDBUpdateTrace();
          if (trace != null) {
            cat.warn("Update trace " + countId);
            cat.warn(trace);
            countId++;
          }

        }
      }
    }

  }

  @Override
  public Connection getConnection() {
    return getCurrentConnHolder().getConnection();
  }

  /**
   * Prefers an already-open holder so that date, time and type queries do not open a new
   * connection. This is the first in HashMap iteration order, not necessarily the first opened.
   * The current pool is resolved only when none is open.
   */
  private IYCPConnHolder getFirstConnHolder() {
    if (forcedDefault != null)
      return forcedDefault;
    if (poolConnMap.isEmpty()) {
      return getCurrentConnHolder();
    } else
      return poolConnMap.values().iterator().next();
  }

  private IYCPConnHolder getCurrentConnHolder() {
    try {
      if (forcedDefault != null)
        return forcedDefault;
      String poolId = poolNameResolver.getPoolId();
      return getConnHolder(poolId);
    } catch (SQLException e) {
      // SQLException from the resolver is rethrown wrapped, because callers such as getConnection
      // declare no checked exception.
      throw new YFCDBException(e);
    }
  }

  private IYCPConnHolder getConnHolder(String poolId) {
    if (poolId == null || "DEFAULT".equals(poolId)) {
      poolId = Manager.getProperty("dbPool");
      Map<Long, String> backupPoolByThreadMap = (Map<Long, String>) ctx
          .get("BackupPoolByThreadMap");
      if (backupPoolByThreadMap != null) {
        long threadId = Thread.currentThread().getId();
        if (backupPoolByThreadMap.containsKey(threadId)) {
          // The map value is a property name, so it is looked up again to get the actual pool id.
          poolId = Manager.getProperty(backupPoolByThreadMap.get(threadId));
          cat.verbose("Alternate db pool property-" + poolId
              + " configured for this thread-" + threadId
              + ". Using alternate db refered to by this property.");
        }
      }
    }
    IYCPConnHolder ch = poolConnMap.get(poolId);
    if (ch == null) {
      ch = new YCPConnHolder(ctx, poolId, localeCode);
      if (spoofedTimeDiff != null) {
        // Rebuilds the spoofed clock from the stored offset so it keeps advancing. For example,
        // after setDBTime to a time 3600000 ms behind now, a holder created later gets now minus
        // 3600000.
        ch.setDBTime(YTimestamp.newTimestamp(System.currentTimeMillis() - spoofedTimeDiff));
      }
      // A multi-type isolation state takes priority over a plain level. -1 is the value that
      // setIsolationLevel(int, int...) treats as meaning every database type.
      if (currentIsolationState != null)
        currentIsolationState.applyDefaultLevel(ch);
      else if (virtualIsolationLevel != null)
        ch.setIsolationLevel(virtualIsolationLevel, -1);
      poolConnMap.put(poolId, ch);
    }
    return ch;
  }

  @Override
  public Connection getDBConnection() {
    return getCurrentConnHolder().getDBConnection();
  }

  @Override
  public YTimestamp getDBDate() {
    return getFirstConnHolder().getDBDate();
  }

  @Override
  public Date getDBTime() throws SQLException {
    return getFirstConnHolder().getDBTime();
  }

  @Override
  public int getDBType() {
    return getDBType(null, (String) null);
  }

  /**
   * Only inspects open holders; it never resolves a pool or creates a holder.
   */
  @Override
  public boolean isConnectionInitialized() {
    boolean ret = false;
    for (IYCPConnHolder ch : poolConnMap.values()) {
      if (ch.isConnectionInitialized()) {
        ret = true;
        break;
      }
    }
    return ret;
  }

  @Override
  public void setAllowConnectionClose(boolean b) {
    getCurrentConnHolder().setAllowConnectionClose(b);
  }

  /**
   * Set only by setConnection and never cleared in this class. When set, it overrides pool
   * resolution in getCurrentConnHolder, getFirstConnHolder, getConnection(ColonyPool) and
   * registerCurrentColonyPool.
   */
  private IYCPConnHolder forcedDefault = null;

  @Override
  public void setConnection(Connection connection) {
    forcedDefault = getCurrentConnHolder();
    forcedDefault.setConnection(connection);
  }

  /**
   * Milliseconds between real time and the spoofed DB time, kept so holders created later match;
   * null means no spoofing.
   */
  private Long spoofedTimeDiff = null;

  @Override
  public void setDBTime(YFCDate date) {
    for (IYCPConnHolder ch : poolConnMap.values())
      ch.setDBTime(date);
    // Open holders get the date directly, while later holders rely on this offset.
    spoofedTimeDiff = System.currentTimeMillis() - date.getTime();
  }

  @Override
  public void flagDBUpdate() {
    getCurrentConnHolder().flagDBUpdate();
  }

  @Override
  public boolean getDBUpdateFlag() {
    boolean ret = false;
    for (IYCPConnHolder ch : poolConnMap.values())
      ret |= ch.getDBUpdateFlag();
    return ret;
  }

  @Override
  public String getDBUpdateTrace() {
    // Per-pool traces are reported by checkMultiUpdates instead.
    return null;
  }

  @Override
  public PoolNameResolver getResolver() {
    return poolNameResolver;
  }

  /**
   * Plain isolation level set through setIsolationLevel(int); getConnHolder applies it to new
   * holders when no multi-type state exists.
   */
  private Integer virtualIsolationLevel = null;

  @Override
  public void setIsolationLevel(int level) {
    for (IYCPConnHolder ch : poolConnMap.values()){
      ch.setIsolationLevel(level, -1);
    }
    virtualIsolationLevel = level;
  }

  /**
   * Returns the remembered level if one was set; otherwise asks the current pool's holder, which
   * may open it.
   */
  @Override
  public int getIsolationLevel() {
    if (virtualIsolationLevel != null)
      return virtualIsolationLevel;
    else
      return getCurrentConnHolder().getIsolationLevel();
  }

  @Override
  public Map<String, BatchHelper> getMapForBatchInsert() {
    return getCurrentConnHolder().getMapForBatchInsert();
  }

  @Override
  public void executeBatch() throws SQLException {
    for (IYCPConnHolder holder : poolConnMap.values()) {
      holder.executeBatch();
    }
  }

  @Override
  public Map<String, Map<String, BatchHelper>> getMapForBatchUpdate() {
    return getCurrentConnHolder().getMapForBatchUpdate();
  }

  @Override
  public int getDBType(ColonyPool cp, YFCEntityDBHome dbHome) {
    return getDBType(cp, dbHome == null ? (String) null : dbHome.getTableCode());
  }

  /**
   * An explicit pool id wins. With multiple DB types, the table name is pushed as a partition and
   * added as a fact so the resolver can choose the pool by table. The partition is popped in
   * finally even if the lookup throws. Without multiple types, any open holder's type is used.
   */
  @Override
  public int getDBType(ColonyPool cp, String tableName) {
    if (cp != null && cp.getPoolId() != null)
      return YFCCommon.getDBTypeForPool(cp.getPoolId());

    if (ColonyUtil.isMultiDBTypeEnabled()) {
      if (tableName == null)
        return getCurrentConnHolder().getDBType();
      String partitionId = poolNameResolver.pushPartition(tableName);
      try {
        poolNameResolver.addFact("TableName", tableName);
        return getCurrentConnHolder().getDBType();
      } finally {
        poolNameResolver.popPartition(partitionId);
      }
    } else
      return getFirstConnHolder().getDBType();
  }

  /**
   * Isolation snapshot per DB type, chained to the previous state; used only when multiple DB
   * types are enabled.
   */
  private IsolationLevelMultiState currentIsolationState = null;

  /**
   * Returns an IsolationLevelMultiState in multi-type mode and an Integer otherwise.
   * resetIsolationLevelState casts it back, so the mode must not change between capture and reset.
   */
  @Override
  public Object getIsolationLevelState() {
    if (ColonyUtil.isMultiDBTypeEnabled()) {
      if (currentIsolationState == null) {
        currentIsolationState = newIsolationState(-1, null);
      }
      return currentIsolationState;
    } else
      return getIsolationLevel();
  }

  private IsolationLevelMultiState newIsolationState(int level, int[] dbTypes) {
    IsolationLevelMultiState state = new IsolationLevelMultiState(currentIsolationState, level,
        dbTypes);
    for (IYCPConnHolder ch : poolConnMap.values()) {
      int dbType = ch.getDBType();
      // Only the first holder seen for each DB type is recorded, so holders of the same type are
      // taken to share one state.
      if (state.getState(dbType) == null) {
        state.setState(dbType, ch.getIsolationLevelState());
      }
    }
    return state;
  }

  @Override
  public void resetIsolationLevelState(Object isolationState) {
    // A null state is a no-op.
    if (isolationState == null)
      return;
    if (ColonyUtil.isMultiDBTypeEnabled()) {
      IsolationLevelMultiState state = (IsolationLevelMultiState) isolationState;
      currentIsolationState = state;
      for (IYCPConnHolder ch : poolConnMap.values()) {
        int dbType = ch.getDBType();
        Object newState = state.getState(dbType);
        ch.resetIsolationLevelState(newState);
      }
    } else
      setIsolationLevel(((Integer) isolationState).intValue());
  }

  @Override
  public void setIsolationLevel(int level, int... dbTypes) {
    if (ColonyUtil.isMultiDBTypeEnabled()) {
      for (IYCPConnHolder ch : poolConnMap.values())
        ch.setIsolationLevel(level, dbTypes);
      currentIsolationState = newIsolationState(level, dbTypes);
    } else {
      // In this branch dbTypes must have at least one element. -1 first means apply regardless of
      // type; otherwise the level applies only if this connection's DB type is listed.
      if (dbTypes[0] != -1) {
        int myDbType = getDBType();
        for (int dbType : dbTypes) {
          if (dbType == myDbType) {
            setIsolationLevel(level);
            break;
          }
        }
      } else
        setIsolationLevel(level);
    }
  }

  private ColonyPool lastPool;

  @Override
  public void registerCurrentColonyPool(ColonyPool inputPool) throws SQLException {
    // Falls back to the resolver's pool when a connection is pinned or the input names no pool id.
    if (forcedDefault != null || inputPool == null || inputPool.getPoolId() == null)
      lastPool = getResolver().getColonyPool();
    else
      lastPool = inputPool;
  }

  @Override
  public ColonyPool getLastColonyPool() throws SQLException {
    return lastPool;
  }

  @Override
  public Connection getConnection(ColonyPool pool) {
    if (forcedDefault != null)
      return forcedDefault.getConnection();
    // An explicit pool id bypasses the resolver and may create a new holder for that pool.
    if (pool != null && pool.getPoolId() != null) {
      return getConnHolder(pool.getPoolId()).getConnection();
    }
    return getConnection();
  }

  @Override
  public boolean testConnection() throws SQLException {
    boolean retVal = true;
    // Tests every open holder without stopping at the first failure; with no holders open it
    // returns true.
    for (IYCPConnHolder holder : poolConnMap.values()) {
      if (!holder.testConnection())
        retVal = false;

    }
    return retVal;
  }

  @Override
  public String getNodeNumber(ColonyPool cp) {
    IYCPConnHolder poolConnHolder = null;
    // A null pool uses an open holder. A pool with a null id goes through getConnHolder and maps
    // to the default pool.
    if(cp==null) {
      poolConnHolder = getFirstConnHolder();
    } else {
      String poolId  = cp.getPoolId();
      poolConnHolder = getConnHolder(poolId);
    }
    
    return poolConnHolder.getNodeNumber(cp);
  }

  @Override
  public void setNodeNumber(ColonyPool cp, String nodeNumber) {
    IYCPConnHolder poolConnHolder;
    if(cp==null) {
      poolConnHolder = getFirstConnHolder();
    } else {
      String poolId  = cp.getPoolId();
      poolConnHolder = getConnHolder(poolId);
    }
    
    poolConnHolder.setNodeNumber(cp, nodeNumber);
  }

}
