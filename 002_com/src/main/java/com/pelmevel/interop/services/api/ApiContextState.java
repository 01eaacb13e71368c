package com.pelmevel.interop.services.api;

import com.pelmevel.shared.ycp.YFSContext;

/**
 * What an API call changes on its context and gives back afterwards: the call type and name
 * and, when asked for, the isolation level (an API may read uncommitted).
 */
public class ApiContextState {

	private final YFSContext context;
	private final Object isolationState;

	private ApiContextState(YFSContext context, Object isolationState) {
		this.context = context;
		this.isolationState = isolationState;
	}

	/**
	 * The isolation level is captured only when asked for; otherwise restore leaves it as the API
	 * left it.
	 */
	public static ApiContextState read(YFSContext context, boolean withIsolationLevel) {
		return new ApiContextState(context, withIsolationLevel ? context.getIsolationLevelState() : null);
	}

	/**
	 * Sets back the call type and name that were read before the API ran (null when it did not
	 * get that far: they stay).
	 */
	public void restore(String callType, String callName) {
		// A null call type or name leaves the context's current value in place.
		if (callType != null) {
			context.setCallType(callType);
		}
		if (callName != null) {
			context.setCallName(callName);
		}
		if (isolationState != null) {
			context.resetIsolationLevelState(isolationState);
		}
	}
}
