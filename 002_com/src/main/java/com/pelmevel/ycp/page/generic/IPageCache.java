package com.pelmevel.ycp.page.generic;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;

/**
 * Where the page sets of the generic pagination are kept between calls, by their PageSetToken.
 */
public interface IPageCache {

    /**
     * Turns an API output into a page set (kept under a token if this cache keeps any).
     */
    public PageSet handleOutput(YFSContext ctx, String pageSetToken, YFCDocument apiOutput, String xmlPath);

    /**
     * True only when a page set was kept under the token, so a removal can be told from an unknown
     * token.
     */
    public boolean deleteCache(YFSContext ctx, String token);

    /**
     * @return the page set kept under the token, or null.
     */
    public PageSet getPageSet(YFSContext ctx, String token);
}
