package com.pelmevel.interop.services;

import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Collection;

/**
 * Stands between a service context and its services: keeps the services by service id, starts,
 * suspends and stops them, hands received messages to the context's client and sends messages
 * through the right sender.
 */
public interface ServiceContextMediator {

	public void registerService(Service s) throws ServiceException;

	public void deregisterService(Service s);

	/** A message a receiver got: handed to the context's client. */
	public void processMessage(Service s, ServiceMessage m) throws ServiceException;

	/** A message to send on: given to the sender its service id names. */
	public ServiceMessage dispatchMessage(ServiceMessage m, YFSEnvironment env)
			throws ServiceException;

	/**
	 * The registered services, as a raw collection.
	 */
	public Collection getServices();

	public void startServices();

	public void startMediation();

	public void stopMediation() throws ServiceException;

	/**
	 * Threads, suspension and liveness are all looked up by service id, the same key as on
	 * ServiceMessage.
	 */
	public int getThreadCount(String serviceId);

	public void decreaseThreadCount(String serviceId, int threadsToDecrease);

	public boolean isServiceAlive(String serviceId);

	public void suspendService(String serviceId);

	/**
	 * Resuming can fail like registering, so it throws ServiceException.
	 */
	public void resumeService(String serviceId) throws ServiceException;
}
