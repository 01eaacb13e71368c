package com.pelmevel.ycp.core;

/**
 * What this JVM stamps on its work: the name of the server it runs.
 */
public class YCPAppStampingInfo {

	private static final YCPAppStampingInfo instance = new YCPAppStampingInfo();

	/**
	 * Null until setServerName is called. The JVM has only one instance.
	 */
	private String serverName;

	public static YCPAppStampingInfo getInstance() {
		return instance;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
