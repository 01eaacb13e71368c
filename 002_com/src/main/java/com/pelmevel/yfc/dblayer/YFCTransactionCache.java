package com.pelmevel.yfc.dblayer;

/**
 * Objects cached for one database transaction (YFCDBContext.getTranCache). This holds what the
 * classes in the build call on it, nothing yet; the runtime core adds the rest.
 */
public class YFCTransactionCache {
}
