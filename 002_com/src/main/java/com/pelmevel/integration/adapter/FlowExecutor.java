package com.pelmevel.integration.adapter;

import com.pelmevel.interop.services.ExceptionProperties;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.admin.AdminScheduler;
import com.pelmevel.interop.services.flowcomponents.FlowComponent;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * Runs one message received by a sub flow through the components after its receiver, in one
 * transaction of the server (user and program: the server's name): committed when every
 * component succeeded, else rolled back; a receiver whose exception settings say Restartable is
 * suspended for its restart delay. A synchronous service flow runs its message in the caller's
 * context, which commits or rolls back.
 */
public class FlowExecutor {

	private static final YFCLogCategory cat = YFCLogCategory.instance(FlowExecutor.class);

	private final TransportProperties transportProperties;

	private final ServiceMessage message;

	private final ServiceCallback callback;

	private final AdminScheduler scheduler;

	private final FlowComponent first;

	private final String adapterName;

	public FlowExecutor(TransportProperties transportProperties, ServiceMessage message, ServiceCallback callback,
			ServiceContext serviceContext, ServiceContext errorContext, AdminScheduler scheduler, FlowComponent first,
			String adapterName) {
		this.transportProperties = transportProperties;
		this.message = message;
		this.callback = callback;
		this.scheduler = scheduler;
		this.first = first;
		this.adapterName = adapterName;
	}

	/**
	 * For a synchronous service flow: no transport properties, callback or scheduler. The caller
	 * runs it with execute(YFSContext).
	 */
	public FlowExecutor(FlowComponent first, ServiceMessage message) {
		this(null, message, null, null, null, null, first, null);
	}

	/**
	 * Owns the context, with the server name as both user and program. It commits on success,
	 * rolls back on any exception and always closes.
	 */
	public ServiceMessage execute() throws Exception {
		YCPContext ctx = new YCPContext(adapterName, adapterName);
		try {
			ServiceMessage msg = execute(ctx);
			ctx.commit();
			return msg;
		} catch (Exception e) {
			ctx.rollback();
			// A suspend needs Restartable, a scheduler and a callback. Without them the failure is
			// only rethrown. The restart delay is in milliseconds.
			ExceptionProperties ep = transportProperties.getExceptionProperties();
			if (ep != null && ep.getRestartable() && scheduler != null && callback != null) {
				cat.error("Service " + transportProperties.getFlowName() + " is suspended for " + ep.getRestartDelay()
						+ " ms");
				scheduler.notifySuspend(callback.getServiceDescriptor(), ep.getRestartDelay());
			}
			// Rethrown after any suspend, so the caller still sees the failure.
			throw e;
		} finally {
			ctx.close();
		}
	}

	/**
	 * Neither commits nor closes the context; the caller does. With no first component, the
	 * message comes back unchanged.
	 */
	public ServiceMessage execute(YFSContext ctx) throws Exception {
		return first != null ? first.send(ctx, message) : message;
	}
}
