package com.pelmevel.interop.client;

import com.ibm.sterling.afc.concurrent.PLTExecutors;
import com.obbenor.baseutil.SCXmlUtil;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.api.APIColonyUtil;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.page.PageConfig;
import com.pelmevel.ycp.page.generic.AdvNextPageUtil;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *This is a handler class for a dynamic proxy that delegates all calls to the actual APIs to the corresponding calls 
 *on APIs of another application. This way, clients are relieved of the burden of getting the actual API reference 
 *and then dealing with exceptions related to problems occurring during the creation of that API. This proxy 
 *{@link YIFApi} will lazily create the actual API reference and then delegate all calls to that reference.
 *<p>
 *In the Edge Deployment model, an API can be invoked concurrently on multiple endpoints and the outputs 
 *are merged into a single output. The endpoints are taken from the <code>yfcAdditionalInfo/@endpoint</code> 
 *element of the API input (comma separated) or, if absent, from the edge deployment endpoint configuration 
 *of the API.
 *<p>
 *When getPage is invoked across multiple endpoints, only the NEXTPAGE pagination strategy is supported.
 *<p>
 *Error codes listed in <code>yfs.api.edgedeployment.autoignoreerrorlist</code> or 
 *<code>yfs.api.edgedeployment.[apiname].autoignoreerrorlist</code> are ignored for individual endpoints 
 *during a multi endpoint invocation.
 *<p>
 *Each output is marked with the endpoint it came from.
 *
 * @see YIFClientFactory#getApi(String)
 */
public class EdgeDeploymentAutoApiClient implements InvocationHandler {
	
	/**
	 * Variable for logging purpose
	 */
	private YFCLogCategory cat = YFCLogCategory.instance(EdgeDeploymentAutoApiClient.class);
	
	/**
	 * The handler map, to store all the dynamically created api references against the endpoint names.
	 */
	private Map<String, YIFApi> handlerMap = new HashMap<String, YIFApi>();

	/**
	 * The configuration of endpoints that is used to get the actual API handler.
	 */
	private final EndpointConfig mainConfig;

	/**
	 * Default API that can be used if there is no endpoint configuration can be found for a particular API. This is 
	 * configured when EdgeDeploymentAutoApiClient is created. 
	 */
	private final YIFApi defaultApi;

	/**
	 * Identifier of the property listing the error codes that can be ignored during the API invocation on all the
	 * endpoints.
	 */
	private static final String AUTO_IGNORED_EXCEPTIONS = "yfs.api.edgedeployment.autoignoreerrorlist";

	/**
	 * An API name containing format of the property name used to identify the exceptions that 
	 * needs to be ignored.
	 */
	private static final String AUTO_IGNORED_API_EXCEPTIONS = "yfs.api.edgedeployment.apiname.autoignoreerrorlist";

	/**
	 * Name of the element added to the output that contains the endpoint information with which the corresponding 
	 * API is invoked on.
	 */
	private static final String PLAT_API_INFO_ELEMENT = "yfcAdditionalInfo";
	
	/**
	 * Name of the attibute added to the output for the endpoint on which the API is invoked.
	 */
	private static final String PLAT_ENDPOINT_ATTRIBUTE = "endpoint";
	
	/**
	 * Name of the getPage root element.
	 */
	private static final String GET_PAGE_ROOT_ELEMENT = "Page";
	
	/**
	 * Name of the getPage API element.
	 */
	private static final String GET_PAGE_API_ELEMENT = "API";
	
	/**
	 * Name of the getPage API input element.
	 */
	private static final String GET_PAGE_API_INPUT_ELEMENT = "Input";
	
	/**
	 * Name of the getPage API output element.
	 */
	private static final String GET_PAGE_API_OUTPUT_ELEMENT = "Output";
	
	/**
	 * Name of the actual API getPage.
	 */
	private static final String GET_PAGE_API_NAME = "getPage";
	
	/**
	 * Name of the getPage API Strategy attibute.
	 */
	private static final String GET_PAGE_STRATEGY_ATTRIBUTE = "PaginationStrategy";
	
	/**
	 * Name of the supported strategy.
	 **/
	private static final String GET_PAGE_STRATEGY_NEXTPAGE = "NEXTPAGE";
	
	/**
	 * Name of the attribute holding the actual API name in the getPage input.
	 */
	private static final String GET_PAGE_ACTUAL_API_NAME_ATTRIBUTE  = "Name";
	
	/**
	 * Name of the suffix for the list API.
	 */
	private static final String LIST_API_NAME_SUFFIX = "List";
	
	/**
	 * Constructor that can be used for construction of this object.
	 * 
	 * @param defaultApi
	 *            The default API that has to be used if no endpoint is configured for a particular
	 *            API.
	 * @param props
	 *            The properties that define the client configuration. This includes the default parameters of
	 *            the clients and the endpoint configurations.
	 * @param overrideMap
	 *            The override values that have to be used instead of default values.
	 */
	EdgeDeploymentAutoApiClient(YIFApi defaultApi, YIFClientProperties props, Map<String,String> overrideMap) {
		// Values from the override map win unless they are blank, in which case the client
		// properties are used. For example, an override of "" for a key still falls back to the
		// property value.
		mainConfig = new DefaultEndpointConfig(props, overrideMap) {
			@Override
			public String getProperty(String key) {
				String val = (overrideMap != null ? overrideMap.get(key) : null);
				if(YFCCommon.isVoid(val)){
					val = props.getProperty(key);
				}
				return val;
			}
		};
		cat.debug("constructor: mainConfig:"+mainConfig);
		this.defaultApi = defaultApi;
	}
	
	/**
	 * Constructor that can be used for construction of the object
	 * @param defaultApi 
	 *   The default API that has to be used if no endpoint is configured for a particular API.
	 * @param endpointConfig
	 *   The endpoint config that defines the endpoints/alias for these endpoints.
	 */
	EdgeDeploymentAutoApiClient(YIFApi defaultApi, EndpointConfig endpointConfig) {
		mainConfig = endpointConfig;
		this.defaultApi = defaultApi;
	}

	/**
	 * Finds the endpoints corresponding to the method, invokes the method on the API object of each
	 * endpoint and returns the (merged) result.
	 * 
	 * @param proxy
	 *            The proxy entity on which this method is called.
	 * @param method
	 *            The method on the proxy on which this method is called.
	 * 
	 * @param args
	 *            The arguments sent to this method.
	 * 
	 * @return The result of the invocation of the API corresponding to this method.
	 * 
	 * @throws YFSException
	 *             When the API object for an endpoint cannot be created or the invocation fails
	 * @throws Throwable
	 *             Any exception thrown in the target
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String apiName = null;
		Document inputDoc = null;
		YFSEnvironment env = null;
		
		/**
		 * First see if the API is via invoke Method or not. If it is, then API name is the second argument.
		 * Otherwise, the name of the method itself is the API name
		 */
		if (("invoke".equals(method.getName()) || "executeFlow".equals(method.getName()))) {
			// For invoke and executeFlow the arguments are (environment, API name, input). Only
			// these forms take the API name from an argument.
			env = (YFSEnvironment)args[0];
			apiName = (String)args[1];
			inputDoc = (Document)args[2];
			return handleInvoke(method, args, apiName, inputDoc, env);
		} else if (args != null && args.length == 2 && args[0] instanceof YFSEnvironment && args[1] instanceof Document && method.getReturnType().equals(Document.class)) {
			env = (YFSEnvironment)args[0];
			apiName = method.getName();
			inputDoc = (Document)args[1];
			return handleInvoke(method, args, apiName, inputDoc, env);
		} else {
			// All other methods go to the default API, with no endpoint lookup and no output
			// marking.
			return invokeDefault(method, args, null);
		}
	}
	
	/**
	 * Resolves the endpoints of the API, passes the configured edge id to the environment and invokes
	 * the API on one or on multiple endpoints.
	 */
	private Object handleInvoke(Method method, Object[] args,
			String apiName, Document inputDoc, YFSEnvironment env) throws Exception, IllegalAccessException,
			Throwable {
		
		// The endpoints are resolved before anything else, because resolving them also removes the
		// endpoint hint element from the input that is sent on.
		String[] endpoints = getEndpointsForAPIInvocation(apiName, inputDoc);
		
		String edgeId = mainConfig.getProperty("yfs.api.edgedeployment.edgeId");
		// The edge id is passed as the "EdgeId" client property, but only when it is configured
		// and the environment supports client properties. Existing properties are kept.
		if(!(YFCCommon.isVoid(edgeId)) && env instanceof ClientVersionSupport) {
			ClientVersionSupport cvs = (ClientVersionSupport) env;
			HashMap props = cvs.getClientProperties();
			if(props == null)
				props = new HashMap();
			props.put("EdgeId", edgeId);
			cvs.setClientProperties(props);
		}
		
		// Only two or more endpoints go through the concurrent merge path. A single endpoint, or
		// none, is a plain call.
		if (endpoints != null && endpoints.length > 1) {
			if (cat.isDebugEnabled()) {
				cat.debug("Invoking API : " + apiName + " on multiple endpoints.");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < endpoints.length; i++) {
					sb.append(endpoints[i]);
				}
				cat.debug("Endpoints are: " + sb.toString());
			}
			
			return invokeWithMultipleEndpoints(method, args, apiName,
					inputDoc, env, endpoints);
		} else {
			return invokeDefault(method, args, endpoints);
		}
	}

	private Object invokeDefault(Method method, Object[] args, String[] endpoints) throws IllegalAccessException,
			Throwable {
		try {
			String endpoint = null;
			if(endpoints != null){
				// Only the first endpoint is used here. With a null array the default API is
				// called and the output is left unmarked.
				endpoint = endpoints[0];
			}
			YIFApi api;
			if (YFCCommon.isVoid(endpoint)) {
				api = defaultApi;
			}else{
				api = handlerMap.get(endpoint);
				if (api == null) {
					try {
						api = this.getApi(endpoint);
						handlerMap.put(endpoint, api);
					} catch (YIFClientCreationException e) {
						// Convert it to YFSException
						YFCException yex = new YFCException(e, "YIFClientCreationException", e.getMessage());
						throw new YFSException(yex.getXMLErrorBuf());
					}
				}
			}
			Object obj = method.invoke(api, args);
			// Output from the default API, and output that is not a Document, is returned without
			// an endpoint marker.
			if(endpoint == null || !(obj instanceof Document)){
				return obj;
			}else{
				Document outDoc = (Document)obj;
				// Three or more arguments mean the invoke form, where the input is the third
				// argument and the API name the second.
				if (args.length > 2) {
					massageOutput(outDoc, (Document)args[2], endpoint, (String)args[1]);
				} else {
					massageOutput(outDoc, (Document)args[1], endpoint, method.getName());
				}
				return outDoc;
			}
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
	
	/**
	 * Submits the API invocation for each endpoint, each with its own copy of the input, and merges the results.
	 */
	private Object invokeWithMultipleEndpoints(Method method, Object[] args,
			String apiName, Document inputDoc, YFSEnvironment env,
			String[] endpoints) throws Exception  {
		// This check runs before any task is submitted, so an unsupported getPage strategy fails
		// without calling any endpoint.
		validateGetPageConstraints(apiName, inputDoc, endpoints);
		Collection<Future> tasks = new ArrayList<Future>(endpoints.length);
		HashMap<Future, String> endpointMap = new HashMap<Future, String>();
		for (int i = 0; i < endpoints.length; i++) {
			String endpoint = endpoints[i];
			Callable callable = null;
			if (args.length > 2) {
				// Each task gets its own copy of the input. The copies keep concurrent endpoint
				// calls from sharing, or changing, one DOM.
				callable = createCallable(method, new Object[] {args[0], args[1], SCXmlUtil.getCopy(inputDoc.getDocumentElement()).getOwnerDocument()}, endpoints[i]);
			} else {
				callable = createCallable(method, new Object[] {args[0], SCXmlUtil.getCopy(inputDoc.getDocumentElement()).getOwnerDocument()}, endpoints[i]);
			}
			Future future = PLTExecutors.getDefaultExecutor().submit(callable);
			tasks.add(future);
			// The future is mapped to its endpoint so that each result can later be marked with
			// the endpoint it came from.
			endpointMap.put(future, endpoint);
		}
		if (cat.isDebugEnabled()) {
			cat.debug("API Invocation started on multiple endpoints.");
		}
		// Results are read in submission order, and each get waits for its own task to finish.
		return processResults(env, tasks, apiName, inputDoc, endpointMap);
	}

	/**
	 * Ensures that getPage invoked on multiple endpoints uses the NEXTPAGE strategy.
	 * 
	 * @throws YFSException
	 */
	private void validateGetPageConstraints(String apiName, Document inputDoc,
			String[] endpoints) {
		if (cat.isDebugEnabled()) {		
			cat.debug("Validating constraints for getPage API.");
		}
		
		// The NEXTPAGE rule applies only when more than one endpoint is called.
		if (endpoints == null || endpoints.length == 1 || endpoints.length == 0) {
			return;
		}
		
		if (GET_PAGE_API_NAME.equalsIgnoreCase(apiName)) {
			String paginationStrategy = SCXmlUtil.getAttribute(inputDoc.getDocumentElement(),GET_PAGE_STRATEGY_ATTRIBUTE);
			// A missing PaginationStrategy attribute is rejected too, because it does not equal
			// NEXTPAGE.
			if (!GET_PAGE_STRATEGY_NEXTPAGE.equalsIgnoreCase(paginationStrategy)) {
				throw new YFSException("Only " + GET_PAGE_STRATEGY_NEXTPAGE + " strategy is supported when getPage API needs to be invoked across multiple endpoints.");
			}
		}
	}
	

	/**
	 * Returns the endpoints given in the API input, otherwise the configured endpoints of the API
	 * (of the actual API for getPage).
	 */
	private String[] getEndpointsForAPIInvocation(String apiName,
			Document inputDoc) {
		String actualAPIName = null;
		String[] endpoints = null;
		Element apiInputElement = null;
		Element apiInfo = null;
		
		if (inputDoc != null) {
			// For getPage, the endpoint hint and the API name for configuration are taken from the
			// wrapped API's input under Page/API/Input.
			if (inputDoc.getDocumentElement().getNodeName() == GET_PAGE_ROOT_ELEMENT) {
				Element apiElement = SCXmlUtil.getChildElement(inputDoc.getDocumentElement(), GET_PAGE_API_ELEMENT);
				actualAPIName = SCXmlUtil.getAttribute(apiElement, GET_PAGE_ACTUAL_API_NAME_ATTRIBUTE);
				Element inputElement = SCXmlUtil.getChildElement(apiElement, GET_PAGE_API_INPUT_ELEMENT);
				apiInputElement = SCXmlUtil.getFirstChildElement(inputElement);
			} else {
				apiInputElement = inputDoc.getDocumentElement();
			}
			
			
			// The endpoint element is removed from the input before its value is checked
			apiInfo = SCXmlUtil.getChildElement(apiInputElement, PLAT_API_INFO_ELEMENT);
			if (apiInfo != null) {
				String apiInputEndpoints = SCXmlUtil.getAttribute(apiInfo,PLAT_ENDPOINT_ATTRIBUTE);
				// The hint element is removed even when its endpoint attribute is blank, so it
				// never reaches the target API.
				SCXmlUtil.removeNode(apiInfo);
				
				if (!YFCCommon.isVoid(apiInputEndpoints)) {
					if (cat.isDebugEnabled()) {
						cat.debug("Endpoint configuration found in API Input.");
					}
					// A comma separated list such as "a,b" gives two endpoints, which selects the
					// multi endpoint path. Values are not trimmed.
					endpoints = apiInputEndpoints.split(",");
					return endpoints;
				}
			}
		} 
		
		if (endpoints == null) {
			if (actualAPIName != null) {
				if (cat.isDebugEnabled()) {
					cat.debug("Reading Endpoint configuration from properties. " + "Api Name: " + apiName + ". Actual API Name: " + actualAPIName);
				}
				// For getPage the configured endpoints of the wrapped API are used, not those of
				// getPage itself.
				return mainConfig.getEdgeDeploymentEndpointsForApi(actualAPIName);
			} else {
				if (cat.isDebugEnabled()) {
					cat.debug("Reading Endpoint configuration from properties. " + "Api Name: " + apiName);
				}
				return mainConfig.getEdgeDeploymentEndpointsForApi(apiName);
			}
		} else {
			return endpoints;
		}
	}

	/**
	 * Creates a task that invokes the method on the API object of the given endpoint.
	 */
	private Callable createCallable(final Method method, final Object[] args,
			final String endpoint) {
		Callable callable = new Callable() {
			@Override
			public Object call() throws Exception {
				YIFApi api = null;
				try {
					// Each task builds a new API object for its endpoint. The handler map is not
					// read or filled here.
					api = EdgeDeploymentAutoApiClient.this.getApi(endpoint);
				} catch (YIFClientCreationException e) {
					// Convert it to YFSException
					YFCException yex = new YFCException(e, "YIFClientCreationException", e.getMessage());
					// This exception reaches processResults wrapped in an ExecutionException,
					// where its error code can still be matched against the ignore lists.
					throw new YFSException(yex.getXMLErrorBuf());
				}
				return method.invoke(api, args);
			}
		};
		return callable;
	}

	/**
	 * Collects the outputs of all endpoints, skipping ignorable failures, and merges them into one output.
	 */
	private Object processResults(YFSEnvironment env, Collection<Future> tasks,
			String apiName, Document inputDoc, HashMap<Future, String> endpointMap) throws Exception  {
		List<Document> results = new ArrayList<Document>(tasks.size());
		boolean isAPISuccessfull = false;
		Exception exceptionToThrow = null;
		for (Future future : tasks) {
			try {
				// get waits for the task to finish. A failure arrives here as an
				// ExecutionException wrapping the task's exception.
				Document outDoc = (Document) future.get();
				isAPISuccessfull = true;
				
				if (cat.isDebugEnabled()) {	
					cat.debug("Massaging API Output.");
				}
				
				massageOutput(outDoc, inputDoc, endpointMap.get(future), apiName);
				results.add(outDoc);
			} catch (Exception e) {
				boolean ignoreException = false;
				exceptionToThrow = new YFCException(e, "YIFClientInvocationException", e.getMessage());
				ignoreException = canIgnoreException(env, apiName, e);
				// The first failure that cannot be ignored stops processing and is thrown, even
				// when other endpoints succeeded.
				if (!ignoreException) {
					exceptionToThrow = new YFCException(e, "YIFClientInvocationException", e.getMessage());
					throw new YFSException(((YFCException)exceptionToThrow).getXMLErrorBuf());
				} else {
					continue;
				}
			}
		}
		
		if (cat.isDebugEnabled()) {
			cat.debug("API Invocation completed on multiple endpoints.");
		}
		
		// If every endpoint failed with an ignorable error, the last failure is thrown. At least
		// one success lets ignored failures be dropped quietly.
		if (!isAPISuccessfull && exceptionToThrow != null) {
			throw new YFSException(((YFCException)exceptionToThrow).getXMLErrorBuf());
		}
		
		YCPContext ctx = null;
		// The context is used only for merging. It is rolled back and closed afterwards, so
		// merging commits nothing.
		ctx = new YCPContext(env.getUserId(),env.getProgId());

		try {
			if (apiName.equalsIgnoreCase(GET_PAGE_API_NAME)) {
				if (cat.isDebugEnabled()) {
					cat.debug("Merge and sort handling started for getPage.");
				}
				YFCDocument yInputDoc = getActulaAPIInputForGetPage(inputDoc);
				// The page size comes from the getPage input's PageSize attribute, or from the
				// default page size when that is absent.
				int pageSize = SCXmlUtil.getIntAttribute(inputDoc.getDocumentElement(), "PageSize", PageConfig.getDefaultPageSize());
				return AdvNextPageUtil.getMergedPage(ctx,apiName,yInputDoc, results, pageSize).getDocument();
			} else {
				// The merge is told whether any endpoint output was colony filtered.
				return APIColonyUtil.handleOutputDocumentsMerge(ctx, apiName, inputDoc, results, isResultFiltered(results));
			}
		} finally {
			if (ctx != null) {
				ctx.rollback();
				ctx.close();
			}
		}
	}

	/**
	 * Returns a copy of the actual API input contained in the getPage input.
	 */
	private YFCDocument getActulaAPIInputForGetPage(Document inputDoc) {
		Element apiElement = SCXmlUtil.getChildElement(inputDoc.getDocumentElement(), GET_PAGE_API_ELEMENT);
		Element inputElement = SCXmlUtil.getChildElement(apiElement, GET_PAGE_API_INPUT_ELEMENT);
		Element apiInputElement = SCXmlUtil.getFirstChildElement(inputElement);
		Element apiInputElementClone = SCXmlUtil.getCopy(apiInputElement);
		YFCDocument yInputDoc = YFCDocument.getDocumentFor(apiInputElementClone.getOwnerDocument());
		return yInputDoc;
	}
	
	/* 
	 * 
	 *<Page >
       <API Name="getOrderDetails" Operation="Agent.1" >
          <Input>
             <Order OrderNo="aaa" />
          </Input>
       </API>
       <Output>
          <Order .... >
          </Order>
       </Output>
    </Page>
	 */
	
	/**
	 * Marks the output (or each record of a list output) with the endpoint it came from.
	 * 
	 * @param outDoc
	 * @param inputDoc 
	 * @param endpoint
	 */
	private void massageOutput(Document outDoc, Document inputDoc, String endpoint, String apiName) {
		
		// No endpoint means there is nothing to mark the output with.
		if(endpoint == null) { 
			return;
		}
		boolean isListAPI = isListApi(outDoc, inputDoc, apiName);
				
		if (isListAPI) {
			handleListMassageOutput(outDoc,inputDoc, endpoint);
		} else {
			handleMassageOutput(outDoc,inputDoc, endpoint);
		}
	}

	private boolean isListApi(Document outDoc, Document inputDoc, String apiName) {
		boolean isListAPI = false;
		// An API counts as a list API when its name ends in "List", when the input has
		// MaximumRecords, when the output has TotalNumberOfRecords, or when the output root is
		// Page.
		if (apiName.endsWith(LIST_API_NAME_SUFFIX)) {
			return true;
		} 
		
		String smax = inputDoc==null? null: inputDoc.getDocumentElement().getAttribute("MaximumRecords");
		String totalNumberOfRecords = outDoc.getDocumentElement().getAttribute("TotalNumberOfRecords");
		if(!YFCCommon.isStringVoid(smax) || !YFCCommon.isStringVoid(totalNumberOfRecords)) {
			return true;		
		} else if (outDoc.getDocumentElement().getNodeName() == GET_PAGE_ROOT_ELEMENT) {
			return true;
		}
		return isListAPI;
	}

	/**
	 * Adds the endpoint element to the root of the output.
	 * 
	 * @param outDoc
	 * @param inputDoc
	 * @param endpoint
	 */
	private void handleMassageOutput(Document outDoc, Document inputDoc,
			String endpoint) {
		Element apiInfo = SCXmlUtil.createChild(outDoc
				.getDocumentElement(), PLAT_API_INFO_ELEMENT);
		SCXmlUtil.setAttribute(apiInfo, PLAT_ENDPOINT_ATTRIBUTE, endpoint);
	}

	/**
	 * Adds the endpoint element to each record of a list output.
	 * 
	 * @param outDoc
	 * @param inputDoc 
	 * @param endpoint
	 */
	private void handleListMassageOutput(Document outDoc, Document inputDoc,
			String endpoint) {
		if (cat.isDebugEnabled()) {
			cat.debug("Handling massage output for list API.");
		}
		
		List childList = null;
		// For getPage the records are the children of the first element under Page/Output. A
		// missing Output or inner output leaves the document unchanged.
		if (outDoc.getDocumentElement().getNodeName() == GET_PAGE_ROOT_ELEMENT) {
			Element outputElement = SCXmlUtil.getChildElement(outDoc.getDocumentElement(), GET_PAGE_API_OUTPUT_ELEMENT);
			if (outputElement == null) {
				return;
			}
			
			Element actualAPIOutput = SCXmlUtil.getFirstChildElement(outputElement);
			if (actualAPIOutput == null) {
				return;
			}
			
			childList = SCXmlUtil.getChildrenList(actualAPIOutput);
		} else {
			childList = SCXmlUtil.getChildrenList(outDoc.getDocumentElement());
		}
		
		if (childList == null) {
			return;
		}
		
		for (Iterator iterator = childList.iterator(); iterator.hasNext();) {
			Element listElement = (Element) iterator.next();
			// Each record gets its own endpoint element, so records stay traceable to their
			// endpoint after merging.
			Element apiInfo = SCXmlUtil.createChild(listElement, PLAT_API_INFO_ELEMENT);
			SCXmlUtil.setAttribute(apiInfo, PLAT_ENDPOINT_ATTRIBUTE, endpoint);
		}
	}
	
	/**
	 * Checks whether the error code of the failure is in the generic or the API specific ignore list.
	 * 
	 * @param env
	 * @param apiName
	 * @param e
	 * @return true if the failure can be ignored
	 */
	private boolean canIgnoreException(YFSEnvironment env, String apiName,
			Exception e) {
		String errorCode = null;
		Throwable targetException = null;
		
		// Only failures that arrive as an ExecutionException can be ignored. The error code is
		// read from the reflected target exception or from a YFSException.
		if (e instanceof ExecutionException) {
			ExecutionException ex = (ExecutionException) e;
			Throwable throwable = ex.getCause();
			if (throwable instanceof InvocationTargetException) {
				InvocationTargetException ite = (InvocationTargetException) throwable;
				targetException = ite.getTargetException();
			} else if (throwable instanceof YFSException) {
				targetException = throwable;
			}
		}
		
		if (targetException instanceof YFCException) {
			errorCode = ((YFCException)targetException).getLastErrorCode();
		} else if (targetException instanceof YFSException) {
			errorCode = ((YFSException)targetException).getErrorCode();
		}
			
		// A failure with no error code is never ignored.
		if (errorCode == null) {
			return false;
		}
		
		String ignoredExceptions = mainConfig.getProperty(AUTO_IGNORED_EXCEPTIONS);
		// The generic list is checked first. The error code is matched anywhere in the property
		// value.
		if(ignoredExceptions != null && ignoredExceptions.indexOf(errorCode) != -1) {
			if (cat.isDebugEnabled()) {
				cat.debug("Ignoring exception based on generic configuration.");
			}
			return true;
		}
		
		// The API specific key puts the API name into the pattern. For getOrderList the key is
		// yfs.api.edgedeployment.getOrderList.autoignoreerrorlist.
		ignoredExceptions = mainConfig.getProperty(AUTO_IGNORED_API_EXCEPTIONS.replaceFirst("apiname", apiName));
		if(ignoredExceptions != null && ignoredExceptions.indexOf(errorCode) != -1) {
			if (cat.isDebugEnabled()) {
				cat.debug("Ignoring exception based on api specific configuration.");
			}
			return true;
		}
		return false;
	}

	private boolean isResultFiltered(List<Document> results) {
		boolean isFiltered = false;
		for (Document document : results) {
			// One endpoint output flagged IsDisabledColonyFiltered is enough to mark the merged
			// result as filtered.
			isFiltered = SCXmlUtil.getBooleanAttribute(document.getDocumentElement(), "IsDisabledColonyFiltered", false);
			if(isFiltered) {
				return isFiltered;
			}
		}
		return isFiltered;
	}

	/**
	 * This creates the API object for the given endpoint.
	 * 
	 * @param endpoint
	 *            The endpoint configuration for which client interop framework has to be loaded.
	 * @return The API object
	 * 
	 * @throws YIFClientCreationException
	 *             When ApiFactory cannot be loaded due to various reasons like configuration error, a problem
	 *             with url.
	 */
	public YIFApi getApi(String endpoint) throws YIFClientCreationException {
		EndpointConfig config = mainConfig.getEndpoint(endpoint);
		// The protocol property of the endpoint decides which kind of API object the factory
		// builds.
		String protocol = config.getProperty("yif.apifactory.protocol");
		YIFClientFactory cf = new YIFClientFactoryImpl(config.asClientProperties(), false);
		return cf.getApi(protocol);
	}

	/**
	 * Given a API object and apiName returns the name of the end point for the given api.
	 * @param api
	 *            The API object for which the name of the end point needs to be found.
	 * @param apiName
	 *            The name of the API 
	 * @return The endpoint name for that configuration, or null if the API object is not backed by this handler. 
	 */
	public static String getEndpointNameForApi(YIFApi api, String apiName) {
		// This returns a name only when the object is a proxy whose handler is an
		// EdgeDeploymentAutoApiClient. Any other API object gives null.
		if (Proxy.isProxyClass(api.getClass())) {
			InvocationHandler ih = Proxy.getInvocationHandler(api);
			if ((ih instanceof EdgeDeploymentAutoApiClient)) {
				EdgeDeploymentAutoApiClient client = (EdgeDeploymentAutoApiClient) ih;
				return client.mainConfig.getEndpointNameForApi(apiName);
			}
		}
		return null;
	}
}
