/*
 * A timer task that resumes one service, named by its descriptor, in the messaging context, then
 * tells the scheduler the task has run, so the same service can be suspended and restarted again
 * later.
 */
package com.pelmevel.interop.services.admin;

import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.TimerTask;

/**
 * Resumes a suspended service after its restart delay and frees it for a later suspension.
 */
public class AdminRestartTask extends TimerTask {

	private static final YFCLogCategory cat = YFCLogCategory.instance(AdminRestartTask.class);

	private final ServiceContext messagingContext;

	private final ServiceContext errorContext;

	private final ServiceDescriptor sd;

	private final AdminScheduler scheduler;

	public AdminRestartTask(ServiceContext messagingContext, ServiceContext errorContext, ServiceDescriptor sd,
			AdminScheduler scheduler) {
		this.messagingContext = messagingContext;
		this.errorContext = errorContext;
		this.sd = sd;
		this.scheduler = scheduler;
	}

	public void run() {
		try {
			messagingContext.resumeService(sd);
		} catch (Exception e) {
			// A failed resume is logged, not thrown, because an exception escaping a TimerTask
			// stops the Timer thread.
			cat.error(e);
		} finally {
			// Runs whether the resume worked or threw.
			scheduler.notifyTaskCompletion(sd);
		}
	}
}
