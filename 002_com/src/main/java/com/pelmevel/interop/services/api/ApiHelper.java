/*
 * Dispatches a named transaction to an API method found by reflection and runs that call inside
 * per-call setup and teardown on a YFSContext. Each invoke overload reads control attributes from
 * the root of the first input Document: locale, calling organization, QA date, query timeout,
 * tracing level, read-uncommitted and MaximumRecords. It then resolves class and method through
 * ApiSignatureResolver with the subclass's name resolver, instantiates the class and calls the
 * method. Around the call it swaps in a fresh transaction id, marks the call type and name, and
 * passes the output through an extension point; the varargs path also routes by colony and passes
 * the input through an extension point. Nested finally blocks put the saved context values back.
 * Exceptions from the call leave as YFSException, except a ServiceSuspendException in the
 * Properties overload.
 */
package com.pelmevel.interop.services.api;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.util.FactResolverFactory;
import com.obbenor.woodstock.util.frame.tenant.TenantResolverFactory;
import com.pelmevel.integration.adapter.ServiceabilityUtil;
import com.pelmevel.interop.client.InteropUIEnvStub;
import com.pelmevel.interop.japi.ServiceSuspendException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.security.util.APIAuthorizationHelper;
import com.pelmevel.interop.services.security.util.UserTokenHelper;
import com.pelmevel.interop.util.YFSUILocalContext;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.PLTNonEntityListAPIRegistry;
import com.pelmevel.ycp.core.YCPErrorDescriberImpl;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCAPILogRegistry;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.AppContextInfoUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NDBUtils;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Level;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class ApiHelper {

	private YFCLogCategory cat = YFCLogCategory.instance(ApiHelper.class);
	/** if this value is true, error descriptions are localized from the db */

	private static final boolean useStringTranstalted = YFCConfigurator.getInstance().getBooleanProperty("yfs.api.output.displaylocalized", false);

	/**
	 * Enabled when either the configured property or the JVM system property of the same name is
	 * true. It gates QATestCaseDate time spoofing and the QARollbackOnlyMode handling in
	 * spoofApiTime.
	 */
	protected static final boolean ALLOW_QA_ATTRS = YFCConfigurator.getInstance().getBooleanProperty("qatestcasedate.enabled", false) || Utils.isTrue(System.getProperty("qatestcasedate.enabled"));

	/**
	 * Not final, so setAllowCustomAPITrace can change it at runtime for every instance. Only the
	 * Properties overload of invoke reads it, adding the API name to YFCLogRegistry before the
	 * call and removing it in that call's finally.
	 */
	private static boolean ALLOW_CUSTOM_API_TRACE = YFCConfigurator.getInstance().getBooleanProperty("yfs.custom.api.trace.enabled", false);

	/**
	 * Acts only on an InteropUIEnvStub whose context is non-null; any other environment, or a stub
	 * without a context, returns without doing anything. The context is cast to YFSUILocalContext,
	 * so a stub holding a context of another type throws ClassCastException.
	 */
	public void releaseEnvironment(YFSEnvironment env) throws YFSException {
		if (!(env instanceof InteropUIEnvStub))
			return;

		InteropUIEnvStub envStub = (InteropUIEnvStub) env;

		YFSUILocalContext ctx = (YFSUILocalContext) envStub.getContext();
		if (null == ctx) {
			return;
		}

		cat.debug("Releasing the UI context");
		ctx.release();
	}

	/**
	 * Callers check that QATestCaseDate is non-void before calling, so the timestamp parse always
	 * gets a value. The DB time is set first; rollback mode is then handled independently of the
	 * date.
	 */
	private void spoofApiTime(YFSContext context, Document transactionData) {
		if (!ALLOW_QA_ATTRS) {
			return;
		}

		String tmpStr = transactionData.getDocumentElement().getAttribute("QATestCaseDate");

		YTimestamp tmp = YTimestamp.newTimestamp(tmpStr);
		context.setDBTime(tmp);
		cat.verbose("Setting DB Date to  : " + tmp.getString());

		String tmpRollbackStr = transactionData.getDocumentElement().getAttribute("QARollbackOnlyMode");
		if (tmpRollbackStr == null) {
			return;
		}

		// Any value that Utils.isTrue rejects sets rollback-only to false rather than leaving the
		// context's current mode unchanged.
		boolean bRollback;
		if (Utils.isTrue(tmpRollbackStr)) {
			bRollback = true;
			cat.verbose("Setting Rollback Mode to True");
		} else {
			bRollback = false;
			cat.verbose("Setting Rollback Mode to False");
		}
		context.setRollbackOnly(bRollback);
	}

	/**
	 * Single-document path used with transport Properties. Unlike the varargs overload it has no
	 * rollback-only support check, no colony routing, no input extension point and no partition
	 * push. Properties reach the API through a reflective setProperties call, and the custom API
	 * trace registration is used only here.
	 */
	public Document invoke(YFSEnvironment env, String transactionName, Document transactionData, Properties prop) throws YFSException {
		cat.debug("Executing invoke");
		cat.assertLog(null != transactionName, "Transaction name cannot be null here");
		cat.assertLog(null != env, "Environment to invoke cannot be null here");

		YFSContext context = null;
		String apiMethodName = null;
		Document document;
		String oldCallType = null;
		String oldCallName = null;

		// Every step below needs context methods, so any other environment type is rejected with a
		// plain-message YFSException.
		if (env instanceof YFSContext)
			context = (YFSContext) env;
		else
			throw new YFSException("Environment passed is not an instance of YFSContext");

		// The caller's locale is saved so the outer finally can put it back.
		// setDisplayLocalizedFieldInLocale overwrites it only when the input carries a non-void
		// value, so otherwise the caller's locale stays in force for this call.
		String oldDisplayLocalizedFieldInLocale = context.getDisplayLocalizedFieldInLocale();
		this.setDisplayLocalizedFieldInLocale(context, new Object[] { transactionData });
		this.setCallingOrganizationCode(context, new Object[] { transactionData });

		if (ALLOW_QA_ATTRS && !YFCCommon.isVoid(transactionData.getDocumentElement().getAttribute("QATestCaseDate")))
			spoofApiTime(context, transactionData);
		// Captures context state that the outer finally restores together with the old call type
		// and name; the Agent overload passes false here instead of true.
		ApiContextState state = ApiContextState.read(context, true);
		// A non-numeric QueryTimeout makes Integer.parseInt throw NumberFormatException here. This
		// runs before the outer try, so the error is not converted to YFSException and the saved
		// locale is not put back.
		this.setQueryTimeoutForApi(transactionData, context);

		try {
			try {

				// The value may be null when neither the input nor the user tracing configuration
				// supplies a level.
				context.setTransactionTraceEnabled(readCurrentTransactionLevelTrace(context, new Object[] { transactionData }));
				CandidateApiSignature candidateSignature = new CandidateApiSignature(transactionName, context, new Object[] { transactionData });
				ApiSignatureResolver signatureResolver = new ApiSignatureResolver(candidateSignature, getNameResolver());
				// resolveSignature must run before getApi and the getResolved accessors, which
				// read what it found.
				signatureResolver.resolveSignature();

				Class apiClass = signatureResolver.getApi();
				// Requires an accessible no-argument constructor. Failures surface as
				// InstantiationException or IllegalAccessException and are converted to
				// YFSException below.
				Object api = apiClass.newInstance();

				Object apiReturn;

				Object actualReturn;
				apiMethodName = signatureResolver.getResolvedMethodName();
				Method apiMethod = signatureResolver.getResolvedMethod();

				Object apiSignature[] = signatureResolver.getResolvedSignature();

				cat.assertLog(null != api, "No api class found to be invoked. something wrong ?");
				cat.assertLog(null != apiMethod, "Did not find out the api method properly");
				cat.assertLog(null != apiMethodName, "Did not find out the apiName properly");
				cat.assertLog(null != apiSignature, "Couldnt figure out the correct signature to invoke");

				// For UI local contexts the isolation level follows the method name (see
				// setIsolationLevel). The values 3 and 2 are passed through unchanged as dbTypes.
				if (env instanceof YFSUILocalContext) {
					setIsolationLevel(context, apiMethodName, 3, 2);

				}

				// Runs after the name-based isolation setting, so ReadUncommitted in the input
				// overrides a read-committed choice made just above.
				this.processReadUncommitted(context, new Object[] { transactionData });

				// Captured only after resolution succeeds. If resolution throws, these stay null
				// and the outer finally passes nulls to state.restore.
				oldCallType = context.getCallType();
				oldCallName = context.getCallName();

				context.setCallType("API");
				context.setCallName(apiMethodName);

				// Populate the properties if it not null
				if (prop != null) {
					// getMethod matches parameter types exactly, so the lookup uses the runtime
					// class of prop. An instance of a Properties subclass finds no setProperties
					// unless the API declares one for that subclass, and the NoSuchMethodException
					// reaches the generic catch.
					Object args[] = { prop };
					java.lang.Class signature[] = { prop.getClass() };
					Method propMethod = apiClass.getMethod("setProperties", signature);
					propMethod.invoke(api, args);
				}
				// Mutates the caller's input document; the added MaximumRecords attribute stays on
				// it after the call.
				addMaxRecords(apiMethodName, transactionData);
				cat.debug("Invoking api Method: " + apiMethodName);

				if (ALLOW_CUSTOM_API_TRACE)
					YFCLogRegistry.add("API", apiMethodName);
				// The previous transaction id and audit flag are saved here and restored in the
				// finally below, whether the API succeeds or fails.
				Object preAPI = preserveTransactionCacheStateBeforeAPICall(context);
				boolean auditReqd = context.isTranAuditRequired();
				String apiErrorDetail = null;

				boolean configDumpEnabledByThisAPI = false;
				try {

					// disableConfigDataDump runs in the finally only when this call's
					// verifyAndEnableConfigDataDump returned true. It receives the error detail,
					// or null when the call succeeded.
					configDumpEnabledByThisAPI = context.verifyAndEnableConfigDataDump(transactionData);
					ServiceabilityUtil.start(apiMethodName);

					// Input and output are logged only at verbose level and never for the login
					// API, compared case-insensitively, so login input does not reach the log.
					if (YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login")) {
						cat.verbose("API input : " + YFCLogUtil.toString(transactionData));
					}

					AppContextInfoUtil.processAppContextInfo(context, transactionData, context.getUserId());
					apiReturn = apiMethod.invoke(api, apiSignature);

					// The raw return value is converted by the resolver; the result is cast to
					// Document, so a non-Document result throws ClassCastException into the catch
					// below.
					actualReturn = signatureResolver.resolveReturnType(apiReturn);

					if (YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login")) {
						cat.verbose("API output : " + YFCLogUtil.toString((Document) actualReturn));
					}
					
					// If an output extension is registered, it may replace the document returned
					// to the caller.
					document = (Document) handleAPIOutputThroughEP(context,
							new Object[] { transactionData }, (Document) actualReturn);
				} catch (Exception ee) {
					// The detail is built before the exception is rethrown so the finally can pass
					// it to disableConfigDataDump. The original exception, not this wrapper, is
					// what propagates.
					apiErrorDetail = new YFSException(new YFCException(ee).getXMLErrorBuf()).getMessage();
					throw ee;
				} finally {
					ServiceabilityUtil.end();
					restoreTransactionCacheStateAfterAPICall(context, preAPI);
					context.setTranAuditRequired(auditReqd);
					if (configDumpEnabledByThisAPI)
						context.disableConfigDataDump(apiErrorDetail);

					if (ALLOW_CUSTOM_API_TRACE)
						YFCLogRegistry.remove("API", apiMethodName);
				}

			} catch (InstantiationException e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			} catch (IllegalAccessException e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());

			} catch (YFSException e) {
				// Already the outward type, so it passes through unchanged and the outer catch
				// only localizes its description.
				throw e;
			} catch (YFCException e) {
				throw new YFSException(e.getXMLErrorBuf());
			} catch (InvocationTargetException e) {
				// Unwraps the exception thrown inside the API method body itself.
				Throwable ex = e.getTargetException();
				cat.error(G11N.getString("resources/afc", "Caught wrapped exception invoking API"), ex);

				if (ex instanceof YFSException) {
					YFSException excp = (YFSException) ex;
					// Fills a missing description from the error code. Example: code set, and the
					// description is empty or, after trimming, exactly "[UniqueExceptionId='K']"
					// where K is the exception's UID key; the description is then looked up by
					// code through YCPErrorDescriberImpl.
					if (!YFCCommon.isVoid(excp.getErrorCode()) && (YFCCommon.isVoid(excp.getErrorDescription()) || ("[UniqueExceptionId='" + excp.getUIDKey() + "']").equals(excp.getErrorDescription().trim()))) {
						YCPErrorDescriberImpl errorDescriber = new YCPErrorDescriberImpl();
						excp.setErrorDescription(errorDescriber.getDescription(null, excp.getErrorCode()));
					}
					throw excp;
				} else if (ex instanceof ServiceSuspendException) {
					throw (ServiceSuspendException) ex;
				} else if (ex instanceof YFCException) {
					throw new YFSException(((YFCException) ex).getXMLErrorBuf());
				} else if (ex instanceof Exception) {
					throw new YFSException(new YFCException((Exception) ex).getXMLErrorBuf());
				} else {
					// A target that is not an Exception, such as an Error, is logged and the
					// InvocationTargetException itself is wrapped.
					cat.error(e);
					throw new YFSException(new YFCException(e).getXMLErrorBuf());
				}
			} catch (Exception e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());

			}
		} catch (YFSException e) {
			// This catch runs before the finally, so the locale checked here is the one taken from
			// the input document, not the caller's restored value.
			if (useStringTranstalted && !YFCCommon.isVoid(context.getDisplayLocalizedFieldInLocale())) {
				String localizedErrDescription = YFCI18NDBUtils.getString(e.getErrorDescription(), context.getDisplayLocalizedFieldInLocale());
				e.setErrorDescription(localizedErrDescription);
			}
			throw e;
		} finally {
			// Runs on success and failure alike, so call type, call name, captured state and
			// locale are always put back.
			state.restore(oldCallType, oldCallName);
			context.setDisplayLocalizedFieldInLocale(oldDisplayLocalizedFieldInLocale);
		}
		return document;
	}

	private void setQueryTimeoutForApi(Document param, YFSContext context) {
		setQueryTimeoutForApi(new Object[] { param }, context);
	}

	/**
	 * Acts only when the first parameter is a Document with a non-void QueryTimeout. Example:
	 * QueryTimeout="30" with TimeoutLockedUpdates absent sets a timeout of 30 and explicitly sets
	 * the for-update flag to false. With TimeoutLockedUpdates present, the flag follows
	 * Utils.isTrue of its value.
	 */
	private void setQueryTimeoutForApi(Object[] params, YFSContext context) {
		if (params.length > 0 && params[0] instanceof Document) {
			Document transactionData = (Document) params[0];
			Element transactionElement = transactionData.getDocumentElement();
			if (!YFCObject.isVoid(transactionElement.getAttribute("QueryTimeout"))) {
				String queryTimeout = transactionElement.getAttribute("QueryTimeout");
				String queryTimeoutForUpdate = transactionElement.getAttribute("TimeoutLockedUpdates");
				cat.debug("ApiQueryTimeout: " + queryTimeout);
				cat.debug("ApiQueryTimeout:Is timeout enabled for 'for update'queries-" + queryTimeoutForUpdate);
				context.setQueryTimeout(Integer.parseInt(queryTimeout));
				if (!YFCCommon.isStringVoid(queryTimeoutForUpdate)) {
					context.setQueryTimeoutForUpdate(Utils.isTrue(queryTimeoutForUpdate));
				} else {
					context.setQueryTimeoutForUpdate(false);
				}
			}
		}

	}

	/**
	 * Supplies the naming strategy that every ApiSignatureResolver built by the invoke overloads
	 * uses to find the API class and method.
	 */
	protected abstract ApiNameResolver getNameResolver();

	/**
	 * Agent path: the API class must declare setCallbackProperties(ServiceCallback,
	 * TransportProperties), otherwise NoSuchMethodException is converted to YFSException. This
	 * path sets no isolation level, skips ReadUncommitted, app context info and custom trace, and
	 * rethrows a target YFSException without filling its description.
	 */
	public Document invoke(YFSEnvironment env, String transactionName, Document transactionData, ServiceCallback cb, TransportProperties transportProperties) throws YFSException {
		cat.debug("Executing invoke for AgentApi: " + transactionName);
		cat.assertLog(null != transactionName, "Transaction name cannot be null here");
		cat.assertLog(null != env, "Environment to invoke cannot be null here");
		cat.assertLog(null != cb, "ServiceCallback to send messages cannot be null here");
		cat.assertLog(null != transportProperties, "TransportProperties cannot be null here");

		YFSContext context;
		Document document;
		String oldCallType = null;
		String oldCallName = null;
		String apiMethodName = null;
		context = null;

		if (env instanceof YFSContext)
			context = (YFSContext) env;
		else
			throw new YFSException("Environment passed is not an instance of YFSContext");

		String oldDisplayLocalizedFieldInLocale = context.getDisplayLocalizedFieldInLocale();
		this.setDisplayLocalizedFieldInLocale(context, new Object[] { transactionData });
		this.setCallingOrganizationCode(context, new Object[] { transactionData });

		if (ALLOW_QA_ATTRS && !YFCCommon.isVoid(transactionData.getDocumentElement().getAttribute("QATestCaseDate")))
			spoofApiTime(context, transactionData);
		// Same capture as in the other overloads, but with false as the flag.
		ApiContextState state = ApiContextState.read(context, false);
		this.setQueryTimeoutForApi(transactionData, context);
		try {
			try {
				context.setTransactionTraceEnabled(readCurrentTransactionLevelTrace(context, new Object[] { transactionData }));

				CandidateApiSignature candidateSignature = new CandidateApiSignature(transactionName, context, new Object[] { transactionData });
				ApiSignatureResolver signatureResolver = new ApiSignatureResolver(candidateSignature, getNameResolver());
				signatureResolver.resolveSignature();

				Class apiClass = signatureResolver.getApi();

				Object api = apiClass.newInstance();
				Object apiReturn, actualReturn;

				apiMethodName = signatureResolver.getResolvedMethodName();
				Method apiMethod = signatureResolver.getResolvedMethod();
				Object apiSignature[] = signatureResolver.getResolvedSignature();

				cat.assertLog(null != api, "No api class found to be invoked. something wrong ?");
				cat.assertLog(null != apiMethod, "Did not find out the api method properly");
				cat.assertLog(null != apiMethodName, "Did not find out the apiName properly");
				cat.assertLog(null != apiSignature, "Couldnt figure out the correct signature to invoke");

				{
					// Exact parameter types are used for the lookup, so the declared method must
					// take these two interface types, not implementations of them.
					Object args[] = { cb, transportProperties };
					java.lang.Class signature[] = { ServiceCallback.class, TransportProperties.class };
					Method propMethod = apiClass.getMethod("setCallbackProperties", signature);
					propMethod.invoke(api, args);
				}

				addMaxRecords(apiMethodName, transactionData);
				cat.debug("Invoking api Method: " + apiMethodName);

				// Here the call type is saved after setCallbackProperties and addMaxRecords, so a
				// failure in either leaves the old values null for the outer restore.
				oldCallType = context.getCallType();
				oldCallName = context.getCallName();

				context.setCallType("API");
				context.setCallName(apiMethodName);

				Object preAPI = preserveTransactionCacheStateBeforeAPICall(context);
				boolean auditReqd = context.isTranAuditRequired();
				String apiErrorDetail = null;

				boolean configDumpEnabledByThisAPI = false;
				try {
					configDumpEnabledByThisAPI = context.verifyAndEnableConfigDataDump(transactionData);
					ServiceabilityUtil.start(apiMethodName);

					if (YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login"))
						cat.verbose("API input : " + YFCLogUtil.toString(transactionData));

					apiReturn = apiMethod.invoke(api, apiSignature);

					actualReturn = signatureResolver.resolveReturnType(apiReturn);

					if (YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login")) {
						cat.verbose("API output : " + YFCLogUtil.toString((Document) actualReturn));
					}
					
					document = (Document) handleAPIOutputThroughEP(context,
							new Object[] { transactionData }, (Document) actualReturn);

				} catch (Exception ee) {

					apiErrorDetail = new YFSException(new YFCException(ee).getXMLErrorBuf()).getMessage();
					throw ee;
				} finally {
					ServiceabilityUtil.end();
					restoreTransactionCacheStateAfterAPICall(context, preAPI);
					context.setTranAuditRequired(auditReqd);
					if (configDumpEnabledByThisAPI) {
						context.disableConfigDataDump(apiErrorDetail);
					}
				}

			} catch (NoSuchMethodException e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			} catch (InstantiationException e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			} catch (IllegalAccessException e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			} catch (YFSException e) {
				throw e;
			} catch (YFCException e) {
				throw new YFSException(e.getXMLErrorBuf());
			} catch (InvocationTargetException e) {
				Throwable ex = e.getTargetException();

				if (ex instanceof YFSException) {
					// Unlike the Properties overload, the error description is not filled from the
					// error code here.
					throw (YFSException) ex;
				} else if (ex instanceof YFCException) {
					throw new YFSException(((YFCException) ex).getXMLErrorBuf());
				} else if (ex instanceof Exception) {
					throw new YFSException(new YFCException((Exception) ex).getXMLErrorBuf());
				} else {
					cat.error(e);
					throw new YFSException(new YFCException(e).getXMLErrorBuf());
				}
			} catch (Exception e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());

			}
		} catch (YFSException e) {
			if (useStringTranstalted && !YFCCommon.isVoid(context.getDisplayLocalizedFieldInLocale())) {
				String localizedErrDescription = YFCI18NDBUtils.getString(e.getErrorDescription(), context.getDisplayLocalizedFieldInLocale());
				e.setErrorDescription(localizedErrDescription);
			}
			throw e;
		} finally {
			state.restore(oldCallType, oldCallName);
			context.setDisplayLocalizedFieldInLocale(oldDisplayLocalizedFieldInLocale);
		}
		return document;
	}

	/**
	 * Executes no flow: it logs a fatal message and returns null, so callers get null unless a
	 * subclass overrides this method.
	 */
	public Document executeFlow(YFSEnvironment env, String flowName, Document inDoc) throws YFSException {
		cat.fatal(G11N.getString("resources/afc", "Should not have reached here."));
		return null;
	}

	/**
	 * YFSException must be unchecked, since this method declares nothing yet calls an overload
	 * that throws it. The Object result is cast to Document.
	 */
	public Document invoke(YFSEnvironment env, String transactionName, Document inDoc) {
		return (Document) invoke(env, transactionName, new Object[] { inDoc });

	}

	/**
	 * Defaults fromDefaultIntegrationFlow to false, so colony user facts are added and the tenant
	 * id is removed after the call.
	 */
	public Object invoke(YFSEnvironment env, String transactionName, Object... params) throws YFSException {
		return invoke(env, transactionName, false, params);
	}

	/**
	 * Main path for APIs taking any parameter list; document-based input handling applies only
	 * when params[0] is a Document. When fromDefaultIntegrationFlow is true,
	 * ColonyUtil.addFactsForUser and YFCLogRegistry.removeTenantId are both skipped.
	 */
	public Object invoke(YFSEnvironment env, String transactionName, boolean fromDefaultIntegrationFlow, Object... params) throws YFSException

	{
		cat.debug("Executing invoke");
		cat.assertLog(null != transactionName, "Transaction name cannot be null here");
		cat.assertLog(null != env, "Environment to invoke cannot be null here");
		String oldCallType = null;
		String oldCallName = null;
		YFSContext context = null;

		String apiMethodName = null;

		if (env instanceof YFSContext) {
			context = (YFSContext) env;
		} else {
			// Unlike the other overloads, the message goes through YFCException so the exception
			// carries the XML error buffer.
			throw new YFSException(new YFCException("Environment passed is not an instance of YFSContext").getXMLErrorBuf());
		}

		String oldDisplayLocalizedFieldInLocale = context.getDisplayLocalizedFieldInLocale();
		this.setDisplayLocalizedFieldInLocale(context, params);
		this.setCallingOrganizationCode(context, params);

		if (ALLOW_QA_ATTRS) {
			spoofQATestCaseDate(context, params);
		}

		ApiContextState state = ApiContextState.read(context, true);

		this.setQueryTimeoutForApi(params, context);
		// Declared outside the try blocks because the finally blocks and the final return read
		// them.
		boolean auditReqd = false;
		Object result = null;
		String partition = null;

		try {
			try {

				context.setTransactionTraceEnabled(this.readCurrentTransactionLevelTrace(context, params));
				// In a rollback-only environment, APIs that ApiSupport does not list as supporting
				// it are refused with error YCP75_00019, carrying the API name. The YFCException
				// is converted to YFSException by the catch below.
				boolean rollbackOnly = env.isRollbackOnly();
				if (rollbackOnly && !ApiSupport.getInstance().isRollbackOnlySupported(transactionName)) {
					YFCException ex = new YFCException("YCP75_00019");
					ex.setAttribute("API", transactionName);
					throw ex;
				}
				CandidateApiSignature candidateSignature = new CandidateApiSignature(transactionName, context, params);
				ApiSignatureResolver signatureResolver = new ApiSignatureResolver(candidateSignature, getNameResolver());
				signatureResolver.resolveSignature();
				Class apiClass = signatureResolver.getApi();
				Object api = apiClass.newInstance();
				apiMethodName = signatureResolver.getResolvedMethodName();
				Method apiMethod = signatureResolver.getResolvedMethod();
				Object apiSignature[] = signatureResolver.getResolvedSignature();
				cat.assertLog(null != api, "No api class found to be invoked. something wrong ?");
				cat.assertLog(null != apiMethod, "Did not find out the api method properly");
				cat.assertLog(null != apiMethodName, "Did not find out the apiName properly");
				cat.assertLog(null != apiSignature, "Couldnt figure out the correct signature to invoke");

				// In this overload MaximumRecords is added before the isolation level is set, the
				// reverse of the Properties overload.
				addMaxRecords(apiMethodName, params);
				if (env instanceof YFSUILocalContext) {
					setIsolationLevel(context, apiMethodName, 3, 2);
				}

				this.processReadUncommitted(context, params);

				// The default getVersion returns an empty string, so setVersion is called only
				// when a subclass supplies a version. The API class must then declare
				// setVersion(String), or NoSuchMethodException reaches the generic catch.
				String version = getVersion();
				if (!YFCCommon.isVoid(version)) {
					Object args[] = { version };
					java.lang.Class signature[] = { String.class };
					Method setVerMethod = apiClass.getMethod("setVersion", signature);
					setVerMethod.invoke(api, args);
				}
				cat.debug("Invoking api Method: " + apiMethodName);

				Object preAPI = preserveTransactionCacheStateBeforeAPICall(context);

				auditReqd = context.isTranAuditRequired();

				// The token returned here is handed back to popPartition in the inner finally, so
				// pushes and pops stay paired per call.
				partition = context.getPoolResolver().pushPartition(apiMethodName);
				// Saved because APIAuthorizationHelper.setInternalApiCall below may change the
				// flag; the inner finally puts it back.
				boolean wasInternalCall = context.isInternalApiCall();
				String apiErrorDetail = null;
				boolean configDumpEnabledByThisAPI = false;

				try {

					if (!fromDefaultIntegrationFlow) {
						ColonyUtil.addFactsForUser(context, context.getUserId());
					}

					AppContextInfoUtil.processAppContextInfo(context, this.getInputDocFromObjectInput(params), context.getUserId());

					if (YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login")) {
						cat.verbose("API input : " + YFCLogUtil.toString(params));
					}

					oldCallType = context.getCallType();
					oldCallName = context.getCallName();

					context.setCallType("API");
					context.setCallName(apiMethodName);
					Document inDocSent = null;

					// inDocSent stays null for calls whose first parameter is not a Document; both
					// the config dump check and the tenant resolver then receive null.
					if (params != null && params.length > 0 && (params[0] instanceof Document)) {
						inDocSent = (Document) params[0];
					}
					configDumpEnabledByThisAPI = context.verifyAndEnableConfigDataDump(inDocSent);
					ServiceabilityUtil.start(apiMethodName);
					// Facts come from the method and its resolved arguments, after the user facts
					// added above; the tenant is resolved afterwards from the input document.
					FactResolverFactory.getInstance().getFactResolver().resolveFactsForApi(context.getPoolResolver(), apiMethodName, apiMethod, apiSignature);
					TenantResolverFactory.getInstance().getTenantResolver().resolveTenantForApi(context, apiMethodName, inDocSent);

					APIAuthorizationHelper.setInternalApiCall(context, apiMethodName);

					Object actualReturn;
					// Colony routing. null means a plain local call. A single id, for example
					// {"C1"}, adds fact ColonyId=C1 and then calls locally. Any other size,
					// including an empty set, goes to aggregateApiCall, which skips the input
					// extension point and the api instance created above.
					Collection<String> colonySet = context.getPoolResolver().getColoniesForAPI(apiMethodName, params);
					if (colonySet == null) {
						handleAPIinputThroughEP(context, transactionName, params);
						// non-colonised
						actualReturn = invokeLocalApi(signatureResolver, api, apiMethod, apiSignature);
					} else if (colonySet.size() == 1) {
						String colonyId = colonySet.iterator().next();

						if (cat.isVerboseEnabled()) {
							cat.verbose("Resolved colony id for API " + apiMethod + " to " + colonyId);
						}

						// add colonyId to context facts
						context.getPoolResolver().addFact("ColonyId", colonyId);

						handleAPIinputThroughEP(context, transactionName, params);
						actualReturn = invokeLocalApi(signatureResolver, api, apiMethod, apiSignature);
						
					} else {
						// aggregate the call across multiple colonies
						actualReturn = APIColonyUtil.aggregateApiCall(context, colonySet, apiMethodName, params);
					}

					// append namespace in xml
					ApiNamespaceUtil.getInstance().appendOutputNS(apiMethodName, params, actualReturn);

					if (YFCLogUtil.isVerboseEnabled() && !apiMethodName.equalsIgnoreCase("login")) {
						cat.verbose("API output : " + YFCLogUtil.toString(actualReturn));
					}
					// The value left by the output extension point, or actualReturn when none is
					// registered, becomes this method's result.
					result = handleAPIOutputThroughEP(context, params, actualReturn);

				} catch (Exception ee) {
					apiErrorDetail = new YFSException(new YFCException(ee).getXMLErrorBuf()).getMessage();
					throw ee;
				} finally {
					// Teardown runs in reverse of setup: internal-call flag, partition,
					// serviceability, transaction id, audit flag, config dump, then tenant id.
					context.setInternalApiCall(wasInternalCall);
					context.getPoolResolver().popPartition(partition);
					ServiceabilityUtil.end();
					restoreTransactionCacheStateAfterAPICall(context, preAPI);
					context.setTranAuditRequired(auditReqd);
					if (configDumpEnabledByThisAPI)
						context.disableConfigDataDump(apiErrorDetail);
					/* this will clear the tenant ID */
					if (!fromDefaultIntegrationFlow) {
						// Mirrors the addFactsForUser condition above, so the tenant id is cleared
						// only on the path that set up user facts.
						YFCLogRegistry.removeTenantId();
					}

				}

			} catch (InstantiationException e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			} catch (IllegalAccessException e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());

			} catch (YFSException e) {
				throw e;
			} catch (YFCException e) {
				throw new YFSException(e.getXMLErrorBuf());
			} catch (InvocationTargetException e) {
				Throwable ex = e.getTargetException();

				if (ex instanceof YFSException) {
					throw (YFSException) ex;
				} else if (ex instanceof YFCException) {
					throw new YFSException(((YFCException) ex).getXMLErrorBuf());
				} else if (ex instanceof Exception) {
					throw new YFSException(new YFCException((Exception) ex).getXMLErrorBuf());
				} else {
					cat.error(e);
					throw new YFSException(new YFCException(e).getXMLErrorBuf());
				}
			} catch (Exception e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());

			}
		} catch (YFSException e) {
			if (useStringTranstalted && !YFCCommon.isVoid(context.getDisplayLocalizedFieldInLocale())) {
				String localizedErrDescription = YFCI18NDBUtils.getString(e.getErrorDescription(), context.getDisplayLocalizedFieldInLocale());
				e.setErrorDescription(localizedErrDescription);
			}
			throw e;
		} finally {
			state.restore(oldCallType, oldCallName);
			context.setDisplayLocalizedFieldInLocale(oldDisplayLocalizedFieldInLocale);
		}
		return result;
	}

	/**
	 * Shared by the no-colony and single-colony branches. Exceptions from the API body arrive as
	 * InvocationTargetException and are unwrapped by the caller's handler.
	 */
	private Object invokeLocalApi(ApiSignatureResolver signatureResolver, Object api, Method apiMethod, Object apiSignature[]) throws IllegalAccessException, InvocationTargetException {
		Object actualReturn;
		Object apiReturn = apiMethod.invoke(api, apiSignature);
		actualReturn = signatureResolver.resolveReturnType(apiReturn);
		return actualReturn;
	}

	/**
	 * Only switches to READ_UNCOMMITTED, with dbTypes 3 and 2; a false or absent flag leaves the
	 * current isolation level untouched.
	 */
	private void processReadUncommitted(YFSContext context, Object[] params) throws SQLException {
		if (params.length > 0 && params[0] instanceof Document) {
			Document transactionData = (Document) params[0];
			if (readUncommitted(transactionData))
				context.setIsolationLevel(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED, 3, 2);
		}
	}

	/**
	 * Protected so subclasses can change how the QA date is taken from a parameter list;
	 * spoofApiTime still applies the ALLOW_QA_ATTRS gate.
	 */
	protected void spoofQATestCaseDate(YFSContext context, Object[] params) {
		if (params.length > 0 && params[0] instanceof Document) {
			Document transactionData = (Document) params[0];
			if (!YFCCommon.isVoid(transactionData.getDocumentElement().getAttribute("QATestCaseDate")))
				spoofApiTime(context, transactionData);
		}
	}

	protected void closeContextInternal(boolean iMust, YFSContext ctx) {
		if (iMust)
			ctx.close();
	}

	/**
	 * When iMust is set, the context is closed in finally even if the rollback fails, and the
	 * SQLException is converted through YFCDBException.
	 */
	protected void rollbackInternal(boolean iMust, YFSContext ctx) throws YFSException {
		if (!iMust)
			return;
		try {
			ctx.rollback();

		} catch (java.sql.SQLException ex) {
			throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
		} finally {
			ctx.close();
		}

	}

	/**
	 * Same pattern as rollbackInternal: commit, close regardless of outcome, and convert SQL
	 * failures to YFSException.
	 */
	protected void commitInternal(boolean iMust, YFSContext ctx) throws YFSException {
		if (!iMust)
			return;
		try {
			ctx.commit();

		} catch (java.sql.SQLException ex) {
			throw new YFSException(new YFCDBException(ex).getXMLErrorBuf());
		} finally {
			ctx.close();
		}
	}

	private void addMaxRecords(String apiName, Document transactionData) {
		addMaxRecords(apiName, new Object[] { transactionData });
	}

	/**
	 * Caps result size only for APIs whose name ends in "List" and that are not registered as
	 * non-entity list APIs. Example: getItemList with no MaximumRecords and yantra.app.maxrecords
	 * unset receives MaximumRecords="5000"; a value already present is kept.
	 */
	private void addMaxRecords(String apiName, Object[] params) {
		if (params.length > 0 && params[0] instanceof Document) {
			Document transactionData = (Document) params[0];

			// return if no input document
			if (transactionData == null)
				return;

			if (apiName.endsWith("List")) {
				// ignore maximum records if its a non-entity list api
				if (apiName.endsWith("List") && PLTNonEntityListAPIRegistry.getInstance().isNonEntityListAPI(apiName))
					return;
			} else {
				return;
			}

			if (YFCCommon.isVoid(transactionData.getDocumentElement().getAttribute("MaximumRecords"))) {
				String property = YFCConfigurator.getInstance().getProperty("yantra.app.maxrecords");
				if (YFCCommon.isVoid(property))
					property = "5000";
				cat.debug("Setting maximum records to " + property + " in the input document of " + apiName + " api");
				transactionData.getDocumentElement().setAttribute("MaximumRecords", property);
			}
		}
	}

	/**
	 * Names that do not end in "List" always get READ_COMMITTED. dbTypes is passed through to the
	 * context unchanged.
	 */
	private void setIsolationLevel(YFSContext ctx, String apiName, int... dbTypes) {
		if (apiName.endsWith("List")) {
			// non-entity list apis stay read-committed, other list apis read uncommitted
			if (apiName.endsWith("List") && PLTNonEntityListAPIRegistry.getInstance().isNonEntityListAPI(apiName)) {
				ctx.setIsolationLevel(java.sql.Connection.TRANSACTION_READ_COMMITTED, dbTypes);
				return;
			}
			ctx.setIsolationLevel(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED, dbTypes);
		}else{
			ctx.setIsolationLevel(java.sql.Connection.TRANSACTION_READ_COMMITTED, dbTypes);
		}
	}

	/**
	 * Each API call runs under the next transaction id. The old id is returned as an opaque state
	 * object and must be given to restoreTransactionCacheStateAfterAPICall afterwards.
	 */
	Object preserveTransactionCacheStateBeforeAPICall(YFSContext ctx) {
		String oOldTxnID = ctx.getTxnID();
		ctx.setTxnID(ctx.getNextTxnID());
		return oOldTxnID;
	}

	/**
	 * Casts the state back to String, so it accepts only the value returned by the preserve
	 * method.
	 */
	void restoreTransactionCacheStateAfterAPICall(YFSContext ctx, Object state) {
		ctx.setTxnID((String) state);
	}

	/**
	 * Override to make invoke pass a version to the API through setVersion; a void result skips
	 * that call.
	 */
	public String getVersion() {
		return "";
	}

	/**
	 * Runs only when YCP_HANDLE_API_INPUT_EP is implemented. The map carries env, apiName and the
	 * first Document parameter (or null) under "apiInput"; anything the extension puts back in the
	 * map is ignored. env is cast to YFSContext.
	 */
	private void handleAPIinputThroughEP(YFSEnvironment env, String apiName, Object apiInput[])
	{			
			Document firstDoc = null;
			if (apiInput.length>0 && apiInput[0] instanceof Document)
			{
				firstDoc = (Document)apiInput[0];
			}
			YCPExtensionPointRegistry epr = YCPExtensionPointRegistry.getInstance();
			if (epr.isImplemented("YCP_HANDLE_API_INPUT_EP"))
			{
				HashMap oMap = new HashMap();
				oMap.put("env",env);
				oMap.put("apiName",apiName);
				oMap.put("apiInput",firstDoc);	
				epr.invokeExtensions((YFSContext)env, "YCP_HANDLE_API_INPUT_EP",oMap);
			}
	}

	/**
	 * The map key for the input is "apiinput", lowercase, unlike the input extension's "apiInput".
	 * The result is whatever the extension leaves under "apioutput", which can be a replacement
	 * object or null. Without an implementation the return value passes through unchanged.
	 */
	private Object handleAPIOutputThroughEP(YFSEnvironment env, Object apiInput[], Object actualReturn) 
	{
			Document firstDoc = null;
			if (apiInput.length>0 && apiInput[0] instanceof Document)
			{
				firstDoc = (Document)apiInput[0];
			}
			YCPExtensionPointRegistry epr = YCPExtensionPointRegistry.getInstance();
			if (epr.isImplemented("YCP_HANDLE_API_OUTPUT_EP"))
			{
				HashMap oMap = new HashMap();
				oMap.put("env",env);
				oMap.put("apiinput",firstDoc);	
				oMap.put("apiparams", apiInput);
				oMap.put("apioutput",actualReturn);			
				List apiList = YFCAPILogRegistry.getLogRegistryList();
				oMap.put("apilist",apiList);
				epr.invokeExtensions((YFSContext)env, "YCP_HANDLE_API_OUTPUT_EP",oMap);
				
				//Fetch apioutput from map and return
				return oMap.get("apioutput");
			}
			return actualReturn;
	}
	
	/**
	 * Only a non-void attribute changes the context; the invoke overloads restore the earlier
	 * locale afterwards.
	 */
	private void setDisplayLocalizedFieldInLocale(YFSContext ctx, Object[] params) {
		if (params.length > 0 && params[0] instanceof Document) {
			Document inDoc = (Document) params[0];
			String localeString = inDoc.getDocumentElement().getAttribute("DisplayLocalizedFieldInLocale");
			if (!YFCCommon.isVoid(localeString)) {
				ctx.setDisplayLocalizedFieldInLocale(localeString);
			}
		}
	}

	private void setCallingOrganizationCode(YFSContext ctx, Object[] params) {
		if (params.length > 0 && params[0] instanceof Document) {
			Document inDoc = (Document) params[0];
			setCallingOrganizationCode(ctx, inDoc);
		}
	}

	/**
	 * The level comes from TransactionTracingLevel only when transaction tracing is configured. If
	 * that yields no valid level and the context has not yet done its trace check, the user's
	 * configured level is used instead and the context is flagged. When user tokens are enabled
	 * and the context has no token id, the user lookup is skipped and the unchecked value is
	 * returned, possibly null.
	 */
	protected String readCurrentTransactionLevelTrace(YFSContext context, Object[] params) {
		String contextTracingLevel = null;
		if (params != null && params.length > 0 && params[0] instanceof Document) {
			Document inDoc = (Document) params[0];
			if (inDoc != null && inDoc.getDocumentElement() != null && YFCLogManager.isTransactionTracingConfigured())
				contextTracingLevel = inDoc.getDocumentElement().getAttribute("TransactionTracingLevel");
		}

		if (!YFCLogManager.isValidLoggingLevel(contextTracingLevel) && !context.isTransactionTraceCheckInitialized()) {
			String loginId = context.getUserId();
			cat.debug("user id obtained from context[" + loginId + "]");
			if (!YFCCommon.isVoid(loginId)) {
				if (UserTokenHelper.isUserTokenEnabled() && YFCCommon.isVoid(context.getTokenID())) {
					return contextTracingLevel;
				}
				cat.debug("checking user tracing level for user id[" + loginId + "]");
				Level userTraceLevel = YFCLogManager.getUserTracingConfiguredLevel(loginId);
				if (userTraceLevel != null) {
					contextTracingLevel = userTraceLevel.toString();
					context.setUserObject("___USER_TRACING_ENABLED___", "true");
				}
			}
		}
		cat.debug("context tracing level found to be as:" + contextTracingLevel);
		return contextTracingLevel;
	}

	/**
	 * Accepts both attribute spellings; when both are present, ReadUncommitted wins. Example: only
	 * ReadUnCommited="Y" present gives Utils.isTrue("Y").
	 */
	private boolean readUncommitted(Document transactionData) {
		boolean bReadUncommitted = false;
		String value = null;
		if (transactionData != null) {
			if (transactionData.getDocumentElement().hasAttribute("ReadUncommitted")) {
				value = transactionData.getDocumentElement().getAttribute("ReadUncommitted");
			} else if (transactionData.getDocumentElement().hasAttribute("ReadUnCommited")) {
				value = transactionData.getDocumentElement().getAttribute("ReadUnCommited");
			}
		}
		if (value != null) {
			bReadUncommitted = Utils.isTrue(value);
		}
		return bReadUncommitted;
	}

	/**
	 * A null array throws NullPointerException on params.length.
	 */
	protected Document getInputDocFromObjectInput(Object[] params) {
		// first argument is document. In case there are multiple arguments
		// the logic will have to change.
		if (params.length > 0 && params[0] instanceof Document) {
			Document inDoc = (Document) params[0];
			return inDoc;
		}
		return null;
	}

	public static void setAllowCustomAPITrace(boolean allow) {
		ALLOW_CUSTOM_API_TRACE = allow;
	}

	/**
	 * Read once at class load from the "yfs" property scope; when false, setAPIInfo does nothing.
	 */
	private static final boolean TRACK_API_INPUT = YFCConfigurator.getInstance().getBooleanProperty("yfs", "yfs.track.api.input", false);

	/**
	 * Only the first call per context records anything, since an existing holder stops it. The
	 * per-transaction property yfs.track.modified.api.input.<name> defaults to true, in which case
	 * the holder keeps the live input document and later changes to it stay visible. When false, a
	 * deep copy made with importNode keeps the input as it was at this point.
	 */
	protected void setAPIInfo(YFSContext ctx, String transactionName, Object... params) {
		if (!TRACK_API_INPUT) {
			return;
		}

		if (ctx.getAPIInfoHolder() != null) {
			return;
		}

		if (params.length > 0 && params[0] instanceof Document) {
			YFCDocument inputDoc = YFCDocument.getDocumentFor((Document) params[0]);

		
			boolean TRACK_MODIFIED_API_INPUT = YFCConfigurator.getInstance().getBooleanProperty("yfs", "yfs.track.modified.api.input." + transactionName, true);

			YFCDocument outputDoc;
			if (!TRACK_MODIFIED_API_INPUT) {
				YFCDocument clonedDoc = YFCDocument.createDocument();
				YFCElement clonedElem = clonedDoc.importNode(inputDoc.getDocumentElement(), true);
				clonedDoc.appendChild(clonedElem);
				outputDoc = clonedDoc;
			} else {
				outputDoc = inputDoc;
			}

			APIInfoHolder obj = new APIInfoHolder(transactionName, outputDoc);
			ctx.setAPIInfoHolder(obj);
		}
	}

	/**
	 * Sets the calling organization only when ContextOrganizationCode is non-void; otherwise the
	 * context keeps its current value. doc must be non-null.
	 */
	public static void setCallingOrganizationCode(YFSContext ctx, Document doc) {
		String callingOrgCode = doc.getDocumentElement().getAttribute("ContextOrganizationCode");
		if (YFCCommon.isStringVoid(callingOrgCode)) {

		} else {
			ctx.setCallingOrganizationCode(callingOrgCode);
		}
	}
}
