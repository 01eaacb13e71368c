package com.pelmevel.interop.services;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.Collection;

/** @yanExclude
 *  Skeletal Implementation of ServiceContext. 
 *  
 *  This implementation introduces a ServiceContextMediator between the ServiceContext
 *  interface and the actual "MediationPoints" that are instantiated and managed within 
 *  it. 
 *  Most of the implementation is a passthru. However, there are methods that enable the 
 *  "resume/suspend/stop" of the ServiceContext and properties like "numberOfThreads".
 *  
 *  Sub-classes would want to introduce addition capabilities/properties into the 
 *  ServiceContext. All further implementations of "ServiceContextMediators" should 
 *  be used by providing a value for the "setContextMediator" method.
 *
 */

public abstract class ServiceContextBase implements ServiceContext {

	/**
	 * Logs the start and end of a shutdown at warn level so they appear under default logging.
	 */
	private final static YFCLogCategory cat = YFCLogCategory.instance(ServiceContextBase.class);

	/**
	 * Every delegating method dereferences this, so setContextMediator must run before any of
	 * them.
	 */
	private ServiceContextMediator _mediator;
	
	public ServiceContextBase() {		
	}

	/** @yanInclude 
	 * Sets/Overrides the current ServiceContextMediator class. This method must be
	 * invoked prior to any further interaction with the ServiceContext. The configure()
	 * method of the ServiceContext should be a good location to invoke this method.
	 * 
	 * @param m ServiceContextMediator
	 */
	 
	public void setContextMediator( ServiceContextMediator m){
		_mediator = m;
	}
	
	/**
	 * Subclasses decide how new threads are created; setThreadCount calls this with the difference
	 * to add.
	 */
	public abstract void increaseThreadCount(String serviceName, int numThreads);


	public Collection getServices(){
		return _mediator.getServices();		
	}
	
	public void startServices(){
		_mediator.startServices();
	}

	public int getThreadCount(String serviceName) {
		return _mediator.getThreadCount(serviceName);
	}

	public boolean isServiceActive(String serviceName) {
		// Active means the mediator has recorded START for this name; a name that was never
		// started counts as inactive.
		return _mediator.isServiceAlive(serviceName);
	}
	public void suspendService(String serviceName){
		_mediator.suspendService(serviceName);
	}
	
	public void resumeService(String serviceName){
		_mediator.resumeService(serviceName);
	}

	/**
	 * Moves the thread count to the target in one direction only, e.g. 5 current and 3 requested
	 * stops 2, while 2 current and 4 requested adds 2.
	 */
	public void setThreadCount(String serviceName, int numThreads){
		// Threads cannot be changed on a suspended or unknown service; that case throws instead of
		// silently doing nothing.
		if (!isServiceActive(serviceName)){
			throw new YFCException(
				G11N.getString("resources/afc",
						"Cannot set Number of Threads on Suspended service:"
						+ "{1}", 
						new Object[]{serviceName}));
		}
		
		// Equal counts fall through and change nothing.
		int currThreads = getThreadCount(serviceName);
		if (currThreads > numThreads){
			//decrease
			decreaseThreadCount(serviceName, currThreads  - numThreads);
		} else if (currThreads < numThreads){
			//increase
			increaseThreadCount(serviceName, numThreads - currThreads );
		}
		return;
	}
	
	private void decreaseThreadCount(String serviceName, int numThreads){
		_mediator.decreaseThreadCount( serviceName, numThreads);
	}
	/**
	 * Suspending everything is the same mediator call as shutdown; only the logging differs.
	 */
	public void suspendServices() throws ServiceException{
		_mediator.stopMediation();				
	}
	/** @yanInclude  
	 * By default the services are initialized and then started as a result of 
	 * passing on a resumeServices call to the ServiceContext. Subclasses may 
	 * over ride this method with appropriate behavior.
	 */
	public void resumeServices() throws ServiceException {

		// Services are initialized before they are started; reversing these calls would start
		// uninitialized services.
		_mediator.startMediation();	
		_mediator.startServices();
	}
	
	/** @yanInclude 
	 * Default implementation stops the ServiceContext to all practical purposes.
	 * Passes on the stopMediation call to the ServiceContextMediator which in turn
	 * stops all the MediationPoints preferably in an orderly fashion. 
	 *
	 */
	public void shutdownServices() throws ServiceException {
		cat.warn(G11N.getString("resources/afc", "Shutting down the ServiceContext"));
		_mediator.stopMediation();
		cat.warn(G11N.getString("resources/afc", "Successfully shutdown the ServiceContext"));
	}
	/**
	 * Returns null rather than throwing, so callers must check the result.
	 */
	public ServiceBrowser createBrowser(TransportProperties tp)
			throws ServiceException {
		//browser functionality not supported by ServiceContextBase.
		return null;		
	}
	/**
	 * Matches reconfigure, which always throws here.
	 */
	public boolean supportsRefresh() {
		return false;
	}
	public void reconfigure(ConfigurationDescriptor desc) {
		throw new java.lang.UnsupportedOperationException();
	}
}
