package com.pelmevel.yfc.log;

import java.util.List;

/**
 * The APIs the current thread is running, outermost first (the "API" entries of the log
 * registry).
 */
public class YFCAPILogRegistry {

	public static List<String> getLogRegistryList() {
		// "API" is the registry key under which the running APIs are kept.
		return YFCLogRegistry.getLogContextSorted("API");
	}
}
