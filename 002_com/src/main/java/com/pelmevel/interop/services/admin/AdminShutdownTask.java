package com.pelmevel.interop.services.admin;

import java.util.TimerTask;

/**
 * Shuts the server down: its services, the scheduler and its registration.
 */
public class AdminShutdownTask extends TimerTask {

	private final AdminScheduler scheduler;

	public AdminShutdownTask(AdminScheduler scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * Does what RuntimeShutdownTask does, but as a timer task rather than a shutdown hook.
	 */
	public void run() {
		scheduler.annihilate();
	}
}
