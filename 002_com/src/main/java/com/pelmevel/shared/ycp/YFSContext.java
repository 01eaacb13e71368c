package com.pelmevel.shared.ycp;

import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.interop.services.api.APIInfoHolder;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.util.YFCAuditor;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.core.EventNotRaisedException;
import com.pelmevel.yfs.core.ExceptionCallback;
import com.pelmevel.yfs.core.YFSEventInfo;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.omg.CORBA.LongHolder;
import org.w3c.dom.Document;

/**
 * Context Object for a transaction. Authentication Details and other data can
 * be stored in the Context Object for Server side transaction when the object
 * is constructed or while the program logic executes. The Context Object is
 * passed around in the processing chain.
 *
 */
public interface YFSContext extends YFCDBContext, YFCDatabaseTypes,
		YFSEnvironment {
	/**
	 * Key for the extension point run before commit; its value must stay the same for everything
	 * that registers under it.
	 */
	static final String EP_BEFORE_COMMIT = "YFSContext.BEFORE_COMMIT";

	/**
	 * Closes an environment and clears up resources allocated
	 */
	public void close();

	@Override
	public Connection getConnection();

	@Override
	public Connection getConnectionForTable(String sTable);

	@Override
	public Connection getConnectionForTableType(String sType);

	@Override
	public boolean getDataAccessFilter();

	/**
	 * Enables data access filter.If enabled, the data will be filtered by the
	 * users' organization heirarchy.
	 * 
	 * @param bFilter
	 */
	@Override
	public void setDataAccessFilter(boolean bFilter);

	public String getOrganizationCode();

	/**
	 * Sets the current Organization Code when user is logged in
	 * 
	 * @param code
	 */
	public void setOrganizationCode(String code);

	public String getCallingOrganizationCode();

	/**
	 * Sets the Calling Organization Code when user is logged in
	 * 
	 * @param code
	 */
	public void setCallingOrganizationCode(String code);

	public String getShipNode();

	public void setShipNode(String node);

	@Override
	public void setQueryTimeout(int sqlQueryTimeout);

	@Override
	public int getQueryTimeout();

	@Override
	public void setQueryTimeoutForUpdate(int sqlQueryTimeoutForUpdate);

	@Override
	public int getQueryTimeoutForUpdate();

	@Override
	public void setLockTimeoutForUpdate(int lockTimeout);

	@Override
	public int getLockTimeoutForUpdate();

	public Connection getDBConnection();

	@Override
	public void setConnection(Connection connection);

	@Override
	public YTimestamp getDBDate();

	public String getAppPath();

	/**
	 * Identifies this context among the others in the system.
	 */
	public String getContextId();

	public String getSysdateLiteral();

	public String getSysdateLiteral(String timeFormat);

	/**
	 * The batch-size overload can reserve several values in one call.
	 */
	public long getNextDBSeqNo(String sequenceName);

	public void GetNextDBSeqNo(YFSContext env, LongHolder nextValue,
			String sequenceName);

	public long getNextDBSeqNo(String sequenceName, int batchSize);

	public void dumpError(String errorString);

	public Object getUserExit(String exitName);

	public Object getUserExit(String exitName, boolean forceReload);

	public YFCLocale getYFCLocale();

	public void setYFCLocale(YFCLocale locale);

	@Override
	public YFCAuditor getAuditor();

	/**
	 *  Starts audits for the call
	 */
	public void startAudits();

	/**
	 * Ends audits for the call and return the collection
	 */
	public Collection cutAudits();

	public void pasteAudits(Collection audits);

	public Collection getAudits();

	public String getDateTimeStrForEmbedSQLs(String dbDateTime);

	public String getDateTimeStrForEmbedSQLs(YFCDate sTime);

	public void setUEParam(String key, String value);

	public String getUEParam(String key);

	public void clearUEParams();

	public Map getUEParamMap();

	@Override
	public void setResourceId(String resourceId);

	@Override
	public String getResourceId();

	@Override
	public void setAdapterName(String adapterName);

	@Override
	public String getAdapterName();

	@Override
	public void setSystemName(String systemName);

	public void setKeyMap(Map keyMap);

	public Map getKeyMap();

	@Override
	public String getSystemName();

	public String getCursorSharing();

	public void setCursorSharing(String cursorSharing);

	/**
	 * Clears a cached document template
	 * 
	 * 
	 * @param sTemplateNamespace
	 */
	@Override
	public void clearApiTemplate(String sTemplateNamespace);

	/**
	 * Clears all cached document templates
	 */
	@Override
	public void clearApiTemplates();

	/**
	 * Caches a template xml document
	 * 
	 * 
	 * @param sTemplateNamespace
	 * @param oTemplate
	 */
	@Override
	public void setApiTemplate(String sTemplateNamespace, Document oTemplate);

	/**
	 * Caches a template xml String or Filename
	 * 
	 * 
	 * @param sTemplateNamespace
	 * @param oTemplate
	 */
	@Override
	public void setApiTemplate(String sTemplateNamespace, String oTemplate);

	/**
	 * Gets a cached document template
	 * 
	 * 
	 * @param sTemplateNamespace
	 * @return
	 */
	@Override
	public Object getApiTemplate(String sTemplateNamespace);

	@Override
	public void clearCache();

	public void setVersion(String sVersion);

	/**
	 * @return YFS environment version
	 */
	@Override
	public String getVersion();

	/**
	 * Retrieves object
	 * 
	 * 
	 * @return
	 */
	public Object getUserObject();

	/**
	 * Sets object
	 * 
	 * 
	 * @param p_object
	 */
	public void setUserObject(Object p_object);

	public Object getUserObject(String key);

	public void setUserObject(String key, Object value);

	public void removeUserObject(String key);

	public void setEnvironment(YFSEnvironment oEnv);

	public YFSEnvironment getEnvironment();

	public YCPBCDataArea getBCDataArea();

	public void setBCDataArea(YCPBCDataArea BCData);

	/**
	 * Keyed by name, so different modules keep separate caches in one context; YCPFactory relies
	 * on the "YCP" entry.
	 */
	public Object getTransactionCache(String sName);

	public List getTransactionList();

	public void addTransactionList(List oTxnList);

	public void addTransaction(Object oTxn);

	public void clearTransactionList();

	public boolean isConnectionInitialized();

	public void setConfigTransaction(boolean bConfigTxn);

	public boolean isConfigTransaction();

	public void setExceptionRefMap(Map mapExceptionRefs);

	public Map getExceptionRefMap();

	public void setDBTime(YFCDate sDBDate);

	/* WARNING: Make sure you clear this memory location */
	@Override
	public Map getTxnObjectMap();

	/**
	 * Sets a JVM scoped value specific to the current transaction
	 * 
	 * 
	 * @param key
	 * @param p_oObject
	 */
	@Override
	public void setTxnObject(String key, Object p_oObject);

	/**
	 * Gets a JVM scoped value specific to the current transaction
	 * 
	 * 
	 * @param p_sKey
	 * @return
	 */
	@Override
	public Object getTxnObject(String p_sKey);

	public void setJMSSessionObject(Object p_sKey, Object p_oObject);

	public Object getJMSSessionObject(Object p_oKey);

	public void clearJMSSessionObjects();

	/**
	 * Tells callers whether rolling back at this point is allowed.
	 */
	public boolean isRollbackSafe();

	public void setRollbackSafe(boolean rollbackSafe);

	/**
	 * Commits a transaction
	 * 
	 * @throws java.sql.SQLException
	 */
	public void commit() throws SQLException;

	/**
	 * Rollback a transaction
	 * 
	 * @throws java.sql.SQLException
	 */
	public void rollback() throws SQLException;

	public void setTranAuditRequired(boolean p_bTranAuditRequired);

	public boolean isTranAuditRequired();

	/**
	 * Sets whether the operation is transactional.
	 *
	 * @param bTransactional
	 *            true means operation is transactional
	 */
	public void setTransactional(boolean bTransactional);

	/**
	 * Returns system transactional tag.
	 *
	 * @return boolean
	 */
	public boolean isTransactional();

	public boolean isSystemCall();

	public void setSystemCall(boolean systemCall);

	public boolean isUserTokenIgnored();

	public void setUserTokenIgnored(boolean t);

	public boolean isInternalApiCall();

	void setInternalApiCall(boolean internalApiCall);

	@Override
	public PoolNameResolver getPoolResolver();

	/**
	 * Sets application security context object
	 * 
	 * 
	 * @param oSec
	 */
	public void setApplicationSecurityContext(Serializable oSec);

	/**
	 * Returns application security context object
	 * 
	 * 
	 * @return
	 */
	public Serializable getApplicationSecurityContext();

	/**
	 * Returns whether the DSE functionality is disabled.
	 */
	public boolean isDataSecurityExtensionDisabled();
	/**
	 * Allows user to disable the DSE functionality.
	 * 
	 * @param bDisableDse
	 *            true means DSE functionality is not enabled
	 */
	public void setDataSecurityExtensionDisabled(boolean bDisableDse);

	@Override
	public boolean isQueryTimeoutForUpdate();

	@Override
	public void setQueryTimeoutForUpdate(boolean enterpriseMode);

	public boolean isTransactionTraceEnabled();

	public boolean isTransactionTraceCheckInitialized();

	/**
	 * Allows transaction tracing
	 * 
	 * 
	 * @param traceTxn
	 */
	public void setTransactionTraceEnabled(String traceTxn);

	/**
	 * @param configData
	 * 
	 * @return true, if diagnostics is enabled for the system application
	 */
	public boolean verifyAndEnableConfigDataDump(Document configData);

	/**
	 * Disables configuration data dump
	 */
	public void disableConfigDataDump(String transactionId);

	public void pushEventInfo(YFSEventInfo eventObject);

	public void popEventInfo();

	/**
	 * Throws instead of returning null when no event is on the stack; pushEventInfo and
	 * popEventInfo must be balanced.
	 */
	public YFSEventInfo getEventInfo() throws EventNotRaisedException;

	public Map<String, String> getAppContextInfoMap();

	public APIInfoHolder getAPIInfoHolder();

	/**
	 * Sets APIInfoHolder on the context
	 *
	 * @param apiInfoHolder
	 */
	public void setAPIInfoHolder(APIInfoHolder apiInfoHolder);
	
	/**
	 * Executes the batch update command for batchable statements.
	 * 
	 * @throws SQLException
	 */
	public void executeBatch() throws SQLException;

	/**
	 * Add the given exception callback to overall exception transaction
	 * callback set
	 * 
	 * @param pExceptionCallback
	 */
	public void addExceptionCallback(ExceptionCallback pExceptionCallback);

	/**
	 * @return Set of all ExceptionCallback
	 */
	public Set<ExceptionCallback> getExceptionCallbackSet();

}
