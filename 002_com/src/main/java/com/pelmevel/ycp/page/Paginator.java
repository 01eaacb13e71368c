package com.pelmevel.ycp.page;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * A way of cutting the output of an API into pages (one per PaginationStrategy of YCPPageManager).
 */
public interface Paginator {

    /**
     * Reads the API and its input from the Page element of the call.
     */
    public void configure(YFSContext ctx, YFCElement ePageInput);

    /**
     * @return the Page document for the page the input asks for, filtered by the template.
     */
    public YFCDocument paginate(YFSContext ctx, YFCElement ePageInput, YFCElement template);

    /**
     * @return a Page element carrying the Result of removing the page set of the token.
     */
    public YFCDocument deletePageCache(YFSContext ctx, String pageSetToken);
}
