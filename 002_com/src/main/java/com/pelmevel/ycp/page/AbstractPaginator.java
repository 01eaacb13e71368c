package com.pelmevel.ycp.page;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSException;

/**
 * A partial implementation of the methods exposed by Paginator.  This class abstracts out
 * some common methods that are useful in the methods exposed by the implementations.
 */
public abstract class AbstractPaginator  implements Paginator {
    /**
     * Holds the API name and input read by configure(); invokeApi, getApiName and getApiInput all
     * read from it, so configure must run first.
     */
    private final ApiDelegateUtil apiUtil = new ApiDelegateUtil();

    /** {@inheritDoc} */
    public abstract YFCDocument paginate(YFSContext ctx, YFCElement ePageInput, YFCElement template);

    /** {@inheritDoc} */
    public void configure(YFSContext ctx, YFCElement ePageInput) {
        YFCElement eAPI = ePageInput.getChildElement("API");
        apiUtil.configure(eAPI);
    }

    /**
     * Helper method to invoke the api that is being paginated.
     *
     * @param ctx the context to use for the API call
     * @return the output of the API
     * @throws YFSException
     */
    protected final YFCDocument invokeApi(YFSContext ctx)
            throws YFSException {
        return apiUtil.invokeApi(ctx);
    }

    /**
     * A flag to determine if a PageSize attribute<b>should</b> be output on all calls to method
     * getPage()  If set to true, the PageSize will be output on ALL whether or not a template
     * is passed in getPage();
     */
    private static final boolean forcePageSize = YFCConfigurator.getInstance().getBooleanProperty("getPage.forcePageSizeOutput", false);
    /**
     * A common routine for applying filters to pagination output.
     *
     * @param retDoc    The pagination output to filter.  This document is updated in place.
     * @param template  The user supplied template that is supposed to modify the output.
     */
    public static final void applyTemplate(YFCDocument retDoc, YFCElement template) {
        YFCElement retRoot = retDoc.getDocumentElement();
        // Each template-controlled attribute is either defaulted when blank, removed when blank
        // with a null default, or removed outright when the template omits it.
        applyTemplate(retRoot, template, "PageNumber", "-1");
        applyTemplate(retRoot, template, "StartRowNumber", "-1");
        applyTemplate(retRoot, template, "PageSetToken", null);
        applyTemplate(retRoot, template, "TotalNumberOfPages", "-1");
        applyTemplate(retRoot, template, "GeneratedOn", null);
        applyTemplate(retRoot, template, "IsFirstPage", "N");
        applyTemplate(retRoot, template, "IsLastPage", "N");
        applyTemplate(retRoot, template, "IsValidPage", null);
        // When the forcePageSize property is on, PageSize is left exactly as produced, whatever
        // the template says.
        if (!forcePageSize) {
            applyTemplate(retRoot, template, "PageSize", null);
        }
        //Special behavior - set the isValidPage attribute on the output according to the template
        // (which does have special meaning for the attribute).
        if (!retRoot.hasAttribute("IsValidPage")) {
            // A null template means everything is wanted, so IsValidPage is computed as if the
            // template had asked for it.
            if (template == null || template.hasAttribute("IsValidPage")) {
                /*
                 * The first page is always valid; any other page is valid only if
                 * its output holds at least one record.
                 */
                if(retRoot.getBooleanAttribute("IsFirstPage")) {
                    retRoot.setAttribute("IsValidPage", "Y");
                } else {
                    YFCElement elem = retRoot.getChildElement("Output");
                    // Looks two levels down, Output then the API root then its first record, so an
                    // API root with no children counts as an empty page.
                    elem = elem == null ? null : elem.getFirstChildElement();
                    elem = elem == null ? null : elem.getFirstChildElement();
                    if(elem == null) {
                        retRoot.setAttribute("IsValidPage", "N");
                    } else {
                        retRoot.setAttribute("IsValidPage", "Y");
                    }
                }
            }
        }
        // A template without an Output child asks for page attributes only, so the API output is
        // dropped.
        if(template != null && template.getChildElement("Output") == null) {
            YFCElement elem = retRoot.getChildElement("Output");
            if(elem != null) {
                retRoot.removeChild(elem);
            }
        }
    }

    /**
     * A void value covers both a missing and an empty attribute, so an empty PageNumber becomes
     * "-1".
     */
    private static void applyTemplate(YFCElement retRoot, YFCElement template, String attr, String defVal) {
        if(template == null || template.hasAttribute(attr)) {
            if(YFCCommon.isVoid(retRoot.getAttribute(attr))) {
                if(defVal == null) {
                    retRoot.removeAttribute(attr);
                } else {
                    retRoot.setAttribute(attr, defVal);
                }
            }
        } else {
            retRoot.removeAttribute(attr);
        }
    }

    /**
     * @return the name of the API that is being paginated.
     */
    protected final String getApiName() {
        return apiUtil.apiName;
    }

    /**
     * @return the input to the API that is being paginated.
     */
    protected final YFCDocument getApiInput() {
        return apiUtil.apiInput;
    }

    /**
     * Implements a method to delete a page set from the underlying cache.
     *
     * @param ctx  The context to use for looking up the cache.
     * @param pageSetToken     The page set token to remove.
     *
     * @return      a string indicating the result of the operation.
     */
    abstract protected String removePageCache(YFSContext ctx, String pageSetToken);

    /** {@inheritDoc} */
    public final YFCDocument deletePageCache(YFSContext ctx, String pageSetToken) {
        // The result string from the subclass is passed through unchanged as the Result attribute
        // of a Page root.
        YFCDocument retDoc = YFCDocument.createDocument("Page");
        String result = removePageCache(ctx, pageSetToken);
        retDoc.getDocumentElement().setAttribute("Result", result);
        return retDoc;
    }
}
