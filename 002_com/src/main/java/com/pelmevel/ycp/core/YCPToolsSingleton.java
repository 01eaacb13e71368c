package com.pelmevel.ycp.core;

/**
 * Whether this JVM runs a tool (as opposed to a server).
 */
public class YCPToolsSingleton {

	/**
	 * False until setIsToolsJVM is called. Static, so it covers the whole JVM.
	 */
	private static boolean isToolsJVM = false;

	public static void setIsToolsJVM(boolean b) {
		isToolsJVM = b;
	}
}
