package com.obbenor.ui.web.platform.mashup;

import com.ibm.sterling.G11N;
import com.obbenor.baseutil.SCUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.helpers.SCUIAdditionalDataProviderHelper;
import com.obbenor.ui.web.platform.mashup.extension.SCUIMashupExtensionUtil;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.obbenor.ui.web.platform.utils.SCUIXAPIActionUtils;
import com.obbenor.ui.web.platform.utils.SCUIXAPIMashupUtils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.APICall;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.util.YFCException;

import org.w3c.dom.Element;

/**
 *A super class for all SCUI mashups which invoke XAPI.
 *
 */

public class SCUIXAPIMashup implements ISCUIMashup {

    private final YFCLogCategory logger = YFCLogCategory.instance(SCUIXAPIMashup.class);
    
    /**
     * Processes the input, invokes the XAPI described by the mashup metadata through SCUIPlatformUtils.invokeXAPI
     * and returns the processed output element.
     */    
	public final Object execute(Object  input, SCUIMashupMetaData  mashupMetaData, 
			SCUIContext  uiContext)  {
		if (SCUIUtils.isRequestLogEnabled(uiContext) ) {	
			if(logger.isDebugEnabled())
			{
				logger.debug("Inside SCUIXAPIMashup Id  " + mashupMetaData.getMashupId());
			}
			SCUIUtils.setRequestLogMessage(uiContext, "Inside SCUIXAPIMashup Id " + mashupMetaData.getMashupId());
			if(logger.isDebugEnabled())
			{
				logger.debug("Inside SCUIXAPIMashup Class  " + mashupMetaData.getMashupClassName());
			}
			SCUIUtils.setRequestLogMessage(uiContext, "Inside SCUIXAPIMashup Class " + mashupMetaData.getMashupClassName());


			Element mashupElement = mashupMetaData.getMashupElement();
			Element apiEl = SCXmlUtil.getChildElement(mashupElement, "API");
			String name = SCXmlUtil.getAttribute(apiEl, "Name");

			// When Name is void, the request log reports the FlowName attribute instead.
			if(SCUIUtils.isVoid(name)) {
				name = SCXmlUtil.getAttribute(apiEl, "FlowName");
				name = "Flow name is " + name;
				if(logger.isDebugEnabled())
				{
					logger.debug("Flow name " + name);
				}
			} else {
				name = "Api name is " + name;
			}
			SCUIUtils.setRequestLogMessage(uiContext, name);
		}

        // A null input passes this check and goes on to processInput as null.
        if(input != null && !(input instanceof Element)) {
            SCUIMashupException mashupException = new SCUIMashupException("Input to a XAPI Mashup should be of type " +
            		"Element.");

		        if(logger.isEnabledFor(YFCLogLevel.ERROR))
		        {
		 	        logger.error(G11N.getString("resources/afc", "SCUIXAPIMashup: Input to a XAPI Mashup should be of type Element {1}",
			    		      new String[] { SCUIUtils.getExceptionAsString(	mashupException)})); 
		 	        logger.error(G11N.getString("resources/afc", "SCUIXAPIMashup: Throwing Exception"));
		        }
		        throw mashupException;
        }        
        uiContext.replaceAttribute("SCUI_XAPICALL_ATTR", "SCUI_XAPICALL");
        
        Element inputEl = (Element) input;
		if(logger.isDebugEnabled())
		{
			logger.debug("SCUIXAPIMashup: Invoking XAPI with input " + SCXmlUtil.getString(inputEl));
		}
        // Input hooks and extensions run first, so validation inside onExecute checks the
        // processed input rather than the raw one.
        inputEl = this.processInput(inputEl, mashupMetaData, uiContext);
        Element outEl = this.onExecute(inputEl, mashupMetaData, uiContext);
		if(logger.isDebugEnabled())
		{
			logger.debug("SCUIXAPIMashup: XAPI output " + SCXmlUtil.getString(outEl));
		}
		
		// Any letter case of "Y" skips data providers. A missing or empty attribute keeps them. A
		// non-empty attribute must be a String.
		boolean skipDataProvider = (!SCUtil.isVoid(uiContext.getAttribute("skipDataProvider"))) && SCUtil.equals(((String)uiContext.getAttribute("skipDataProvider")).toUpperCase(),"Y");
		
		// Data providers run only for non-void output and only when neither the context nor the
		// metadata asks to skip them. They run before processOutput, so they see the output that
		// massageInternalOutput has not yet touched.
		if(!SCUIUtils.isVoid(outEl) && (!skipDataProvider) && (!mashupMetaData.getSkipDataProvider())) {
			this.checkForDataProviders(uiContext, inputEl, outEl);
		}
         
        // Output processing also runs when outEl is null, which happens when an ignored exception
        // occurs or when invokeXAPI returns null. Overrides of the output hooks and the output
        // extensions must therefore accept null.
        return this.processOutput(outEl, mashupMetaData, uiContext);
	}
	
	/**
	 * Validates the input and sends the resolved API call to XAPI, on the mashup's endpoint when one is defined.
	 * Returns null when the call fails and the API call ignores exceptions.
	 */
	private final Element onExecute(Element inputEl, SCUIMashupMetaData  mashupMetaData, SCUIContext  uiContext) {
		YFCElement yfcInputEl = SCUIPlatformUtils.getYFCElementFor(inputEl);

		// This call sits outside the try, so a SCUIMashupException for a missing API element is
		// never turned into null by the ignore-exception setting.
		APICall apiCall = this.getAPICall(mashupMetaData, uiContext);
		YFCElement retEl;
        try {
			if (logger.isTimerEnabled()) {
				logger.beginTimer("SCUIXAPIMashup: onExecute");

			}

			String endpoint = SCUIXAPIMashupUtils.getEndpoint(mashupMetaData);

			try {
				validateMashupInput(uiContext, mashupMetaData.getMashupId(),
						inputEl);
			} catch (YFCException yEx) {
				// The yfs property uifwkimpl.donotlog.apiexception suppresses only this logging.
				// The exception handling that follows is unchanged.
				if (logger.isEnabledFor(YFCLogLevel.ERROR) && !Manager.getBooleanProperty("yfs", "uifwkimpl.donotlog.apiexception",
						false)) {
					logger.error("SCUIXAPIMashup: Mashup Input Exception occurred for Mashup : " + mashupMetaData.getMashupId()
							+ SCUIUtils.getExceptionAsString(yEx) + " ");
					logger.error("SCUIXAPIMashup: Throwing Exception");
				}
				// With ignore-exception set on the API call, a validation failure yields null
				// output instead of an error.
				if (apiCall.hasIgnoreException()) {
					return null;
				} else {
					// This wrapper is thrown inside the outer try, so the catch below logs it
					// again and passes it through massageException before it reaches the caller.
					throw new APIManager.XMLExceptionWrapper(yEx.getXML().getDocumentElement());
				}
			}

			// Flag paginated mashups that should not merge their results
			Element mashupElement = mashupMetaData.getMashupElement();
			String skipMergeValue = SCXmlUtil.getAttribute(mashupElement,"skipMerge");
			// Only the exact lowercase value "true" sets the flag. It goes on the request and is
			// never cleared here.
			if(!SCUIUtils.isVoid(skipMergeValue) && skipMergeValue.equals("true")) {
				uiContext.getRequest().setAttribute("paginatedMashup_skipMerge", "true");
			}

			if (!SCUIUtils.isVoid(endpoint)) {
				retEl = SCUIPlatformUtils.invokeXAPI(apiCall, yfcInputEl, uiContext, endpoint);
			} else {
				// If endpoint is not defined.
				retEl = SCUIPlatformUtils.invokeXAPI(apiCall, yfcInputEl, uiContext);
			}
			if(retEl == null) {
				return null;
			}
            return (Element) retEl.getDOMNode();
        } catch(APIManager.XMLExceptionWrapper e) {
        	if(logger.isEnabledFor(YFCLogLevel.ERROR) && !Manager.getBooleanProperty("yfs", "uifwkimpl.donotlog.apiexception", false))
	        {
	 	        logger.error(G11N.getString("resources/afc", "SCUIXAPIMashup: APIException occurred {1}",
			    		       new String[] { SCUIUtils.getExceptionAsString(e)})); 
				logger.error(G11N.getString("resources/afc", "SCUIXAPIMashup: Throwing Exception"));
	        }
        	// An ignored exception is logged but not thrown, and the mashup continues with null
        	// output.
        	if(apiCall.hasIgnoreException()) {
        		return null;
        	} else {
        		throw this.massageException(inputEl, uiContext, e);
        	}
        } finally {
			if (logger.isTimerEnabled()) {
				logger.endTimer("SCUIXAPIMashup: onExecute");
			}
		}
  	}
	
	/**
	 * This method can be overridden by various subclasses if they have logic to resolve
	 * the API call object for example : screen include
	 * 
     * @param mashupMetaData
     * @return APICall
     */
    protected APICall getAPICall(SCUIMashupMetaData  mashupMetaData, SCUIContext  uiContext) {
        Element apiEl = SCXmlUtil.getChildElement(mashupMetaData.getMashupElement(), "API");
        // A mashup without an API child element cannot be run as an XAPI mashup.
        if(apiEl == null) {
            throw new SCUIMashupException("NO XAPI Element is found inside metadata for XAPI mashup.");
        } else {
            YFCElement yfcAPICallEl = SCUIPlatformUtils.getYFCElementFor(apiEl);
            APICall apiCall = new APICall(yfcAPICallEl);
            return apiCall;
        }
    }
    
    /**
	 * Implementers can override this method to transform the input.<br>
	 * Input given would be of type Element.<br>
	 * This method would have to transform the input to an element which is the expected input for the XAPI.<br>
	 * Any modifications to the input can be done here.
     */
    public Element massageInput(Element  inputEl, SCUIMashupMetaData  mashupMetaData, 
                          SCUIContext  uiContext) {
        return inputEl;
    }
    
    /**
	 * Implementers can override this method to transform the output.<br>
	 * The element given is the output of the XAPI.<br>
	 * Any modifications to the output can be done here.
     */
    public Element massageOutput(Element  outEl, SCUIMashupMetaData  mashupMetaData, SCUIContext  uiContext) {
        return outEl;
    }
    
	/**
	 * Validates the input against the Input Mapper defined for the input acceptable by the 
	 * Mashup.
	 * 
     * @param uiContext
     * @param mashupId
     * @param inputEl
     */
    protected void validateMashupInput(SCUIContext  uiContext, String  mashupId, Element  inputEl)
    {
		if(logger.isDebugEnabled())
		{
				logger.debug("calling validateMashupInput for mashupId " + mashupId);
		}
    	SCUIXAPIActionUtils.validateMashupInput(uiContext, mashupId, inputEl);
    }

    /**
     * Prepares the input for the mashup.<br> 
     * It will modify the input and call the extensions for the mashup input.
	 * @param inputEl
	 * @param mashupMetaData
	 * @param uiContext
	 * @return
	 */
    public final Element processInput(Element inputEl, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext)
    {
    	// massageInput runs before the input extensions, so the extensions see the massaged
    	// element.
    	inputEl = this.massageInput(inputEl, mashupMetaData, uiContext);
    	inputEl = SCUIMashupExtensionUtil.invokeInputExtensions(uiContext, mashupMetaData, inputEl);   	
    	return inputEl;
    }

    /**
     * Prepares the output from the mashup.<br> 
     * It will modify the output and call the extensions for the mashup output.
	 * @param outputEl
	 * @param mashupMetaData
	 * @param uiContext
	 * @return
	 */
    public final Element processOutput(Element outputEl, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext)
    {
        // Output is handled in this order: massageInternalOutput, then massageOutput, then the
        // output extensions. Each step receives the previous step's result.
        outputEl = this.massageInternalOutput(outputEl, mashupMetaData, uiContext);
    	outputEl = this.massageOutput(outputEl, mashupMetaData,
    			uiContext);
        outputEl = SCUIMashupExtensionUtil.invokeOutputExtensions(uiContext, mashupMetaData, outputEl);   	
    	return outputEl;
    }

    /**
     * Implementers can override this method and edit the exception before it is thrown back
     */
    protected APIManager.XMLExceptionWrapper massageException(Object input, SCUIContext  uiContext, APIManager.XMLExceptionWrapper e) {
            return e;
    }

    /**
     * Used by subClass that needs to do something with the output doc before the pageData is appended
     * 
     * @param outEl
     * @param mashupMetaData
     * @param uiContext
     * @return
     */
    protected Element massageInternalOutput(Element  outEl, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext)
    {
            return outEl;
    }
    
    /**
	 * This method checks if the UI framework needs to create a PageData element and sets it in the context if data provider is defined for a page.
	 * 
	 * @param uiContext
	 * @param inputEl
	 * @param outEl
	 */
    protected void checkForDataProviders(SCUIContext  uiContext, Element inputEl, Element outEl) {
    	SCUIAdditionalDataProviderHelper.checkForDataProviders(uiContext, inputEl, outEl);
    }
}
