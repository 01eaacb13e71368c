package com.pelmevel.ycp.core;

import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfs.core.YFSSystem;

/**
 * The server process: its name (the yfs.servername property, else the host name).
 */
public class YCPSystem {

	private YCPSystem() {
	}

	public static String getServerName() {
		String name = YFSSystem.getProperty("yfs.servername");
		if (name != null && name.trim().length() > 0) {
			return name.trim();
		}
		try {
			return java.net.InetAddress.getLocalHost().getHostName();
		} catch (java.net.UnknownHostException e) {
			return "localhost";
		}
	}

	/**
	 * Starts the cache manager of this JVM, which the caches register with.
	 */
	public static void initializeCacheManagement() {
		YFCCacheManager.getInstance();
	}
}
