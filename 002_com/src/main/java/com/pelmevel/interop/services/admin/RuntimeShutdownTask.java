package com.pelmevel.interop.services.admin;

/**
 * The JVM's shutdown hook of an integration server: shuts its services down.
 */
public class RuntimeShutdownTask extends Thread {

	private final AdminScheduler scheduler;

	public RuntimeShutdownTask(AdminScheduler scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * Registered as a shutdown hook, this runs while the JVM exits, so it should not block.
	 */
	public void run() {
		scheduler.annihilate();
	}
}
