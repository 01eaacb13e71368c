package com.pelmevel.yfc.core;

/**
 * The user the current thread works for (set by the servlets and API calls, read by the log
 * layout). Each thread has its own instance.
 */
public class YFCUserContext {

	/**
	 * initialValue gives each thread its own context on first use, so getInstance never returns
	 * null. The user id starts as null.
	 */
	private static final ThreadLocal<YFCUserContext> contexts = new ThreadLocal<YFCUserContext>() {
		@Override
		protected YFCUserContext initialValue() {
			return new YFCUserContext();
		}
	};

	private String userId;

	public static YFCUserContext getInstance() {
		// A pooled thread keeps its user id until something sets it again.
		return contexts.get();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
