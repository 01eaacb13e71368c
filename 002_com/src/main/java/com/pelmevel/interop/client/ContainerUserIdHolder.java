package com.pelmevel.interop.client;

/**
 * A local API whose container user (the user the container runs its calls for) can be given;
 * the local API proxies implement it.
 */
public interface ContainerUserIdHolder {

	/**
	 * The user the container runs this API's calls for.
	 */
	void setContainerUserId(String userId);

	String getContainerUserId();
}
