package com.pelmevel.ycp.page.generic;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * The records of one API output, kept to be cut into pages; each page is built in the given document.
 */
public interface PageSet {

    /**
     * GenericPaginator asks for page 1 when the input has no PageNumber.
     */
    public YFCElement getPage(YFSContext ctx, YFCDocument doc, int pageNumber, int pageSize);

    public YFCElement getPage(YFSContext ctx, YFCDocument doc, YFCElement refData, int pageSize);

    /**
     * Used when the input names the last record of the previous page under PreviousPage.
     */
    public YFCElement getNextPage(YFSContext ctx, YFCDocument doc, YFCElement prevPage, int pageSize);

    public YFCElement getPageByRecordIndex(YFSContext ctx, YFCDocument doc, int startIndex, int pageSize);

    public String getPageSetId();

    public boolean isValid();
}
