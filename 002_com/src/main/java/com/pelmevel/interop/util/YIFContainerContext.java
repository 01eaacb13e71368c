package com.pelmevel.interop.util;

/**
 * The user the container runs the current thread's API call for (it may differ from the user of
 * the environment).
 */
public class YIFContainerContext {

	private static final YIFContainerContext instance = new YIFContainerContext();

	/**
	 * One value per thread: a thread that never set it reads null, and a reused thread still holds
	 * the last value set.
	 */
	private final ThreadLocal<String> userId = new ThreadLocal<String>();

	public static YIFContainerContext getInstance() {
		return instance;
	}

	public void setUserId(String id) {
		userId.set(id);
	}

	public String getUserId() {
		return userId.get();
	}
}
