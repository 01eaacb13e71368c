package com.pelmevel.interop.services.admin;

import com.ibm.sterling.afc.concurrent.PLTExecutors;
import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * What a JVM running the server does when it stops: its thread pools are shut down, once.
 */
public class ShutdownUtil {

	private static final YFCLogCategory cat = YFCLogCategory.instance(ShutdownUtil.class);
	private static final ShutdownUtil instance = new ShutdownUtil();

	private boolean done;

	public static ShutdownUtil getInstance() {
		return instance;
	}

	/**
	 * Synchronized with the done flag, so the hook and any direct call shut the pools down once;
	 * later calls return at once.
	 */
	public synchronized void shutdown() {
		if (done) {
			return;
		}
		done = true;
		cat.info("Shutting down");
		PLTExecutors.shutdown();
	}
}
