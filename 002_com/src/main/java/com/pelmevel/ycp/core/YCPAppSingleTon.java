package com.pelmevel.ycp.core;

/**
 * Tells whether the server runs inside an application server or as a stand-alone process
 * (agents, integration servers, migrators).
 */
public class YCPAppSingleTon {

	/**
	 * Stand-alone is the default: this stays false until setInAppServer(true) is called.
	 */
	private static boolean inAppServer = false;

	private YCPAppSingleTon() {
	}

	public static void setInAppServer(boolean b) {
		inAppServer = b;
	}

	public static boolean isInAppServer() {
		return inAppServer;
	}
}
