package com.pelmevel.yfc.dblayer;

/**
 * Listener run after a YFCDBContext commits (addPostCommitListener). This holds what the classes
 * in the build call on it, nothing yet; the runtime core adds the rest.
 */
public interface YFCPostCommitListener {
}
