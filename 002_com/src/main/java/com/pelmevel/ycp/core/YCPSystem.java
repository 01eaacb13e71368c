package com.pelmevel.ycp.core;

import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfs.core.YFSSystem;

/**
 * The server process: its name (the yfs.servername property, else the host name).
 */
public class YCPSystem {

	private YCPSystem() {
	}

	/**
	 * Makes this server's trace levels settable from the others: the logger is registered with
	 * the remote manager as "Logger".
	 */
	public static void initializeTrace() {
		com.pelmevel.yfc.rmi.YFCRemoteManager.getInstance().register("Logger",
				com.pelmevel.ycp.sys.admin.YCPLoggerImpl.getInstance());
	}

	/**
	 * Makes this server's caches listable and clearable from the others: the cache manager is
	 * registered with the remote manager as "CacheManager".
	 */
	public static void registerCacheManager() {
		com.pelmevel.yfc.rmi.YFCRemoteManager.getInstance().register("CacheManager",
				com.pelmevel.yfc.cache.YFCCacheManager.getInstance());
	}

	/**
	 * Makes this application server known to the others once it has started: its details
	 * (YantraServer, type ApplicationServer, under this server's name and id) are registered with
	 * the remote manager as "Server", with its logger and cache manager.
	 */
	public static void postinitialize() {
		// The details are filled in before registration, so the registered object already carries
		// them. Logger and CacheManager are registered after it.
		com.pelmevel.ycp.sys.admin.YantraServer server = com.pelmevel.ycp.sys.admin.YantraServer.getInstance();
		server.setServerType("ApplicationServer");
		server.setServerName(getServerName());
		// The server id is the remote manager's own name.
		server.setServerId(com.pelmevel.yfc.rmi.YFCRemoteManager.getInstance().getName());
		com.pelmevel.yfc.rmi.YFCRemoteManager.getInstance().register("Server", server);
		initializeTrace();
		registerCacheManager();
	}

	public static String getServerName() {
		String name = YFSSystem.getProperty("yfs.servername");
		// A blank or whitespace-only property counts as unset, and the value is used trimmed: "
		// app1 " gives app1.
		if (name != null && name.trim().length() > 0) {
			return name.trim();
		}
		try {
			return java.net.InetAddress.getLocalHost().getHostName();
		} catch (java.net.UnknownHostException e) {
			// A host name that cannot be resolved falls back to the literal localhost.
			return "localhost";
		}
	}

	/**
	 * Starts the cache manager of this JVM, which the caches register with.
	 */
	public static void initializeCacheManagement() {
		// Called only for its side effect of creating the instance.
		YFCCacheManager.getInstance();
	}

	/**
	 * Reads the server management settings (management.properties) once.
	 */
	public static void intializeManagementProperties() {
		com.pelmevel.ycp.sys.ManagementProperties.getInstance();
	}
}
