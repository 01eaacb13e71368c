package com.pelmevel.interop.client;

/**
 * An environment that can run as a system call, or without the user token check.
 */
public interface SystemEnv {
	boolean isSystemCall();
	void setSystemCall(boolean b);
	/**
	 * When true, this environment's calls skip the user token check.
	 */
	boolean isUserTokenIgnored();
	void setUserTokenIgnored(boolean b);
}
