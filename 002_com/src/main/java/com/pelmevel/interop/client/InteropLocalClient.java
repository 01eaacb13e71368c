package com.pelmevel.interop.client;

/**
 * The API client of this JVM: runs the calls through the dispatcher, for the container user it
 * was given.
 */
public class InteropLocalClient extends XApiRequestDispatcher implements ContainerUserIdHolder {

	/**
	 * Null until setContainerUserId is called, and getContainerUserId answers null until then.
	 */
	private String containerUserId;

	public InteropLocalClient() {
	}

	@Override
	public void setContainerUserId(String userId) {
		this.containerUserId = userId;
	}

	@Override
	public String getContainerUserId() {
		return containerUserId;
	}
}
