package com.pelmevel.yfc.dblayer;

/**
 * Listener registered on a YFCDBContext (addListener). This holds what the classes in the build
 * call on it, nothing yet; the runtime core adds the rest.
 */
public interface YFCDBContextListener {
}
