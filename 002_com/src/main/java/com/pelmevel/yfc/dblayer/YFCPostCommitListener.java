package com.pelmevel.yfc.dblayer;

/**
 * Listener run after a YFCDBContext ends its transaction (addPostCommitListener); success is
 * false when it was rolled back.
 */
public interface YFCPostCommitListener {
	/**
	 * ctx is the context whose transaction has just ended.
	 */
	void afterCommit(YFCDBContext ctx, boolean success);
}
