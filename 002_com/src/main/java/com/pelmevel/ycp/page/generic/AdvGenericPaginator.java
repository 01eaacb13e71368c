/*
 * Pages an API's output in two steps. First, configure keeps the API name and input of the Page
 * element in its own ApiDelegateUtil and also configures the wrapped paginator, if any. Then
 * paginate passes that delegate, the page size (PageConfig's default when PageSize is absent) and
 * the first record under PreviousPage to AdvNextPageUtil, and applies the template to the page it
 * returns. Removing a page set is left to the wrapped paginator, and its Result attribute is
 * returned.
 */
package com.pelmevel.ycp.page.generic;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.page.AbstractPaginator;
import com.pelmevel.ycp.page.ApiDelegateUtil;
import com.pelmevel.ycp.page.PageConfig;
import com.pelmevel.ycp.page.Paginator;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * Pages across the colonies: each colony gives its next page (AdvNextPageUtil) and the pages are
 * merged into one; the wrapped paginator, if any, removes page caches.
 */
public class AdvGenericPaginator extends AbstractPaginator {
    private final Paginator wrapped;
    private final ApiDelegateUtil apiUtil = new ApiDelegateUtil();

    public AdvGenericPaginator(Paginator wrapped) {
        this.wrapped = wrapped;
    }

    /** {@inheritDoc} */
    public void configure(YFSContext ctx, YFCElement ePageInput) {
        super.configure(ctx, ePageInput);
        // An absent API element leaves the delegate's name and input unset.
        apiUtil.configure(ePageInput.getChildElement("API"));
        if (wrapped != null) {
            wrapped.configure(ctx, ePageInput);
        }
    }

    /** {@inheritDoc} */
    public YFCDocument paginate(YFSContext ctx, YFCElement ePageInput, YFCElement template) {
        int pageSize = ePageInput.getIntAttribute("PageSize", PageConfig.getDefaultPageSize());
        YFCElement ePrev = ePageInput.getChildElement("PreviousPage");
        // Only the first child element of PreviousPage is passed on; with no PreviousPage, null is
        // passed.
        YFCElement prevRecord = ePrev == null ? null : ePrev.getFirstChildElement();
        YFCDocument retDoc = AdvNextPageUtil.getNextPage(ctx, ePageInput, apiUtil, prevRecord, pageSize);
        applyTemplate(retDoc, template);
        return retDoc;
    }

    /** {@inheritDoc} */
    protected String removePageCache(YFSContext ctx, String pageSetToken) {
        if (wrapped == null) {
            // Without a wrapped paginator nothing is removed, so the result is NotFound.
            return "NotFound";
        }
        return wrapped.deletePageCache(ctx, pageSetToken).getDocumentElement().getAttribute("Result");
    }
}
