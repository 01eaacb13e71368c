/*
 * Runs a configured service flow synchronously, in the caller's thread. The constructor reads the
 * flow configuration and rejects messaging types other than EJB, HTTP, HTTPREST, LOCAL and COM. It
 * creates one service context per descriptor type, builds a component chain from the single
 * subflow, and only then initializes the contexts' services. `executeFlow` obtains or reuses a
 * `YFSContext`, sets up transaction, partition, tenant and authorization state, and passes a
 * message through the chain after its begin component. It commits or rolls back only a context it
 * obtained itself, and it retries retryable failures while no outer transaction is active.
 */
package com.pelmevel.integration.adapter;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.tenant.TenantResolverFactory;
import com.pelmevel.integration.configurator.ConfigurationHelper;
import com.pelmevel.integration.configurator.SubFlowTree;
import com.pelmevel.interop.client.InteropEnvHelper;
import com.pelmevel.interop.client.InteropUIEnvStub;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.ClientException;
import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.IntegrationFlow;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceContextFactory;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.api.ApiHelper;
import com.pelmevel.interop.services.api.ApiNameResolver;
import com.pelmevel.interop.services.flowcomponents.FlowComponent;
import com.pelmevel.interop.services.reprocess.ExceptionHelper;
import com.pelmevel.interop.services.security.util.APIAuthorizationHelper;
import com.pelmevel.interop.services.security.util.UserTokenHelper;
import com.pelmevel.interop.services.synctransport.SyncServiceMessage;
import com.pelmevel.interop.util.TransactionWrapper;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.interop.util.YFSTxnCoordinator;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dblayer.YFCTransactionContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.AppContextInfoUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCErrorDetails;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;
import com.pelmevel.yfs.japi.YFSUserExitException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * 
 * Synchronous Integration Flows cannot be initialized with Transport other
 * than those used in Synch Mode.
 * 
 */
public class SynchronousIntegrationFlow extends ApiHelper implements
		IntegrationFlow, ApiNameResolver, ServiceContextAccess, YIFJAPILiterals {

	
	/* Stores the transaction parameters for each api in a hash map*/
	protected Map txnMap = new HashMap();

	
	/**
	 * Used again by `executeFlow` to read the flow type, so it must stay set after construction.
	 */
	protected ConfigurationHelper helper;
	/*Stores Error service context which is not used in Synch mode */
	protected ServiceContext errorContext;

	/**
	 * Holds the last context the constructor created; `executeFlow` uses it to create messages and
	 * falls back to `SyncServiceMessage` when it is null.
	 */
	protected ServiceContext serviceContext;
	
	protected final String adapterName = null;
	protected final String systemName = null;
	private FlowComponent _beginComponent;
	/**
	 * Maps each descriptor type to its service context; a later descriptor with the same type
	 * replaces the earlier entry.
	 */
	protected HashMap _scMap = new HashMap();
	protected String _flowName;

	private YFCLogCategory cat = YFCLogCategory
			.instance(SynchronousIntegrationFlow.class);

	/**
	 * Constructs an integration Flow for the given flowName.
	 * 
	 * @param flowName
	 * @throws IntegrationFlowException
	 *             - if the flowNme is not a Synchronous flow service.
	 */

	public SynchronousIntegrationFlow(String flowName)
			throws IntegrationFlowException {

		try {
			// Management properties are set up before the configuration is read.
			YCPSystem.intializeManagementProperties();
		
			_flowName = flowName;
			
			helper = new ConfigurationHelper(_flowName,0);
			helper.readConfiguration();
			Collection cfgList = helper.getConfigurationDescriptors();
			//We need to understand service context. Service context is  just a transport wrapper expects a service message and then performs  transportation.
			//Let's first understand whether supplied flowname really a synchronous flow.
			
			String messagingType = helper.getMessagingType();
			cat.debug(
							"MessagingType is: " + messagingType);
			
			/*
			 * It should not be ASYNCHRONOUS type of transport
			 * Should be one of EJB HTTP HTTPREST LOCAL COM
			 */ 
			if (!messagingType.equals("EJB") 
					&& !messagingType.equals("HTTP") 
					&& !messagingType.equals("HTTPREST")
					&& !messagingType.equals("LOCAL") 
					&& !messagingType.equals("COM")) {
				// Any messaging type outside these five ends construction here, before any service
				// context is created.
				throw new IntegrationFlowException(
						"Cannot create synchronous IntegrationFlow for an asynchronous medium");
			}

			/*
			 * 1. Initialize the service contexts.
			 */
			
			Iterator cfgIt = cfgList.iterator();
			ConfigurationDescriptor cfg = null;
			while (cfgIt.hasNext()) {
				cfg = (ConfigurationDescriptor) cfgIt.next();
				// Each pass overwrites `serviceContext`, so after the loop it refers to the
				// context for the last descriptor returned by the iterator.
				serviceContext = ServiceContextFactory.instance().createContext(cfg);
				serviceContext.configure();
				serviceContext.registerAccess(this);
				_scMap.put(cfg.getType(), serviceContext);
			}

			/*
			 * 2. Construct the subflow trees
			 */
			Collection subFlows = helper.getSubFlowTrees();
			// More than one subflow is rejected; with none, `subFlow` stays null when it is passed
			// to `CORBuilder`.
			if (subFlows.size() > 1) {
				throw new IntegrationFlowException(
						"Cannot have more than one subFlow for synchronous Flow");
			}


			SubFlowTree subFlow = null;
			Iterator i = subFlows.iterator();
			// With at most one element left after the check above, this loop just takes that
			// element.
			while (i.hasNext()) {
				subFlow = (SubFlowTree) i.next();
			}

			/*
			 * 3.Build the Chain of Responsibility for the subFlow.
			 */

			_beginComponent = CORBuilder.buildCOR(subFlow, _scMap);

			/*
			 * 4. Initialize all Service Contexts. This step has to be performed
			 * after building the COR, since services in ServiceContext have
			 * access to parameter in the COR which acts as a cache.
			 */
			Iterator scIt = _scMap.values().iterator();
			while (scIt.hasNext()) {
				ServiceContext sc = (ServiceContext) scIt.next();
				sc.initServices();
			}
			
		} catch (InvalidConfigurationException e) {
			// Configuration errors reach callers as `IntegrationFlowException` only.
			throw new IntegrationFlowException(e);
		}
	}

	/**
	 * Logs a fatal message; a synchronous flow is not invoked with onMessage.
	 */
	@Override
	public void onMessage(String subFlowName, ServiceCallback callback,
			ServiceMessage message) throws ClientException {
		cat.fatal(G11N.getString("resources/afc", "Synchronous adapter MUST not be invoked with onMessage"));
	}

	/**
	 * No operation.
	 */
	@Override
	public void onDocument(ServiceCallback callback, Document inDoc) throws ClientException {
	}
	
	/**
	 * Not implemented Yet.
	 */
	@Override
	public void onInit() throws ClientException {
		//Check if we need to implement the method onInit  in Synch case.
		cat.fatal(G11N.getString("resources/afc", "On init not impelemented yet"));
	}

	/**
	 * Not implemented yet. 
	 */
	@Override
	public void onTerminate() throws ClientException {
		
		cat.fatal(G11N.getString("resources/afc",
				"On Terminate not implemented yet"));
	}

	/**
	 * Not supported; always throws.
	 */
	@Override
	public Document invoke(YFSEnvironment env,
			String apiName, Document inDoc) throws YFSException {
		throw new YFSException("Invoke not implemented for SynchronousIntegrationFlow");
	}

	
	/**
	 * Runs the flow once, or again for each failure judged retryable, and returns the XML document
	 * of the chain's output message, or null when the chain returns no message.
	 */
	@Override
	public Document executeFlow(YFSEnvironment env, String flowName,
			Document inDoc) throws YFSException, IntegrationFlowException  {
		Document outDoc = null;
		
		boolean shouldCommit = false;
		YFSContext ctx = null;
		{
			YFCLogRegistry.add("FLOWS", flowName);
			cat.debug("executeFlow called for flowName: " + flowName);
			
			YFCStatisticsContext oCtx = null;
			int retryCount = 0; // number of retries already done, successfully or unsuccessfully.
			// Retry is considered only outside an outer transaction; it is turned off when the
			// caller supplies a `YFSContext`, after success, on unexpected exception types, or
			// when `handleRetry` declines.
			boolean retryAllowed = !TransactionWrapper.inTransaction();
			do {
				// A statistics context is created only when the flow type is "00"; otherwise
				// `oCtx` stays null and no invocation time is recorded.
				if ("00".equals(helper.getFlowType()) ) {
					oCtx = YFCStatisticsContextFactory.getTypedContext(flowName, flowName, "SERVICE");
				}				
				long startTime = System.currentTimeMillis();
				
				// The transaction is joined on every attempt and ended in the finally block, so
				// each retry works in a freshly joined transaction.
				Object tx = TransactionWrapper.joinTransaction();
				String partitionId = null;
				Object txnCtxStatus = null;
				try {
					// A caller-owned context is never committed or closed here; only its batched
					// statements are executed, leaving the commit to its owner.
					if (env instanceof YFSContext) {
						shouldCommit = false;
						// We don't need to retry if we are inside of a transaction.
						retryAllowed = false;
						
						ctx = (YFSContext) env;
					} else {
						// The context is obtained here, so at the end the transaction has to be
						// either committed or rolled back explicitly.
						shouldCommit = true;
						ctx = null;
						try{
							// A UI environment caches the context on itself, so only the first
							// call creates one and later calls reuse it.
							if (env instanceof InteropUIEnvStub) {
								InteropUIEnvStub uiEnv = (InteropUIEnvStub)env;
								if( null == uiEnv.getContext() )
								{								
									ctx = YFSContextManager.getInstance().getContextForUI(env);
									uiEnv.setContext( ctx );
								}
								else
								{
									ctx = ( YFSContext )uiEnv.getContext();
								}
								
								
								ctx.setCallName(uiEnv.getCallName());
								ctx.setCallType(uiEnv.getCallType());
								ctx.setViewId(uiEnv.getViewId());									
							} else {
								ctx = YFSContextManager.getInstance().getContextFor(env);
								ctx.clearTransactionList();
							}
							InteropEnvHelper.getInstance().setEnvFromDocument(
								null, ctx, env, inDoc);
						}	catch	(Exception e) {
							// Setup failures become a `YFSException` handled by the `YFSException`
							// block below, which skips rollback while `ctx` is still null.
							throw new YFSException(new YFCException(e).getXMLErrorBuf());
						}
					}
					
					// The returned status is passed to `remove` in the finally block, which undoes
					// this setting for the current call.
					txnCtxStatus = YFCTransactionContext.getInstance().set(ctx);
					
					ctx.setTransactionTraceEnabled(readCurrentTransactionLevelTrace(ctx, new Object[]{inDoc}));
					
					// The partition is popped in the finally block only if this push returned a
					// non-null id.
					partitionId = ctx.getPoolResolver().pushPartition(flowName);
					
					ServiceMessage msg = null;
					if (serviceContext != null) {
						msg = serviceContext.createCallback().createMessage();
					} else {
						msg = new SyncServiceMessage();
					}
					msg.setFlowName(flowName);
					msg.setXMLDoc(inDoc);

					ctx.setCallType("Service");
					ctx.setCallName(flowName);
					ColonyUtil.addFactsForUser(ctx, ctx.getUserId());
					TenantResolverFactory.getInstance().getTenantResolver().resolveTenantForApi(ctx, flowName, inDoc);
					// The begin component only marks the start of the chain; execution begins at
					// its successor, and a chain with no successor fails with "PLT0506".
					FlowComponent _nextComponent = _beginComponent.getNextComponent();
					if (_nextComponent == null) {
						throw new IntegrationFlowException("PLT0506");
					}
					/*
					 * proceed for auth/policy check for the non-system calls 
					 */
					if (!APIAuthorizationHelper.isSystemCall(ctx)){
						YFS_User user = null;
						UserTokenHelper.validateToken(ctx,env.getTokenID(), env.getUserId());

						/*
						 * look up the user for the authorization check, if a user id is given
						 */
							try {
								if (!YFCCommon.isVoid(env.getUserId())) {
									user = YCPFactory.getInstance().getUser(ctx, env.getUserId());
								}
							} catch (YFCException ex) {
								cat.debug("user not found in transaction cache or database : " + env.getUserId());
							}

						cat.debug("user details:" +user);

						/*
						 * 1.check whether the api is pre-authorized
						 * if it is not pre-authorized ,need to check the authentication
						 * 
						 * 2.check whether the auth is required
						 */
						if (!APIAuthorizationHelper.isPreAuthorized(ctx, flowName, false)
								&&(APIAuthorizationHelper.isAuthorizationRequired(ctx, flowName,user)))
							{
								 // Permission is checked only when the flow is not pre-authorized
								 // and authorization is required for this user.
								 APIAuthorizationHelper.getApiPermission(ctx, flowName, false);
							}

					}
					if (ALLOW_QA_ATTRS) {
						spoofQATestCaseDate(ctx, new Object[] {inDoc});
					}

					AppContextInfoUtil.processAppContextInfo(ctx,inDoc,ctx.getUserId());
					APIAuthorizationHelper.setInternalServiceCall(ctx, flowName);
					/* create FlowExecutor starting from the component after the begin FlowComponent
					 * and walk through the component chain.
					 */
					FlowExecutor flowExec = new FlowExecutor(_nextComponent, msg);
					ServiceMessage outMsg = flowExec.execute(ctx);
					if (outMsg != null) {
						outDoc = outMsg.getXMLDoc();
					}

					// Commit applies only to a context obtained here; a caller-owned context just
					// has its batched statements executed.
					if (shouldCommit) {
						commitInternal(tx, ctx);
					} else {
						executeBatchInternal(ctx);
					}					
					// A successful attempt always ends the loop.
					retryAllowed = false;
					
				}// try
				catch (YFCException e) {
					ctx.setUserID(env.getUserId()); //Set user Id again before getXMLErrorBuf
					YFSException ex = new YFSException(e.getXMLErrorBuf());					
					if (oCtx!=null) oCtx.clear();
					if(shouldCommit) {
						rollbackInternal(tx, ctx);
					}
					// This can only turn retry off. While it stays on, the exception is swallowed
					// and the loop repeats after cleanup; otherwise the error is handed to
					// `ExceptionHelper` and rethrown.
					retryAllowed &= YFCDeadLockConfig.handleRetry(ctx, ex, retryCount);
					if (!retryAllowed) {
						ExceptionHelper eHelper = new ExceptionHelper();
						eHelper.handleError(ctx, "",
								YFCDocument
										.getDocumentFor(e
												.getXMLErrorBuf()));
						throw ex;
					}					
				} catch (YFSException e) {
					if (oCtx!=null) oCtx.clear();
					if(shouldCommit && ctx != null) {
						rollbackInternal(tx, ctx);
					}
					retryAllowed &= YFCDeadLockConfig.handleRetry(ctx, e, retryCount);
					if (!retryAllowed) {
						ExceptionHelper eHelper = new ExceptionHelper();
						// The error document is rebuilt from the exception, because a
						// `YFSException` carries its details in its message and fields.
						eHelper.handleError(ctx, "", getYFCDocument(e));
						throw e;
					}
				}
				catch (Exception e) {
					// Exceptions of any other type are never retried; they are wrapped into a
					// `YFSException` after rollback.
					retryAllowed = false;
					if (oCtx!=null) oCtx.clear();
					if(shouldCommit) {
						rollbackInternal(tx, ctx);
					}
					throw new YFSException(new YFCException(e)
							.getXMLErrorBuf());
				} finally {
					// Cleanup runs after every attempt, retried ones included: pop the partition,
					// close an owned context, end the joined transaction, record timing, then
					// clear the log registry and the transaction context.
					if (partitionId != null) {
						ctx.getPoolResolver().popPartition(partitionId);
					}
					if(shouldCommit && ctx != null) {
						closeContextInternal(tx,ctx);
					}
					TransactionWrapper.endTransaction(tx);
					if (oCtx!=null){
						long endTime = System.currentTimeMillis();
						// Records this attempt's elapsed time; for example, a start of 1000 ms and
						// an end of 1250 ms adds 250 to "Invocations".
						oCtx.addToStatistic("Invocations", endTime-startTime);
						oCtx.notifyCollector();
					}
					YFCLogRegistry.remove("FLOWS", flowName);
					YFCTransactionContext.getInstance().remove(txnCtxStatus);
					
					YFCLogRegistry.removeTenantId();
				}
				// Counts finished attempts, so the first failure reaches `handleRetry` with 0 and
				// the second with 1.
				retryCount++;
			} while (retryAllowed);
		}
		
		return outDoc;
	}

	/**
	 * Called only for contexts that `executeFlow` obtained itself, never for one supplied by the
	 * caller.
	 */
	protected void closeContextInternal(Object txRef, YFSContext ctx) {
		ctx.clearTransactionList();
		ctx.close();
	}
	
	/**
	 * Rolls back the context, then marks the joined transaction rollback-only. The coordinator
	 * hook runs only when a transaction object map exists. SQL errors become a database error, a
	 * user-exit failure gets error YFS10310 attached, and anything else is wrapped.
	 */
	protected void rollbackInternal(Object txRef, YFSContext ctx)
			throws YFSException {
		try {
			ctx.rollback();
			TransactionWrapper.setRollbackOnly(txRef);
			
			if (ctx.getTxnObjectMap()!=null) {
				cat.debug("calling YFSTxnCoordinatorUE.afterYantraTxnRollback");
				YFSTxnCoordinator.afterYantraTxnRollback(ctx);
			}
		} catch (SQLException ex) {
			throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
		} catch (YFSUserExitException e) {
			YFCException ex = new YFCException(e,e.getMessage());
			YFCErrorDetails oError = new YFCErrorDetails("YFS10310","com.pelmevel.yfs.japi.ue.YFSTxnCoordinatorUE");
			throw ex.addError(oError);
		} catch (Exception ex) {
			throw new YFSException(new YFCException(ex).getXMLErrorBuf());
		}
	}

	/**
	 * Flushes batched statements without committing, for contexts owned by the caller.
	 */
	private void executeBatchInternal(YFSContext ctx) 
		throws YFSException {
	try {
		ctx.executeBatch();
	} catch (SQLException ex) {
		throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
	}
}
	
	/**
	 * Runs the before-commit hook, then the commit, then the after-commit hook; the hooks run only
	 * when a transaction object map exists, and failures are mapped as in `rollbackInternal`.
	 */
	protected void commitInternal(Object txRef,YFSContext ctx) throws YFSException {

		try {
			if (ctx.getTxnObjectMap()!=null) {
				cat.debug("calling YFSTxnCoordinatorUE.beforeYantraTxnCommit");
				YFSTxnCoordinator.beforeYantraTxnCommit(ctx);
			}
			ctx.commit();
			
			if (ctx.getTxnObjectMap()!=null) {
				cat.debug("calling YFSTxnCoordinatorUE.afterYantraTxnCommit");
				YFSTxnCoordinator.afterYantraTxnCommit(ctx);
			}
		} catch (SQLException ex) {
			throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
		} catch (YFSUserExitException e) {
			YFCException ex = new YFCException(e,e.getMessage());
			YFCErrorDetails oError = new YFCErrorDetails("YFS10310","com.pelmevel.yfs.japi.ue.YFSTxnCoordinatorUE");
			throw ex.addError(oError);
		} catch (Exception ex) {
			throw new YFSException(new YFCException(ex).getXMLErrorBuf());
		}
	}

	/**
	 * Returns this object, so `ApiHelper` resolves class and method names from `txnMap` through
	 * the two methods below.
	 */
	@Override
	protected ApiNameResolver getNameResolver() {
		return this;
	}

	/**
	 * Loads the class named by the `AdapterTxnProperties` stored under `apiName` in `txnMap`; a
	 * class that cannot be found becomes a `YFSException`.
	 */
	@Override
	public Class resolveClassName(String apiName) throws YFSException {
		//Find out the instance that is used to invoke the apiName.
		AdapterTxnProperties txnProps = (AdapterTxnProperties)txnMap.get(apiName);
		String className = txnProps.getInvokableClass();
		cat.assertLog(null != className, "Class Name cannot be null here");
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
	}

	@Override
	public String resolveMethodName(String apiName) throws YFSException {
		AdapterTxnProperties txnProps = (AdapterTxnProperties)txnMap.get(apiName);
		return txnProps.getMethodName();
	}
	
	/**
	 * Tries to parse the exception message as XML, overriding the `Error` child's code and
	 * description with the exception's non-empty values. If parsing throws, it builds
	 * `<Errors><Error/></Errors>` instead, with defaults for empty values. For example, an empty
	 * code with description "X" gives ErrorCode "Unknown Error" and ErrorDescription "X".
	 */
	private YFCDocument getYFCDocument(YFSException e) {
		String x = e.getMessage();
		String sErrorCode = e.getErrorCode();
		String sErrorDescription = e.getErrorDescription();
		if (YFCCommon.isVoid(x)) {
			 x = "Unknown Error";
		}
		if (YFCCommon.isVoid(sErrorCode)) {
			 sErrorCode = "Unknown Error";
		}
		if (YFCCommon.isVoid(sErrorDescription)) {
			 sErrorDescription = "Error description not available";
		}
		
		try{			
			YFCDocument aDoc = YFCDocument.getDocumentFor(x);	
			if( ! YFCCommon.isVoid( aDoc ) && !YFCCommon.isVoid( aDoc.getDocumentElement()) ) {
				YFCElement oErrorElem = aDoc.getDocumentElement().getChildElement("Error") ;
				if(!YFCCommon.isVoid(oErrorElem)) {
					if (!YFCCommon.isVoid(e.getErrorCode())) oErrorElem.setAttribute("ErrorCode", e.getErrorCode());
					if (!YFCCommon.isVoid(e.getErrorDescription())) oErrorElem.setAttribute("ErrorDescription", e.getErrorDescription());
				}
			}
			return aDoc;
		}
		catch (Exception ex)
		{
			YFCDocument aDoc  = YFCDocument.createDocument("Errors");
			YFCElement  root   = aDoc.getDocumentElement();
			YFCElement  childElement  = root.createChild("Error");
			childElement.setAttribute("ErrorCode",sErrorCode);
			childElement.setAttribute("ErrorDescription",sErrorDescription);
			return aDoc;
		}
	}
	
	/**
	 * The varargs form is unsupported as well and always throws.
	 */
	@Override
	public Object invoke(YFSEnvironment env,
			String apiName, Object... params) throws YFSException {
		throw new YFSException("Invoke not implemented for SynchronousIntegrationFlow");
	}

}
