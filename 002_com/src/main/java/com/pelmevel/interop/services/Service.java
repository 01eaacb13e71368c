package com.pelmevel.interop.services;

/**
 * One service of an integration server: a receiver or a sender of a transport, started and
 * stopped by its context.
 */
public interface Service {

	/**
	 * A message's service id names the service that sendMessage routes it to.
	 */
	public String getServiceId();

	public ServiceDescriptor getServiceDescriptor();

	/**
	 * Prepares the service; its context then calls startService and later stopService.
	 */
	public void initialize() throws ServiceException;

	public void startService() throws ServiceException;

	public void stopService() throws ServiceException;

	/** Whether the service waits for work (a receiver that found nothing). */
	public boolean isWaiting();

	/** Milliseconds since the service began to wait. */
	public long timeSpentWaiting();
}
