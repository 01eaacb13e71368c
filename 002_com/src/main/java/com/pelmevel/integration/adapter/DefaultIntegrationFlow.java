/*
 * Runs a named API call for a caller's environment inside transaction, pool-partition, statistics
 * and log scopes, checks the caller's token and API permissions, and hands the actual call to the
 * inherited ApiHelper invoke. API names map to classes and methods through an ApiRepository picked
 * at construction, and the object passes itself to the superclass as the name resolver. When the
 * environment is not already a YFSContext, the flow owns the context and commits, rolls back and
 * closes it; otherwise it only flushes batched statements. A failed outermost call can loop for
 * another attempt when the deadlock configuration allows.
 */
package com.pelmevel.integration.adapter;

import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.util.FactResolverFactory;
import com.pelmevel.interop.client.ClientVersionSupport;
import com.pelmevel.interop.client.InteropEnvHelper;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.client.InteropUIEnvStub;
import com.pelmevel.interop.services.IntegrationFlow;
import com.pelmevel.interop.services.api.ApiHelper;
import com.pelmevel.interop.services.api.ApiNameResolver;
import com.pelmevel.interop.services.api.ApiRepository;
import com.pelmevel.interop.services.api.VersionAwareRepository;
import com.pelmevel.interop.services.reprocess.ExceptionHelper;
import com.pelmevel.interop.services.security.util.APIAuthorizationHelper;
import com.pelmevel.interop.services.security.util.UserTokenHelper;
import com.pelmevel.interop.util.ExceptionCallbackHelper;
import com.pelmevel.interop.util.TransactionWrapper;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.interop.util.YFSTxnCoordinator;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dblayer.YFCTransactionContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.statistics.YFCThreadInfo;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.IYFSApplicationSecurityContextAware;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;

public class DefaultIntegrationFlow extends ApiHelper implements IntegrationFlow, ApiNameResolver, PLTConstants, PLTErrorCodes
{
	/**
	 * Set once by a constructor: the current version's repository, a named version's repository,
	 * or one passed in directly.
	 */
	private final ApiRepository _repository;
	private static YFCLogCategory cat = YFCLogCategory.instance(DefaultIntegrationFlow.class);

	public DefaultIntegrationFlow()
	{
		_repository = VersionAwareRepository.getRepositoryForCurrentVersion();
	}

	public DefaultIntegrationFlow(String version) {
		_repository = VersionAwareRepository.getRepositoryForVersion(version);
	}

	public DefaultIntegrationFlow(ApiRepository repo)
	{
		_repository = repo;
	}

    @Override
	public Class resolveClassName(String apiName) throws YFSException {
		return _repository.resolveClassName(apiName);
	}

    @Override
	public String resolveMethodName(String apiName) throws YFSException {
		return _repository.resolveMethodName(apiName);
	}

    /**
     * Returning this routes the superclass's name lookups through resolveClassName and
     * resolveMethodName, and so through _repository.
     */
    @Override
	protected ApiNameResolver getNameResolver() {
		return this;
	}

	/**
	 * @see com.pelmevel.interop.services.IntegrationFlow#invoke(com.pelmevel.yfs.japi.
	 *      YFSEnvironment,java.lang.String,org.w3c.dom.Document)
	 */
    @Override
	public Document invoke(YFSEnvironment env, String transactionName, Document transactionData)
	throws YFSException {
		// Wraps the single document as the only parameter and casts the result back, so the API
		// must return a Document.
		return (Document) invoke(env, transactionName, new Object[] { transactionData });
	}

	/**
	 * @see com.pelmevel.interop.services.IntegrationFlow#invoke(com.pelmevel.yfs.japi.
	 *      YFSEnvironment,java.lang.String,java.lang.Object[])
	 */
    @Override
	public Object invoke(YFSEnvironment env, String transactionName, Object... params)
	throws YFSException {


		Object outDoc = null;
		int retryCount =0;
		Object tx;
		// Retries are considered only when no transaction was active on entry; a nested call
		// starts with retryAllowed false and runs exactly once.
		boolean retryAllowed = !TransactionWrapper.inTransaction();
		do{


			// Each attempt joins or opens its own transaction reference, which the finally block
			// ends.
			tx = TransactionWrapper.joinTransaction();
			
			boolean shouldCommit = false;
			YFSContext ctx = null;
			// A context passed in directly belongs to the caller, so this method does not commit,
			// roll back or close it.
			if (env instanceof YFSContext) {
				shouldCommit = false;
				ctx = (YFSContext) env;
			} else {
				shouldCommit = true;
				try {
					// A UI stub keeps its context after the first call, so repeated calls reuse
					// one context. Call name, type, view, rollback flag, application ID, client
					// properties and security context are still copied fresh each time.
					if (env instanceof InteropUIEnvStub) {
						InteropUIEnvStub uiEnv = (InteropUIEnvStub) env;
						if (null == uiEnv.getContext()) {
							ctx = YFSContextManager.getInstance().getContextForUI(env);
							uiEnv.setContext(ctx);
						} else {
							ctx = (YFSContext) uiEnv.getContext();
						}

						ctx.setCallName(uiEnv.getCallName());
						ctx.setCallType(uiEnv.getCallType());
						ctx.setViewId(uiEnv.getViewId());
						ctx.setRollbackOnly(uiEnv.isRollbackOnly());
						if(ctx instanceof YCPContext){
						    ((YCPContext) ctx).setApplicationID(uiEnv.getApplicationID());
						}
                        if (ctx instanceof InteropEnvStub) {
                            ((InteropEnvStub) ctx).setApplicationID(uiEnv.getApplicationID());
                        }
                        if (ctx instanceof ClientVersionSupport) {
                            ((ClientVersionSupport) ctx).setClientProperties(uiEnv.getClientProperties());
                        }
                        if (ctx instanceof IYFSApplicationSecurityContextAware) {
                            ((IYFSApplicationSecurityContextAware) ctx).setApplicationSecurityContext(uiEnv.getApplicationSecurityContext());
                        }

					} else {
						ctx = YFSContextManager.getInstance().getContextFor(env);
					}

					InteropEnvHelper.getInstance().setEnvFromObject(transactionName, ctx, env,
							params);

				} catch (Exception e) {
					// Any failure while building the context surfaces as a YFSException with the
					// XML error buffer, before any partition or scope is set up.
					throw new YFSException(new YFCException(e).getXMLErrorBuf());
				}
			}

			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(transactionName, transactionName, "API");
			long startTime = System.currentTimeMillis();
			YFCThreadInfo threadinfo = new YFCThreadInfo();
			// The partition pushed here is popped in the finally block on every path past this
			// point.
			String partitionId = ctx.getPoolResolver().pushPartition(transactionName);
			Object txnCtxStatus = null;
			try {
				// The returned status is passed back to remove in the finally block.
				txnCtxStatus = YFCTransactionContext.getInstance().set(ctx);
				YFCLogRegistry.add("API", transactionName);
				ColonyUtil.addFactsForUser(ctx, ctx.getUserId());
				setAPIInfo(ctx, transactionName, params);
				// The call is counted before any authorization check, so rejected calls and every
				// retry attempt are counted too.
				ApiCallStats.saveApiCallCount(transactionName);//API call stats for serviceability



                // System calls skip token validation and all authorization templates.
                if(!APIAuthorizationHelper.isSystemCall(ctx)){
                    YFS_User user = null;
                    // Ordinary calls validate the environment's token and load the user by its
                    // user ID; Login is checked without a token, so its user is found from the
                    // input document.
                    if(!transactionName.equalsIgnoreCase("Login")){
				        UserTokenHelper.validateToken(ctx, env.getTokenID(), env.getUserId());
				        user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, env.getUserId());
					}else{
					    Document transactionData = (Document) params[0];
					    YFCElement transactionElement = YFCDocument.getDocumentFor(transactionData).getDocumentElement();
					    // The lookup runs in its own partition, which the inner finally pops even
					    // when the lookup throws.
					    String partition = ctx.getPoolResolver().pushPartition("getUserForLogin");
					    try{
				            String loginID = transactionElement.getAttribute("LoginID");
				            // With a LoginID, the user is read by that ID. Without one, the user
				            // is selected by key from the input element and, if found, its login
				            // ID becomes the context's user ID.
				            if(!YFCCommon.isStringVoid(loginID)){
				                ColonyUtil.addFactsForUser(ctx, loginID);
				                user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, loginID);
				            }else{
				                FactResolverFactory.getInstance().getFactResolver().resolveFactsForApi(ctx.getPoolResolver(), transactionName, transactionData);
				                user = YFS_UserDBHome.getInstance().selectWithKey(ctx, transactionElement);
				                if(user != null){
				                    ctx.setUserID(user.getLoginid());
				                }
				            }
					    }finally{
					        ctx.getPoolResolver().popPartition(partition);
					    }
					}

					// There are three paths. Pre-authorized APIs get the basic input and output
					// templates, APIs that need authorization get templates tied to their
					// permission resource, and any other API is invoked unchanged.
					if(APIAuthorizationHelper.isPreAuthorized(ctx, transactionName, true)){
					    APIAuthorizationHelper.applyBasicInputTemplates(ctx, params, transactionName, user);
                        outDoc = super.invoke(ctx, transactionName, true, params);
                        APIAuthorizationHelper.applyBasicOutputTemplates(ctx, outDoc, transactionName,user);
					}else{
					    if(APIAuthorizationHelper.isAuthorizationRequired(ctx, transactionName,user)){
					        YFS_Resource resource = APIAuthorizationHelper.getApiPermission(ctx, transactionName, true);
					        APIAuthorizationHelper.applyInputTemplates(ctx, params, resource, transactionName, user);
					        outDoc = super.invoke(ctx, transactionName, true, params);
					        APIAuthorizationHelper.applyOutputTemplates(ctx, outDoc, resource, transactionName, user);
					    }else{
					        outDoc = super.invoke(ctx, transactionName, true, params);
					    }
					}
				}else{
				    outDoc = super.invoke(ctx, transactionName, true, params);
				}
				// An owned context is committed; a borrowed one only has its pending batch
				// executed, leaving the commit to its owner.
				if (shouldCommit) {
					commitInternal(tx, ctx);
				}else{
					executeBatchInternal(ctx);
				}
                // Success clears the flag, so the loop ends after this attempt.
                retryAllowed = false;
			} catch (YFSException e) {
			    // The environment's user and token are put back on the context, undoing any user
			    // ID set during the Login lookup.
			    ctx.setUserID(env.getUserId());
			    ctx.setTokenID(env.getTokenID());
				if (oCtx != null) {
					oCtx.clear();
				}
				if (shouldCommit) {
					rollbackInternal(tx, ctx);
				}			
				// The AND keeps the flag false once it is false, and handleRetry judges the
				// exception against retryCount. For example, an outermost call failing on attempt
				// 0 repeats only if handleRetry returns true, while a nested call rethrows at
				// once.
				retryAllowed &= YFCDeadLockConfig.handleRetry(ctx,e,retryCount);
				if (!retryAllowed) {
					// On the final failure, the error document goes to ExceptionHelper, callbacks
					// run only for an owned context, and the original exception is rethrown.
					ExceptionHelper eHelper = new ExceptionHelper();
					eHelper.handleError(ctx, transactionName, getYFCDocument(e));
					if (shouldCommit) {
						ExceptionCallbackHelper.invokeCallbacks(ctx);
					}
					throw e;
				}
			} finally {
				// Cleanup runs in this order: partition, owned context, transaction end. The log
				// registry entry is removed in an inner finally even if closing or ending fails.
				ctx.getPoolResolver().popPartition(partitionId);
				try {
					if (shouldCommit) {
						closeContextInternal(tx, ctx);
					}
					TransactionWrapper.endTransaction(tx);
				} finally {
					YFCLogRegistry.remove("API", transactionName);
				}
				// Statistics are recorded on success and failure alike: elapsed milliseconds under
				// Invocations, plus thread data. On failure, the catch has already cleared the
				// statistics context.
				if (oCtx != null) {
					long endTime = System.currentTimeMillis();
					Map<String, Double> data = threadinfo.extractData();
					oCtx.addToStatistic("Invocations", endTime - startTime);
					oCtx.addToStatistic(data);
					oCtx.notifyCollector();
				}
				YFCLogRegistry.removeTenantId();
				YFCTransactionContext.getInstance().remove(txnCtxStatus);
			}
			// Counts finished attempts, so the first retry sees retryCount 1.
			retryCount++;
		}while(retryAllowed);
		return outDoc;
	}

	/**
	 * Clears the transaction list before closing the context.
	 */
	protected void closeContextInternal(Object txRef, YFSContext ctx) {
		ctx.clearTransactionList();
		ctx.close();
	}

	/**
	 * Rolls back the database work, marks the shared transaction rollback-only, then calls the
	 * after-rollback hook only when the context has a transaction object map. SQL failures become
	 * database error XML; any other failure becomes generic error XML.
	 */
	protected void rollbackInternal(Object txRef, YFSContext ctx) throws YFSException {
		try {
			ctx.rollback();
			TransactionWrapper.setRollbackOnly(txRef);
			if(ctx.getTxnObjectMap() != null){
				cat.debug("calling YFSTxnCoordinatorUE.afterYantraTxnRollback");
				YFSTxnCoordinator.afterYantraTxnRollback(ctx);
			}
		} catch (SQLException ex) {
			throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
		} catch (Exception ex) {
			throw new YFSException(new YFCException(ex).getXMLErrorBuf());
		}
	}
	
	/**
	 * Flushes batched statements without committing; used when the caller owns the context.
	 */
	private void executeBatchInternal(YFSContext ctx) throws YFSException {
		try {			
			ctx.executeBatch();
		} catch (SQLException ex) {
			throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
		} 
	}

	/**
	 * The before-commit and after-commit hooks run only when the context has a transaction object
	 * map, around ctx.commit, so a failure in the before hook stops the commit.
	 */
	protected void commitInternal(Object txRef, YFSContext ctx) throws YFSException {
		try {
			if(ctx.getTxnObjectMap() != null){
				cat.debug("calling YFSTxnCoordinatorUE.beforeYantraTxnCommit");
				YFSTxnCoordinator.beforeYantraTxnCommit(ctx);
			}
			ctx.commit();
			if(ctx.getTxnObjectMap() != null){
				cat.debug("calling YFSTxnCoordinatorUE.afterYantraTxnCommit");
				YFSTxnCoordinator.afterYantraTxnCommit(ctx);
			}
		} catch (SQLException ex) {
			throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
		} catch (Exception ex) {
			throw new YFSException(new YFCException(ex).getXMLErrorBuf());
		}
	}

    @Override
	public String getVersion()
	{
		// Reports the version of the repository chosen at construction.
		return _repository.getVersion();
	}

    /**
     * Builds the error document for ExceptionHelper. The message is treated as XML text; if that
     * yields a root with an Error child, the child's ErrorCode and ErrorDescription are
     * overwritten from the exception when those are set. If parsing throws, a new Errors document
     * holds one Error with the code and description, or with Unknown Error and a not-available
     * text when they are empty.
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
    
        try {
            YFCDocument aDoc = YFCDocument.getDocumentFor(x);
    
            if (!YFCCommon.isVoid(aDoc) && !YFCCommon.isVoid(aDoc.getDocumentElement())) {
                YFCElement oErrorElem = aDoc.getDocumentElement().getChildElement("Error");
    
                if (!YFCCommon.isVoid(oErrorElem)) {
                    if (!YFCCommon.isVoid(e.getErrorCode())) {
                        oErrorElem.setAttribute("ErrorCode", e.getErrorCode());
                    }
                    if (!YFCCommon.isVoid(e.getErrorDescription())) {
                        oErrorElem.setAttribute("ErrorDescription", e.getErrorDescription());
                    }
                }
            }
            return aDoc;
        } catch (Exception ex) {
            YFCDocument aDoc = YFCDocument.createDocument("Errors");
            YFCElement root = aDoc.getDocumentElement();
            YFCElement childElement = root.createChild("Error");
            childElement.setAttribute("ErrorCode", sErrorCode);
            childElement.setAttribute("ErrorDescription", sErrorDescription);
            return aDoc;
        }
    }
}
