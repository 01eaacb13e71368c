package com.ibm.sterling.afc.restx;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base for REST resources: maps a REST type and base API to an ApiCall, builds its input from
 * query parameters or an ApiInput callback, and invokes it for the current request.
 */
public class GenericXapiResource {

	private final ApiMapper mapper = new ApiMapper();
	private final RestConfig cfg;
	
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	
	/**
	 * Constructs the base resource handler.
	 * @param cfg the configuration
	 * @param request the servlet request object
	 * @param response the servlet response object
	 */
	public GenericXapiResource(RestConfig cfg, HttpServletRequest request, HttpServletResponse response) {
		this.cfg = cfg;
		this.request = request;
		this.response = response;
	}

    /** 
     *  Implements a list call. 
     * @param baseApi the root API
     * @param respHeaders a map which will hold the various headers for pagination (used by list handlers)
     * @return the list call output
     * @exception Exception
     *  
     **/    
    protected YFCDocument invokeList(String baseApi, Map<String, String> respHeaders) throws Exception  {
    	// Parameters are read from ServletUtils rather than straight from the request; applyQuery
    	// takes them as single String values.
    	ServletUtils servlet = ServletUtils.get(request);
    	
    	ApiCall call = mapper.getApiCall(ApiMapper.RestType.GET_LIST, baseApi, null);
    	
    	ApiUtil util = ApiUtilFactory.getInstance(cfg, request);

    	YFCDocument inDoc = YFCDocument.createDocument(call.getInputTag());
    	// The query is applied before wrapListCall, so the filter goes into the document built for
    	// the unwrapped call's input tag.
    	applyQuery(inDoc, servlet.getParameterMap());
    	
    	// Wrapping may replace the call, so the output key used below comes from the wrapped call.
    	call = call.wrapListCall(request);

    	YFCDocument yout = call.invoke(cfg, request, response, util, inDoc, null, respHeaders);
    	
    	// Each list row gets an "id" copied from the output key attribute, so clients can address
    	// rows uniformly.
    	addIdFieldForList(yout, call.getOutputKey());
    	
    	return yout;
    }
    
    /** 
     *  Implements a detail call. 
     * @param baseApi the root API
     * @param id the resource ID
     * @return the detail call output
     * @exception Exception
     *  
     **/    
    protected YFCDocument invokeDetail(String baseApi, String id) throws Exception  {
    	ServletUtils servlet = ServletUtils.get(request);
    	
    	ApiCall call = mapper.getApiCall(ApiMapper.RestType.GET_DETAIL, baseApi, id);
    	
    	ApiUtil util = ApiUtilFactory.getInstance(cfg, request);

    	YFCDocument inDoc = YFCDocument.createDocument(call.getInputTag());
    	applyQuery(inDoc, servlet.getParameterMap());
    	
    	YFCDocument yout = call.invoke(cfg, request, response, util, inDoc, id);
    	return yout;
    }
    
	/**
	 * Performs a create/POST operation.
	 * @param baseApi the base API
	 * @param input the callback for the input
	 * @return the output of the resource
	 * @throws Exception if the operation failed
	 */
	protected YFCDocument invokeCreate(String baseApi, ApiInput input) throws Exception  {
		ApiCall call = mapper.getApiCall(ApiMapper.RestType.POST, baseApi, null);
		
		ApiUtil util = ApiUtilFactory.getInstance(cfg, request);
 
		// Creation passes no id; the id is read back from the output instead.
		YFCDocument yout = call.invoke(cfg, request, response, util, input.getInputXML(call), null);
		
		if(yout != null) {
			YFCElement youtElem = yout.getDocumentElement();
			if(youtElem != null) {
				// Location is only set when the output root carries an "id" attribute; for example
				// a POST to /orders returning id "7" sets Location to /orders/7.
				String id = youtElem.getAttribute("id");
				if(id != null) {
					String newURL = request.getRequestURL().append("/" + id).toString();
					response.addHeader("Location", newURL);
				}
			}
		}
		return yout;
	}
	
	/**
	 * Runs the API mapped to a custom verb; when an id is given, Location points one level up from
	 * the request URL.
	 */
	protected YFCDocument invokeAltApi(String verb, String baseApi, String id, ApiInput input) throws Exception  {
		ApiCall call = mapper.getGenericApiCall(verb, baseApi);
		
		ApiUtil util = ApiUtilFactory.getInstance(cfg, request);

		YFCDocument yout = call.invoke(cfg, request, response, util, input.getInputXML(call), id);
		if(id != null) {
			String newURL = request.getRequestURL().append("/..").toString();
			response.addHeader("Location", newURL);
		}
		return yout;
	}

	/**
	 * Performs an update/PUT operation.
	 * @param baseApi the base API
	 * @param id the resource ID 
	 * @param input the callback for the input
	 * @return the output of the resource
	 * @throws Exception if the operation failed
	 */
	protected YFCDocument invokeModify(String baseApi, String id, ApiInput input) throws Exception  {
		ApiCall call = mapper.getApiCall(ApiMapper.RestType.PUT, baseApi, id);
		
		ApiUtil util = ApiUtilFactory.getInstance(cfg, request);

		YFCDocument yout = call.invoke(cfg, request, response, util, input.getInputXML(call), id);
		
		return yout;
    }
	
	/**
	 * Performs a delete/DELETE operation.
	 * @param baseApi the base API
	 * @param id the resource ID 
	 * @return the output of the resource
	 * @throws Exception if the operation failed
	 */
	protected YFCDocument invokeDelete(String baseApi, String id) throws Exception  {
		ApiCall call = mapper.getApiCall(ApiMapper.RestType.DELETE, baseApi, id);
		
		ApiUtil util = ApiUtilFactory.getInstance(cfg, request);

		// Delete sends no input document, only the id.
		YFCDocument yout = call.invoke(cfg, request, response, util, null, id);
		
		return yout;
    }
	
	/**
	 * Handles a remote procedure call (RPC) by invoking the API named by the verb
	 * followed by the resource name.
	 * @param noun the resource name in REST form
	 * @param verb the API name prefix
	 * @param input the callback for the input 
	 * @return the output of the resource
	 * @throws RemoteException
	 * @throws Exception
	 */
	protected YFCDocument invokeGeneric(String noun, String verb, ApiInput input) throws RemoteException, Exception  {
		// For example, verb "get" and noun "order_line" give the API name "getOrderLine".
		String apiName = verb + NameMapper.fromRest(noun);
		return invokeApi(apiName, input);
    }
	
	/**
	 * The bulk of the logic, implementing RPC.
	 * @param apiName the API to call
	 * @param input the callback for the input
	 * @return the output of the resource
	 * @throws RemoteException
	 * @throws Exception
	 */
	protected  YFCDocument invokeApi(String apiName, ApiInput input) throws RemoteException, Exception {
		try {
			ApiUtil util = ApiUtilFactory.getInstance(cfg, request);
			ApiCall call = new ApiCall(null, apiName);
			YFCDocument inDoc  = input.getInputXML(call);
			
			// The login id is worked out from the API name and input, so the input must be built
			// before the environment.
			YFSEnvironment env = util.getEnv(ApiCall.getLoginId(apiName, inDoc), request, response);
			
			// Templates are set on the environment before the invoke so that they shape the
			// output.
			ApiCall.populateTemplates(cfg, request, env, apiName);	
			
			YFCDocument out = util.getApi(request).invoke(env, apiName, inDoc);
			if (out == null)
				return null;
			
			
			// Links are only added to a non-null output.
			ApiLinkGenerator.getInstance(cfg).apply(cfg, request, apiName, out.getDocumentElement());
			return out;
		} catch (UnsupportedOperationException e) { //API doesn't exist
			throw new ServletResponseException(HttpServletResponse.SC_NOT_FOUND, e);
		}
	}

	/**
	 * Executes a service flow.
	 * @param flowName the service to call
	 * @param input the callback for the input
	 * @return the output of the service
	 * @throws RemoteException
	 * @throws Exception
	 */
	protected  YFCDocument invokeService(String flowName, ApiInput input) throws RemoteException, Exception {
		ApiUtil util = ApiUtilFactory.getInstance(cfg, request);
		
		ApiCall call = new ApiCall(null, flowName);
		// Services run with a null login id, unlike invokeApi.
		YFCDocument out = util.getApi(request).executeFlow(util.getEnv(null, request, response), flowName, input.getInputXML(call));
		
		return out;
	}

	/**
	 * Rows that lack the key attribute are left without an id; a null document or root is ignored.
	 */
	private void addIdFieldForList(YFCDocument doc, String attrName) {
		if (doc != null) {
			YFCElement elem = doc.getDocumentElement();
			if (elem != null) {
				for(YFCElement child : elem.getChildren()) {
					if (child.hasAttribute(attrName)) 
						child.setAttribute("id", child.getAttribute(attrName));
				}
					
			}
		}
		
	}

    /**
     * Handler for APIs which take in input.
     */
	protected interface ApiInput {
		/**
		 * Builds the input document for an API call.
		 * @param apiCall the call to which the document will be sent
		 * @return the document corresponding to the input
		 * @throws Exception
		 */
		public YFCDocument getInputXML(ApiCall apiCall) throws Exception;
	}

	/**
	 * Only "1", "y" or "true" (case-insensitive) count as true; any other given value is false,
	 * and a missing key gives defVal.
	 */
	private boolean getBoolean(Map<String,String> qryParams, String key, boolean defVal) {
		String val = qryParams.get(key);
		if(val == null) return defVal;
		return "1".equals(val) || "y".equalsIgnoreCase(val) || "true".equalsIgnoreCase(val);
	}
	
	/**
	 * Maps a value prefix such as "~gt~" to the QryType written next to the attribute; an unknown
	 * prefix gives null, so no QryType is set.
	 */
	protected static final Map<String, String> qryTypeMap = new HashMap<String, String>();
	static {
		qryTypeMap.put("~eq~","EQ");
		qryTypeMap.put("~neq~","NE");
		qryTypeMap.put("~gt~","GT");
		qryTypeMap.put("~gteq~","GE");
		qryTypeMap.put("~lt~","LT");
		qryTypeMap.put("~lteq~","LE");
		qryTypeMap.put("~ew~","ELIKE");
		qryTypeMap.put("~sw~","FLIKE");
		qryTypeMap.put("~like~","LIKE");
		qryTypeMap.put("~void~","VOID");
		qryTypeMap.put("~notvoid~","NOTVOID");
		qryTypeMap.put("~null~","ISNULL");
		qryTypeMap.put("~notnull~","NOTNULL");
		
	}
	
	private static final Pattern validXMLName;
		
	static {
		String TAG = "[A-Za-z0-9_]+";
		String DELIM = "\\:";
		
		// FORMAL STRING: ^((?:[A-Za-z0-9_]+\:)*)([A-Za-z0-9_]+)$ 
		validXMLName = Pattern.compile("((?:" + TAG + DELIM +")*)("+TAG+")");
	}
	
	void applyQuery(YFCDocument inDoc, Map<String, String> qryParams) {
		final String DEFAULT_QRY_TYPE;
		// By default the match is exact, with no QryType; _exactmatch=false makes every plain
		// value a LIKE.
		if(getBoolean(qryParams, "_exactmatch", true))
			DEFAULT_QRY_TYPE = null;
		else
			DEFAULT_QRY_TYPE = "LIKE";

		for(Map.Entry<String, String> entry : qryParams.entrySet()) {
			String attrNameAndPath = entry.getKey();
			
			Matcher matcher; //result of the RegEx is stored here

			//parameters starting with _ are control parameters, not attributes
			if(attrNameAndPath.startsWith("_")) continue;
			else if(!((matcher = validXMLName.matcher(attrNameAndPath)))
						.matches()) continue;
			
			StringTokenizer tkr = new StringTokenizer(matcher.group(1), ":");
			
			//the key is a ':'-separated path of child elements followed by the attribute name,
			// e.g. abc:def:theAttributeWeAreAdding
			//walk down the path, creating the child elements as needed
			YFCElement targetElem = inDoc.getDocumentElement();
			while(tkr.hasMoreTokens())
				targetElem = targetElem.getChildElement(tkr.nextToken(), true);
			
			//this is the name of the attribute
			String attrName = matcher.group(2);
			
			String val = entry.getValue();
			
			String attrVal = val;
			String qryType = DEFAULT_QRY_TYPE;
			// For example "~gt~100" sets the value to "100" with QryType GT; "~abc" has no closing
			// '~' and is kept as the literal value.
			if(val.startsWith("~")) {
				int pos = val.indexOf('~',1);
				if(pos > 0) { //beginning is query type 
					// The key keeps both tildes so that it matches the qryTypeMap entries.
					String key = val.substring(0, pos+1);
					attrVal = val.substring(pos+1);
					qryType = qryTypeMap.get(key);
				}
			}
						
			targetElem.setAttribute(attrName, attrVal);			
			if(qryType != null)
				targetElem.setAttribute(attrName + "QryType", qryType);
		}
	}
}
