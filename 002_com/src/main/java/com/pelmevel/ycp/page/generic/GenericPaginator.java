package com.pelmevel.ycp.page.generic;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.page.AbstractPaginator;
import com.pelmevel.ycp.page.PageConfig;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * Runs the API once for the whole list and cuts its output into pages; the page set is kept in the
 * given cache under the PageSetToken so later pages do not run the API again.
 */
public class GenericPaginator extends AbstractPaginator {
    /**
     * A PageSetToken is only known to the cache that made it, so each page call must reach the
     * same cache.
     */
    private final IPageCache cache;

    public GenericPaginator(IPageCache cache) {
        this.cache = cache;
    }

    /** {@inheritDoc} */
    public YFCDocument paginate(YFSContext ctx, YFCElement ePageInput, YFCElement template) {
        int pageSize = ePageInput.getIntAttribute("PageSize", PageConfig.getDefaultPageSize());
        String token = ePageInput.getAttribute("PageSetToken");
        // A missing token, or one the cache no longer holds, runs the API again and starts a new
        // page set.
        PageSet ps = YFCCommon.isVoid(token) ? null : cache.getPageSet(ctx, token);
        if (ps == null) {
            // The null token lets the cache choose one; the new page set carries it for the
            // following calls.
            ps = cache.handleOutput(ctx, null, invokeApi(ctx), null);
        }
        YFCDocument retDoc = YFCDocument.createDocument();
        YFCElement ePage = getPage(ctx, retDoc, ps, ePageInput, pageSize);
        // No page at the asked position still answers a Page, with IsValidPage false and the page
        // size, not an empty document.
        if (ePage == null) {
            ePage = retDoc.createElement("Page");
            ePage.setAttribute("IsValidPage", false);
            ePage.setAttribute("PageSize", pageSize);
        }
        retDoc.appendChild(ePage);
        // The template is applied to the finished document, after the page is appended.
        applyTemplate(retDoc, template);
        return retDoc;
    }

    /**
     * The page after the PreviousPage record, the page at StartRowNumber, else the page of PageNumber.
     */
    static YFCElement getPage(YFSContext ctx, YFCDocument retDoc, PageSet ps, YFCElement ePageInput, int pageSize) {
        // PreviousPage comes before StartRowNumber, which comes before PageNumber; a PreviousPage
        // without a child element falls through.
        YFCElement ePrev = ePageInput.getChildElement("PreviousPage");
        if (ePrev != null && ePrev.getFirstChildElement() != null) {
            return ps.getNextPage(ctx, retDoc, ePrev.getFirstChildElement(), pageSize);
        }
        if (!YFCCommon.isVoid(ePageInput.getAttribute("StartRowNumber"))) {
            return ps.getPageByRecordIndex(ctx, retDoc, ePageInput.getIntAttribute("StartRowNumber"), pageSize);
        }
        // Without PageNumber the first page, 1, is given.
        return ps.getPage(ctx, retDoc, ePageInput.getIntAttribute("PageNumber", 1), pageSize);
    }

    /** {@inheritDoc} */
    protected String removePageCache(YFSContext ctx, String pageSetToken) {
        // Success only when the cache held the token; an unknown token gives NotFound, not an
        // error.
        return cache.deleteCache(ctx, pageSetToken) ? "Success" : "NotFound";
    }
}
