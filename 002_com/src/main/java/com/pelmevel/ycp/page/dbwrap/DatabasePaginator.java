package com.pelmevel.ycp.page.dbwrap;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.page.AbstractPaginator;
import com.pelmevel.ycp.page.PageConfig;
import com.pelmevel.ycp.page.generic.GenericPaginator;
import com.pelmevel.ycp.page.generic.NonCachedPage;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * Lets the database cut the list: the API's list is asked for no more records than the end of the
 * wanted page (MaximumRecords), and the page is taken from that output; nothing is cached.
 */
public class DatabasePaginator extends AbstractPaginator {

    /** {@inheritDoc} */
    public YFCDocument paginate(YFSContext ctx, YFCElement ePageInput, YFCElement template) {
        int pageSize = ePageInput.getIntAttribute("PageSize", PageConfig.getDefaultPageSize());
        // StartRowNumber wins and is 0-based; otherwise page 3 of size 10 starts at row 20.
        int start = ePageInput.hasAttribute("StartRowNumber") ? ePageInput.getIntAttribute("StartRowNumber")
                : pageSize * (ePageInput.getIntAttribute("PageNumber", 1) - 1);
        YFCElement eInput = getApiInput().getDocumentElement();
        // With a PreviousPage the limit is not set. Example: start 20 and size 10 ask for
        // MaximumRecords 31.
        if (eInput != null && ePageInput.getChildElement("PreviousPage") == null) {
            // One record past the page tells whether it is the last one.
            eInput.setAttribute("MaximumRecords", start + pageSize + 1);
        }
        // The limited output is paged by a non-caching GenericPaginator.
        GenericPaginator nonCached = new GenericPaginator(new NonCachedPage());
        // The copy carries the API input with the MaximumRecords just set.
        nonCached.configure(ctx, copyWithApiInput(ePageInput));
        return nonCached.paginate(ctx, ePageInput, template);
    }

    private YFCElement copyWithApiInput(YFCElement ePageInput) {
        YFCDocument doc = YFCDocument.createDocument("Page");
        YFCElement eInput = doc.getDocumentElement().createChild("API").createChild("Input");
        eInput.getParentElement().setAttribute("Name", getApiName());
        if (getApiInput().getDocumentElement() != null) {
            eInput.importNode(getApiInput().getDocumentElement());
        }
        return doc.getDocumentElement();
    }

    /** {@inheritDoc} */
    protected String removePageCache(YFSContext ctx, String pageSetToken) {
        // Nothing is cached, so there is never a page set to remove.
        return "NotFound";
    }
}
