package com.pelmevel.interop.util;

import com.pelmevel.ycp.core.YCPContext;

/**
 * The server context a UI session keeps from call to call; it is given up when the session
 * releases its environment.
 */
public class YFSUILocalContext extends YCPContext {

	public YFSUILocalContext(String userId, String progId) {
		super(userId, progId);
	}

	/**
	 * Releasing is closing; the context should not be used after it.
	 */
	public void release() {
		close();
	}
}
