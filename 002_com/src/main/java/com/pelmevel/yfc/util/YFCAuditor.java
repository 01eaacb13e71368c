package com.pelmevel.yfc.util;

/**
 * Auditor of the database methods run on a YFCDBContext's connection (YFCDBContext.getAuditor).
 * This holds what the classes in the build call on it, nothing yet; the runtime core adds the
 * rest.
 */
public class YFCAuditor {
}
