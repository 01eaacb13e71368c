/*
 * Wraps each API output in a new page set that has no token and is never stored, so later lookups
 * return null and deletes report false.
 */
package com.pelmevel.ycp.page.generic;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;

public class NonCachedPage implements IPageCache {
    public PageSet handleOutput(YFSContext ctx, String pageSetToken, YFCDocument apiOutput, String xmlPath) {
        return new PageSetImpl(null, apiOutput, ctx.getDBDate(), xmlPath);
    }

    public boolean deleteCache(YFSContext ctx, String token) {
       return false;
    }

    public PageSet getPageSet(YFSContext ctx, String token) {
        return null;
    }
}
