package com.obbenor.woodstock.util.frame;

/**
 * The identity of this server JVM, as given on its command line.
 */
public class ServerCfg {

	private static final ServerCfg instance = new ServerCfg();

	private String jvmId = null;

	private ServerCfg() {
	}

	public static ServerCfg getInstance() {
		return instance;
	}

	/**
	 * The id is stored as given, null included; a later call replaces it.
	 */
	public void setJvmId(String jvmId) {
		this.jvmId = jvmId;
	}
}
