package com.pelmevel.interop.services;

/**
 * Looks at the messages waiting for a service without taking them.
 */
public interface ServiceBrowser {

	/**
	 * Same lifecycle as a Service: initialize, start, and stop when browsing is over.
	 */
	public void initialize() throws ServiceException;

	public void startService() throws ServiceException;

	public void stopService() throws ServiceException;

	public ServiceDescriptor getServiceDescriptor();

	/** Whether messages wait on the service's queue. */
	public boolean hasMoreMessages() throws ServiceException;
}
