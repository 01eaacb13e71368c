package com.pelmevel.interop.services;

import java.util.Collection;

/** @yanExclude
 * Manages all the Services for a "ServiceInstance" and also manages the interaction 
 * between the Services and the "IntegrationServer". Implementations for this interface
 * are responsible for
 * <ul>
 *  <li> Setting up the various MediationPoints for the "ServiceInstance".
 *  <li> Iterating through all the "MediationPoints" responsible for "business logic"
 *       interaction.
 *  <li> Registering itself with the IntegrationServer for events like "Interrupt" and
 *       ShutDown.
 *  <li> Providing services like start, stop, pause, resume, etc on the First class
 *       citizens of 'IntegrationFlow' and 'Service' and managing these services. 
 * </ul> 
 * ServiceContext provide the basic skeletal infrastructure for:
 * <ul>
 * <li>  Executing multiple services corresponding to an Integration Flow
 * <li>  Start/Stop of the complete or individual Integrationflow 
 * <li>  Modify the number of the threads associated with every service. 
 * </ul>
 * <p>
 * <ul>
 * <li> Implementation Requirements: <br> 
 *   Both ServiceContext and ServiceContextMediator are expected to cooperate with 
 *   each other. ServiceContext is responsible for implemeting the methods that
 *   are invoked by the IntegrationServer for communication between the "ServiceInstance" 
 *   and the "IntegrationServer" and those exposed through the GUI. Most of these methods
 *   may be overridden to obtain specialized behavior. 
 * 
 *   However, ServiceContext uses the ServiceContextMediator to affect changes on the 
 *   "MediationPoints". These operations are usually uniform, and are encapsulated into 
 *   the ServiceContextMediator.  Unless very specific functionality is required on the 
 *   MediationPoints for all "ServiceInstances", it is preferable that the 
 *   ServiceContextMediator is extended instead. 
 * </ul>
 * 
 */

public interface ServiceContext {
		
	/**
	 * Sets up the service instance; a context that uses a mediator should set it here, before any
	 * other call.
	 */
	public void configure() throws ServiceConfigurationException;
		
	/**
	 * Registers the access object through which the context reaches provider information.
	 */
	public void registerAccess(ServiceContextAccess ac) throws AccessRegistrationException;
		
	public void initServices()throws ServiceException;
		
	public void suspendServices() throws ServiceException;
		
	public void resumeServices() throws ServiceException;
		
	public void shutdownServices() throws ServiceException;
		
	/**
	 * Creates the callback the services use to report back to this context.
	 */
	public ServiceCallback createCallback() throws CallbackCreationException;
		
	/**
	 * The descriptor overloads act on one service, while the plural methods act on every service
	 * in the context.
	 */
	public void suspendService(ServiceDescriptor sd) throws ServiceException;
		
	public void resumeService(ServiceDescriptor sd) throws ServiceException;
			

	/**
	 * May return null when the implementation offers no browsing.
	 */
	public ServiceBrowser createBrowser(TransportProperties tp) throws ServiceException;

	public Collection getServices();	

	/**
	 * Starts every registered service that is not already active.
	 */
	public void startServices();
	
	public int getThreadCount(String serviceName);

	public boolean isServiceActive(String serviceName) ;
	
	public void suspendService(String serviceId);

	public void resumeService(String serviceId);

	public void setThreadCount(String serviceId, int numThreads);

	/**
	 * Returns true only when all services have been idle for at least the given wait time.
	 */
	public boolean isIdle(long monitorWaitTime);

    /**
     * Callers should check this before calling reconfigure.
     */
    public boolean supportsRefresh();

    public void reconfigure(ConfigurationDescriptor desc);

}
