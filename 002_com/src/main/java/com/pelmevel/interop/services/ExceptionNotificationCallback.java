package com.pelmevel.interop.services;

/**
 * A callback that is told of the exception a message's flow ended in.
 */
public interface ExceptionNotificationCallback extends ServiceCallback {

	/**
	 * Being a ServiceCallback, it can also send and acknowledge messages.
	 */
	public void notifyException(Exception e);
}
