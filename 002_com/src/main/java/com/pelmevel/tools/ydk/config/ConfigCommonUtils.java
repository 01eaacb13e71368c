package com.pelmevel.tools.ydk.config;

/**
 * The configuration context of the current thread, made the first time the thread asks.
 */
public class ConfigCommonUtils {

	/**
	 * Each thread gets its own context, and so its own blob handler. The thread keeps that context
	 * for as long as it lives.
	 */
	private static final ThreadLocal<ConfigContext> context = new ThreadLocal<ConfigContext>() {
		protected ConfigContext initialValue() {
			return new ConfigContext();
		}
	};

	public static ConfigContext getContext() {
		return context.get();
	}
}
