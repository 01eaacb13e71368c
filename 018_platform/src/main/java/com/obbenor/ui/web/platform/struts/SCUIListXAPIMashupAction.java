package com.obbenor.ui.web.platform.struts;

import com.ibm.icu.util.ULocale;
import com.obbenor.baseutil.SCUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionEvent;

import org.apache.struts2.interceptor.ParameterAware;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Mashup action for list APIs with pagination, sorting and querying.
 * 
 * <p>
 * The request parameters are turned into query attributes on the API input, the sort parameters into an OrderBy element,
 * and the whole input is wrapped into a Page element for the pagination API.
 * 
 * Supported pagination strategies (&amp;_scPaginationStrategy): GENERIC, NEXTPAGE, RESULTSET (default) and ROWNUM.
 * Any other value causes an error.
 * 
 * Request parameters handled by this class:
 * <ul>
 * <li>_roottag - root tag of the API input, default is Query</li>
 * <li>_scPaginationStrategy - the pagination strategy</li>
 * <li>_scPageSetToken - page set token of a previous invocation</li>
 * <li>_scPaginationRefresh - when true the Page element gets Refresh="Y"</li>
 * <li>_locale, _localeid - locale used for sorting</li>
 * <li>_exactmatch - when true no default LIKE query type is set</li>
 * <li>&lt;AttributeName&gt;=[~op~]&lt;AttributeValue&gt; - query attributes, op is one of eq, neq, gt, gteq, lt, lteq, like, ew, sw</li>
 * <li>sort(...) or _sort(...) - comma separated attribute names, prefixed with - for descending and + for ascending</li>
 * <li>Range header (items=start-end), or _range / range parameter (start-end)</li>
 * </ul>
 * 
 * The output is the first child of the Output element; for valid pages a Content-Range header is set.
 */
@SuppressWarnings("serial")
public class SCUIListXAPIMashupAction extends SCUIXAPIMashupAction implements ParameterAware {
    private static YFCLogCategory logger = YFCLogCategory.instance(SCUIListXAPIMashupAction.class);

    private static final String SC_PAGINATION_REFRESH_PARAMETER_NAME  = "_scPaginationRefresh";
    private static final String SC_PAGE_SET_TOKEN_PARAMETER_NAME      = "_scPageSetToken";
    private static final String SC_PAGINATION_STRATEGY_PARAMETER_NAME = "_scPaginationStrategy";

    public final static String PARAMETER_NAME_ATTR_NAME  = "Parameter Name";
    public final static String PARAMETER_VALUE_ATTR_NAME = "Parameter Value";

    private static final long  serialVersionUID          = 1L;

    private static final Pattern validTag = Pattern.compile("[A-Za-z0-9_]+"); //restricting for security
    
    
    /**
     * This method massages the input before invoking a service.
     */
    @Override
    protected Element massageInput(Element input, SCUIContext uiContext) {
        Element retEl = super.massageInput(input, uiContext);

        if (retEl == null) {
            String tagName = "Query"; //Default
            String reqTag = uiContext.getRequest().getParameter("_roottag");
            // Only letters, digits and underscore are accepted for the root tag; any other value
            // silently falls back to Query instead of failing.
            if (reqTag != null && validTag.matcher(reqTag).matches()) {
                tagName = reqTag;
            }
            retEl = SCXmlUtil.createDocument(tagName).getDocumentElement();
        }

        Map<String,String> params = new HashMap<String,String>();
        
        HttpServletRequest request = uiContext.getRequest();
        
        // get all parameters
        for (@SuppressWarnings("rawtypes") Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
            String paramName = (String) e.nextElement();

            // getParameter returns only the first value of a repeated parameter, so later
            // duplicates are dropped from the query.
            String paramVal = request.getParameter(paramName);
            params.put(paramName,paramVal);
        }
        
        // Query attributes go in before OrderBy, and both are applied to retEl before it is copied
        // under Page/API/Input, so nothing added after this point reaches the API.
        applyQuery(retEl, params);
        applyOrderBy(uiContext,retEl,params);
        // pagination related input
        return constructPaginationAPIInput(retEl,uiContext);
    }

    /**
     * Add order by to the API.
     * 
     * @param uiContext the current UI context.
     * @param retEl the return element. This is modified to include an "OrderBy" tag.
     */
    private void applyOrderBy(SCUIContext uiContext, Element retEl,Map<String,String> params) {
        HttpServletRequest request = uiContext.getRequest();

        String localeId = getLocaleId(uiContext, request);
        List<SortData> sortData = getSortData(request);
        if (sortData != null && sortData.size() > 0) {
            Element order = SCXmlUtil.getChildElement(retEl, "OrderBy", true);
            if (localeId != null) {
                order.setAttribute("Locale", localeId);
            }
            for (SortData sort : sortData) {
                Element attr = SCXmlUtil.createChild(order, "Attribute");
                attr.setAttribute("Name", sort.name);
                if (!sort.ascending) {
                    attr.setAttribute("Desc", "true");
                }
            }
        }
    }

    /**
     * Get the pagination strategy.
     * 
     * @param request the current http request.
     * @return a valid pagination strategy
     * 
     * @throws SCUIException If pagination is invalid
     */
    private String getPaginationStrategy(HttpServletRequest reqeust) {
        String paginationStrategy = reqeust.getParameter(SC_PAGINATION_STRATEGY_PARAMETER_NAME);
        if (SCUIUtils.isVoid(paginationStrategy)) {
            paginationStrategy = "RESULTSET";
        }

        // Upper-casing happens before the check, so "rownum" is accepted and sent as ROWNUM.
        paginationStrategy = paginationStrategy.toUpperCase();

        if (!("GENERIC".equals(paginationStrategy) ||
                "NEXTPAGE".equals(paginationStrategy) ||
                "RESULTSET".equals(paginationStrategy) ||
                "ROWNUM".equals(paginationStrategy))) {
            SCUIException scex = new SCUIException("Unknown pagination strategy"); //$NON-NLS-1$
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error("SCUIPaginatedXAPIMashupAction: Unknown pagination strategy");
                logger.error("SCUIPaginatedXAPIMashupAction: Throwing Exception");
            }
            scex.setAttribute(PARAMETER_NAME_ATTR_NAME, SC_PAGINATION_STRATEGY_PARAMETER_NAME);
            scex.setAttribute(PARAMETER_VALUE_ATTR_NAME, paginationStrategy);
            throw scex;
        }
        
        return paginationStrategy;
    }

    /*
     * Get the page set token from the request.
     */
    private String getPageSetToken(HttpServletRequest request) {
        return request.getParameter(SC_PAGE_SET_TOKEN_PARAMETER_NAME);
    }

    /*
     * Is Refresh.
     */
    private boolean isRefresh(HttpServletRequest request) {
        return SCUIUtils.isTrue(request.getParameter(SC_PAGINATION_REFRESH_PARAMETER_NAME));
    }

    /**
     * Construct the API input.
     * 
     * @param inputEl the input element, may be null.
     * @param uiContext the current UI context.
     * @return the new input element.
     */
    private Element constructPaginationAPIInput(Element inputEl, SCUIContext uiContext) {
        HttpServletRequest request = uiContext.getRequest();
        String paginationStrategy = getPaginationStrategy(request);
        // The range is parsed before the Page element is built, so a negative start or size throws
        // before any output is created.
        int[] range  = parseRange(request);
        String pageSetToken = getPageSetToken(request);
        boolean refresh = isRefresh(request);

        Element rootEl = SCXmlUtil.createDocument("Page").getDocumentElement();
        rootEl.setAttribute("PaginationStrategy", paginationStrategy);
        rootEl.setAttribute("StartRowNumber", Integer.toString(range[0]));
        // PageSize is the size of the range, not its end: items=10-19 gives StartRowNumber 10 and
        // PageSize 10. With no range it is Integer.MAX_VALUE.
        rootEl.setAttribute("PageSize", Integer.toString(range[1]));
        if (refresh) {
            rootEl.setAttribute("Refresh", "Y");
        }
        // A token is passed on only if this session recorded it earlier; an unknown or blank token
        // is dropped without any error.
        if (SCUIPageUtil.getInstance().isValidPageSetToken(uiContext, pageSetToken)) {
            rootEl.setAttribute("PageSetToken", pageSetToken);
        }
        Element apiEl = SCXmlUtil.createChild(rootEl, "API");
        // The API name is left empty here and the Template element is created empty.
        apiEl.setAttribute("Name","");
        Element apiInputEl = SCXmlUtil.createChild(apiEl, "Input");
        if (inputEl != null) {
            SCXmlUtil.importElement(apiInputEl, inputEl);
        }
        SCXmlUtil.createChild(apiEl, "Template");
        return rootEl;
    }

    /*
     * This method massages the output from the service invocation before the UI is rendered using the document.
     */
    @Override
    protected Element massageOutput(Element output, SCUIContext uiContext) {
        // The strategy is read from the request again, so an invalid value also throws on the
        // output side.
        String paginationStrategy = getPaginationStrategy(uiContext.getRequest());
        if ("GENERIC".equals(paginationStrategy)) {
            // Only GENERIC results are recorded as page set tokens, and this happens before the
            // super call, so it is recorded even when super returns null.
            SCUIPageUtil.getInstance().addPageSetToken(uiContext, output.getAttribute("PageSetToken"));
        }
        Element retVal = super.massageOutput(output, uiContext);
        if (retVal == null) {
            return retVal;
        }

        // getChildElement is called with create=true, so a missing Output element yields a null
        // first child rather than an exception.
        Element actualAPIOutput = SCXmlUtil.getFirstChildElement(SCXmlUtil.getChildElement(retVal, "Output", true));

        if (SCXmlUtil.getBooleanAttribute(retVal, "IsValidPage") && (actualAPIOutput != null)) {
            int pageSize = SCXmlUtil.getIntAttribute(retVal, "PageSize");
            boolean isLastPage = SCXmlUtil.getBooleanAttribute(retVal, "IsLastPage");
            int startRowNum = SCXmlUtil.getIntAttribute(retVal, "StartRowNumber", -1);
            if (startRowNum < 0) {
                // fall back to the requested range
                int[] range  = parseRange(uiContext.getRequest());
                startRowNum = range[0];
            }

            // On the last page the header uses the real number of child elements instead of the
            // requested size. For example, a request for 0-24 that returns 7 rows reports 7.
            if (isLastPage) {
                int childCount = 0;
                for (Node child = actualAPIOutput.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() == Node.ELEMENT_NODE) {
                        childCount++;
                    }
                }

                pageSize = childCount;
            }

            int numRecords = SCXmlUtil.getIntAttribute(actualAPIOutput, "TotalNumberOfRecords", -1);
          
            if (numRecords < 0 && isLastPage) {
                // On the last page with no total given, the total is start plus rows: start 20
                // with 7 rows gives 27.
                numRecords = startRowNum + pageSize;
            }
            if (numRecords < 0) {
                // unknown total: report one more page than the current one
                numRecords = startRowNum + (pageSize * 2) - 1;
            }
            
            // This branch is reached only if the sum above overflows to a negative number, for
            // example when pageSize is Integer.MAX_VALUE.
            if (numRecords < 0) {
                // set the total record count to the current page size returned
                numRecords = pageSize;
            }

            StringBuilder buff = new StringBuilder();
            // The end index is inclusive: start 20 with 7 rows gives "items 20-26/27".
            buff.append("items ").append(startRowNum).append('-').append(startRowNum + pageSize - 1);
            if (numRecords >= 0) {
                buff.append('/').append(numRecords);
            }
            uiContext.getResponse().setHeader("Content-Range", buff.toString());
        }

        // The pagination wrapper is discarded; callers receive only the API's own output element,
        // or null if Output has no child.
        return actualAPIOutput;
    }

    // session aware
    private static ISCUISessionAware sessionAware = new ISCUISessionAware() {
        @Override
        public void sessionDestroyed(HttpSessionEvent sessionEvent) {
            // For each token recorded in the ending session, a Page element is built and passed to
            // the deletePageCache API.
            Collection<String> list = SCUIPageUtil.getInstance().getPageSetTokens(sessionEvent.getSession());
            for (String pageSetToken : list) {
                Element inputEl = SCXmlUtil.createDocument("Page").getDocumentElement();
                inputEl.setAttribute("PageSetToken", pageSetToken);
                SCUIPageUtil.getInstance().deletePageCache(inputEl);
            }
        }
    };

    // static initializers
    static {
        // The listener is registered once, when the class is loaded.
        SCUISessionListener.addListener(sessionAware);
    }

    protected static final Map<String,String> qryTypeMap = new HashMap<String,String>();

    static {
        qryTypeMap.put("~eq~", "EQ");
        qryTypeMap.put("~neq~", "NE");
        qryTypeMap.put("~gt~", "GT");
        qryTypeMap.put("~gteq~", "GE");
        qryTypeMap.put("~lt~", "LT");
        qryTypeMap.put("~lteq~", "LE");
        // The operator keys include both tildes, because applyQuery takes the substring up to and
        // including the second tilde.
        qryTypeMap.put("~ew~", "ELIKE"); //Ends With
        qryTypeMap.put("~sw~", "FLIKE"); //Starts With
        qryTypeMap.put("~like~", "LIKE");
    }

    private static final Pattern validXMLName = Pattern.compile("\\w+");

    /**
     * @return true if desired parameter representing boolean is true, defVal if it is not defined.
     */
    private boolean getBoolean(Map<String,String> qryParams,String key,boolean defVal) {
        String val = qryParams.get(key);
        if (val == null) {
            return defVal;
        } else {
            return "1".equals(val) || "y".equalsIgnoreCase(val) || "true".equalsIgnoreCase(val);
        }
    }
    
    /**
     * @return true if desired parameter representing boolean is true, defVal if it is not defined or blank
     */
    private boolean getBoolean(HttpServletRequest req,String key,boolean defVal) {
        String val = req.getParameter(key);
        if (val == null || val.trim().length() == 0) {
            return defVal;
        } else {
            return "1".equals(val) || "y".equalsIgnoreCase(val) || "true".equalsIgnoreCase(val);
        }
    }

    private void applyQuery(Element rootElem,Map<String,String> qryParams) {
        String DEFAULT_QRY_TYPE;
        if (getBoolean(qryParams, "_exactmatch", false)) {
            DEFAULT_QRY_TYPE = null;
        } else{
            DEFAULT_QRY_TYPE = "LIKE";
        }
        for (Map.Entry<String,String> entry : qryParams.entrySet()) {
            String attrName = entry.getKey();
            // Names starting with an underscore are control parameters, such as _exactmatch,
            // _range or _sort, and are never turned into query attributes.
            if (attrName.startsWith("_") || "range".equals(attrName)) {
                continue;
            }
            // A name that contains characters other than word characters, such as "sort(Name)", is
            // skipped, because it would not be a valid XML attribute name.
            if (!validXMLName.matcher(attrName).matches()) {
                continue;
            }
            String val = entry.getValue();
            String attrVal = val;
            // With _exactmatch, a value without an operator gets no QryType attribute. Otherwise
            // it gets LIKE.
            String qryType = DEFAULT_QRY_TYPE;
            // Query like description=~qry~FB
            if (val.startsWith("~")) {
                int pos = val.indexOf('~', 1);
                // An unknown operator such as ~foo~ still strips its prefix, but the map lookup
                // returns null, so no QryType is set, even under the LIKE default.
                if (pos > 0) {
                    String key = val.substring(0,pos + 1);
                    attrVal = val.substring(pos + 1);
                    qryType = qryTypeMap.get(key);
                }
            }
            rootElem.setAttribute(attrName, attrVal);
            if (qryType != null) {
                // Set own query type
                rootElem.setAttribute(attrName + "QryType", qryType);
            }
        }
    }

    /**
     * This class contains the data for a sort request.
     *
     */
    private static class SortData {
        final String name;
        final boolean ascending;
        
        public SortData(String name, boolean ascending) {
            this.name = name;
            this.ascending = ascending;
        }
    }

    /**
     * Get the sort fields based on the request parameters sort(...) or _sort(...).
     *
     * @param request the current request.
     * @return the sort field names
     */
    private List<SortData> getSortData(HttpServletRequest request) {
        // This list is never null; it is empty when no sort parameter is present.
        List<SortData> sortData = new LinkedList<SortData>();

        String sort = null;
        for (Object reqNameObj : request.getParameterMap().keySet()) {
            String reqName = (String) reqNameObj;
            // Only the first matching sort parameter name is used, and the order depends on the
            // parameter map. The length checks reject an empty "sort()".
            if (reqName.startsWith("sort(") && reqName.endsWith(")") && reqName.length() > 6) {
                sort = reqName.substring("sort(".length(),reqName.length() - 1);
                break;
            } else if (reqName.startsWith("_sort(") && reqName.endsWith(")") && reqName.length() > 7) {
                sort = reqName.substring("_sort(".length(),reqName.length() - 1);
                break;
            }
        }
        if (sort != null) {
            String[] sortInfo = sort.split(",");
            for (String item : sortInfo) {
                boolean ascending = true;
                // ascending/descending
                if (item.startsWith("-")) {
                    item = item.substring(1);
                    ascending = false;
                } else if (item.startsWith("+") || item.startsWith(" ")) {
                    item = item.substring(1);
                }
                sortData.add(new SortData(item, ascending));
            }
        }
        return sortData;
    }
    
    /**
     * The pattern allows an empty string, but empty ids never reach it because isVoid sends them
     * to the user's locale first.
     */
    private final Pattern localePattern = Pattern.compile("[A-Za-z0-9@;_\\-=]*");
    
    /**
     * Get the locale id for the request.
     *
     * @param uiContext the current UI context
     * @param request the current http request.
     * @return the locale id.
     */
    private String getLocaleId(SCUIContext uiContext, HttpServletRequest request) {
        // A locale is sent only when _locale is truthy; otherwise OrderBy carries no Locale
        // attribute.
        if (getBoolean(request, "_locale", false)) {
            String localeId = request.getParameter("_localeid");
            if (SCUtil.isVoid(localeId)) {
                ULocale locale = uiContext.getUserPreferences().getLocale().getJLocale();
                return locale == null ? null : locale.toString();
            } else {
                if (localePattern.matcher(localeId).matches()) {
                    return localeId;
                }
                SCUIException scex = new SCUIException("Invalid Locale"); //$NON-NLS-1$
                if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                    logger.error("SCUIPaginatedXAPIMashupAction: Invalid Locale");
                    logger.error("SCUIPaginatedXAPIMashupAction: Throwing Exception");
                }
                scex.setAttribute(PARAMETER_NAME_ATTR_NAME,"_localeid");
                throw scex;
            }
        } else {
            return null;
        }
    }

    /**
     * Reads the requested range from the Range header (items=start-end) or from the _range / range parameter (start-end),
     * start to end inclusive.
     * 
     * @return int[2] with the start index and the page size
     */
    private int[] parseRange(HttpServletRequest request) {
        String range = request.getHeader("Range");
        int[] rangeData;
        if (range == null) {
            range = request.getParameter("_range");
            if (range == null) {
                range = request.getParameter("range");
            }

            rangeData = parseBasicRange(range);
        } else {
            rangeData = parseRange(range);
        }

        int start = rangeData[0];
        int count = rangeData[1];

        // Text that is not a number makes Integer.parseInt throw NumberFormatException before this
        // check runs. A reversed range such as 10-5 gives count -4 and ends here.
        if (start < 0  || count < 0) {
            throw new SCUIException("Not Found"); 
        }

        return rangeData;
    }

    /**
     * Parses a range header of the form items=start-end, start to end inclusive.
     */
    private int[] parseRange(String rangeHeader) {
        if (rangeHeader != null && rangeHeader.startsWith("items=")) {
            String val = rangeHeader.substring("items=".length());
            return parseBasicRange(val);
        } else {
            // A Range header in any other unit is treated as a request for the whole result.
            return new int[] { 0, Integer.MAX_VALUE }; // whole result
        }
    }

    /**
     * Parses the basic range: start-end.
     * 
     * @param val the range to parse
     * @return int[2] where first parameter is starting index (starting at 0) and second parameter is page size
     */
    private int[] parseBasicRange(String val) {
        if (val != null) {
            int pos = val.indexOf('-');
            // pos must be greater than 0, so "-5" or a value without a dash falls through to the
            // whole result.
            if (pos > 0) {
                int start = Integer.parseInt(val.substring(0, pos));
                int end = Integer.parseInt(val.substring(pos + 1));
                // The end is inclusive: 0-9 gives size 10. An end of Integer.MAX_VALUE with start
                // 0 overflows to a negative size.
                return new int[] { start, end - start + 1 };
            }
        }

        //Nothing
        return new int[] { 0, Integer.MAX_VALUE }; // whole result
    }

    /**
     * The parameters are not used; they are read from the request.
     */
    @Override
    public void setParameters(@SuppressWarnings("rawtypes") Map parameters) {
    }
}
