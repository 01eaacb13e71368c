package com.pelmevel.interop.services.admin;

/**
 * The JVM's shutdown hook: runs the shutdown.
 */
public class ShutdownTask extends Thread {

	private final ShutdownUtil util;

	public ShutdownTask(ShutdownUtil util) {
		this.util = util;
	}

	@Override
	public void run() {
		// ShutdownUtil ignores a second call, so the pools are shut down once even if shutdown
		// already ran.
		util.shutdown();
	}
}
