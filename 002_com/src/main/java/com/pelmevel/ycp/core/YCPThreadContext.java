package com.pelmevel.ycp.core;

import com.pelmevel.yfc.util.YFCLocale;

/**
 * What the current thread's call runs with: the locale of its user.
 */
public class YCPThreadContext {

	/**
	 * Pooled threads keep the locale of their last call until it is set again. Setting null falls
	 * back to the default.
	 */
	private static final ThreadLocal<YFCLocale> locale = new ThreadLocal<YFCLocale>();

	private YCPThreadContext() {
	}

	public static void setThreadLocale(YFCLocale aLocale) {
		locale.set(aLocale);
	}

	/** The locale set for this thread, else the default locale. */
	public static YFCLocale getThreadLocale() {
		YFCLocale l = locale.get();
		return l != null ? l : YFCLocale.getDefaultLocale();
	}
}
