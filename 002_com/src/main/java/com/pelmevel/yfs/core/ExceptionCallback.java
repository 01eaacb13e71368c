package com.pelmevel.yfs.core;

import com.pelmevel.yfs.japi.YFSEnvironment;

/**
 * A callback registered on a context for the failure of its transaction.
 */
public interface ExceptionCallback {

	/**
	 * The transaction of the context failed and was rolled back.
	 */
	void onException(YFSEnvironment env);
}
