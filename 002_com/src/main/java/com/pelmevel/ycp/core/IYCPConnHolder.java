/*
 * Declares what a context needs from its connection holder: ending the transaction (commit,
 * rollback, close), connections per pool, the database type and time, isolation levels and the
 * pending batch inserts and updates. YCPContext creates one holder per context, a
 * YCPMultiConnHolder when colony pools are enabled and a YCPConnHolder otherwise, and forwards
 * most of its connection calls to it.
 */
package com.pelmevel.ycp.core;

import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.BatchHelper;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.util.YFCDate;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

/**
 * The connections of a context: one pool (YCPConnHolder) or one holder per pool
 * (YCPMultiConnHolder). The connection is opened on first use and kept until close.
 */
public interface IYCPConnHolder {

  void close() throws SQLException;

  void commit() throws SQLException;

  void rollback() throws SQLException;

  Connection getConnection();

  Connection getDBConnection();

  YTimestamp getDBDate();

  Date getDBTime() throws SQLException;

  int getDBType();

  boolean isConnectionInitialized();

  void setAllowConnectionClose(boolean b);

  void setConnection(Connection connection);

  void setDBTime(YFCDate date);

  void flagDBUpdate();

  boolean getDBUpdateFlag();

  String getDBUpdateTrace();

  PoolNameResolver getResolver();

  void setIsolationLevel(int level);

  int getIsolationLevel();

  /**
   * Pending batch inserts; YCPContext clears this map and the update map before it rolls back, so
   * discarded batches are not run later.
   */
  Map<String, BatchHelper> getMapForBatchInsert();

  void executeBatch() throws SQLException;

  Map<String, Map<String, BatchHelper>> getMapForBatchUpdate();

  int getDBType(ColonyPool cp, YFCEntityDBHome dbHome);

  int getDBType(ColonyPool cp, String tableName);

  Object getIsolationLevelState();

  void resetIsolationLevelState(Object isolationState);

  /**
   * YCPContext's setIsolationLevel always passes a non-empty array here, {-1} when its own caller
   * gave no values.
   */
  void setIsolationLevel(int level, int... dbTypes);

  void registerCurrentColonyPool(ColonyPool inputPool) throws SQLException;

  ColonyPool getLastColonyPool() throws SQLException;

  Connection getConnection(ColonyPool pool);

  boolean testConnection() throws SQLException;

  String getNodeNumber(ColonyPool cp);

  void setNodeNumber(ColonyPool cp, String nodeNumber);
}
