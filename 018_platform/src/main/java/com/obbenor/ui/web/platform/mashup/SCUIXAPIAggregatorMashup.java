/*
 * Runs one "multiApi" call per entry of a map from endpoint name to multi-api input element,
 * writing each output element back into that same map under its key and returning the map. A
 * single template element is built once and shared by every call. The first failing call ends the
 * loop, so entries visited earlier already hold outputs while the rest still hold inputs. The
 * timer is begun first and ended in the finally block on both success and failure.
 */
package com.obbenor.ui.web.platform.mashup;

import com.ibm.sterling.G11N;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.APICall;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Aggregator that invokes one multi-api call per endpoint.
 *
 */

public class SCUIXAPIAggregatorMashup implements ISCUIMashup {

    /**
     * API name given to every APICall built in execute.
     */
    private static String MULTIAPI_CALL_API_NAME = "multiApi";

    private final YFCLogCategory logger = YFCLogCategory.instance(SCUIXAPIAggregatorMashup.class);
    
    /**
     * Invokes the multi-api input element stored for each endpoint and replaces it in the map with the output element.
     */    
	public Object execute(Object  input, SCUIMashupMetaData  mashupMetaData, 
			SCUIContext  uiContext)  {
        
		if (logger.isTimerEnabled()) {
			logger.beginTimer("SCUIXAPIAggregatorMashup: execute");
		}
        
        //input maps each endpoint to the multi-api input element to invoke on it
        if(input != null && !(input instanceof HashMap<?,?>)) {
            SCUIMashupException mashupException = new SCUIMashupException("Input to a XAPI Mashup should be of type Element.");
			
		        if(logger.isEnabledFor(YFCLogLevel.ERROR))
		        {
		 	        logger.error(G11N.getString("resources/afc", "SCUIXAPIAggregatorMashup: Input to a XAPI Mashup should be of type HashMap {1}",
			    		      new String[] { SCUIUtils.getExceptionAsString(	mashupException)})); 
		 	        logger.error(G11N.getString("resources/afc", "SCUIXAPIAggregatorMashup: Throwing Exception"));
		        }
		        throw mashupException;
        }
        
         
        HashMap<String, YFCElement> multiAPIDocByEndPointMap = (HashMap<String, YFCElement>) input;
        String endpoint;
        YFCElement resultEl;
        try {
        	
        	Set<String> endPointSet = multiAPIDocByEndPointMap.keySet();

	        //YFCElement to pass as API template.
	        
	        YFCDocument doc1 = YFCDocument.createDocument("MultiApi");
	        // Built once before the loop and passed as the template to each per-endpoint APICall.
	        YFCElement multiApiTemplateEl = doc1.getDocumentElement();
	        
	        // Putting into the map inside this loop only replaces values of keys that already
	        // exist, which is not a structural change to the HashMap, so this keySet iterator
	        // stays valid.
	        for (Iterator it = endPointSet.iterator(); it.hasNext();) {
	        	endpoint = (String) it.next();
	    		if(logger.isDebugEnabled())
				{
					logger.debug("SCUIXAPIAggregatorMashup: Invoking XAPI for the endpoint " + endpoint);
				}
	    		
	        	YFCElement multiAPIEl = multiAPIDocByEndPointMap.get(endpoint);
	    		if(logger.isDebugEnabled())
				{
					logger.debug("SCUIXAPIAggregatorMashup: The input element for the endpoint is " + SCXmlUtils.getString((Element)multiAPIEl.getDOMNode()));
				}
	    		APICall apiCall = new APICall(MULTIAPI_CALL_API_NAME,null,multiApiTemplateEl,null,null,false,false);
	    		
	    		// Sets the attribute directly on the caller's element before the call, so the
	    		// caller's input element is changed even if the call then fails.
	    		multiAPIEl.setAttribute("considerIgnoreOrderingForChild", "Y");
	    		
	    		try {
	    			// The "ENDPOINT_UNDEFINED" key selects the invokeXAPI overload without an
	    			// endpoint argument; any other key is passed as the endpoint.
	    			if (endpoint.equals("ENDPOINT_UNDEFINED"))
	    				resultEl = SCUIPlatformUtils.invokeXAPI(apiCall, multiAPIEl, uiContext);
	    			else
	    				resultEl = SCUIPlatformUtils.invokeXAPI(apiCall, multiAPIEl, uiContext, endpoint);
	    			if(logger.isDebugEnabled())
					{
						logger.debug("SCUIXAPIAggregatorMashup: The output element for the endpoint is " + SCXmlUtils.getString((Element)resultEl.getDOMNode()));
					}
	    			// Replaces this endpoint's input element with its output, so on success every
	    			// value in the returned map is an output element.
	    			multiAPIDocByEndPointMap.put(endpoint, resultEl);
	            } catch(APIManager.XMLExceptionWrapper e) {
	            	if(logger.isEnabledFor(YFCLogLevel.ERROR))
        	        {
        	 	        logger.error(G11N.getString("resources/afc", "SCUIXAPIAggregatorMashup: Error found during api call {1}",
		    		      new String[] { e.toString()}));
        	 	        logger.error(G11N.getString("resources/afc", "SCUIXAPIAggregatorMashup: Throwing Exception")); 
			        }
	                // Stops processing the remaining endpoints; the finally block still ends the
	                // timer.
	                throw this.massageException(input, uiContext, e);
	            } 
	        }
        } finally {
        	if (logger.isTimerEnabled()) {
        		logger.endTimer("SCUIXAPIAggregatorMashup: execute");
        	}
        }

        // Returns the same map instance that was passed in, not a copy.
        return multiAPIDocByEndPointMap;
	}
	
	/**
     * Implementers can override this method and edit the exception before it is thrown back
     */
    protected APIManager.XMLExceptionWrapper massageException(Object input, SCUIContext  uiContext, APIManager.XMLExceptionWrapper e) {
            // Default returns the wrapper unchanged; subclasses may return a different one to
            // throw instead.
            return e;
    }

}
