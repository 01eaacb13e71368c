package com.pelmevel.yfs.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The rules read in this JVM, by rule set and name; init starts it empty (the server's start).
 */
public class YFSRuleCache {

	private static final Map<String, String> rules = new ConcurrentHashMap<String, String>();

	/**
	 * The map is concurrent, so it can be cleared while other threads read it.
	 */
	public static void init() {
		rules.clear();
	}
}
