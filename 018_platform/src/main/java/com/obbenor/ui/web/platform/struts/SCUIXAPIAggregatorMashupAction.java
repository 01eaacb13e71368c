/*
 * Runs an aggregator mashup. It validates the configured mashupId against the current action name
 * and copies a configured screenId into the GUI data context. It then gathers one input element
 * per input namespace of the mashup. SCUIXAPIAggregatorMashupHandler turns that map into the
 * mashup's multi-input map and later processes the output map. Mashup and API failures are stored
 * under SCUI_EXCEPTION_ATTR and mapped to MASHUPERROR or APIERROR, while success returns
 * "success". mashupId and screenId can only come through the setters, because
 * acceptableParameterName refuses them as request parameters.
 */
package com.obbenor.ui.web.platform.struts;

import com.ibm.sterling.G11N;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIAggregatorMashupHandler;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIAggregatorMashup;
import com.obbenor.ui.web.platform.utils.SCUIXAPIActionUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Element;

/**
 * Sub class of SCUIAction, implementing the onExecute method to:
 * Collect the inputs of each input namespace of the mashup, invoke the aggregator mashup and process its output.
 */
public class SCUIXAPIAggregatorMashupAction extends SCUIAction {
	
    private static final long serialVersionUID = 6472456763234836676L;
    
    private final YFCLogCategory logger = YFCLogCategory
            .instance(SCUIXAPIAggregatorMashup.class);
    
    /**
     * Parameter names refused by acceptableParameterName, compared without regard to case.
     */
    private static final String PARAMETER_MASHUPID = "mashupId";
    private static final String PARAMETER_SCREENID = "screenId";
    
	/**
	 * Identifies the aggregator mashup used for validation, namespace lookup and invocation.
	 */
	private String mashupId = null;
	
	private String screenId = null;
			
	@Override
	protected String onExecute(SCUIContext uiContext) {
		// Called outside the try, so anything it throws escapes unmapped instead of turning into
		// an error result.
		validateMashup(uiContext, true);
	    try {
		    if (this.getScreenId() != null) {
				// if ScreenId is set in the parameter, then set it into context
				uiContext.getGUIDataContext(true).setScreenId( this.getScreenId() );
			}
	    	HashMap inputElbyInputNS = getInput(uiContext);
	    	SCUIXAPIAggregatorMashupHandler aggregatorHandler = new SCUIXAPIAggregatorMashupHandler();
	    	// The same handler instance builds the input map here and processes the output below.
	    	HashMap multiInputMap = aggregatorHandler.getInputApiElement(uiContext,this.getMashupId(),inputElbyInputNS);
	    	HashMap outputMap = invokeMashup(multiInputMap, uiContext);
	        aggregatorHandler.processOutput(uiContext,outputMap,true);
	        return "success";
	    } catch(SCUIMashupException mashupEx) {
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(G11N.getString("resources/afc", 
                        "SCUIXAPIAggregatorMashupAction: MashupException occurred {1}",
                        new String[]{mashupEx.toString()}));
                logger.error(G11N.getString("resources/afc", 
                        "SCUIXAPIAggregatorMashupAction: Throwing Exception."));
            }
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR",
                    mashupEx);
	        return "MASHUPERROR";
	    } catch(APIManager.XMLExceptionWrapper xme) {
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(G11N.getString("resources/afc", 
                        "SCUIXAPIAggregatorMashupAction: XMLExceptionWrapper occurred {1}",
                        new String[]{xme.toString()}));
                logger.error(G11N.getString("resources/afc", 
                        "SCUIXAPIAggregatorMashupAction: Throwing Exception."));
            }
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR",
                    xme);
	        return "APIERROR";
	    }
	    
	}
	
	protected boolean validateMashup(SCUIContext uiContext, boolean throwException){
		// ServletActionContext supplies the name of the action being executed, and the mashup is
		// validated against that name.
		return SCUIXAPIActionUtils.validateMashup(getMashupId(), ServletActionContext.getContext().getName(), true);
	}
	
	protected HashMap invokeMashup(HashMap multiInputMap, SCUIContext uiContext){
		// The helper's result must be a HashMap, otherwise this cast throws a ClassCastException.
		return (HashMap) SCUIMashupHelper.invokeMashup(getMashupId(), multiInputMap, uiContext);
	}
	
	protected HashMap getInput(SCUIContext uiContext){
		 // Iteration order over the HashSet is unspecified, which does not matter because each
		 // element is keyed by its namespace in the returned map.
		 HashSet inputNsSet = (HashSet) SCUIXAPIAggregatorMashupHandler.getInputNs(uiContext,this.getMashupId());
	     HashMap inputElbyInputNS = new HashMap();
	     Iterator it = inputNsSet.iterator();
	     while(it.hasNext()){
	    	String inputNs = (String)it.next();
	 	    // The input element is read from the current request for this namespace.
	 	    Element inputEl = SCUIXAPIActionUtils.getInputElement(uiContext,inputNs);
	 	    inputElbyInputNS.put(inputNs, inputEl);
	 	    if(logger.isDebugEnabled()) {
	              logger.debug("SCUIXAPIAggregatorMashupAction: For input namespace " + inputNs);
	              logger.debug("SCUIXAPIAggregatorMashupAction: input element in request " + SCXmlUtils.getString(inputEl));
	 	    }
	       }
	     return inputElbyInputNS;
	}

	public String getMashupId() {
		return mashupId;
	}

	public void setMashupId(String mashupId) {
		this.mashupId = mashupId;
	}

	public String getScreenId() {
		return screenId;
	}

	public void setScreenId(String screenId) {
		this.screenId = screenId;
	}
	
	// Override the acceptableParameterName, 
	//  so that mashupId and screenId are not accepted as request parameters
	@Override
	public boolean acceptableParameterName (String parameterName) {
		// A name the parent already refuses stays refused. Because the comparison ignores case,
		// "MASHUPID" or "ScreenId" is blocked as well.
		boolean isParamAcceptable = super.acceptableParameterName(parameterName);
		if (!isParamAcceptable) return false;
		if ( PARAMETER_MASHUPID.equalsIgnoreCase(parameterName)) return false;
		if ( PARAMETER_SCREENID.equalsIgnoreCase(parameterName)) return false;

		return true;
	}
	
}
