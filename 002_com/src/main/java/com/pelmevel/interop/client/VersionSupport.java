package com.pelmevel.interop.client;

/**
 * An environment that carries the version of the API it calls.
 */
public interface VersionSupport {
	/**
	 * The version of the API this environment's calls go to, as set with setVersion.
	 */
	String getVersion();
	void setVersion(String version);
}
