/*
 * Raises configured events for transactions and runs the actions tied to them. A public raiseEvent
 * either hands the event to a background task (after commit or at once, per configuration) or
 * raises it inline. Inline raising looks up the transaction and event records, fires registered
 * pre and post callbacks, and converts the data to the event's configured version. It then
 * evaluates event conditions for DEFAULT, the enterprise (or an ancestor) and the supplier. Each
 * matched condition goes to execAction, which runs every flag-enabled action kind in a fixed order
 * and returns a continue-transaction flag back up the chain.
 */
package com.pelmevel.yfs.core;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.ibm.sterling.afc.concurrent.PLTExecutorService;
import com.ibm.sterling.afc.concurrent.PLTExecutors;
import com.ibm.sterling.afc.concurrent.impl.thread.ThreadPoolExecutorService;
import com.pelmevel.integration.adapter.ServiceabilityUtil;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.dbclasses.YFS_ActionDBHome;
import com.pelmevel.shared.dbclasses.YFS_EventDBHome;
import com.pelmevel.shared.dbclasses.YFS_Event_ConditionDBHome;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbi.YFS_Action;
import com.pelmevel.shared.dbi.YFS_Event;
import com.pelmevel.shared.dbi.YFS_Event_Condition;
import com.pelmevel.shared.dbi.YFS_Flow;
import com.pelmevel.shared.dbi.YFS_Invoked_Flows;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCHttpConnector;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.api.YCPApiImpl;
import com.pelmevel.ycp.bcsupport.YCPBCEventRepository;
import com.pelmevel.ycp.bcsupport.YCPBCEventSupport;
import com.pelmevel.ycp.bcsupport.YCPVersionManager;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.em.server.YCPInboxManager;
import com.pelmevel.ycp.wf.server.YFSWorkFlowManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dblayer.YFCPostCommitListener;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.junit.JUnitEventHelper;
import com.pelmevel.yfc.log.LogStateWrapper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.common.YFSBaseRuleManager;
import com.pelmevel.yfs.common.YFSCondition;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;
import com.pelmevel.yfs.japi.YFSUserExitException;
import com.pelmevel.yfs.japi.pcaeventcallback.PCAEventCallback;
import com.pelmevel.yfs.japi.pcaeventcallback.PCAEventCallbackHandler;
import com.pelmevel.yfs.japi.ue.YFSAddAdditionalKeyDataUE;
import com.pelmevel.yfs.japi.ue.YFSDoActionUE;
import com.pelmevel.yfs.japi.util.YFSEventHandlerEx;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.w3c.dom.Document;

/*
 * 
 * This class fires and handles Events raised by APIs
 * 
 */

public class YFSEventManager implements PLTConstants, PLTErrorCodes, PLTLiterals {
	/**
	 * Class-wide logger; it also drives the begin/end timers placed around most methods here.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YFSEventManager.class);
	/**
	 * Read once at class load. When true (the default), DEFAULT-owned event conditions run before
	 * the enterprise's own; when false, they run only as a fallback when the enterprise has none.
	 */
	private static final boolean INVOKE_DEFAULT_EVENT_HANDLER = YFCConfigurator.getInstance()
	        .getBooleanProperty("yfs.invoke.default.event.handler", true);
	
	/**
	 * Global switch for asynchronous raising, off by default; a transaction/event pair is deferred
	 * only when this and its own per-event property are both true.
	 */
	private static final boolean enabledAsyncRaiseEvent = YFCConfigurator.getInstance().getBooleanProperty("asyncevent.enabled", false);
	/**
	 * When true (the default), a deferred event goes to the thread pool only after the raising
	 * transaction commits successfully; when false, it is submitted at once.
	 */
	private static final boolean asyncRaiseEventPostCommit = YFCConfigurator.getInstance().getBooleanProperty("asyncevent.raise.postcommit", true);
	
	/**
	 * Raises an event carrying an XML document. Returns true at once when the event was deferred
	 * for asynchronous raising, otherwise the continue-transaction result of the inline raise.
	 */
	public boolean raiseEvent(YFSContext oEnv, Map sKeyData, YFCDocument inDoc, String sTranID, String sEventID,
	        String sShipNode) {
		
		// a running SCITestCase that listens for this event gets its document and key data
		JUnitEventHelper.raiseEvent(sEventID, inDoc, sKeyData);
		// buffer type 1: XML document
		if(handleAsyncEventCall(oEnv, sKeyData, 1, inDoc, sTranID, sEventID, sShipNode))
			return true;
		
		return internal_raiseEvent(oEnv, sKeyData, 1, inDoc, sTranID, sEventID, sShipNode);
	}

	/**
	 * Map-data variant of raiseEvent; unlike the document variant it does not notify
	 * JUnitEventHelper.
	 */
	public boolean raiseEvent(YFSContext oEnv, Map sKeyData, Map inMap, String sTranID, String sEventID, String sShipNode) {

		// buffer type 0: map data
		if(handleAsyncEventCall(oEnv, sKeyData, 0, inMap, sTranID, sEventID, sShipNode))
			return true;
		
		return internal_raiseEvent(oEnv, sKeyData, 0, inMap, sTranID, sEventID, sShipNode);
	}
	
	/**
	 * Example: with the global switch on, transaction T1 and event E1 are deferred only if
	 * property T1.E1.asyncevent.enabled is true; the oEnv argument is not consulted.
	 */
	private boolean isAsyncCallConfigured(YFSContext oEnv, String sTranID, String sEventID) {
		boolean asyncEventConfiguredFlag = 
			enabledAsyncRaiseEvent && YFCConfigurator.getInstance().getBooleanProperty(sTranID + "." + sEventID + ".asyncevent.enabled", false);
		
		return asyncEventConfiguredFlag;

	}
	
	/**
	 * Returns true when the event has been handed off to a post-commit listener or the thread
	 * pool, so the caller must not raise it again. Returns false when the caller should raise it
	 * synchronously, either because async is not configured or because setting up the deferral
	 * threw.
	 */
	private boolean handleAsyncEventCall(YFSContext oEnv, Map sKeyData, int iBufType, Object inData, String sTranID, String sEventID,
	        String sShipNode) {
		if(!isAsyncCallConfigured(oEnv, sTranID, sEventID)) {
			cat.debug("async call not enabled for event " + sTranID + "." + sEventID);
			return false;
		}
		
		try {
			//create a copy of the context info set for this thread, so that same data can be replicated
			//for async call.
			//See YFSAsyncEventCallable.createNewContext
			
			//copy the context info
			YFSAsyncEventCallable.ContextInfo ctxInfo = new YFSAsyncEventCallable.ContextInfo();
			// Snapshot of the caller's identity and flags; the deferred task later builds its own
			// context from these values instead of using oEnv.
			ctxInfo.userId = oEnv.getUserID();
			ctxInfo.progId = oEnv.getProgID();
			ctxInfo.token = oEnv.getTokenID();
			ctxInfo.userTokenDisabled = oEnv.isUserTokenIgnored();
			ctxInfo.isSystemCall = oEnv.isSystemCall();
			ctxInfo.isInternalApiCall = oEnv.isInternalApiCall();
			ctxInfo.isRollbackOnly = oEnv.isRollbackOnly();
			
			// The key data map and inData are stored by reference, so changes made to them before
			// the task runs are seen by the task.
			YFSAsyncEventCallable asyncEventCallable = 
				new YFSAsyncEventCallable(ctxInfo, this, sKeyData, iBufType, inData, sTranID, sEventID, sShipNode);
			
			if(asyncRaiseEventPostCommit) {
				cat.debug("Will raise async event:" + sTranID + "." + sEventID + " after committing of main transaction.");

				// The listener's afterCommit submits the task only if the main transaction
				// succeeds, so a failed transaction raises nothing.
				oEnv.addPostCommitListener(asyncEventCallable);
			} else {
				cat.debug("submitting async call for event " + sTranID + "." + sEventID);
			
				// Immediate submission: the task may start before the raising transaction commits,
				// and it runs on its own context.
				PLTExecutorService service = PLTExecutors.getExecutor(ThreadPoolExecutorService.class);
				// LogStateWrapper carries the submitting thread's log state into the pool thread.
				service.submit(new LogStateWrapper<Void>(LogStateWrapper.getLogState(),
						asyncEventCallable));
				
				cat.debug("submitted async call for event " + sTranID + "." + sEventID);
			}
		} catch (Exception e) {
			// Any failure while preparing or submitting falls back to synchronous raising by
			// returning false.
			cat.error(e);
			cat.warn("Error while submitting async raise event:" + sTranID + "." + sEventID + ". " +
					"Continuing with sync raise event now.");
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Runs the raise with a YFSEventInfo pushed on the context, so code reached during the raise
	 * can see which event is running. The finally pops it whether the raise returns or throws,
	 * which keeps the stack balanced. The async task also enters here.
	 */
	private boolean internal_raiseEvent(YFSContext oEnv, Map sKeyData, int iBufType, Object inData, String sTranID, String sEventID,
	        String sShipNode) {
		YFSEventInfo eventInfo = new YFSEventInfo(sEventID, sTranID, sShipNode);
		try {
			oEnv.pushEventInfo(eventInfo);

			// Add YFSEventInfo details
			if (eventInfo != null)
				ServiceabilityUtil.addEventInfoToLog(eventInfo);

			return raiseEvent(oEnv, sKeyData, iBufType, inData, sTranID, sEventID, sShipNode);
		} finally {
			oEnv.popEventInfo();
		}
	}

	/*
	 * Method raiseEvent fires an event for the given transaction and runs the
	 * event conditions configured for it.
	 */

	private boolean raiseEvent(YFSContext oEnv, Map sKeyData, int iBufType, Object inData, String sTranID, String sEventID,
	        String sShipNode) {
		// Steps: validate the data type, require a transaction id, look up the transaction and
		// event records, and fire the pre callbacks. An inactive event stops after its post
		// callbacks. Otherwise the data is converted to the event's version, post callbacks fire,
		// and conditions run for DEFAULT, the enterprise and the supplier. A missing transaction
		// or event record is tolerated only when callbacks are registered for the pair, and then
		// only the callbacks run.
		cat.beginTimer("raiseEvent");
		if (cat.isVerboseEnabled())
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(sKeyData) + ":" + iBufType + ":"
			        + YFCLogUtil.toString(inData) + ":" + sTranID + ":" + sEventID + ":" + sShipNode);

		// Registration is checked here regardless of the ACTIVATE_PCA_CALLBACK rule;
		// invokePCACallbacks applies that rule itself.
		boolean hasCallbacks = PCAEventCallbackHandler.getInstance().hasCallbacks(sEventID, sTranID);

		// Null data passes this check; anything other than a Map or YFCDocument is rejected before
		// any lookup.
		if (!(inData instanceof Map) && !(inData instanceof YFCDocument) && inData != null)
			throw new YFCException(YFSSystem.getString(oEnv.getYFCLocale(),
			        "Unknown_datatype_for_data_in_raise_event._Should_be_either_Map_or_String"), "Event =" + sEventID);

		boolean bContinueTxn = true;
		// A void transaction id skips everything and throws YFS10090 from the else branch at the
		// end.
		if (!YFCUtils.isVoid(sTranID)) {

			// Cloning inData to avoid side effects from ues.
			if (inData instanceof Map) {
				YFCDataBuf sTempData = new YFCDataBuf((Map) inData);
				for (Iterator eKeys = sTempData.keySet().iterator(); eKeys.hasNext();) {
					String sKey = (String) eKeys.next();
					sTempData.append(sKey, sTempData.getValue(sKey));
				}
				inData = sTempData;
			}
			// tempKeyData ends up referring to the caller's sKeyData. The ExceptionType,
			// TransactionId and OwnerKey entries put below are therefore also visible in the
			// caller's map and to the key-data user exit.
			Map tempKeyData = new YFCDataBuf();
			tempKeyData = sKeyData;
			// Check if Transaction record is setup
			YFS_Event oEvent = null;
			cat.debug("Transaction ID - Check :" + sTranID);
			// Transaction lookup by id; its key then selects the event record.
			YFS_Transaction oTxn = YFS_TransactionDBHome.getInstance().selectWithTranID(oEnv, sTranID);

			// A missing transaction throws YFS10090 with the id attached, unless callbacks exist
			// for the event.
			if (oTxn == null && !hasCallbacks) {
				YFCException e = new YFCException("YFS10090");
				e.setAttribute("Tranid", sTranID);

				throw e;
			}

			if (oTxn != null) {

				// Get Event ID
				cat.debug("Transaction and Event  - Check " + oTxn.getTransaction_Key() + ":" + sEventID);
				oEvent = YFS_EventDBHome.getInstance().selectWithTransactionAndEvent(oEnv, oTxn.getTransaction_Key(),
				        sEventID);

				// A missing event likewise throws YFS10187, unless callbacks exist.
				if (oEvent == null && !hasCallbacks)
					throw new YFCException("YFS10187", "Event " + sEventID + " for transaction " + sTranID
					        + " is not defined");
			}

			// Pre-event callbacks run before the active flag is checked, so they fire even for
			// inactive events and for pairs with no event record.
			invokePCACallbacks(oEnv, tempKeyData, sEventID, sTranID, inData, true);

			// Tracks whether post callbacks already ran, so the finally below does not fire them a
			// second time.
			boolean postEventCallbackInvoked = false;
			if (oTxn != null && oEvent != null) {
				/*
				 * Do not check for Event Condition if the Event(Transaction ID,Event ID) record is setup but is not marked as active
				 */
				if(!YFCUtils.equals(oEvent.getActive_Flag(), "Y"))
				{
					// Inactive event: post callbacks still run, then the raise returns true
					// without evaluating any condition.
					postEventCallbackInvoked = true;
					invokePCACallbacks(oEnv, tempKeyData, sEventID, sTranID, inData, false);
					return bContinueTxn;
				}

				// start of bc changes
				String ver = oEvent.getVersion();
				// Starting point for walking versions backward; it is only compared against the
				// event's configured version and passed to YCPVersionManager here.
				String currVer = "ver77";

				Object convertedData = inData;
				String eventClass = null;
				String sBaseTranID = oTxn.getBase_Transaction_Key();
				try {
					// Each pass steps currVer one version back and converts the data with the
					// class registered for that version, trying the transaction id first and the
					// base transaction key second. The loop stops once currVer equals the event's
					// version, so an event set two versions back converts twice. A void version
					// converts nothing, and a missing class for any step throws.
					while (!YFCCommon.isVoid(ver) && !currVer.equals(ver)) {
						currVer = YCPVersionManager
								.getPreviousVersion(currVer);
						Map eventMap = YCPBCEventRepository.getEventMap();
						eventClass = (String) eventMap.get(currVer + "_" + sTranID + "_" + sEventID);
						if (YFCCommon.isVoid(eventClass))
							eventClass = (String) eventMap.get(currVer + "_" + sBaseTranID + "_" + sEventID);
						if (YFCCommon.isVoid(eventClass)) {
							throw new YFCException(
									"Backward Compatibility class  not found for version: "
											+ currVer
											+ " TransactionId: "
											+ sTranID
											+ " BaseTransactionId: "
											+ sBaseTranID
											+ " EventId: "
											+ sEventID);
						}
						// Map data is rewrapped in a fresh YFCDataBuf before each conversion, so
						// each converter works on a new buffer rather than the previous step's
						// map.
						if (convertedData instanceof Map) {
							convertedData = new YFCDataBuf((Map) convertedData);
							YCPBCEventSupport eventSupportClass = (YCPBCEventSupport) Class
									.forName(eventClass).newInstance();
							convertedData = eventSupportClass.convertData(oEnv,
									(YFCDataBuf) convertedData);
						} else if (convertedData instanceof YFCDocument) {
							YCPBCEventSupport eventSupportClass = (YCPBCEventSupport) Class
									.forName(eventClass).newInstance();
							convertedData = eventSupportClass.convertData(oEnv,
									convertedData);
						}
					}
				} catch (Exception e) {
					// Any conversion failure, including class loading or instantiation, surfaces
					// as a YFCException.
					throw new YFCException(e);
				}
				finally
				{
					// Post-event callbacks run here even when conversion throws, and they receive
					// the original inData, not the converted data.
					if( !postEventCallbackInvoked ) {
						invokePCACallbacks(oEnv, tempKeyData, sEventID, sTranID, inData, false);
					}
				}
				// end of bc  
				cat.debug("############ Instance:" + (convertedData == null ? null : convertedData.getClass().getName()));
				// The buffer type is recomputed from the converted data, since a converter may
				// return a different kind than it was given; null data is treated as type 1.
				if (convertedData instanceof Map) {
					iBufType = 0;
					cat.debug("Setting Buf Type to DataBuf");
				} else
					iBufType = 1;

				// Execute Event Condition, if it is defined
				// and there are valid entries in it

				// Debug Transaction data for key data and publish data
				if (YFCUtils.equals(YFSSystem.getProperty("yfs.debug.log.keydata"), "Y")) {
					// Debug dump of key data and event data, enabled only when property
					// yfs.debug.log.keydata is exactly Y; the file is appended to and write
					// failures are only logged.
					String sWritePath = getINIParameters(oEnv);

					try {
						writeToFile(sWritePath + "\\transaction_event.txt", oTxn.getTransaction_Key(), sEventID, sKeyData
						        .toString(), YFCLogUtil.toString(inData));
					} catch (Exception e) {
						cat.debug("Write to File - failed" + sWritePath);
					}
				}

				/************************************************************************************************************************
				 * Populate the "ExceptionType" in the key data
				 ***********************************************************************************************************************/
				if (!YFCUtils.isVoid(oEvent.getException_Type()))
					tempKeyData.put("ExceptionType", oEvent.getException_Type());
				else
					tempKeyData.put("ExceptionType", oEvent.getEventid());

				// ExceptionType falls back to the event id when the event record has none. Both
				// entries are added before any condition is checked, so conditions and actions can
				// test them.
				tempKeyData.put("TransactionId", sTranID);
				// Execute Event Condition for the Enterprise
				String sEnterprise = (String) tempKeyData.get("EnterpriseKey");
				// Enterprise comes from EnterpriseKey, else EnterpriseCode; a void result skips
				// the enterprise pass entirely.
				if (YFCCommon.isStringVoid(sEnterprise))
					sEnterprise = (String) tempKeyData.get("EnterpriseCode");

				String eventKey = oEvent.getEvent_Key();
				// With the default-handler property on, DEFAULT conditions run first. A null
				// result means none were configured, so bContinueTxn keeps its value.
				if (INVOKE_DEFAULT_EVENT_HANDLER) { // First execute the event
					// condition for DEFAULT org
					Boolean b = execEventConditionForDEFAULT(eventKey, oEnv, tempKeyData, iBufType,
					        convertedData, sTranID, sEventID, sShipNode);

					if (b != null) {
						bContinueTxn = b.booleanValue();
					}
				}

				// Decides whether conditions may be taken from an ancestor organization instead of
				// the enterprise itself.
				boolean inheritProcessModel = YFSWorkFlowManager.inheritProcessModel(oEnv);

				String parentOrgUsedForEventCondition = null;

				// The enterprise pass runs only for a non-void enterprise other than DEFAULT; when
				// it runs conditions, its result replaces the DEFAULT pass's result.
				if (!YFCCommon.isStringVoid(sEnterprise) && !YFCUtils.equals("DEFAULT", sEnterprise)) {
					List colEventCondition = new ArrayList();
					if (inheritProcessModel) {
						// if INHERIT_PROCESS_MODEL is set to true then we will
						// find the hierarchy and
						// invoke event condition for the first enterprise found
						// with event condition
						// configured.

						YFCNodeList<YFCElement> orgList = getOrgHierarchyForEventCondition(oEnv, sEnterprise);

						// Example: if the hierarchy lists A, DEFAULT, B and only B has conditions,
						// A yields none, DEFAULT is skipped, and B's conditions are used with B
						// recorded as the parent org.
						String parentEnterpriseCode = null;
						for (YFCElement orgElm : orgList) {
							parentEnterpriseCode = orgElm.getAttribute("OrganizationCode");

							// DEFAULT is handled separately, so skip it here
							if ("DEFAULT".equals(parentEnterpriseCode))
								continue;

							// Reads at most 1000 conditions for the owner, ordered by priority.
							colEventCondition = getEventConditionList(oEnv, eventKey, parentEnterpriseCode, 1000);

							if (colEventCondition.size() > 0) {
								parentOrgUsedForEventCondition = parentEnterpriseCode;
								break;
							}

						}
					} else {
						// Without inheritance, only the enterprise's own conditions are
						// considered.
						colEventCondition = getEventConditionList(oEnv, eventKey, sEnterprise, 1000);

					}

					if (colEventCondition.size() > 0) {

						if (cat.isDebugEnabled()) {
							cat.debug(
									"INHERIT_PROCESS_MODEL is set to true, got event condtion configured for Enterprise " + parentOrgUsedForEventCondition);
							cat.debug("Executing Event Condition for Enterprise " + sEnterprise);
						}

						// OwnerKey is the calling enterprise when inheritance is on, even if the
						// conditions came from an ancestor; otherwise it is set to an empty
						// string.
						if (!YFCCommon.isStringVoid(sEnterprise)) {
							if (inheritProcessModel)
								tempKeyData.put("OwnerKey", sEnterprise);
							else
								tempKeyData.put("OwnerKey", "");
						}

						bContinueTxn = execEventCondition(oEnv, colEventCondition, tempKeyData, iBufType, convertedData, sTranID,
						        sEventID, sShipNode);
					} else {
						// Fallback to DEFAULT when the enterprise has no conditions. With the
						// default-handler property on, DEFAULT already ran above and is not run
						// twice. With it off, DEFAULT conditions run only from here, so only when
						// a non-DEFAULT enterprise is present.
						if (!INVOKE_DEFAULT_EVENT_HANDLER) { // if already raised
							// for DEFAULT org
							// earlier no need to raise it again
							if (cat.isDebugEnabled()) {
								cat.debug("Executing Event Condition for DEFAULT");
							}

							Boolean b = execEventConditionForDEFAULT(eventKey, oEnv, tempKeyData, iBufType,
							        convertedData, sTranID, sEventID, sShipNode);

							if (b != null) {
								bContinueTxn = b.booleanValue();
							}
						}
					}
				}

				// Execute Event Condition for the Supplier
				String sSupplier = (String) tempKeyData.get("SupplierCode");

				// The supplier pass runs only for a supplier that is non-void, not DEFAULT, not
				// the enterprise, and not the ancestor whose conditions were already used.
				// Example: enterprise E using conditions inherited from P, with supplier P, skips
				// this pass. When it runs conditions, its result replaces any earlier one.
				if (!YFCCommon.isStringVoid(sSupplier) && !YFCUtils.equals("DEFAULT", sSupplier)
				        && !YFCUtils.equals(sEnterprise, sSupplier) && (YFCCommon.isStringVoid(parentOrgUsedForEventCondition) ? true : !YFCUtils.equals(parentOrgUsedForEventCondition, sSupplier))) {
					List colEventCondition = null;
					if (!YFCCommon.isStringVoid(sEnterprise)) {

						if(inheritProcessModel)
							tempKeyData.put("OwnerKey", sEnterprise);
						else
							tempKeyData.put("OwnerKey", "");
						
					}

					// Supplier conditions are looked up for the supplier code directly; no
					// hierarchy walk is done for suppliers.
					colEventCondition = getEventConditionList(oEnv, eventKey, sSupplier, 1000);

					if (colEventCondition.size() > 0) {
						if (cat.isDebugEnabled()) {
							cat.debug("Executing Event Condition for Enterprise " + sSupplier);
							cat.debug("Event Condition - Execute " + YFCLogUtil.toString(convertedData));
						}

						bContinueTxn = execEventCondition(oEnv, colEventCondition, tempKeyData, iBufType, convertedData,
						        sTranID, sEventID, sShipNode);
					}
				}
				cat.endTimer("raiseEvent");
			} else {
				// No transaction or event record but callbacks exist: only the post callbacks run
				// and the result stays true.
				postEventCallbackInvoked = true;
				invokePCACallbacks(oEnv, tempKeyData, sEventID, sTranID, inData, false);

			}

			// Result is the continue-transaction value from whichever condition pass ran last, or
			// true if none ran.
			return bContinueTxn;
		} else
			throw new YFCException("YFS10090", YFSSystem.getString(oEnv.getYFCLocale(),
			        "Transaction") + sTranID + YFSSystem.getString(oEnv.getYFCLocale(), "is_void"));
	}

	/**
	 * Runs the pre (isBefore true) or post callbacks registered for the event and transaction, in
	 * list order. It does so only when the ACTIVATE_PCA_CALLBACK system rule is true.
	 */
	private void invokePCACallbacks(YFSEnvironment oEnv, Map sKeyData, String eventID,
			String sTranID, Object inData, boolean isBefore) {

		if (!isPCACallbackActivated((YFSContext) oEnv)) {
			if (cat.isDebugEnabled())
				cat.debug("PCACallback is not activated");

			return;
		}

		Object cloneDocOrOriginalMap = null;
		int type;

		/*
		 * create a clone of the document so that later callbacks are not
		 * affected by modification done by the same transaction in one of the
		 * earlier callback classes.
		 */
		if (inData instanceof YFCDocument) {
			// One deep copy is made per call and shared by every callback in it, so the caller's
			// document itself is not handed to a callback; a Map is passed as is.
			YFCNode topNode = ((YFCDocument) inData).getDocumentElement()
					.cloneNode(true);
			YFCDocument clonedDoc = YFCDocument.createDocument();
			YFCNode importedNode = clonedDoc.importNode(topNode, true);
			clonedDoc.appendChild(importedNode);
			cloneDocOrOriginalMap = clonedDoc;
			type = 1;
		} else if (inData instanceof Map || inData == null) {
			type = 0;
			cloneDocOrOriginalMap = inData;
		} else
			throw new YFCException("inData must be a Map or a document.");

		try {
			List callbacks = null;

			if (isBefore)
				callbacks = PCAEventCallbackHandler.getInstance()
						.getPreEventCallbacks(eventID, sTranID);
			else
				callbacks = PCAEventCallbackHandler.getInstance()
						.getPostEventCallbacks(eventID, sTranID);

			// No list means nothing is registered for this event and phase.
			if (callbacks == null) {
				if (cat.isDebugEnabled())
					cat.debug("No callbacks registered.");

				return;
			}

			Iterator callbackIter = callbacks.iterator();

			while (callbackIter.hasNext()) {
				PCAEventCallback nextCallback = (PCAEventCallback) callbackIter
						.next();
				if (cat.isDebugEnabled())
					cat.debug("Invoking PCACallback "
							+ nextCallback.getClass().getName());

				// call the callback
				nextCallback.doAction(oEnv, sTranID, eventID, sKeyData, type,
						cloneDocOrOriginalMap);
			}

		} catch (Exception e) {
			// A failure in any callback stops the remaining ones and is rethrown as YFCException,
			// which also aborts the raise.
			throw new YFCException(e);
		}
	}

	/**
	 * Runs one action by code outside of event conditions. TransactionId is put into the caller's
	 * sKeyData map, since sKeyBuf ends up referring to it. Data is passed as type 0 and bCommit is
	 * only logged. Any exception, including a YFCException from the action, is wrapped as YFS10088
	 * with the transaction, action, ship node and data attached.
	 */
	public boolean doAction(YFSContext oEnv, Map sKeyData, Map sData, String sTranID, String sActionCode, String sShipNode, boolean bCommit) {
		cat.beginTimer("doAction");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(sKeyData) + ":" + YFCLogUtil.toString(sData) + ":"
			        + sTranID + ":" + sActionCode + ":" + sShipNode + ":" + bCommit);

		Map sKeyBuf = new YFCDataBuf();

		sKeyBuf = sKeyData;

		sKeyBuf.put("TransactionId", sTranID);

		YFS_Action oAction = null;

		boolean bContinueTxn = true;
		try {
			// Action rows are selected by primary key using the action code.
			oAction = YFS_ActionDBHome.getInstance().selectWithPK(oEnv, sActionCode);

			if (oAction == null)
				throw new YFCException("YFS10088", YFSSystem.getString(oEnv.getYFCLocale(), "Action_not_setup"));

			if (sData == null) {
				bContinueTxn = execAction(oEnv, sTranID, oAction, sKeyData, 0, null, sShipNode);
			} else {
				bContinueTxn = execAction(oEnv, sTranID, oAction, sKeyData, 0, sData, sShipNode);
			}

		} catch (Exception ex) {
			YFCException yex = new YFCException(ex, "YFS10088");
			yex.setAttribute("TransID", sTranID);
			yex.setAttribute("ActionKey", sActionCode);
			yex.setAttribute("ShipNode", sShipNode);
			yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(sData));
			throw yex;
		}
		cat.endTimer("doAction");
		return bContinueTxn;
	}

	/**
	 * Document variant of doAction; unlike it, failures from the action propagate without
	 * rewrapping.
	 */
	public boolean doActionXML(YFSContext oEnv, Map sKeyData, YFCDocument inDoc, String sTranID, String sActionCode, String sShipNode,
	        boolean bCommit) {
		cat.beginTimer("doActionXML");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(sKeyData) + ":" + inDoc.getString() + ":" + sTranID
			        + ":" + sActionCode + ":" + sShipNode + ":" + bCommit);

		boolean bContinueTxn = true;

		YFS_Action oAction = YFS_ActionDBHome.getInstance().selectWithPK(oEnv, sActionCode);

		if (oAction == null)
			throw new YFCException("YFS10088", YFSSystem.getString(oEnv.getYFCLocale(), "Action_not_setup"));

		bContinueTxn = execAction(oEnv, sTranID, oAction, sKeyData, 1, inDoc, sShipNode);

		cat.endTimer("doActionXML");
		return bContinueTxn;
	}



	/**
	 * Runs an action given only a document: no transaction id, key data or ship node. The action's
	 * continue-transaction result is discarded and true is returned.
	 */
	public boolean execAction(YFSEnvironment env, YFS_Action action, YFCDocument inDoc) {
		execAction((YFSContext) env, null, action, null, 1, inDoc, null);
		return true;
	}

	/**
	 * Runs every action kind whose flag is Y, in order: flow, email, inbox, publish, external
	 * program, Java handler, COM, HTTP, stored procedure, fax. A failure in any kind stops the
	 * rest. The result starts as true and is overwritten by the doAction user exit, the Java
	 * handler and the COM call, so the last of these to run decides it.
	 */
	private boolean execAction(YFSContext oEnv, String sTranID, YFS_Action oAction, Map sKeyData, int iDataType, Object inData,
	        String sShipNode) {
		// Each action runs under a fresh transaction id from getNextTxnID; the finally restores
		// the previous id and audit flag so the raising code continues unchanged.
		String oldTxnID = oEnv.getTxnID();		
		boolean auditReqd = oEnv.isTranAuditRequired();
		oEnv.setTxnID(oEnv.getNextTxnID());

		try {
			cat.beginTimer("execAction");
			if (cat.isVerboseEnabled())
				cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sTranID + ":" + YFCLogUtil.toString(oAction) + ":" + YFCLogUtil.toString(sKeyData) + ":" + iDataType + ":" + YFCLogUtil.toString(inData) + ":" + sShipNode);
			boolean bContinueTxn = true;
			Object inDataCopy = null;

			// Type-0 data given as a String is parsed into a YFCDataBuf; a Map or document is used
			// as passed.
			if (iDataType == 0 && inData instanceof String && inData != null)
				inDataCopy = new YFCDataBuf((String) inData);
			else
				inDataCopy = inData;
			try {
				// The user exit configured under yfs.ue.doAction.class sees the data before any
				// action kind runs; its exceptions are rethrown tagged with the exit name.
				YFSDoActionUE ue = (YFSDoActionUE) oEnv.getUserExit("yfs.ue.doAction.class");
				if (ue != null)
					bContinueTxn = ue.doAction(oEnv, sTranID, oAction.getActioncode(), sKeyData, iDataType, inDataCopy, sShipNode);
			} catch (YFSUserExitException e) {
				YFCException ex = new YFCException(e, e.getMessage());
				ex.setAttribute("UserExit", "yfs.ue.doAction.class");
				throw ex;
			}

			// NOTE : If KeyData is NULL, use an empty map
			if (sKeyData == null)
				sKeyData = new YFCDataBuf();

			// Invoke Flow if Flag is set to Y
			if (Utils.isTrue(oAction.getInvoke_Flows_Flag())) {
				try {
					// Flows receive inDataCopy, as do email, inbox and publish; the later kinds
					// receive the original inData, mostly in string form.
					execFlow(oEnv, oAction, sKeyData, inDataCopy);
				} catch (YFCException e) {
					// YFCExceptions from a flow keep their own error code; other exceptions are
					// wrapped.
					throw e;
				} catch (Exception e) {
					throw new YFCException(e, "Exception Executing Flow");
				}
			}
			// Execute Email Action if Flag is set to Y
			if (Utils.isTrue(oAction.getEmail_Flag())) {
				try {
					execEmailAction(oEnv, oAction, iDataType, inDataCopy);
				} catch (Exception ex) {
					// Each kind wraps failures with its own code: YFS10093 email, YFS10094 inbox,
					// YFS10095 publish, YFS10082 for program, Java, COM, HTTP and stored
					// procedure, and YFS10254 fax.
					YFCException yex = new YFCException(ex, "YFS10093");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inDataCopy));
					throw yex;
				}
			}

			// Execute Inbox Action if Flag is set to Y
			if (Utils.isTrue(oAction.getInbox_Flag())) {
				try {
					execInboxAction(oEnv, oAction, sKeyData, inDataCopy);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10094");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inDataCopy));
					throw yex;
				}
			}

			// Execute Publish Flag if Flag is set to Y
			if (Utils.isTrue(oAction.getPublish_Flag())) {
				try {
					execPublishAction(oEnv, sKeyData, sTranID, oAction, inDataCopy, sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10095");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inData));
					throw yex;
				}
			}

			// Execute Execute Flag if Flag is set to Y
			if (Utils.isTrue(oAction.getExecute_Flag())) {
				try {
					execExecuteAction(oEnv, sTranID, oAction, YFCLogUtil.toString(inData), sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10082");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inData));
					throw yex;
				}
			}

			// Execute Java Extension Action if Flag is set to Y
			if (Utils.isTrue(oAction.getJava_Extension_Flag())) {
				try {
					// The Java handler's boolean becomes the result, and a later COM call replaces
					// it.
					bContinueTxn = execJavaMethod(oEnv, sTranID, oAction, sKeyData, iDataType, inData, sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10082");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inData));
					throw yex;
				}
			}

			// Execute COM Extension Action if Flag is set to Y
			if (Utils.isTrue(oAction.getCom_Extension_Flag())) {
				try {
					bContinueTxn = execCOMMethod(oEnv, sTranID, oAction, sKeyData, iDataType, inData, sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10082");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inData));
					throw yex;
				}
			}

			// Execute Execute Http Action if Flag is set to Y
			if (Utils.isTrue(oAction.getHttp_Flag())) {
				try {
					// HTTP, stored procedure and fax actions do not change the returned value.
					execHttpAction(oEnv, sTranID, oAction, sKeyData, iDataType, inData, sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10082");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inData));
					throw yex;
				}
			}

			// Call Stored Procedure if Flag is set to Y
			if (Utils.isTrue(oAction.getDb_Extension_Flag())) {
				try {
					execSP(oEnv, sTranID, oAction, sKeyData, iDataType, YFCLogUtil.toString(inData), sShipNode);
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10082");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inData));
					throw yex;
				}
			}

			// Execute Fax Action if Flag is set to Y
			if (Utils.isTrue(oAction.getFax_Flag())) {
				try {
					execFaxAction(oEnv, sKeyData, sTranID, oAction, YFCLogUtil.toString(inData), sShipNode);

				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10254");
					yex.setAttribute("TransID", sTranID);
					yex.setAttribute("ShipNode", sShipNode);
					yex.setAttribute("AdditionalInfo", YFCLogUtil.toString(inData));
					throw yex;
				}
			}

			cat.endTimer("execAction");
			return bContinueTxn;
		} finally {
			// Restore runs even when an action throws.
			oEnv.setTxnID(oldTxnID);
			oEnv.setTranAuditRequired(auditReqd);
		}
	}

	/*
	 * Method getEmailTemplateFileName is called to evaluate whether the
	 * Template File Name Starts with / or not
	 */
	private String getEmailTemplateFileName(String fileName) {
		// Normalizes the template path to start with a slash, and returns an empty string for void
		// input. Example: " mail/order.xsl " becomes "/mail/order.xsl", and "/x.xsl" stays
		// "/x.xsl".
		cat.beginTimer("getEmailTemplateFileName");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + fileName);

		String sFileName = null;
		if (YFCUtils.isVoid(fileName))
			return "";
		else {
			if ("/".equals(fileName.trim().substring(0, 1)))
				sFileName = fileName.trim();
			else
				sFileName = "/" + fileName.trim();
		}
		return sFileName;
	}

	/*
	 * Method execEmailAction is called to send an email.
	 * The inData contains the Data for running the template
	 */
	private void execEmailAction(YFSContext oEnv, YFS_Action oAction, int iDataType, Object inData) {
		cat.beginTimer("execEmailAction");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(oAction) + ":" + iDataType + ":" + YFCLogUtil.toString(inData));

		try {
			// Email is skipped entirely when the context is rollback-only.
			if (oEnv.isRollbackOnly()) {
				cat.debug("In rollback only mode, so email is not being sent.");
				return;
			}
			// Unless dead-lock retry is configured to retry everything, the context is flagged as
			// not rollback-safe before the mail goes out; the same pattern guards the program,
			// fax, HTTP and COM actions.
			if (!YFCDeadLockConfig.isRetryEverythingEnabled()) oEnv.setRollbackSafe(false);
			String sTemplateFile = oAction.getEmail_Template_File();
			String sFileName = getEmailTemplateFileName(sTemplateFile);
			cat.debug("YFSEventManager.execEmailAction " + sFileName);
			callSendMailApi(oEnv, sFileName, iDataType, inData);
		} catch (Exception ex) {
			throw new YFCException(ex);
		} finally {
			cat.endTimer("execEmailAction");
		}
	}

	private void callSendMailApi(YFSContext oEnv, String sFileName, int iDataType, Object inData) {
		cat.beginTimer("callSendMailApi");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sFileName + ":" + iDataType + ":" + YFCLogUtil.toString(inData));

		YFCDocument inDoc = YFCDocument.createDocument("SendMail");
		YFCElement root = inDoc.getDocumentElement();
		YFCElement msgHdr = root.createChild("MessageHeader");
		msgHdr.setAttribute("TemplateFile", sFileName);

		YFCElement msgDtl = root.createChild("MessageDetail");

		try {
			if (iDataType == 1) {
				YFCDocument XMLDoc = (YFCDocument) inData;
				YFCNode outRoot = XMLDoc.getDocumentElement();
				YFCElement tmp = (YFCElement) inDoc.importNode(outRoot, true);
				msgDtl.appendChild(tmp);
			} else
				msgDtl.setNodeValue(YFCLogUtil.toString(inData));
			YCPApiImpl oApi = new YCPApiImpl();
			oApi.sendMail(oEnv, inDoc.getDocument());
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	/**
	 * Starts the configured program with exactly two arguments: the program path after variable
	 * resolution, and the data string. Runtime.exec does not wait for the process, so its exit
	 * status is not checked. A void program name does nothing.
	 */
	private void execExecuteAction(YFSContext oEnv, String sTranID, YFS_Action oAction, String sData, String sShipNode) {
		cat.beginTimer("execExecuteAction");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sTranID + ":" + YFCLogUtil.toString(oAction) + ":" + sData + ":" + sShipNode);

		try {
			if (oEnv.isRollbackOnly()) {
				cat.debug("In rollback only mode, so program is not being executed.");
				return;
			}
			if (!YFCDeadLockConfig.isRetryEverythingEnabled()) oEnv.setRollbackSafe(false);
			if (!YFCUtils.isVoid(oAction.getExecute_Program())) {
				int numProcess = 2;
				String[] x = new String[numProcess];
				x[0] = YFCVariableResolver.getResolvedString(oAction.getExecute_Program(), true);
				x[1] = sData;
				Runtime.getRuntime().exec(x);
			}
		} catch (Exception ex) {
			throw new YFCException(ex, "YFS10082");
		} finally {
			cat.endTimer("execExecuteAction");
		}
	}

	/**
	 * Data that is not a YFCDataBuf is turned into its string form, and the key data is copied
	 * into a new YFCDataBuf before the inbox exception is created.
	 */
	private void execInboxAction(YFSContext oEnv, YFS_Action oAction, Map conditionBuf, Object inData) {
		cat.beginTimer("execInboxAction");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(oAction) + ":" + YFCLogUtil.toString(conditionBuf) + ":" + YFCLogUtil.toString(inData));
		try {

			if (!(inData instanceof YFCDataBuf)) {
				inData = YFCLogUtil.toString(inData);
			}
			YCPInboxManager.createException(oEnv, oAction, new YFCDataBuf(conditionBuf), inData);
		} catch (Exception ex) {
			throw new YFCException(ex, "YFS10094");
		}
		cat.endTimer("execInboxAction");
	}

	/**
	 * Exports the data string to the receivers stored on the action, tagged with transaction,
	 * action code, ship node and enterprise (EnterpriseKey, else EnterpriseCode). Not skipped in
	 * rollback-only mode.
	 */
	private void execPublishAction(YFSContext oEnv, Map sKeyData, String sTranID, YFS_Action oAction, Object inData, String sShipNode) {
		cat.beginTimer("execPublishAction");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(sKeyData) + ":" + sTranID + ":" + YFCLogUtil.toString(oAction) + ":" + YFCLogUtil.toString(inData) + ":" + sShipNode);

		String sData = YFCLogUtil.toString(inData);

		YFSExportInfcManager oExpInfc = new YFSExportInfcManager();

		YFCDataBuf sReceivers = new YFCDataBuf(oAction.getPublish_Receivers());

		String sEnterprise = (String) sKeyData.get("EnterpriseKey");
		if (YFCUtils.isVoid(sEnterprise))
			sEnterprise = (String) sKeyData.get("EnterpriseCode");

		oExpInfc.createExportData(oEnv, new StringBuffer(sData.toString()), sReceivers, sTranID, oAction.getActioncode(), sShipNode, sEnterprise);

		cat.endTimer("execPublishAction");
	}

	/**
	 * Export with a single receiver R1 set to YFS_FAX_SYSTEM_ID; the other details mirror
	 * execPublishAction. Errors are not wrapped here; execAction wraps them as YFS10254.
	 */
	private void execFaxAction(YFSContext oEnv, Map sKeyData, String sTranID, YFS_Action oAction, String sData, String sShipNode) {
		cat.beginTimer("execFaxAction");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(sKeyData) + ":" + sTranID + ":" + YFCLogUtil.toString(oAction) + ":" + sData + ":" + sShipNode);

		try {
			if (oEnv.isRollbackOnly()) {
				cat.debug("In rollback only mode, so fax is not being sent.");
				return;
			}
			if (!YFCDeadLockConfig.isRetryEverythingEnabled()) oEnv.setRollbackSafe(false);
			YFSExportInfcManager oExpInfc = new YFSExportInfcManager();

			YFCDataBuf sReceivers = new YFCDataBuf();
			sReceivers.put("R1", "YFS_FAX_SYSTEM_ID");
			// Export to the System Id Fax

			String sEnterprise = (String) sKeyData.get("EnterpriseKey");
			if (YFCUtils.isVoid(sEnterprise))
				sEnterprise = (String) sKeyData.get("EnterpriseCode");

			oExpInfc.createExportData(oEnv, new StringBuffer(sData), sReceivers, sTranID, oAction.getActioncode(), sShipNode, sEnterprise);
		} finally {
			cat.endTimer("execFaxAction");
		}
	}

	/*
	 * Method execCOMMethod is used to launch a COM and invoke specific method
	 */
	private boolean execCOMMethod(YFSContext oEnv, String sTranID, YFS_Action oAction, Map sKeyData, int iDataType, Object sData, String sShipNode) {
		// Returns false when no COM prog id is configured, which becomes execAction's result.
		// Returns true without calling anything in rollback-only mode.
		cat.beginTimer("execCOMMethod");

		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sTranID + ":" + YFCLogUtil.toString(oAction) + ":" + YFCLogUtil.toString(sKeyData) + ":" + iDataType + ":" + YFCLogUtil.toString(sData) + ":" + sShipNode);

		String COMClassName = oAction.getCom_Extension_Progid();
		boolean retval = true;
		if (!YFCUtils.isVoid(COMClassName)) {
			cat.debug("COM Eventhandler class name is " + COMClassName);

			try {
				//If in rollback only mode, exit immediately.

				if (oEnv.isRollbackOnly()) {
					cat.debug("In rollback only mode, so COM action is not invoked.");
					return true;
				}

				if (!YFCDeadLockConfig.isRetryEverythingEnabled()) oEnv.setRollbackSafe(false);

				cat.beginTimer("Invoking external COM Action.");
				// The native library is loaded before each call so the static native invokeCOM is
				// bound; key data and data are passed as their string forms.
				System.loadLibrary("YFSEventManager");
				retval = invokeCOM(oEnv, oAction.getCom_Extension_Progid(), sTranID, oAction.getActioncode(), sKeyData
				        .toString(), iDataType, sData.toString(), sShipNode);
				cat.endTimer("Invoking external COM Action.");

			} catch (Exception ex) {
				throw new YFCException(ex);
			} finally {
				cat.endTimer("execCOMMethod");
			}
		} else {
			cat.debug("COM Eventhandler class name is void");
			return false;
		}
		return retval;
	}

	/*
	 * Method execSP is called to launch a stored procedure with transaction id,
	 * key data and publish data(if any) as arguments
	 */
	private void execSP(YFSContext oEnv, String sTranID, YFS_Action oAction, Map sKeyData, int iDataType, String sData, String sShipNode) {
		// Calls a 12-parameter stored procedure: 1 transaction id, 2 action code, 3 key data
		// string, 4 data type, 5 to 9 the data in chunks of up to 2000 characters, 10 a
		// completeness flag, 11 ship node, 12 an integer out value that must be 0.
		cat.beginTimer("execSP");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sTranID + ":" + YFCLogUtil.toString(oAction) + ":" + YFCLogUtil.toString(sKeyData) + ":" + iDataType + ":" + sData + ":" + sShipNode);

		boolean bDone = false;
		try {
			if (!YFCUtils.isVoid(oAction.getDb_Extension_Sp_Name())) {
				String sqlstmt = "{call " + oAction.getDb_Extension_Sp_Name() + "(?,?,?,?,?,?,?,?,?,?,?,?)}";
				CallableStatement cst = oEnv.getConnection().prepareCall(sqlstmt);
				// Populate the SP arguments

				cst.setString(1, sTranID);
				cst.setString(2, oAction.getActioncode());
				cst.setString(3, YFCLogUtil.toString(sKeyData));
				cst.setInt(4, iDataType);
				int varcharLimit = 2000;
				int numBufs = 5;
				int maxLengthPossible = numBufs * varcharLimit;
				// Chunk i goes to parameter i+5. Example with 4500 characters: parameter 5 gets 0
				// to 2000, 6 gets 2000 to 4000, 7 gets the last 500, and 8 and 9 get empty
				// strings. Once the tail is written, bDone makes the remaining slots empty.
				for (int i = 0; i < numBufs; i++) {
					if (sData.length() >= ((i + 1) * varcharLimit)) {
						cst.setString(i + numBufs, sData.substring(i * varcharLimit, (i + 1) * varcharLimit));
					} else {
						if (!bDone) {
							cst.setString(i + numBufs, sData.substring(i * varcharLimit));
							bDone = true;
						} else {
							cst.setString(i + numBufs, "");
						}
					}
				}
				// Parameter 10 is 0 when the data exceeds 10000 characters and was cut off, and 1
				// when it fit. Exactly 10000 characters fill all five slots and still count as 1.
				if (sData.length() > maxLengthPossible)
					cst.setInt(10, 0);
				else
					cst.setInt(10, 1);
				cst.setString(11, sShipNode);
				// register the out parameter.
				cst.registerOutParameter(12, java.sql.Types.INTEGER);
				// execute the procedure call.
				cst.execute();
				// A nonzero out value raises YFS10225 with that value, which the outer catch
				// rewraps.
				if (cst.getInt(12) != 0) {
					cst.close();
					throw new YFCException("YFS10225", "Return Value from procedure=" + cst.getInt(12));
				}
				// close the CallableStatement.
				cst.close();
			}
		} catch (Exception ex) {
			throw new YFCException(ex);
		} finally {
			cat.endTimer("execSP");
		}
	}

	/*
	 * Method execJavaMethod is used to launch a specific java class and invoke
	 * its handleEvent method
	 */
	private boolean execJavaMethod(YFSContext oEnv, String sTranID, YFS_Action oAction, Map sKeyData, int iDataType, Object sData,
	        String sShipNode) {
		cat.beginTimer("execJavaMethod");

		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sTranID + ":" + YFCLogUtil.toString(oAction) + ":" + YFCLogUtil.toString(sKeyData) + ":" + iDataType + ":" + YFCLogUtil.toString(sData) + ":" + sShipNode);

		// Java handlers use the custom-code retry setting rather than retry-everything, and they
		// are not skipped in rollback-only mode.
		if (!YFCDeadLockConfig.isRetryCustomCodeEnabled()) oEnv.setRollbackSafe(false);

		//XML data is passed on to the handler as a string
		if (iDataType == 1) {
			// Map data is handed to the handler unchanged.
			sData = YFCLogUtil.toString(sData);
		}

		// Example: "pkg.Handler" creates pkg.Handler and calls handleEvent with null params, while
		// "pkg.Handler(a,b)" creates pkg.Handler and passes params ["a", "b"]. A void name or a
		// null instance yields true.
		String jclsname = oAction.getJava_Extension_Progid();
		cat.debug("Java Eventhandler class name is " + jclsname);
		boolean retval = true;

		try {
			if (YFCUtils.isVoid(jclsname)) {
				return retval;
			}

			int pos = jclsname.indexOf("(");
			if (pos < 0) {
				Object obj = YFSSystem.createInstance(jclsname);
				if (obj != null) {
					YFSEventHandlerEx jevh = (YFSEventHandlerEx) obj;
					retval = jevh.handleEvent(oEnv, sTranID, oAction.getActioncode(), sKeyData, iDataType, sData, sShipNode, null);
					return retval;
				}

				return retval;
			}

			String newclsname = jclsname.substring(0, pos);
			String fullparams = YFCUtils.regionBetween(jclsname, "(", ")", false);

			StringTokenizer stk = new StringTokenizer(fullparams, ",");
			int count = stk.countTokens();

			String[] params = new String[count];
			for (int i = 0; i < count; i++) {
				params[i] = stk.nextToken();
			}

			YFSEventHandlerEx jevh = (YFSEventHandlerEx) YFSSystem.createInstance(newclsname);

			if (jevh == null) {
				return retval;
			}

			retval = jevh.handleEvent(oEnv, sTranID, oAction.getActioncode(), sKeyData, iDataType, sData, sShipNode, params);
		} catch (YFSException ex) {

			// A YFSException with an error code keeps that code and description; without one, a
			// generic failure naming the class is raised.
			if (!YFCCommon.isVoid(ex.getErrorCode())) {
				YFCException yfcex = new YFCException(ex, ex.getErrorCode(), ex.getErrorDescription());
				throw yfcex;
			} else {
				//				 throw a generic exception if error code is not declared in the exception class
				YFCException yfcex = new YFCException(ex);
				yfcex.setErrorDescription("Java Extension class " + jclsname + "  failed.");
				throw yfcex;
			}
		} catch (Exception ex) {
			throw new YFCException(ex);
		} finally {
			cat.endTimer("execJavaMethod");
		}
		return retval;
	}

	/*
	 * Method execHttpAction is called to initialize all the data to call a HTTP
	 * URL
	 */
	private void execHttpAction(YFSContext oEnv, String sTranID, YFS_Action oAction, Map sKeyData, int iDataType, Object sData,
	        String sShipNode) {
		// Posts a buffer to the resolved URL containing sTranID, every key data entry and
		// iDataType. It then adds either sData holding the XML string or the entries parsed from
		// the map's string form, and finally sShipNode. A void URL does nothing, and rollback-only
		// mode skips the call.
		cat.beginTimer("execHttpAction");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sTranID + ":" + YFCLogUtil.toString(oAction) + ":" + YFCLogUtil.toString(sKeyData) + ":" + iDataType + ":" + YFCLogUtil.toString(sData) + ":" + sShipNode);

		try {
			if (oEnv.isRollbackOnly()) {
				cat.debug("In rollback only mode, so http call is not being made.");
				return;
			}
			if (!YFCDeadLockConfig.isRetryEverythingEnabled()) oEnv.setRollbackSafe(false);
			if (!YFCUtils.isVoid(oAction.getHttp_Url())) {
				YFCDataBuf oBuf = new YFCDataBuf();
				oBuf.append("sTranID", sTranID);
				oBuf.putAll(sKeyData);

				oBuf.append("iDataType", String.valueOf(iDataType));
				if (iDataType == 1)
					oBuf.append("sData", YFCLogUtil.toString(sData));
				else
					oBuf.putAll(new YFCDataBuf(sData.toString()));
				oBuf.append("sShipNode", sShipNode);

				cat.debug("Ready to call post with data :" + oAction.getHttp_Url() + ":" + sTranID + ":" + sData);
				String s = YFCVariableResolver.getResolvedString(oAction.getHttp_Url());

				YFCHttpConnector.post(s, oBuf);
			}
		} catch (Exception ex) {
			throw new YFCException(ex);
		} finally {
			cat.endTimer("execHttpAction");
		}
	}

	/*
	 * Method getInboxTemplateValue reads the given template resource into a string.
	 */
	private String getInboxTemplateValue(YFSContext oEnv, String sInput) {
		// Reads a classpath resource relative to this class and joins its lines with no
		// separators. A void name returns null, and a missing resource throws YFS10098 naming the
		// template.
		cat.beginTimer("getInboxTemplateValue");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sInput);

		try {
			if (YFCUtils.isVoid(sInput))
				return null;
			StringBuffer sFileBuf = new StringBuffer();
			String tmpstr = new String();
			InputStream inst = this.getClass().getResourceAsStream(sInput);

			if (inst == null) {
				YFCDataBuf eb = new YFCDataBuf();
				eb.put("INBOX_TEMPLATE_NAME", sInput);
				eb.put("Description", YFSSystem.getString(oEnv.getYFCLocale(), "Unable_to_load_template"));
				throw new YFCException("YFS10098", eb.toString());
			}
			BufferedReader fr = new BufferedReader(new InputStreamReader(inst));

			while ((tmpstr = fr.readLine()) != null) {
				sFileBuf.append(tmpstr);
			}
			cat.endTimer("getInboxTemplateValue");
			return sFileBuf.toString();
		} catch (IOException ex) {
			throw new YFCException(ex);
		}
	}

	/*
	 * Method isRaiseEventReqd checks whether the raise_event needs to be
	 * called, so that the cost can be avoided if the raise_event is not setup
	 */
	public boolean isRaiseEventReqd(YFSContext oEnv, String sTranID, String sEventID) {
		// Pre-check for callers to avoid raising. Returns true if PCA callbacks are activated and
		// registered for the pair; otherwise returns true only when the transaction and event
		// records exist and the event's active flag is Y.
		cat.beginTimer("isRaiseEventReqd");
		try {
			if (cat.isVerboseEnabled())
				cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sTranID + ":" + sEventID);

			if (isPCACallbackActivated(oEnv)) {
				if (cat.isDebugEnabled())
					cat.debug("PCACallback is activated");

				if (PCAEventCallbackHandler.getInstance().hasCallbacks(sEventID, sTranID))
					return true;
			}
			YFS_Transaction oTxn = YFS_TransactionDBHome.getInstance().selectWithTranID(oEnv, sTranID);

			if (oTxn == null)
				return false;

			YFS_Event oEvent = YFS_EventDBHome.getInstance().selectWithTransactionAndEvent(oEnv, oTxn.getTransaction_Key(),
			        sEventID);

			if (oEvent == null)
				return false;

			if (!oEvent.getActive_Flag().equals("Y"))
				return false;

			return true;
		} finally {
			cat.endTimer("isRaiseEventReqd");
		}

	}

	/*
	 * Method execEventCondition runs the actions of the matching records
	 * from the YFS_Event_Condition table
	 */
	private boolean execEventCondition(YFSContext oEnv, List colEventCondition, Map sKeyData, int iBufType, Object inData,
	        String sTranID, String sEventID, String sShipNode) {
		// Evaluates conditions in the given order, which getEventConditionList sorts by priority.
		cat.beginTimer("execEventCondition");
		try {
			if (cat.isVerboseEnabled())
				cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(colEventCondition) + ":" + YFCLogUtil.toString(sKeyData) + ":" + iBufType + ":" + YFCLogUtil.toString(inData) + ":" + sTranID + ":" + sEventID + ":" + sShipNode);

			boolean bMatchFound = false;
			Map sTempKeyData = new YFCDataBuf();
			sTempKeyData = sKeyData;
			boolean bContinueTxn = true;

			try {
				if (cat.isDebugEnabled())
					cat.debug("Calling UserExit:addAdditionalKeyData :" + sKeyData);

				// The addAdditionalKeyData user exit may add entries to sKeyData in place before
				// any condition is evaluated. Its boolean seeds the result, which a matched action
				// overwrites.
				YFSAddAdditionalKeyDataUE ue = (YFSAddAdditionalKeyDataUE) oEnv.getUserExit("yfs.ue.addAdditionalKeyData.class");
				if (ue != null) {
					bContinueTxn = ue.addAdditionalKeyData(oEnv, sTranID, sEventID, sKeyData, iBufType, inData);

					if (cat.isDebugEnabled())
						cat.debug("Returning from UserExit:addAdditionalKeyData : " + sKeyData);
				}
			} catch (YFSUserExitException e) {
				YFCException ex = new YFCException(e, e.getMessage());
				ex.setAttribute("UserExit", "yfs.ue.addAdditionalKeyData.class");
				throw ex;
			} catch (Exception ex) {
				// Failures of the exit other than YFSUserExitException become YFS10403.
				throw new YFCException(ex, "YFS10403");
			}

			if (YFCUtils.equals(sKeyData.toString(), ""))
				sKeyData = sTempKeyData;

			// A condition with no condition key always matches. After a match its action runs, and
			// evaluation stops unless the condition's More_Actions_Flag is Y. Example: A (flag Y)
			// and B (flag N) both match, so both run and C is never checked; if B did not match, C
			// would be checked next.
			for (int i = 0; i < colEventCondition.size(); i++) {
				bMatchFound = false;
				YFS_Event_Condition otemp = (YFS_Event_Condition) colEventCondition.get(i);

				if (YFCUtils.isVoid(otemp.getCondition_Key())) {
					bMatchFound = true;
				} else {
					YFSCondition oCondition = new YFSCondition();
					// Each check gets a fresh YFCDataBuf copy of the key data.
					if (oCondition.checkMatch(oEnv, new YFCDataBuf(sKeyData), iBufType, inData, otemp.getCondition_Key()))
						bMatchFound = true;
				}

				if (bMatchFound) {
					bContinueTxn = execActionCondition(oEnv, otemp, sTranID, sKeyData, iBufType, inData, sShipNode);
					if (!YFCUtils.equals(otemp.getMore_Actions_Flag(), "Y"))
						break;
				}
			}
			return bContinueTxn;

		} finally {
			cat.endTimer("execEventCondition");
		}
	}

	/*
	 * Method execActionCondition runs the action configured on a matched
	 * event condition
	 */
	private boolean execActionCondition(YFSContext oEnv, YFS_Event_Condition oEventCondition, String sTranID, Map sKeyData,
	        int iDataType, Object inData, String sShipNode) {
		// A condition with no action key runs nothing and returns true; a lookup error or a
		// missing action throws YFS10088.
		cat.beginTimer("execActionCondition");
		try {
			if (cat.isVerboseEnabled())
				cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(oEventCondition) + ":" + sTranID + ":" + YFCLogUtil.toString(sKeyData) + ":" + iDataType + ":" + YFCLogUtil.toString(inData) + ":" + sShipNode);

			boolean bContinueTxn = true;
			if (!YFCUtils.isVoid(oEventCondition.getAction_Key())) {
				YFS_Action oAction;
				try {
					oAction = YFS_ActionDBHome.getInstance().selectWithPK(oEnv, oEventCondition.getAction_Key());
				} catch (Exception ex) {
					YFCException yex = new YFCException(ex, "YFS10088");
					yex.setAttribute("TranID", sTranID);
					yex.setAttribute("Event", oEventCondition.getAction_Key());
					yex.setAttribute("OwnerType", oEventCondition.getOwner_Type());
					yex.setAttribute("OwnerKey", oEventCondition.getOwner_Key());
					yex.setAttribute("ActionKey", oEventCondition.getAction_Key());
					yex.setAttribute("ShipNode", sShipNode);
					throw yex;
				}

				if (oAction == null)
					throw new YFCException("YFS10088", YFSSystem.getString(oEnv.getYFCLocale(), "Action_not_setup"));

				bContinueTxn = execAction(oEnv, sTranID, oAction, sKeyData, iDataType, inData, sShipNode);
			}
			return bContinueTxn;
		} finally {
			cat.endTimer("execActionCondition");
		}
	}

	/**
	 * Bound from the YFSEventManager native library, which execCOMMethod loads before calling it.
	 */
	private static native boolean invokeCOM(YFSContext oEnv, String progId, String sTranID, String sActionCode, String sKeyData,
	        int iDataType, String sData, String sShipNode) throws Exception;

	/**
	 * Appends one delimited record per call; any error is logged and swallowed so the raise
	 * continues.
	 */
	private void writeToFile(String logfile, String sTxn, String sEventID, String sKeyData, String sPublishData) {
		PrintWriter pr = null;
		try {
			pr = new PrintWriter(new FileWriter(logfile, true));
			pr.println("-----------------------");
			pr.println(sTxn);
			pr.println(sEventID);
			pr.println(sKeyData);
			pr.println(sPublishData);
			pr.println("-----------------------");
		} catch (Exception ex) {
			cat.error(ex);
			return;
		} finally {
			if (pr != null)
				pr.close();
		}
	}

	/**
	 * Directory for the key-data dump: yfs.debug.log.keydata.path, else the app path plus /log/.
	 */
	private String getINIParameters(YFSContext oEnv) {
		String sWritePath = YFSSystem.getProperty("yfs.debug.log.keydata.path");
		if (YFCUtils.isVoid(sWritePath))
			sWritePath = oEnv.getAppPath() + "/log/";
		return sWritePath;
	}

	/**
	 * Builds one input document and runs every flow listed on the action, in list order, through
	 * the local API.
	 */
	private void execFlow(YFSContext oEnv, YFS_Action oAction, Map sKeyData, Object sData) {

		String sRootElem;
		// The root tag defaults to YantraXML when sci.event.flow.roottag is void.
		sRootElem = YFSSystem.getProperty("sci.event.flow.roottag");
		if (YFCCommon.isVoid(sRootElem)) {
			sRootElem = "YantraXML";
		}

		YFCElement docElem = YFCDocument.createDocument(sRootElem).getDocumentElement();
		YFCElement childElem = docElem.createChild("XML");

		// Key data is set on the context so flows can read it.
		if (sKeyData != null)
			oEnv.setKeyMap(sKeyData);

		YFCDocument inDoc;

		if (sData == null)
			inDoc = null;
		else {

			if (sData instanceof YFCDocument) {
				try {
					inDoc = (YFCDocument) sData;
				} catch (Exception e) {
					throw new YFCException(e);
				}
			} else {
				// Map data is set as attributes on the XML child element, and the whole root
				// document is what the flows receive.
				Map map = (Map) sData;
				childElem.setAttributes(map);
				inDoc = docElem.getOwnerDocument();
			}
		}

		List flowList = oAction.getInvoked_FlowsList();
		Iterator it = flowList.iterator();
		Document cloneDoc = null;
		YIFApi api = null;

		try {
			if (inDoc != null) {
				// A single deep clone is made and given to every flow, so a flow that changes it
				// affects the flows after it; with null data, the flows get null.
				cloneDoc = inDoc.cloneNode(true).getOwnerDocument().getDocument();
			}
			api = YIFClientFactory.getInstance().getLocalApi();
		} catch (Exception e) {
			throw new YFCException(e);
		}

		while (it.hasNext()) {

			YFS_Invoked_Flows invokedFlow = (YFS_Invoked_Flows) it.next();
			YFS_Flow flow = invokedFlow.getFlow();

			try {
				api.executeFlow(oEnv, flow.getFlowName(), cloneDoc);
			} catch (YFSException e) {
				String sErrorCode = e.getErrorCode();
				String sErrorDescription = e.getErrorDescription();
				// A YFSException without an error code is rethrown with the code "Exception
				// Executing Flow" and its original description.
				if (YFCCommon.isVoid(sErrorCode)) {
					sErrorCode = "Exception Executing Flow";
				}
				YFCException oExcetion = new YFCException(e, sErrorCode);
				oExcetion.setErrorDescription(sErrorDescription);
				throw oExcetion;
			} catch (Exception e) {
				throw new YFCException(e);
			}
		}
	}

	/**
	 * Runs the flow with the given key through the local API and returns its output. The
	 * environment must be a YFSContext, and a missing flow throws.
	 */
	public static Document executeFlowWithKey(YFSEnvironment env, String flowKey, Document inDoc) {

		if (!(env instanceof YFSContext)) {
			throw new YFCException("env passed not an instance of YFSContext");
		}

		YFS_Flow flow = YFS_FlowDBHome.getInstance().selectWithPK((YFSContext) env, flowKey);
		cat.assertLog(null != flow, "Flow cannot be null here");
		if (null == flow) throw new YFCException("Could not find flow for Flow_Key " + flowKey);
		YIFApi api = null;
		try {
			api = YIFClientFactory.getInstance().getLocalApi();
			return api.executeFlow(env, flow.getFlowName(), inDoc);
		} catch (Exception e) {
			throw new YFCException(e);
		}

	}

	/**
	 * Reads the HubData system rule ACTIVATE_PCA_CALLBACK and treats it as a boolean flag.
	 */
	private boolean isPCACallbackActivated(YFSContext ctx) {
		String val = YFSBaseRuleManager.getSystemRules(ctx, new YFCDataBuf(), "HubData", "ACTIVATE_PCA_CALLBACK");
		return Utils.isTrue(val);
	}

	/**
	 * Runs DEFAULT-owned conditions; returns null when there are none so callers can keep their
	 * current result.
	 */
	private Boolean execEventConditionForDEFAULT(String eventKey, YFSContext oEnv, Map tempKeyData, int iBufType,
	        Object convertedData, String sTranID, String sEventID, String sShipNode) {
		List colEventCondition = getEventConditionList(oEnv, eventKey, "DEFAULT", 1000);

		if (colEventCondition.size() > 0) {
			if (cat.isDebugEnabled())
				cat.debug("Event Condition - Execute " + YFCLogUtil.toString(convertedData));
			return execEventCondition(oEnv, colEventCondition, tempKeyData, iBufType, convertedData, sTranID, sEventID,
			        sShipNode);
		}

		return null;
	}

	/**
	 * Selects conditions where EVENT_KEY and OWNER_KEY match, ordered by PRIORITY and capped at
	 * numRecords.
	 */
	private List getEventConditionList(YFSContext oEnv, String eventKey, String sEnterprise, int numRecords) {
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("EVENT_KEY", "=", eventKey);
		pltQryBuilder.appendAND();
		pltQryBuilder.appendString("OWNER_KEY", "=", sEnterprise);
		pltQryBuilder.appendOrderBy(" ORDER BY PRIORITY");

		if (cat.isDebugEnabled())
			cat.debug("Event Condition - Check " + pltQryBuilder.getReadableWhereClause());

		return YFS_Event_ConditionDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, numRecords);
	}

	/**
	 * Asks the configuration manager for the organizations whose YFS_EVENT_CONDITION data applies
	 * to the enterprise, and returns the Organization elements in the order returned.
	 */
	private YFCNodeList<YFCElement> getOrgHierarchyForEventCondition(YFSContext oEnv, String sEnterprise) {
		YFCDocument inDoc = YFCDocument.createDocument("DetermineOrgHierarchy");
		YFCElement inElem = inDoc.getDocumentElement();
		inElem.setAttribute("TableName", "YFS_EVENT_CONDITION");
		inElem.setAttribute("CallingOrganizationCode", sEnterprise);
		YFCDocument orgHierarchy = YCPConfigurationManager.getInstance().getOrganizationList(oEnv, inDoc);
		return orgHierarchy.getDocumentElement().getElementsByTagName("Organization");
	}
	
	/**
	 * Deferred raise of one event. It is either submitted directly to the thread pool or
	 * registered as a post-commit listener that submits itself. The task builds its own context,
	 * raises through internal_raiseEvent, commits on success and rolls back on failure; errors are
	 * only logged and never reach the original caller.
	 */
	static class YFSAsyncEventCallable implements Callable<Void>, YFCPostCommitListener {
		ContextInfo ctxInfo;

		/**
		 * Created in call and closed in its finally, so each run uses a fresh context.
		 */
		YFSContext env = null;
		YFSEventManager evtManager;
		Map sKeyData;
		int iBufType;
		Object inData;
		String sTranID;
		String sEventID;
		String sShipNode;

		YFSAsyncEventCallable(ContextInfo ctxInfo, YFSEventManager evtManager,
				Map sKeyData, int iBufType, Object inData, String sTranID,
				String sEventID, String sShipNode) {
			super();
			this.ctxInfo = ctxInfo;
			this.evtManager = evtManager;
			this.sKeyData = sKeyData;
			this.iBufType = iBufType;
			this.inData = inData;
			this.sTranID = sTranID;
			this.sEventID = sEventID;
			this.sShipNode = sShipNode;
		}

		/**
		 * Rebuilds the context from the snapshot: user, program id, token, token-ignore flag and
		 * system-call flag.
		 */
		private void createNewContext() throws Exception {
			env = new YCPContext(ctxInfo.userId, ctxInfo.progId);
			env.setTokenID(ctxInfo.token);
			env.setUserTokenIgnored(ctxInfo.userTokenDisabled);
			env.setSystemCall(ctxInfo.isSystemCall);
		}

		/**
		 * Close and rollback errors are swallowed so cleanup never masks the outcome.
		 */
		private void closeContext() {
			try {
				if (env != null)
					env.close();
			} catch (Exception e) {

			}
		}

		private void commitContext() throws SQLException {
			if (env != null)
				env.commit();
		}

		private void rollbackContext() {
			try {
				if (env != null)
					env.rollback();
			} catch (Exception e) {

			}
		}

		@Override
		public Void call() throws Exception {

			try {
				createNewContext();

				// Conditions and actions run on this task's context; the continue-transaction
				// result is ignored.
				evtManager.internal_raiseEvent(env, sKeyData, iBufType, inData,
						sTranID, sEventID, sShipNode);

				commitContext();
				cat.debug("Async raise event succeded for " + sTranID + "." + sEventID);
			} catch (Exception e) {
				// A failure rolls back the task's own context, then is logged rather than thrown.
				rollbackContext();
				cat.error("Async raise event failed for " + sTranID + "." + sEventID, e);
			} finally {
				closeContext();
			}

			return null;
		}
		
		/**
		 * Plain snapshot of the raising context's identity and flags, filled in by
		 * handleAsyncEventCall.
		 */
		static class ContextInfo {
			String userId;
			String progId;
			String token;
			boolean userTokenDisabled;
			boolean isSystemCall;
			boolean isInternalApiCall;
			boolean isRollbackOnly;
		}

		/**
		 * Called when the raising transaction ends; submits this task only when parentSuccess is
		 * true, otherwise logs and drops the event.
		 */
		@Override
		public void afterCommit(YFCDBContext parentEnv, boolean parentSuccess) {
			
			if(!parentSuccess) {
				cat.warn("main transaction failed hence not submitting async raise event:"
						+ sTranID + "." + sEventID);
				return;
			}
			
			try {
				cat.debug("submitting async call for event " + sTranID + "."
						+ sEventID + " after committing main transaction.");

				PLTExecutorService service = PLTExecutors
						.getExecutor(ThreadPoolExecutorService.class);
				service.submit(new LogStateWrapper<Void>(LogStateWrapper
						.getLogState(), this));

				cat.debug("submitted async call for event " + sTranID + "."
						+ sEventID);

			} catch (Exception e) {
				// Submission failures are logged; the event is not raised synchronously at this
				// point.
				cat.error(e);
				cat.warn("Error while submitting async raise event: " + sTranID
						+ "." + sEventID);
			}
		}
	}
}
