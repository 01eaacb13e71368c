package com.pelmevel.interop.services.admin;

import java.util.TimerTask;

/**
 * A server that terminates when idle: shuts it down when its messaging context has been idle for
 * the monitor wait time, else checks again after that time.
 */
public class AgentAutoExitTimerTask extends TimerTask {

	private final AdminScheduler scheduler;

	private final long startupDelay;

	private final long monitorWaitTime;

	public AgentAutoExitTimerTask(AdminScheduler scheduler, long startupDelay, long monitorWaitTime) {
		this.scheduler = scheduler;
		this.startupDelay = startupDelay;
		this.monitorWaitTime = monitorWaitTime;
	}

	public void run() {
		// A TimerTask cannot be scheduled twice, so a check that finds the server busy asks the
		// scheduler for a new task with the same delays.
		if (scheduler.validateForShutdown(monitorWaitTime)) {
			scheduler.notifyShutdown();
		} else {
			scheduler.scheduleAutoExitTask(startupDelay, monitorWaitTime, false);
		}
	}
}
