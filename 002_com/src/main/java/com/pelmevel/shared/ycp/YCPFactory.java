package com.pelmevel.shared.ycp;

import com.pelmevel.shared.dbi.PLT_Colony_Map;
import com.pelmevel.shared.dbi.YFS_Document_Params;
import com.pelmevel.shared.dbi.YFS_Node_Type;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.shared.dbi.YFS_Status;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.em.YCPInboxUtilManager;
import com.pelmevel.shared.ycp.trandep.YCPWorkFlowGraphManager;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.List;
import java.util.Set;

/**
 * This class returns instances of others classes.
 *
 */
public class YCPFactory {
	private static final YFCLogCategory cat = YFCLogCategory
			.instance(YCPFactory.class);
	/**
	 * Created eagerly at class load, so the reflective loading in the constructor runs once per
	 * class loader.
	 */
	private static YCPFactory _instance = new YCPFactory();
	private YCPInboxUtilManager _inboxUtilManagerImpl = null;
	private YCPCalendar _calendarImpl = null;
	private YCPWorkFlowGraphManager _wfImpl = null;

	/**
	 * Implementations are looked up by class name so this class has no compile-time dependency on
	 * them.
	 */
	protected YCPFactory() {
		// Load the implementations by class name.
		try {
			// The three loads share one try: if an earlier one fails, the later ones are skipped
			// and stay null too.
			_inboxUtilManagerImpl = (YCPInboxUtilManager) Class
					.forName("com.pelmevel.ycp.em.server.YCPInboxUtilManagerImpl")
					.newInstance();
			_calendarImpl = (YCPCalendar) Class.forName(
					"com.pelmevel.ycp.business.calendar.YCPCalendarDetails")
					.newInstance();
			_wfImpl = (YCPWorkFlowGraphManager) Class.forName(
					"com.pelmevel.ycp.trandep.YCPWorkFlowGraphImpl")
					.newInstance();
		} catch (Exception ex) {
			// A failure is only logged at verbose level; it surfaces later when a getter finds its
			// field null.
			cat.verbose(ex.getMessage());
		}

	}

	/**
	 * Returns an instance of the YCPFactory
	 * 
	 * @return
	 */
	public static YCPFactory getInstance() {
		return _instance;
	}

	/**
	 * Returns the Calendar details implementation
	 * 
	 * @return YCPCalendar
	 */
	public YCPCalendar getCalendarDetailsImpl() {
		// Throws here instead of returning null, so every caller fails with a clear message when
		// loading failed.
		if (_calendarImpl == null) {
			throw new YFCException(
					"Calendar details could not be instantiated");
		}
		return _calendarImpl;
	}

	/**
	 * Returns a WorkFlow Graph instance
	 * 
	 * @return
	 */
	public YCPWorkFlowGraphManager getWorkFlowGraphManager() {
		// Null means the reflective load in the constructor failed or was skipped.
		if (_wfImpl == null) {
			throw new YFCException(
					"Work Flow Graph manager could not be instantiated");
		}
		return _wfImpl;
	}

	/**
	 * This function returns the YCPTransactionCache object associated with the
	 * environment object passed in.
	 * 
	 * 
	 * 
	 * @param oEnv
	 * @return
	 */
	public static YCPTransactionCache getCache(YFSContext oEnv) {
		// Every cache method below goes through the "YCP" entry, so all lookups in one context
		// share one cache; a context without that entry leads to a null dereference in the
		// callers.
		return (YCPTransactionCache) oEnv.getTransactionCache("YCP");

	}

	/**
	 * This function returns the YFS_Ship_Node object for the ShipNode passed
	 * in, through the transaction cache.
	 * 
	 * 
	 * 
	 * @param oEnv
	 * @param sShipNode
	 * @return
	 */
	public YFS_Ship_Node getShipNode(YFSContext oEnv, String sShipNode) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		// Served from the per-context cache, so repeated calls in one transaction may skip the
		// database.
		return oCache.getShipNode(oEnv, sShipNode);

	}

	/**
	 * This function returns the YFS_Node_Type object for the NodeTypeID passed
	 * in, through the transaction cache.
	 * 
	 * 
	 * 
	 * @param oEnv
	 * @param sNodeTypeID
	 * @return
	 */
	public YFS_Node_Type getNodeType(YFSContext oEnv, String sNodeTypeID) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		return oCache.getNodeType(oEnv, sNodeTypeID);

	}

	/**
	 * This function returns the YFS_User object for the UserID passed in.
	 * 
	 * 
	 * 
	 * @param oEnv
	 * @param sUserId
	 * @return
	 */
	public YFS_User getUser(YFSContext oEnv, String sUserId) {
		// A null user key leaves the lookup to the user ID alone.
		return getUser(oEnv, sUserId, null);
	}

	/**
	 * This function returns the YFS_User object for the userID and userKey
	 * passed in, through the transaction cache.
	 * 
	 * 
	 * 
	 * @param oEnv
	 * @param sUserId
	 * @param sUserKey
	 * @return
	 */
	public YFS_User getUser(YFSContext oEnv, String sUserId, String sUserKey) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		return oCache.getUser(oEnv, sUserId, sUserKey);

	}

	/**
	 * This function returns the YFS_Organization object for the
	 * OrganizationCode passed in, through the transaction cache.
	 * 
	 * 
	 * 
	 * @param oEnv
	 * @param sOrganization
	 * @return
	 */
	public YFS_Organization getOrganization(YFSContext oEnv, String sOrganization) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		return oCache.getOrganization(oEnv, sOrganization);

	}

	/**
	 * This function returns the YFS_Person_Info object for the PersonKey
	 * passed in.
	 * 
	 * 
	 * 
	 * @param oEnv
	 * @param sKey
	 * @return
	 */
	public YFS_Person_Info getPersonInfo(YFSContext oEnv, String sKey) {
		// No parent entity is passed in this overload.
		return getPersonInfo(oEnv, null, sKey);
	}

	/**
	 * This function returns the YFS_Person_Info object for the PersonKey
	 * passed in, passing the parent entity on to the transaction cache.
	 * 
	 * 
	 * 
	 * @param oEnv
	 * @param parentEntity
	 * @param sKey
	 * @return
	 */

	public YFS_Person_Info getPersonInfo(YFSContext oEnv,
			YFCEntity parentEntity, String sKey) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		return oCache.getPersonInfo(oEnv, parentEntity, sKey);

	}

	/**
	 * This function adds the YFS_Person_Info object to the cache.
	 * 
	 * 
	 * 
	 * @param oEnv
	 * @param sKey
	 * @param oObj
	 */

	public void putPersonInfo(YFSContext oEnv, String sKey,
			YFS_Person_Info oObj) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		// Entries put here are seen by later getPersonInfo calls made with the same context.
		oCache.putPersonInfo(oEnv, sKey, oObj);
	}

	/**
	 * This function returns the YFS_Status object for the process type and
	 * status passed in, through the transaction cache.
	 * 
	 * 
	 * 
	 * @param oEnv
	 * @param sProcessType
	 * @param sStatus
	 * @return
	 */
	public YFS_Status getStatus(YFSContext oEnv, String sProcessType,
			String sStatus) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		return oCache.getStatus(oEnv, sProcessType, sStatus);

	}

	/**
	 * This function returns the YFS_Document_Params object for the document
	 * type passed in, through the transaction cache.
	 * 
	 * 
	 * 
	 * @param oEnv
	 * @param sDocumentType
	 * @return
	 */
	public YFS_Document_Params getDocument(YFSContext oEnv, String sDocumentType) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		return oCache.getDocument(oEnv, sDocumentType);

	}

	/**
	 * Returns the YCPInboxUtilManager implementation
	 * 
	 * @return YCPInboxUtilManager
	 */
	public YCPInboxUtilManager getInboxUtilManagerImpl() {
		// Null means the inbox manager could not be loaded in the constructor.
		if (_inboxUtilManagerImpl == null) {
			throw new YFCException(
					"Inbox Util Manager could not be instantiated");
		}
		return _inboxUtilManagerImpl;
	}

	/**
	 * This function returns the Colony Map for the type and key passed in.
	 * 
	 * 
	 * @param oEnv
	 * @param mapType
	 * @param mapKey
	 * @return
	 */
	public PLT_Colony_Map getColonyMap(YFSContext oEnv, String mapType,
			String mapKey) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		return oCache.getColonyMap(oEnv, mapType, mapKey);

	}

	/**
	 * Call this method to add colony map information into the cache
	 * 
	 * @param oEnv
	 * @param colonyMap
	 */
	public void addColonyMapToCache(YFSContext oEnv, PLT_Colony_Map colonyMap) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		// Keeps the context cache in step with colony map changes made in the same transaction.
		oCache.addColonyMapToCache(oEnv, colonyMap);

	}
	
	/**
	 * Call this method to remove colony map information from the cache
	 * 
	 * @param oEnv
	 * @param colonyMap
	 */
	public void removeColonyMapFromCache(YFSContext oEnv, PLT_Colony_Map colonyMap) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		// Removes a stale entry so later getColonyMap calls in this context don't return it.
		oCache.removeColonyMapFromCache(oEnv, colonyMap);

	}

	/**
	 * This function returns the Process Type ID for the document type
	 * 
	 * 
	 * @param oEnv
	 * @param sDocumentType
	 * @param sBaseProcessType
	 * @return
	 */
	public String getProcessTypeForDocumentType(YFSContext oEnv,
			String sDocumentType, String sBaseProcessType) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		return oCache.getProcessTypeForDocumentType(oEnv, sDocumentType,
				sBaseProcessType);

	}

	/**
	 * This function returns the Process Transaction ID for the document type
	 * 
	 * 
	 * @param oEnv
	 * @param sDocumentType
	 * @param sBaseProcessType
	 * @param sBaseTransactionId
	 * @param bThrowIfTransactionNotValid
	 * @return
	 */
	public String getTransactionIdForDocumentType(YFSContext oEnv,
			String sDocumentType, String sBaseProcessType,
			String sBaseTransactionId, boolean bThrowIfTransactionNotValid) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		// The flag decides whether an invalid transaction throws or is handled quietly by the
		// cache.
		return oCache.getTransactionIdForDocumentType(oEnv, sDocumentType,
				sBaseProcessType, sBaseTransactionId,
				bThrowIfTransactionNotValid);

	}

	/**
	 * This function returns the List of Hold Types referenced in the Process
	 * Transaction with the Document Type, Document Organization, Base Process
	 * Type and Transaction Id.
	 * 
	 * 
	 * @param oEnv
	 * @param docType
	 * @param orgCode
	 * @param transactionId
	 * @param sBaseProcessTypeKey
	 * @param sHoldLevel
	 */

	public List getHoldTypeListForTransactionUnConditionally(YFSContext oEnv,
			String docType, String orgCode, String transactionId,
			String sBaseProcessTypeKey, String sHoldLevel) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		return oCache.getHoldTypeListForTransactionUnConditionally(oEnv,
				docType, orgCode, transactionId, sBaseProcessTypeKey, sHoldLevel);

	}

	/**
	 * This function returns the list of Hold Types associated with the Mod
	 * Types against the specified Document Type, Organization Code, Modify
	 * Level and Base Process Type.
	 * 
	 * 
	 * @param oEnv
	 * @param docType
	 * @param orgCode
	 * @param baseProcessType
	 * @param modTypeSet
	 * @param level
	 * @param sHoldLevel
	 */

	public List getHoldTypeListForModificationUnConditionally(
			YFSContext oEnv, String docType, String orgCode,
			String baseProcessType, Set modTypeSet, String level,
			String sHoldLevel) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		return oCache.getHoldTypeListForModificationUnConditionally(oEnv,
				docType, orgCode, baseProcessType, modTypeSet, level, sHoldLevel);

	}

	/**
	 * This function checks whether audit is required for the Mod Type, Modify
	 * Level, Document Type and Base Process Type.
	 * 
	 * 
	 * @param oEnv
	 * @param sModType
	 * @param sModLevel
	 * @param sDocType
	 * @param sBaseProcessTypeKey
	 */

	public boolean isModTypeAuditRequired(YFSContext oEnv,
			String sModType, String sModLevel, String sDocType,
			String sBaseProcessTypeKey) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv
				.getTransactionCache("YCP");
		return oCache.isModTypeAuditRequired(oEnv, sModType, sModLevel,
				sDocType, sBaseProcessTypeKey);

	}
}
