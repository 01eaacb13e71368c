/*
 * A timer task that suspends one service, named by its descriptor, in the messaging context.
 * Resuming it is left to a restart task, and this task does not notify the scheduler.
 */
package com.pelmevel.interop.services.admin;

import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.TimerTask;

/**
 * Suspends a service (after an overflow or a restartable exception) until its restart task runs.
 */
public class AdminSuspendTask extends TimerTask {

	private static final YFCLogCategory cat = YFCLogCategory.instance(AdminSuspendTask.class);

	private final ServiceContext messagingContext;

	private final ServiceContext errorContext;

	private final ServiceDescriptor sd;

	public AdminSuspendTask(ServiceContext messagingContext, ServiceContext errorContext, ServiceDescriptor sd) {
		this.messagingContext = messagingContext;
		this.errorContext = errorContext;
		this.sd = sd;
	}

	public void run() {
		try {
			messagingContext.suspendService(sd);
		} catch (Exception e) {
			// Logged rather than thrown, since an exception escaping a TimerTask would stop the
			// Timer thread and its other tasks.
			cat.error(e);
		}
	}
}
