package com.pelmevel.yfc.log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs a task on a pool thread under the log state (log context, API stack, tenant) of the thread
 * that handed it over, and clears it from the pool thread afterwards.
 */
public class LogStateWrapper<V> implements Callable<V> {

	/** The log state of one thread, as taken by getLogState. */
	public static class LogState {
		private final Map logContext;
		private final Object apiStack;
		private final String tenantId;

		LogState(Map logContext, Object apiStack, String tenantId) {
			this.logContext = logContext;
			this.apiStack = apiStack;
			this.tenantId = tenantId;
		}
	}

	private final LogState state;
	private final Callable<V> task;

	public LogStateWrapper(LogState state, Callable<V> task) {
		this.state = state;
		this.task = task;
	}

	/** A copy of this thread's log state. */
	@SuppressWarnings("unchecked")
	public static LogState getLogState() {
		// The context map is copied, so later changes on either thread do not reach the other.
		// Wrappers built from one LogState share that one copy.
		return new LogState(new HashMap(YFCLogRegistry.getLogContextMap()), YFCLogRegistry.getCurrentApiStack(),
				YFCLogRegistry.getTenantId());
	}

	public V call() throws Exception {
		YFCLogRegistry.setLogContextMap(state.logContext);
		YFCLogRegistry.setCurrentApiStack(state.apiStack);
		YFCLogRegistry.addTenantId(state.tenantId);
		try {
			return task.call();
		} finally {
			// Cleared in finally even when the task throws, so a reused pool thread does not carry
			// this state into its next task.
			YFCLogRegistry.removeTenantId();
			YFCLogRegistry.setCurrentApiStack(null);
			YFCLogRegistry.setLogContextMap(null);
		}
	}
}
