/*
 * Reads a mashup's XML definition to get its input and output namespaces, its output template and
 * its endpoint, looks up mashup metadata behind an authorization check, and runs a list of mashup
 * leaves as one aggregated call. getEndpoint prefers an endpoint attribute on the mashup element;
 * otherwise it resolves the API name, or failing that the flow name, through the AUTO client.
 * invokeMultiXAPICall checks permissions first, then builds input documents grouped by endpoint,
 * executes them and processes the output inside a transaction. If the request has no transaction
 * context, one is created and begun. Any failure before commit leads to a rollback, and
 * endTransaction runs in every case.
 */
package com.obbenor.ui.web.platform.utils;

import com.ibm.sterling.G11N;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIAuthorizationException;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.helpers.SCUIAuthorizationHelper;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIAggregatorMashupHandler;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIAggregatorMashup;
import com.pelmevel.interop.client.AutoApiClient;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Holds only static helpers; the logger is its only state.
 */
public class SCUIXAPIMashupUtils {
    private static final YFCLogCategory logger = YFCLogCategory.instance(SCUIXAPIMashupUtils.class);

    /**
    * Function added to return the input namespace
    * @param mashupMetaData
    * @return the inputNS attribute, or else the tag name of the API input element
    */
    public static String getInPutNS (SCUIMashupMetaData mashupMetaData) {
        // An APINamespace child with a non-void inputNS attribute wins. Otherwise the tag name of
        // the first element under API/Input is used, so a mashup whose API/Input holds an Order
        // element yields "Order".
        Element mashupElement = mashupMetaData.getMashupElement();
        Element namespaceEl = SCXmlUtils.getChildElement(mashupElement, "APINamespace");
        if(!SCUIUtils.isVoid(namespaceEl)) {
            String inputNS = namespaceEl.getAttribute("inputNS");
            if(!SCUIUtils.isVoid(inputNS)) {
                return inputNS;
            }
        }
        // The fallback walks API, then Input, then the first element child of Input.
        Element apiEl = SCXmlUtils.getChildElement(mashupElement, "API");
        Element apiInputElement = SCXmlUtils.getChildElement(apiEl, "Input");
        Element actualInputElement = SCXmlUtils.getFirstChildElement(apiInputElement);
        return actualInputElement.getTagName();
    }

    /**
     * Function added to return the output namespace
     * @param mashupMetaData
     * @return the outputNS attribute, or else the tag name of the API template element
     */
    public static String getOutPutNS (SCUIMashupMetaData mashupMetaData) {
        // Mirrors getInPutNS: a non-void outputNS on APINamespace wins, otherwise the tag name of
        // the first element under API/Template is returned.
        Element mashupElement = mashupMetaData.getMashupElement();
        Element namespaceEl = SCXmlUtils.getChildElement(mashupElement, "APINamespace");
        if(!SCUIUtils.isVoid(namespaceEl)) {
            String outputNS = namespaceEl.getAttribute("outputNS");
            if(!SCUIUtils.isVoid(outputNS)) {
                return outputNS;
            }
        }
        Element apiEl = SCXmlUtils.getChildElement(mashupElement, "API");
        Element apiTemplateElement = SCXmlUtils.getChildElement(apiEl, "Template");
        Element templateElement = SCXmlUtils.getFirstChildElement(apiTemplateElement);
        return templateElement.getTagName();
    }

    /**
     * Function added to return the Api Endpoint
     * @param mashupMetaData
     * @return the endpoint name
     */
    public static String getEndpoint(SCUIMashupMetaData mashupMetaData) {
        Element mashupElement = mashupMetaData.getMashupElement();
        // An endpoint attribute set directly on the mashup element is returned as is, with no API
        // lookup and no client creation.
        String endpoint = mashupElement.getAttribute("endpoint");
        if(!SCUIUtils.isVoid(endpoint)) {
            return endpoint;
        }
        
        // The Name attribute of the API element is tried first, and FlowName only when Name is
        // void. Both helpers throw SCUIMashupException when the API element is absent, so that
        // case never reaches the check below.
        String apiName = getApiName(mashupMetaData);
        if(SCUIUtils.isVoid(apiName ))
            apiName = getFlowName(mashupMetaData);
        // Reached only when an API element exists but neither Name nor FlowName is set.
        if(SCUIUtils.isVoid(apiName )) {
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(G11N.getString("resources/afc" , "SCUIXAPIMashupUtils: Neither Api Name nor FlowName found in mashup element in mashup.xml for {1}", 
                                                                                  new String[] {mashupMetaData.getMashupId()}));
                logger.error(G11N.getString("resources/afc" , "SCUIXAPIMashupUtils: Throwing Exception"));
            }
            throw new SCUIMashupException("Neither Api Name nor FlowName found in mashup element in mashup.xml for "+ 
                    mashupMetaData.getMashupId());
        }

        YIFApi autoApi = null;
        try {
            // The AUTO API instance is passed to AutoApiClient so that it can map the API or flow
            // name to its endpoint name.
            autoApi = YIFClientFactory.getInstance().getApi("AUTO");
        } catch (YIFClientCreationException e) {
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(G11N.getString("resources/afc" , "SCUIXAPIMashupUtils: getApi from YIFClientFactory failed for api - {1}", 
                                                         new String[] {apiName}));
                logger.error(G11N.getString("resources/afc" , "SCUIXAPIMashupUtils: Throwing Exception"));
            }
            // A client creation failure is wrapped as the root cause of a new SCUIMashupException,
            // so callers deal with a single exception type.
            SCUIMashupException me = new SCUIMashupException();
            me.setRootCauseException(e);
            throw me;
        }
        return AutoApiClient.getEndpointNameForApi(autoApi, apiName);
    }

    /**
     * Returns the FlowName attribute of the mashup's API child, and throws SCUIMashupException
     * when there is no API child.
     */
    private static String getFlowName(SCUIMashupMetaData mashupMetaData) {
        Element mashupElement = mashupMetaData.getMashupElement();
        Element apiEl = SCXmlUtils.getChildElement(mashupElement, "API");
        if(SCUIUtils.isVoid(apiEl)) {
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(G11N.getString("resources/afc" , "SCUIXAPIMashupUtils: NO XAPI Element found inside mashup element in mashup.xml for {1}", 
                                                                                   new String[] {mashupMetaData.getMashupId()} ));
                logger.error(G11N.getString("resources/afc" , "SCUIXAPIMashupUtils: Throwing Exception"));
            }
            throw new SCUIMashupException("NO XAPI Element found inside mashup element in mashup.xml for "+mashupMetaData.getMashupId());
        }
        String apiFlowName = SCXmlUtils.getAttribute(apiEl, "FlowName");
        return apiFlowName;
    }

    /**
     * Returns the Name attribute of the mashup's API child, and throws SCUIMashupException when
     * there is no API child.
     */
    private static String getApiName(SCUIMashupMetaData mashupMetaData) {
        Element mashupElement = mashupMetaData.getMashupElement();
        Element apiEl = SCXmlUtils.getChildElement(mashupElement, "API");
        if(SCUIUtils.isVoid(apiEl)) {
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(G11N.getString("resources/afc" , "SCUIXAPIMashupUtils: NO XAPI Element found inside mashup element in mashup.xml for {1}", 
                                                                                    new String[] {mashupMetaData.getMashupId()} ));
                logger.error(G11N.getString("resources/afc" , "SCUIXAPIMashupUtils: Throwing Exception"));
            }
            throw new SCUIMashupException("NO XAPI Element is found inside mashup element in mashup.xml for "+mashupMetaData.getMashupId());
        }
        String apiName = SCXmlUtils.getAttribute(apiEl, "Name");
        return apiName;
    }

    /**
    * Function added to return the TemplateElement
    * @param mashupMetaData
    */
    public static YFCElement getTemplateElement (SCUIMashupMetaData mashupMetaData) {
        // Reads the same API/Template path as the getOutPutNS fallback but ignores APINamespace.
        // The first element under Template is converted to a YFCElement.
        Element mashupElement = mashupMetaData.getMashupElement();
        // Template is read under the API element, as in
        // getOutPutNS.
        Element apiEl = SCXmlUtils.getChildElement(mashupElement, "API");
        Element templateEl = SCXmlUtils.getChildElement(apiEl, "Template");
        Element childNode = SCXmlUtils.getFirstChildElement(templateEl);
        return SCUIPlatformUtils.getYFCElementFor(childNode);
    }

    // Get the mashup metadata from mashupRegistry for the given mashupId
    public static SCUIMashupMetaData getMashupMetadata(SCUIContext uiContext, String mashupId) {
        // A void mashup id is rejected before the registry is consulted.
        if (SCUIUtils.isVoid(mashupId)) {
            // no mashup id provided
            SCUIException uiException = new SCUIException("No mashup id provided.");
            throw uiException;
        }
        SCUIMashupMetaData  mashupMetaData = SCUIMashupHelper.getMashupRegistry(uiContext).getMashupMetaData(mashupId);
        // Metadata is returned only when SCUIMashupHelper authorizes it for this context.
        // Otherwise an SCUIAuthorizationException carrying the mashup id as its resource id is
        // thrown.
        if (!SCUIMashupHelper.isAuthorized(mashupMetaData, uiContext)) {
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(G11N.getString("resources/afc" , "SCUIXAPIMashupUtils: Mashup could not be authorized. Mashup ID - {1}", 
                                                 new String[] {mashupId}));
                logger.error(G11N.getString("resources/afc" , "SCUIXAPIMashupUtils: Throwing Exception"));
            }
            //Mashup could not be authorized.
            SCUIAuthorizationException ex = new SCUIAuthorizationException();
            ex.setResourceId(mashupId);
            throw ex;
        }
        return mashupMetaData;
    }

    public static ArrayList getFlattenedMashupList(SCUIContext uiContext, String mashupId) {
        // Delegates to the aggregator handler, which builds the list of leaves for the given
        // mashup id.
        return SCUIXAPIAggregatorMashupHandler.getMashupList(uiContext, mashupId);
    }
    
    public static void invokeMultiXAPICall (SCUIContext uiContext, String resourceId, ArrayList flattenedMashupLeafs) {
        SCUIXAPIAggregatorMashupHandler handler = new SCUIXAPIAggregatorMashupHandler();
        // With a non-void resourceId, only the permission on that resource is checked. With a void
        // one, authorization is delegated to isLeafMashupsAuthorized over each leaf.
        if(!SCUIUtils.isVoid(resourceId)) { 
            if(!SCUIAuthorizationHelper.hasPermission(uiContext, resourceId)) {
                if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                    logger.error(G11N.getString("resources/afc" , "SCUIXAPIMashupUtils: Mashup could not be authorized, resourceId given is {1}", 
                                                 new String[] {resourceId}));
                    logger.error(G11N.getString("resources/afc" , "SCUIXAPIMashupUtils: Throwing Exception"));
                }
                // Resource with resourceId is not authorized.
                SCUIAuthorizationException ex = new SCUIAuthorizationException();
                ex.setResourceId(resourceId);
                throw ex;
            }
        } else {
            SCUIXAPIAggregatorMashupHandler.isLeafMashupsAuthorized(flattenedMashupLeafs, uiContext);
        }
        //first form all the input documents
        HashMap multiAPIDocByEndPointMap = new HashMap();
        // Fills multiAPIDocByEndPointMap in place with the input documents for every leaf, grouped
        // by endpoint, before any API runs. Execution below consumes this map.
        handler.createInputApiElement(uiContext,flattenedMashupLeafs,multiAPIDocByEndPointMap);
        boolean transactionCommitted = false;
        // Passing false asks only for an existing context. A new one is created and begun only
        // when none exists. Commit and rollback below then apply to whichever context is in hand.
        ISCUITransactionContext transactionContext = uiContext.getTransactionContext(false);
        if (transactionContext == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIXAPIMashupUtils: Creating a new transaction context.");
            }
            transactionContext = uiContext.getTransactionContext(true);
            transactionContext.begin();
        }
        
        // Execution and output processing share one transaction, so the aggregated calls either
        // commit together or roll back together.
        try {
            // now execute the documents across APIs
            HashMap outputMap = (HashMap)new SCUIXAPIAggregatorMashup().execute(multiAPIDocByEndPointMap,null,uiContext);
            // process the output into the flat document
            handler.processOutput(uiContext,outputMap,false);
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIXAPIMashupUtils: Calling commit on the transaction context.");
            }
            // Commit happens only after processOutput succeeds. The flag is set after commit
            // returns, so a failure thrown by commit itself also leads to rollback.
            transactionContext.commit();
            transactionCommitted = true;
        } finally {
            // True when execute, processOutput or commit threw. The exception still propagates
            // after rollback, because the finally block does not catch it.
            if (!transactionCommitted) {
                if (logger.isDebugEnabled()) {
                    logger.debug("SCUIXAPIMashupUtils: Transaction could not be committed. Rolling back.");
                }
                transactionContext.rollback();
            }
            // Runs after both commit and rollback, so the transaction is always ended for this
            // context, whether it was created here or already existed.
            SCUIMashupHelper.endTransaction(transactionContext, uiContext);
        }
    }
}
