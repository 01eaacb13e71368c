/*
 * Defines string constants whose values equal their names, so a component tag can be referenced by
 * constant instead of a literal. The group marked as log components covers framework areas
 * prefixed FRAME_, followed by JBOSS, QUERY and XML.
 */
package com.obbenor.woodstock.util;

/**
 * Common Globals for Util
 *
 */
public class UTILGlobals {
	/**
	 * Same value as the source and type literals that UIDWrapper passes to LogService.
	 */
	public static final String UTIL = "UTIL";
	public static final String ADAPTER = "ADAPTER";
	public static final String BER = "BER";
	public static final String CACHE = "CACHE";
	public static final String EVENT = "EVENT";
	public static final String FORMULA = "FORMULA";
	// Log Components
	public static final String FRAME = "FRAME";
	public static final String FRAME_CACHE = "FRAME_CACHE";
	public static final String FRAME_CHECKSUM = "FRAME_CHECKSUM";
	public static final String FRAME_DELETE = "FRAME_DELETE";
	public static final String FRAME_JDBC = "FRAME_JDBC";
	public static final String FRAME_JDBC_TEST = "FRAME_JDBC_TEST";
	public static final String FRAME_JNDI = "FRAME_JNDI";
	public static final String FRAME_LOCK = "FRAME_LOCK";
	public static final String FRAME_LOG = "FRAME_LOG";
	public static final String FRAME_MONITOR = "FRAME_MONITOR";
	public static final String FRAME_POOL = "FRAME_POOL";
	public static final String FRAME_PROPS = "FRAME_PROPS";
	public static final String FRAME_SCHEDULE = "FRAME_SCHEDULE";
	public static final String FRAME_SEQUENCE = "FRAME_SEQUENCE";
	public static final String FRAME_SEQUENCEDLOCK = "FRAME_SEQUENCEDLOCK";
	public static final String FRAME_TEST = "FRAME_TEST";
	public static final String FRAME_PERSISTENCE = "FRAME_PERSISTENCE";
	public static final String JBOSS = "JBOSS";
	public static final String QUERY = "QUERY";
	public static final String XML = "XML";
}
