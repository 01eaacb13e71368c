/*
 * Checks the remote manager once per run and then reschedules itself through the scheduler, so the
 * check repeats.
 */
package com.pelmevel.interop.services.admin;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;

import java.util.TimerTask;

/**
 * Checks every ping time that the server's remote manager is still up.
 */
public class RemotePingTask extends TimerTask {

	private static final YFCLogCategory cat = YFCLogCategory.instance(RemotePingTask.class);

	private final AdminScheduler scheduler;

	public RemotePingTask(AdminScheduler scheduler) {
		this.scheduler = scheduler;
	}

	public void run() {
		if (!YFCRemoteManager.isAlive()) {
			cat.warn("The remote manager of this server is not up");
		}
		// Reached whether the manager is up or not.
		scheduler.schedulePingTask();
	}
}
