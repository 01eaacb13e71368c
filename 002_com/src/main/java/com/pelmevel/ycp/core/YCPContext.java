/*
 * Holds the state of one server call and drives the end of each transaction on it. The constructor
 * gives the context an ID made from progId and a JVM-wide counter, a first transaction ID and a
 * connection holder, to which most connection, batch, isolation and database-type calls are
 * forwarded. commit runs pending batches and before-commit listeners, commits the holder, then
 * ends the JMS sessions and calls endTransaction, which publishes the stored rows, clears the
 * per-transaction caches, runs post-commit listeners and assigns a new transaction ID. rollback
 * discards the batches first and ends the same way, except that nothing is published.
 */
package com.pelmevel.ycp.core;

import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.services.api.APIInfoHolder;
import com.pelmevel.shared.ycp.YCPBCDataArea;
import com.pelmevel.shared.ycp.YCPTransactionCache;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.lock.Lockable;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.BatchHelper;
import com.pelmevel.yfc.dblayer.YFCDBContextListener;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCPostCommitListener;
import com.pelmevel.yfc.dblayer.YFCTransactionCache;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCAuditor;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.core.EventNotRaisedException;
import com.pelmevel.yfs.core.ExceptionCallback;
import com.pelmevel.yfs.core.YFSEventInfo;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.jms.JMSException;
import javax.jms.Session;

import org.omg.CORBA.LongHolder;
import org.w3c.dom.Document;

/**
 * The server's transaction context: who calls (user, program), what runs (call name, API
 * templates, transaction objects, events) and the database connection of the transaction. The
 * connection comes from the default pool (PoolNameResolver, the pools of jdbc.properties through
 * ConnectionService) on first use; commit, rollback and close end the transaction.
 */
public class YCPContext implements YFSContext, com.pelmevel.interop.client.VersionSupport {
  private static final long serialVersionUID = 1L;
  private static final YFCLogCategory cat = YFCLogCategory.instance(YCPContext.class);
  /**
   * Shared by every context in the JVM; getNextTxnID appends it to a millisecond timestamp, so two
   * IDs made in the same millisecond still differ.
   */
  private static final AtomicLong txnSequence = new AtomicLong();
  /**
   * Numbers contexts across the JVM: contexts created for progId "AGENT" get the IDs "AGENT:1",
   * "AGENT:2" and so on.
   */
  private static final AtomicLong contextSequence = new AtomicLong();

  private String userId;
  private String progId;
  private final String contextId;
  /**
   * Transient, so it is not written when the context is serialized; it is set once in the
   * constructor.
   */
  private transient IYCPConnHolder connHolder;
  private String txnID;
  private String tokenID;
  private String callName;
  private String callType;
  private String viewId;
  private String resourceId;
  private String adapterName;
  private String systemName;
  private String version;
  private String organizationCode;
  private String callingOrganizationCode;
  private String shipNode;
  private String cursorSharing;
  private String displayLocalizedFieldInLocale;
  private String applicationID;
  private boolean dataAccessFilter = false;
  private boolean rollbackOnly = false;
  private boolean rollbackSafe = true;
  private boolean systemCall = false;
  private boolean userTokenIgnored = false;
  private boolean internalApiCall = false;
  private boolean transactional = true;
  private boolean tranAuditRequired = false;
  private boolean configTransaction = false;
  private boolean dataSecurityExtensionDisabled = false;
  private boolean queryTimeoutForUpdateOn = false;
  private boolean useAnyUniqueIndex = false;
  private boolean transactionTraceEnabled = false;
  private boolean transactionTraceCheckInitialized = false;
  private int queryTimeout = 0;
  private int queryTimeoutForUpdate = 0;
  private int lockTimeoutForUpdate = 0;
  /**
   * Defaults to 100 when setBatchSize is never called.
   */
  private int batchSize = 100;
  /**
   * -1 means no level was set on this context; getTransactionIsolation then asks the holder.
   */
  private int isolationLevel = -1;
  private YFCLocale locale;
  private transient YFCAuditor auditor = new YFCAuditor();
  private transient Collection audits;
  private final Map<String, Object> apiTemplates = new HashMap<String, Object>();
  private final Map txnObjects = new HashMap();
  private final Map<String, String> ueParams = new HashMap<String, String>();
  private final Map<String, Object> userObjects = new HashMap<String, Object>();
  private Object userObject;
  private Map keyMap;
  private HashMap clientProperties;
  private Map exceptionRefMap;
  private YFSEnvironment environment;
  private YCPBCDataArea bcDataArea;
  private Serializable applicationSecurityContext;
  private APIInfoHolder apiInfoHolder;
  private final Map<String, Object> transactionCaches = new HashMap<String, Object>();
  private final List transactionList = new ArrayList();
  /**
   * Each value must be a javax.jms.Session, because endJMSSessions casts every value to one.
   */
  private final Map<Object, Object> jmsSessionObjects = new HashMap<Object, Object>();
  /**
   * Keyed by table name, ":" and primary key, the form getCachedObject builds.
   */
  private final Map<String, YFCEntity> objectCache = new HashMap<String, YFCEntity>();
  private final Set<String> dirtyCache = new HashSet<String>();
  private final Set<String> tablesAccessed = new HashSet<String>();
  private transient YFCTransactionCache tranCache = new YFCTransactionCache();
  /**
   * Keeps registration order and holds a listener only once; commit calls them in that order.
   */
  private final Set<YFCDBContextListener> listeners = new LinkedHashSet<YFCDBContextListener>();
  private final List<YFCPostCommitListener> postCommitListeners = new ArrayList<YFCPostCommitListener>();
  /**
   * Used as a stack: push and peek both work at the head, so getEventInfo returns the event pushed
   * last.
   */
  private final LinkedList<YFSEventInfo> eventStack = new LinkedList<YFSEventInfo>();
  private final Map<String, String> appContextInfo = new HashMap<String, String>();
  private final Set<ExceptionCallback> exceptionCallbacks = new LinkedHashSet<ExceptionCallback>();
  /**
   * Replaced with a fresh publisher at every transaction end, so each publisher collects the work
   * of one transaction only.
   */
  private transient IDataPublisher contextPublisher = newContextPublisher();
  /**
   * Belongs to this context, so the user exits it caches are not shared between contexts.
   */
  private final YCPUserExitManager userExitManager = new YCPUserExitManager();
  private Lockable lock;

  public YCPContext(String userId, String progId) {
    this(userId, progId, (String) null);
  }

  public YCPContext(String userId, String progId, String localeCode) {
    this.userId = userId;
    this.progId = progId;
    this.contextId = progId + ":" + contextSequence.incrementAndGet();
    // A context has a transaction ID from the start; endTransaction replaces it after every commit
    // or rollback.
    this.txnID = getNextTxnID();
    if (ColonyUtil.isEnabled()) {
      connHolder = new YCPMultiConnHolder(this, localeCode);
    } else {
      // Any SQLException from the pool lookup or the holder is wrapped in a YFCException, since
      // the constructor declares no checked exception.
      try {
        connHolder = new YCPConnHolder(this, new PoolNameResolver().getPoolId(), localeCode);
      } catch (SQLException e) {
        throw new YFCException(e);
      }
    }
  }

  // ---- who calls

  public String getUserId() { return userId; }
  public String getProgId() { return progId; }
  public String getUserID() { return userId; }
  public void setUserID(String user) { userId = user; }
  public String getProgID() { return progId; }
  public void setProgID(String programId) { progId = programId; }
  public String getTokenID() { return tokenID; }
  public void setTokenID(String token) { tokenID = token; }
  public String getApplicationID() { return applicationID; }
  public void setApplicationID(String application) { applicationID = application; }
  public String getContextId() { return contextId; }
  public String getResourceId() { return resourceId; }
  public void setResourceId(String resourceId) { this.resourceId = resourceId; }
  public String getAdapterName() { return adapterName; }
  public void setAdapterName(String adapterName) { this.adapterName = adapterName; }
  public String getSystemName() { return systemName; }
  public void setSystemName(String systemName) { this.systemName = systemName; }
  public String getVersion() { return version; }
  public void setVersion(String sVersion) { version = sVersion; }
  public String getOrganizationCode() { return organizationCode; }
  public void setOrganizationCode(String code) { organizationCode = code; }
  public String getCallingOrganizationCode() { return callingOrganizationCode; }
  public void setCallingOrganizationCode(String code) { callingOrganizationCode = code; }
  public String getShipNode() { return shipNode; }
  public void setShipNode(String node) { shipNode = node; }
  public HashMap getClientProperties() { return clientProperties; }
  public void setClientProperties(HashMap properties) { clientProperties = properties; }
  /**
   * Never returns null when a default locale exists: an unset locale falls back to
   * YFCLocale.getDefaultLocale().
   */
  public YFCLocale getYFCLocale() { return (locale != null) ? locale : YFCLocale.getDefaultLocale(); }
  public void setYFCLocale(YFCLocale locale) { this.locale = locale; }
  public boolean getDataAccessFilter() { return dataAccessFilter; }
  public void setDataAccessFilter(boolean bFilter) { dataAccessFilter = bFilter; }
  public boolean isSystemCall() { return systemCall; }
  public void setSystemCall(boolean systemCall) { this.systemCall = systemCall; }
  public boolean isUserTokenIgnored() { return userTokenIgnored; }
  public void setUserTokenIgnored(boolean t) { userTokenIgnored = t; }
  public boolean isInternalApiCall() { return internalApiCall; }
  public void setInternalApiCall(boolean internalApiCall) { this.internalApiCall = internalApiCall; }
  public void setApplicationSecurityContext(Serializable oSec) { applicationSecurityContext = oSec; }
  public Serializable getApplicationSecurityContext() { return applicationSecurityContext; }
  public boolean isDataSecurityExtensionDisabled() { return dataSecurityExtensionDisabled; }
  public void setDataSecurityExtensionDisabled(boolean bDisableDse) { dataSecurityExtensionDisabled = bDisableDse; }
  public void setEnvironment(YFSEnvironment oEnv) { environment = oEnv; }
  /** The environment set on the context; without one, an environment of its user, program and token. */
  public YFSEnvironment getEnvironment() { return environment != null ? environment : new InteropEnvStub(userId, progId, getTokenID()); }
  public YCPBCDataArea getBCDataArea() { return bcDataArea; }
  public void setBCDataArea(YCPBCDataArea BCData) { bcDataArea = BCData; }
  public Map<String, String> getAppContextInfoMap() { return appContextInfo; }
  public APIInfoHolder getAPIInfoHolder() { return apiInfoHolder; }
  public void setAPIInfoHolder(APIInfoHolder apiInfoHolder) { this.apiInfoHolder = apiInfoHolder; }
  /**
   * The JVM's working directory at the time of the call.
   */
  public String getAppPath() { return System.getProperty("user.dir"); }

  // ---- what runs

  public String getCallName() { return callName; }
  public void setCallName(String callName) { this.callName = callName; }
  public String getCallType() { return callType; }
  public void setCallType(String callType) { this.callType = callType; }
  public String getViewId() { return viewId; }
  public void setViewId(String viewID) { viewId = viewID; }

  public void clearApiTemplate(String sTemplateNamespace) { apiTemplates.remove(sTemplateNamespace); }
  public void clearApiTemplates() { apiTemplates.clear(); }
  public void setApiTemplate(String sTemplateNamespace, Document oTemplate) { apiTemplates.put(sTemplateNamespace, oTemplate); }
  public void setApiTemplate(String sTemplateNamespace, String oTemplate) { apiTemplates.put(sTemplateNamespace, oTemplate); }
  public Object getApiTemplate(String sTemplateNamespace) { return apiTemplates.get(sTemplateNamespace); }

  /** A value of the transaction (see setTxnObject). */
  public Object get(String key) { return txnObjects.get(key); }
  public Map getTxnObjectMap() { return txnObjects; }
  public void setTxnObject(String key, Object p_oObject) { txnObjects.put(key, p_oObject); }
  public Object getTxnObject(String p_sKey) { return txnObjects.get(p_sKey); }
  public void setJMSSessionObject(Object p_sKey, Object p_oObject) { jmsSessionObjects.put(p_sKey, p_oObject); }
  public Object getJMSSessionObject(Object p_oKey) { return jmsSessionObjects.get(p_oKey); }
  public void clearJMSSessionObjects() { jmsSessionObjects.clear(); }
  public Object getUserObject() { return userObject; }
  public void setUserObject(Object p_object) { userObject = p_object; }
  public Object getUserObject(String key) { return userObjects.get(key); }
  public void setUserObject(String key, Object value) { userObjects.put(key, value); }
  public void removeUserObject(String key) { userObjects.remove(key); }
  public void setKeyMap(Map keyMap) { this.keyMap = keyMap; }
  public Map getKeyMap() { return keyMap; }
  public void setExceptionRefMap(Map mapExceptionRefs) { exceptionRefMap = mapExceptionRefs; }
  public Map getExceptionRefMap() { return exceptionRefMap; }
  public void setUEParam(String key, String value) { ueParams.put(key, value); }
  public String getUEParam(String key) { return ueParams.get(key); }
  public void clearUEParams() { ueParams.clear(); }
  public Map getUEParamMap() { return ueParams; }

  public Object getUserExit(String exitName) { return getUserExit(exitName, false); }

  /** The user exit's proxy as configured in YFS_USER_EXIT(_IMPL), null when none is configured. */
  public Object getUserExit(String exitName, boolean forceReload) {
    // Clears the manager's user exit map before the lookup; the third argument passed on is false
    // either way.
    if (forceReload) {
      userExitManager.clearUEMap();
    }
    return userExitManager.getUserExit(this, exitName, false);
  }

  public Lockable getLock() { return lock; }
  public void setLock(Lockable lock) { this.lock = lock; }

  /**
   * Synchronized so two threads asking for the same new name get one cache. A name's cache is
   * created on first request, a YCPTransactionCache for "YCP" and a plain HashMap for any other
   * name, and the same object is returned on every later call.
   */
  public synchronized Object getTransactionCache(String sName) {
    Object cache = transactionCaches.get(sName);
    if (cache == null) {
      cache = "YCP".equals(sName) ? new YCPTransactionCache() : new HashMap();
      transactionCaches.put(sName, cache);
    }
    return cache;
  }

  public List getTransactionList() { return transactionList; }
  public void addTransactionList(List oTxnList) { transactionList.addAll(oTxnList); }
  public void addTransaction(Object oTxn) { transactionList.add(oTxn); }
  public void clearTransactionList() { transactionList.clear(); }

  public void pushEventInfo(YFSEventInfo eventObject) { eventStack.push(eventObject); }
  /**
   * LinkedList.pop throws NoSuchElementException on an empty stack, so every pop needs a matching
   * earlier push.
   */
  public void popEventInfo() { eventStack.pop(); }
  public YFSEventInfo getEventInfo() throws EventNotRaisedException {
    // An empty stack means no event is being raised, which callers learn through
    // EventNotRaisedException rather than a null.
    if (eventStack.isEmpty()) {
      throw new EventNotRaisedException("No event is being raised");
    }
    return eventStack.peek();
  }

  public void addExceptionCallback(ExceptionCallback pExceptionCallback) { exceptionCallbacks.add(pExceptionCallback); }
  public Set<ExceptionCallback> getExceptionCallbackSet() { return exceptionCallbacks; }

  public void startAudits() { audits = new ArrayList(); }
  /**
   * Hands the collection over and leaves audits null, so getAudits returns null until pasteAudits
   * or startAudits sets it again.
   */
  public Collection cutAudits() { Collection c = audits; audits = null; return c; }
  public void pasteAudits(Collection audits) { this.audits = audits; }
  public Collection getAudits() { return audits; }
  public YFCAuditor getAuditor() { return auditor; }
  public void setTranAuditRequired(boolean p_bTranAuditRequired) { tranAuditRequired = p_bTranAuditRequired; }
  public boolean isTranAuditRequired() { return tranAuditRequired; }

  public boolean isTransactionTraceEnabled() { return transactionTraceEnabled; }
  public boolean isTransactionTraceCheckInitialized() { return transactionTraceCheckInitialized; }
  public void setTransactionTraceEnabled(String traceTxn) {
    // Only "Y", in any case, enables the trace; null or any other value disables it, and either
    // way the check counts as done.
    transactionTraceEnabled = "Y".equalsIgnoreCase(traceTxn);
    transactionTraceCheckInitialized = true;
  }
  public boolean verifyAndEnableConfigDataDump(Document configData) { return false; }
  public void disableConfigDataDump(String transactionId) { }
  public boolean isConfigDataTraceEnabled() { return false; }
  public void dumpError(String errorString) { cat.error(errorString); }

  // ---- the transaction

  public String getTxnID() { return txnID; }
  public void setTxnID(String txnID) { this.txnID = txnID; }
  public String getNextTxnID() {
    // Seventeen timestamp digits followed directly by the counter with no separator: a counter
    // value of 42 yields those 17 digits then "42".
    return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + txnSequence.incrementAndGet();
  }
  public boolean isRollbackOnly() { return rollbackOnly; }
  public void setRollbackOnly(boolean rollbackOnly) { this.rollbackOnly = rollbackOnly; }
  public boolean isRollbackSafe() { return rollbackSafe; }
  public void setRollbackSafe(boolean rollbackSafe) { this.rollbackSafe = rollbackSafe; }
  public void setTransactional(boolean bTransactional) { transactional = bTransactional; }
  public boolean isTransactional() { return transactional; }
  public void setConfigTransaction(boolean bConfigTxn) { configTransaction = bConfigTxn; }
  public boolean isConfigTransaction() { return configTransaction; }

  /**
   * Runs the pending batches and the before-commit listeners, commits the connection and then
   * runs the post-commit listeners. A context marked rollback-only is rolled back instead.
   */
  public void commit() throws SQLException {
    // A rollback-only context rolls back silently on commit: the caller gets no exception, but
    // none of the work is kept.
    if (rollbackOnly) {
      rollback();
      return;
    }
    // The pending batch SQL runs before the listeners and the commit, so it is part of what gets
    // committed.
    executeBatch();
    // Iterates a copy, so a listener that registers another one does not break the loop; listeners
    // added during this loop are removed by the clear below without running.
    for (YFCDBContextListener l : new ArrayList<YFCDBContextListener>(listeners)) {
      l.beforeCommit(this);
    }
    listeners.clear();
    // A failure from the batches or a listener propagates before this line, leaving the connection
    // uncommitted and skipping endTransaction.
    connHolder.commit();
    try {
      endJMSSessions(true);
    } finally {
      // Runs even when a JMS session fails to commit, so the caches are still cleared and the
      // post-commit listeners still run with success true, before the YFCException from
      // endJMSSessions propagates.
      endTransaction(true);
    }
  }

  public void rollback() throws SQLException {
    // The pending batches are dropped before anything else, so no later executeBatch sends them.
    connHolder.getMapForBatchInsert().clear();
    connHolder.getMapForBatchUpdate().clear();
    listeners.clear();
    // If the holder's rollback throws, the JMS sessions and endTransaction are skipped.
    connHolder.rollback();
    endJMSSessions(false);
    endTransaction(false);
  }

  /**
   * Commits (or rolls back) the transacted JMS sessions that senders kept on this context, and
   * closes them: a pooled session goes back to its pool.
   */
  private void endJMSSessions(boolean commit) {
    JMSException failure = null;
    // Every session is committed or rolled back, and then closed in the finally block even when
    // that step failed.
    for (Object o : jmsSessionObjects.values()) {
      Session session = (Session) o;
      try {
        if (commit) {
          session.commit();
        } else {
          session.rollback();
        }
      } catch (JMSException e) {
        // Only the first failure is kept; the remaining sessions are still processed.
        failure = (failure == null) ? e : failure;
      } finally {
        try {
          session.close();
        } catch (JMSException e) {
          cat.debug("Ignoring exception during Session.close");
        }
      }
    }
    jmsSessionObjects.clear();
    // Failures are raised only on commit; a failed JMS rollback is dropped once its session is
    // closed.
    if (failure != null && commit) {
      throw new YFCException(failure);
    }
  }

  private void endTransaction(boolean success) {
    IDataPublisher published = contextPublisher;
    // The new publisher is installed before the old one publishes, so anything added after this
    // point belongs to the next transaction; on rollback the old publisher is discarded
    // unpublished.
    contextPublisher = newContextPublisher();
    if (success) {
      published.publish();
    }
    clearCache();
    clearTablesAccessedInTran();
    // Resetting the flag lets the next transaction on this context commit again.
    rollbackOnly = false;
    // Copied and cleared before running, so a listener registered inside afterCommit waits for the
    // next transaction end instead of running now.
    List<YFCPostCommitListener> run = new ArrayList<YFCPostCommitListener>(postCommitListeners);
    postCommitListeners.clear();
    for (YFCPostCommitListener l : run) {
      l.afterCommit(this, success);
    }
    txnID = getNextTxnID();
  }

  /** Rolls back what was not committed and gives the connection back. */
  public void close() {
    // Closing the holder is what rolls back uncommitted work; a SQLException from it is wrapped in
    // a YFCException.
    try {
      connHolder.close();
    } catch (SQLException e) {
      throw new YFCException(e);
    } finally {
      // The entity cache and the transaction objects are cleared even when closing the holder
      // fails.
      clearCache();
      txnObjects.clear();
    }
  }

  public void executeBatch() throws SQLException { connHolder.executeBatch(); }
  public Map<String, Map<String, BatchHelper>> getMapForBatchUpdate() { return connHolder.getMapForBatchUpdate(); }
  public Map<String, BatchHelper> getMapForBatchInsert() { return connHolder.getMapForBatchInsert(); }
  public int getBatchSize() { return batchSize; }
  public void setBatchSize(int batchSize) { this.batchSize = batchSize; }
  public void addListener(YFCDBContextListener listener) { listeners.add(listener); }
  public Set<YFCDBContextListener> getListeners() { return listeners; }
  public void addPostCommitListener(YFCPostCommitListener listener) { postCommitListeners.add(listener); }
  public List<YFCPostCommitListener> getPostCommitListeners() { return postCommitListeners; }
  public IDataPublisher getContextPublisher() { return contextPublisher; }

  /** The rows stored in one transaction are published after its commit; asynchronously when publish.mode holds ASYNC. */
  private static IDataPublisher newContextPublisher() { return new PLTDataPublisher(PLTDataPublisher.hasMode("ASYNC")); }

  // ---- the connection

  public Connection getConnection() { return connHolder.getConnection(); }
  public Connection getConnectionForTable(String sTable) {
    addTableToAccessedList(sTable);
    return getConnection();
  }
  public Connection getConnectionForTableType(String sType) { return getConnection(); }
  public Connection getConnection(ColonyPool pool) { return connHolder.getConnection(pool); }
  public Connection getDBConnection() { return connHolder.getDBConnection(); }
  public void setConnection(Connection connection) { connHolder.setConnection(connection); }
  public boolean isConnectionInitialized() { return connHolder.isConnectionInitialized(); }
  public boolean isAlive() throws SQLException { return connHolder.testConnection(); }
  public PoolNameResolver getPoolResolver() { return connHolder.getResolver(); }
  public void registerCurrentColonyPool(ColonyPool colonyPool) throws SQLException { connHolder.registerCurrentColonyPool(colonyPool); }
  public ColonyPool getLastColonyPool() throws SQLException { return connHolder.getLastColonyPool(); }
  public void setNodeNumber(ColonyPool pool, String inNodeNumber) { connHolder.setNodeNumber(pool, inNodeNumber); }
  public String getNodeNumber(ColonyPool pool) { return connHolder.getNodeNumber(pool); }

  private int dbTypeOverride = -1;
  /**
   * -1 means no override is set; setDBType(-1) removes an earlier override.
   */
  public int getDBType() { return (dbTypeOverride != -1) ? dbTypeOverride : connHolder.getDBType(); }
  /**
   * The table name does not change the answer here.
   */
  public int getDBType(String tableName) { return getDBType(); }
  public int getDBType(ColonyPool pool, YFCEntityDBHome dbHome) { return (dbTypeOverride != -1) ? dbTypeOverride : connHolder.getDBType(pool, dbHome); }
  /**
   * Passes a null pool, leaving the choice of pool to the holder.
   */
  public int getDBType(YFCEntityDBHome dbHome) { return getDBType(null, dbHome); }
  public void setDBType(int dbType) { dbTypeOverride = dbType; }

  public YTimestamp getDBDate() { return connHolder.getDBDate(); }
  public Date getDBTime() throws SQLException { return connHolder.getDBTime(); }
  public void setDBTime(YFCDate sDBDate) { connHolder.setDBTime(sDBDate); }

  public void setQueryTimeout(int sqlQueryTimeout) { queryTimeout = sqlQueryTimeout; }
  public int getQueryTimeout() { return queryTimeout; }
  public void setQueryTimeoutForUpdate(int sqlQueryTimeoutForUpdate) { queryTimeoutForUpdate = sqlQueryTimeoutForUpdate; }
  public int getQueryTimeoutForUpdate() { return queryTimeoutForUpdate; }
  public void setLockTimeoutForUpdate(int lockTimeout) { lockTimeoutForUpdate = lockTimeout; }
  public int getLockTimeoutForUpdate() { return lockTimeoutForUpdate; }
  public boolean isQueryTimeoutForUpdate() { return queryTimeoutForUpdateOn; }
  public void setQueryTimeoutForUpdate(boolean enterpriseMode) { queryTimeoutForUpdateOn = enterpriseMode; }
  public String getCursorSharing() { return cursorSharing; }
  public void setCursorSharing(String cursorSharing) { this.cursorSharing = cursorSharing; }
  public String getDisplayLocalizedFieldInLocale() { return displayLocalizedFieldInLocale; }
  public void setDisplayLocalizedFieldInLocale(String locale) { displayLocalizedFieldInLocale = locale; }
  public boolean useGeneratedKeysForSqlServer() { return false; }
  public boolean useAnyUniqueIndexForEquality() { return useAnyUniqueIndex; }
  public void setUseAnyUniqueIndexForEquality(boolean useAnyUniqueIndex) { this.useAnyUniqueIndex = useAnyUniqueIndex; }

  public void setTransactionIsolation(int isolationLevel) {
    this.isolationLevel = isolationLevel;
    connHolder.setIsolationLevel(isolationLevel);
  }
  public int getTransactionIsolation() { return (isolationLevel != -1) ? isolationLevel : connHolder.getIsolationLevel(); }
  public Object getIsolationLevelState() { return connHolder.getIsolationLevelState(); }
  public void resetIsolationLevelState(Object isoLevelState) { connHolder.resetIsolationLevelState(isoLevelState); }
  /**
   * An empty fetchSize becomes {-1}, so the holder always receives at least one value.
   */
  public void setIsolationLevel(int isolationLevel, int... fetchSize) {
    connHolder.setIsolationLevel(isolationLevel, (fetchSize.length == 0) ? new int[] { -1 } : fetchSize);
  }

  /** The next value of the database sequence. */
  public long getNextDBSeqNo(String sequenceName) { return getNextDBSeqNo(sequenceName, 1); }

  /** Reserves batchSize values of the sequence and returns the first. */
  public long getNextDBSeqNo(String sequenceName, int batchSize) {
    String sql;
    // Oracle reads NEXTVAL from DUAL, DB2 uses a VALUES statement, and every other type uses a
    // plain SELECT NEXT VALUE FOR. The sequence name is placed in the SQL text as given.
    switch (getDBType()) {
    case ORACLE:
      sql = "SELECT " + sequenceName + ".NEXTVAL FROM DUAL";
      break;
    case DB2:
      sql = "VALUES NEXT VALUE FOR " + sequenceName;
      break;
    default:
      sql = "SELECT NEXT VALUE FOR " + sequenceName;
    }
    // -1 is what the method returns when batchSize is zero or negative, because the loop then runs
    // no query.
    long first = -1;
    try {
      PreparedStatement ps = getConnection().prepareStatement(sql);
      try {
        // Runs the query batchSize times on one statement and keeps only the first value: with
        // batchSize 3 and values 11, 12 and 13 drawn, the method returns 11 and the other two stay
        // reserved.
        for (int i = 0; i < batchSize; i++) {
          ResultSet rs = ps.executeQuery();
          try {
            rs.next();
            long v = rs.getLong(1);
            if (first == -1) {
              first = v;
            }
          } finally {
            rs.close();
          }
        }
      } finally {
        ps.close();
      }
    } catch (SQLException e) {
      // Turned into a YFCException that carries the SQL text.
      throw YFCEntityDBHome.getYFCException(e, sql);
    }
    return first;
  }

  public void GetNextDBSeqNo(YFSContext env, LongHolder nextValue, String sequenceName) {
    // Reads the value through the env argument, not through this context.
    nextValue.value = env.getNextDBSeqNo(sequenceName);
  }

  public String getSysdateLiteral() {
    // Oracle gets SYSDATE, and every other database type gets CURRENT_TIMESTAMP.
    return (getDBType() == ORACLE) ? "SYSDATE" : "CURRENT_TIMESTAMP";
  }

  /**
   * The time format does not change the literal.
   */
  public String getSysdateLiteral(String timeFormat) { return getSysdateLiteral(); }

  public String getDateTimeStrForEmbedSQLs(String dbDateTime) {
    // Runs the value through fixDBString and wraps it in single quotes for use in embedded SQL.
    return "'" + YFCEntityDBHome.fixDBString(dbDateTime) + "'";
  }

  public String getDateTimeStrForEmbedSQLs(YFCDate sTime) {
    // Formats the date as yyyy-MM-dd HH:mm:ss, then quotes it the same way as a string.
    return getDateTimeStrForEmbedSQLs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sTime));
  }

  // ---- caches of the transaction

  public YFCEntity getCachedObject(YFCEntity obj) { return objectCache.get(obj.getTableName() + ":" + obj.getPrimaryKey()); }
  /**
   * Clears the cached entities and the set of dirty keys together; endTransaction and close both
   * call it.
   */
  public void clearCache() {
    objectCache.clear();
    dirtyCache.clear();
  }
  public void markCacheDirty(String key) { dirtyCache.add(key); }
  public boolean isCacheObjectDirty(String key) { return dirtyCache.contains(key); }
  public Set getDirtyCache() { return dirtyCache; }
  public void clearDirtyCacheSet() { dirtyCache.clear(); }
  public Set getTablesAccessedInTran() { return tablesAccessed; }
  public void clearTablesAccessedInTran() { tablesAccessed.clear(); }
  public void addTableToAccessedList(String tableName) {
    // A null table name is skipped, so the set never holds null.
    if (tableName != null) {
      tablesAccessed.add(tableName);
    }
  }
  public YFCTransactionCache getTranCache() { return tranCache; }
}
