package com.pelmevel.ycp.sys.admin;

/**
 * The business processes whose trace can be set (traceable components of type BP). They are the
 * processes of a business process engine that hosts the server; this program runs without one,
 * so there are none.
 */
public class BPTraceHelper {

	private BPTraceHelper() {
	}

	public static String[] getBPList() {
		// A new empty array on each call, never null, so callers can loop without a check.
		return new String[0];
	}
}
