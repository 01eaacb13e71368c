/*
 * Keeps page sets in a private static map, so every instance in the JVM shares them. handleOutput
 * wraps an API output in a PageSetImpl and stores it under its token, getPageSet looks the token
 * up, and deleteCache drops it. An entry stays until deleteCache removes it.
 */
package com.pelmevel.ycp.page.generic;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps page sets in this JVM, under a token made for each new API output.
 */
public class LocalePageCacheImpl implements IPageCache {
    private static final Map<String, PageSet> cache = new ConcurrentHashMap<String, PageSet>();

    public PageSet handleOutput(YFSContext ctx, String pageSetToken, YFCDocument apiOutput, String xmlPath) {
        // A void token gets a fresh random UUID. A given token is reused, so put replaces any page
        // set already stored under it.
        String token = YFCCommon.isVoid(pageSetToken) ? UUID.randomUUID().toString() : pageSetToken;
        PageSet ps = new PageSetImpl(token, apiOutput, ctx.getDBDate(), xmlPath);
        cache.put(token, ps);
        return ps;
    }

    public boolean deleteCache(YFSContext ctx, String token) {
        return cache.remove(token) != null;
    }

    public PageSet getPageSet(YFSContext ctx, String token) {
        return cache.get(token);
    }
}
