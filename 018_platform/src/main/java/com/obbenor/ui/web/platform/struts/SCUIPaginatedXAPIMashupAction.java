/*
 * Wraps the input that the parent action has already prepared in a "Page" pagination envelope
 * built from request parameters, and adjusts the mashup output afterwards. massageInput calls the
 * parent first and then constructPaginationAPIInput, which reads the strategy, page size, page
 * number, page set token and refresh flag through the private getters. Each getter throws an
 * SCUIException tagged with the failing parameter's name and value. massageOutput reads the
 * strategy again from the same request: for GENERIC it records the returned PageSetToken for the
 * session, and for NEXTPAGE it appends a LastRecord copy of the page's final record. A static
 * listener deletes the page caches of all tokens of a destroyed session.
 */
package com.obbenor.ui.web.platform.struts;

import com.ibm.sterling.G11N;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionEvent;

import org.w3c.dom.Element;

/**
 * SCUIPaginatedXAPIMashupAction is a subclass of SCUIXAPIMashupAction.
 * It delegates the XML processing to the XAPI Pagination Mashup.
 * 
 * The action expects certain pagination related parameters (scPaginationStrategy, scPageNumber)
 * in addition to the parameters required by its parent action.
 * 
 * scPaginationStrategy is mandatory.
 * 
 * @param scPaginationStrategy Pagination strategy to be used.
 * 
 *  Valid values for strategy are:
 *  1. ROWNUM
 *  2. NEXTPAGE
 *  3. RESULTSET
 *  4. GENERIC
 * 
 * @param scPageSize The page size for the pagination. Defaults to 30.
 * 
 * @param scPageNumber Page number that needs to be fetched.
 * 
 * @param scPreviousPageRecord Corresponds to the last record in previous page. This parameter is required when 
 *                             NEXTPAGE is the chosen strategy and the page number is greater than 1.
 *                             This parameter needs to be in JSON format.
 *
 * @param scPageSetToken The token to uniquely identify the set of pages containing previously fetched 
 *                       records. It is passed on only if it is a valid page set token of the session.
 *  
 * Additionally, XMLPath can be specified to adhere to an XML Pattern for pagination as defined in the XAPI Pagination Mashup.
 * 
 */
public class SCUIPaginatedXAPIMashupAction extends SCUIXAPIMashupAction {
    /**
     * Static, so one logger is shared by all instances of the action.
     */
    private static YFCLogCategory logger = YFCLogCategory.instance(SCUIPaginatedXAPIMashupAction.class);
    
    /**
     * Request parameter names read by the private getters; the same constants are used as the
     * "Parameter Name" attribute on the exceptions thrown.
     */
    private static final String SC_PREVIOUS_PAGE_RECORD_PARAMETER_NAME = "scPreviousPageRecord";
    private static final String SC_PAGINATION_REFRESH_PARAMETER_NAME = "scPaginationRefresh";
    private static final String SC_PAGE_SET_TOKEN_PARAMETER_NAME = "scPageSetToken";
    private static final String SC_PAGE_NUMBER_PARAMETER_NAME = "scPageNumber";
    private static final String SC_PAGE_SIZE_PARAMETER_NAME = "scPageSize";
    private static final String SC_PAGINATION_STRATEGY_PARAMETER_NAME = "scPaginationStrategy";

    /**
     * Attribute keys set on each SCUIException thrown here, so a handler can tell which request
     * parameter failed and what value it had.
     */
    public static final String PARAMETER_NAME_ATTR_NAME = "Parameter Name";
    public static final String PARAMETER_VALUE_ATTR_NAME = "Parameter Value";

    private static final long serialVersionUID = -1365762414540608389L;

    /**
     * Optional pattern copied into the envelope's XMLPath attribute; while it is null, the
     * attribute is left out.
     */
    private String xmlPath = null;
    
    public void setXMLPath(String path){
        xmlPath = path;
    }
    
    @Override
    protected Element massageInput(Element input, SCUIContext uiContext) {
        // The parent's massaging runs first, so the envelope wraps the already massaged input
        // rather than the raw one.
        Element retEl = super.massageInput(input, uiContext);
        return constructPaginationAPIInput(retEl, uiContext);
    }
    
    /**
     * Matches the strategy case-insensitively and returns it upper-cased, e.g. "nextPage" becomes
     * "NEXTPAGE"; a missing or unknown value throws. Both massageInput and massageOutput call it,
     * so the same parameter is parsed twice per request.
     */
    private String getPaginationStrategy(HttpServletRequest reqeust) {
        String paginationStrategy = reqeust.getParameter(SC_PAGINATION_STRATEGY_PARAMETER_NAME);
        if(SCUIUtils.isVoid(paginationStrategy)) {
            SCUIException scex = new SCUIException("Unknown pagination strategy");
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error("SCUIPaginatedXAPIMashupAction: Unknown pagination strategy");
                logger.error(G11N.getString("resources/afc", 
                        "SCUIPaginatedXAPIMashupAction: Throwing Exception"));
            }
            scex.setAttribute(PARAMETER_NAME_ATTR_NAME, SC_PAGINATION_STRATEGY_PARAMETER_NAME);
            // For a missing value, this attribute receives the raw parameter, which may be null.
            scex.setAttribute(PARAMETER_VALUE_ATTR_NAME, paginationStrategy);
            throw scex;
        }
        
        // Upper-casing here lets the checks below and the equals comparisons in massageOutput stay
        // case-sensitive.
        paginationStrategy = paginationStrategy.toUpperCase();
        
        if(!"GENERIC".equals(paginationStrategy)
                && !"NEXTPAGE".equals(paginationStrategy)
                && !"RESULTSET".equals(paginationStrategy)
                && !"ROWNUM".equals(paginationStrategy)) {
            SCUIException scex = new SCUIException("Unknown pagination strategy");
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error("SCUIPaginatedXAPIMashupAction: Unknown pagination strategy");
                logger.error(G11N.getString("resources/afc", 
                        "SCUIPaginatedXAPIMashupAction: Throwing Exception"));
            }
            scex.setAttribute(PARAMETER_NAME_ATTR_NAME, SC_PAGINATION_STRATEGY_PARAMETER_NAME);
            scex.setAttribute(PARAMETER_VALUE_ATTR_NAME, paginationStrategy);
            throw scex;
        }
        
        return paginationStrategy;
    }
    
    /**
     * Defaults to 30 when the parameter is missing or void. Zero, negative and non-numeric values
     * all throw, e.g. "0" fails the check below and "abc" fails in parseInt.
     */
    private int getPageSize(HttpServletRequest request) {
        int pageSizeInt = 0;
        String pageSize = request.getParameter(SC_PAGE_SIZE_PARAMETER_NAME);
        if(SCUIUtils.isVoid(pageSize)) {
            pageSize = "30";
        }
        try {
            pageSizeInt = Integer.parseInt(pageSize);
            // This SCUIException is not a NumberFormatException, so the catch block below does not
            // intercept it and it propagates as thrown.
            if(pageSizeInt <= 0) {
                SCUIException scex = new SCUIException("Invalid parameter value for pagination page size");
                if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                    logger.error("SCUIPaginatedXAPIMashupAction: Invalid parameter value for pagination page size");
                    logger.error(G11N.getString("resources/afc", 
                            "SCUIPaginatedXAPIMashupAction: Throwing Exception"));
                }
                scex.setAttribute(PARAMETER_NAME_ATTR_NAME, SC_PAGE_SIZE_PARAMETER_NAME);
                scex.setAttribute(PARAMETER_VALUE_ATTR_NAME, pageSize);
                throw scex;
            }
            return pageSizeInt;
        }catch(NumberFormatException nfe) {
            SCUIException scex = new SCUIException("Invalid parameter value for pagination page size", nfe);
            if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error("SCUIPaginatedXAPIMashupAction: Invalid parameter value for pagination page size " + scex.getExceptionString());
                logger.error(G11N.getString("resources/afc", 
                        "SCUIPaginatedXAPIMashupAction: Throwing Exception"));
            }
            scex.setAttribute(PARAMETER_NAME_ATTR_NAME, SC_PAGE_SIZE_PARAMETER_NAME);
            scex.setAttribute(PARAMETER_VALUE_ATTR_NAME, pageSize);
            throw scex;
        }
    }
    
    /**
     * Returns 0 when the parameter is absent; the "pageNumber > 1" checks downstream treat both 0
     * and 1 as the first page. An explicit value must be a positive integer or it throws.
     */
    private int getPageNumber(HttpServletRequest request) {
        String pageNumber = request.getParameter(SC_PAGE_NUMBER_PARAMETER_NAME);
        int pageNumberInt = 0;
        
        if(!SCUIUtils.isVoid(pageNumber)) {
            try {
                pageNumberInt = Integer.parseInt(pageNumber);
                if(pageNumberInt <= 0) {
                    SCUIException scex = new SCUIException("Invalid parameter value for page number");
                    if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                        logger.error("SCUIPaginatedXAPIMashupAction: Invalid parameter value for pagination page size");
                        logger.error(G11N.getString("resources/afc", 
                                "SCUIPaginatedXAPIMashupAction: Throwing Exception"));
                    }
                    scex.setAttribute(PARAMETER_NAME_ATTR_NAME, SC_PAGE_NUMBER_PARAMETER_NAME);
                    scex.setAttribute(PARAMETER_VALUE_ATTR_NAME, pageNumber);
                    throw scex;
                }
            }catch(NumberFormatException nfe) {
                SCUIException scex = new SCUIException("Invalid parameter value for page number", nfe);
                if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                    logger.error("SCUIPaginatedXAPIMashupAction: Invalid parameter value for pagination page size " + scex.getExceptionString());
                    logger.error(G11N.getString("resources/afc", 
                            "SCUIPaginatedXAPIMashupAction: Throwing Exception"));
                }
                scex.setAttribute(PARAMETER_NAME_ATTR_NAME, SC_PAGE_NUMBER_PARAMETER_NAME);
                scex.setAttribute(PARAMETER_VALUE_ATTR_NAME, pageNumber);
                throw scex;
            }
        }
        
        return pageNumberInt;
    }
    
    /**
     * Returned unchecked; constructPaginationAPIInput forwards it only after confirming it belongs
     * to the session.
     */
    private String getPageSetToken(HttpServletRequest request) {
        return request.getParameter(SC_PAGE_SET_TOKEN_PARAMETER_NAME);
    }
    
    private boolean isRefresh(HttpServletRequest request) {
        return SCUIUtils.isTrue(request.getParameter(SC_PAGINATION_REFRESH_PARAMETER_NAME));
    }
    
    /**
     * Builds <Page PaginationStrategy PageSize [Refresh] [XMLPath] [PageSetToken]> with either a
     * PreviousPage child or a PageNumber attribute, followed by <API
     * Name=""><Input>…</Input><Template/></API>. All getters run before any XML is created, so an
     * invalid parameter fails before any XML is built.
     */
    private Element constructPaginationAPIInput(Element inputEl, SCUIContext uiContext) {
        
        HttpServletRequest request = uiContext.getRequest();
        
        String paginationStrategy = getPaginationStrategy(request);
        int pageSize = getPageSize(request);
        int pageNumber = getPageNumber(request);
        String pageSetToken = getPageSetToken(request);
        boolean refresh = isRefresh(request);
        
        // A new document is created; inputEl's nodes are brought into it only by the import near
        // the end.
        Element rootEl = SCXmlUtils.createDocument("Page").getDocumentElement();
        rootEl.setAttribute("PaginationStrategy", paginationStrategy);
        rootEl.setAttribute("PageSize", Integer.toString(pageSize));
        
        if(refresh) {
            rootEl.setAttribute("Refresh", "Y");
        }
        
        if(xmlPath != null) {
            rootEl.setAttribute("XMLPath", xmlPath);
        }
        
        // A token the session does not know is dropped silently rather than rejected.
        if(SCUIPageUtil.getInstance().isValidPageSetToken(uiContext, pageSetToken)) {
            rootEl.setAttribute("PageSetToken", pageSetToken);
        }
        
        // Under NEXTPAGE the PreviousPage element is always added, but it is filled only past the
        // first page. For example, scPageNumber=3 gives PreviousPage PageNumber="2" containing the
        // converted scPreviousPageRecord.
        if("NEXTPAGE".equalsIgnoreCase(paginationStrategy)) {
            Element prevPageEl = SCXmlUtils.createChild(rootEl, "PreviousPage");
            if(pageNumber > 1) {
                prevPageEl.setAttribute("PageNumber", Integer.toString(pageNumber - 1));
                
                String prevPageRec = request.getParameter(SC_PREVIOUS_PAGE_RECORD_PARAMETER_NAME);
                Element prevPageRecEl = null;
                if(!SCUIUtils.isVoid(prevPageRec)) {
                    // The JSON record is converted to an XML document, and its root element
                    // becomes the content imported under PreviousPage.
                    prevPageRecEl = SCUIJSONUtils.getXmlFromJSON(prevPageRec, null, null, uiContext).getDocumentElement();
                }
                
                // Reached when scPreviousPageRecord is missing or void on a page after the first;
                // only the parameter name is set on this exception.
                if(prevPageRecEl == null) {
                    SCUIException scex = new SCUIException("Last record of previous page could not be found for NEXTPAGE pagination");
                    if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
                        logger.error("SCUIPaginatedXAPIMashupAction: Last record of previous page could not be found for NEXTPAGE pagination");
                        logger.error(G11N.getString("resources/afc", 
                                "SCUIPaginatedXAPIMashupAction: Throwing Exception"));
                    }
                    scex.setAttribute(PARAMETER_NAME_ATTR_NAME, SC_PREVIOUS_PAGE_RECORD_PARAMETER_NAME);
                    throw scex;
                }
                
                SCXmlUtils.importElement(prevPageEl, prevPageRecEl);
            }
        }else {
            // Other strategies omit PageNumber for the first page, e.g. scPageNumber=1 or no
            // parameter adds nothing, while 4 gives PageNumber="4".
            if(pageNumber > 1) {
                rootEl.setAttribute("PageNumber", Integer.toString(pageNumber));
            }
        }
        
        Element apiEl = SCXmlUtils.createChild(rootEl, "API");
        // The API name is left empty and the Template element is empty.
        apiEl.setAttribute("Name", "");
        Element apiInputEl = SCXmlUtils.createChild(apiEl, "Input");
        // With null input, the API element still gets an empty Input child.
        if(inputEl != null) {
            SCXmlUtils.importElement(apiInputEl, inputEl);
        }
        SCXmlUtils.createChild(apiEl, "Template");
        
        return rootEl;
    }
    
    @Override
    protected Element massageOutput(Element output, SCUIContext uiContext) {
        String paginationStrategy = getPaginationStrategy(uiContext.getRequest());
        if("GENERIC".equals(paginationStrategy)) {
            // The token is taken from the raw output before the parent's massageOutput runs. This
            // makes it available to later requests through isValidPageSetToken.
            SCUIPageUtil.getInstance().addPageSetToken(uiContext, output.getAttribute("PageSetToken"));
        }
        Element retVal = super.massageOutput(output, uiContext);
        
        // A null result from the parent is passed through without any LastRecord handling.
        if(retVal == null) {
            return retVal;
        }
        
        if(!"NEXTPAGE".equals(paginationStrategy)) {
            return retVal;
        }
        
        // Takes the first element under Output, which is the API's result, and then its last
        // child, which is the final record of this page.
        Element actualAPIOutput = SCXmlUtils.getFirstChildElement(SCXmlUtils.getChildElement(retVal, "Output", true));
        Element lastRecord = SCXmlUtils.getLastChildElement(actualAPIOutput);
        
        // The copy is appended to the returned element so the client can send it back as
        // scPreviousPageRecord when it requests the next page.
        Element lastRecordEl = SCXmlUtils.createChild(retVal, "LastRecord");
        SCXmlUtils.importElement(lastRecordEl, lastRecord);
        
        if(logger.isDebugEnabled()) {
            logger.debug("SCUIPaginatedXAPIMashupAction: Massage Output" + SCXmlUtils.getString(retVal));
        }
        
        return retVal;
    }
    
    /**
     * One listener shared by the whole class rather than one per action instance.
     */
    private static ISCUISessionAware sessionAware = new ISCUISessionAware() {
        /**
         * Called when a session is destroyed; deletes the page set of each page set token of that
         * session through the deletePageCache API.
         * 
         * @param sessionEvent the session event passed by the container.
         */
        @Override
        public void sessionDestroyed(HttpSessionEvent sessionEvent) {
            for(String pageSetToken : SCUIPageUtil.getInstance().getPageSetTokens(sessionEvent.getSession())) {
                // Each token gets its own minimal Page input carrying only the PageSetToken
                // attribute.
                Element inputEl = SCXmlUtil.createDocument("Page").getDocumentElement();
                inputEl.setAttribute("PageSetToken", pageSetToken);
                SCUIPageUtil.getInstance().deletePageCache(inputEl);
            }
        }
        
    }
    ;
    
    static {
        // Runs once when the class is initialised, so the listener is registered one time no
        // matter how many action instances are created.
        SCUISessionListener.addListener(sessionAware);
    }
}
