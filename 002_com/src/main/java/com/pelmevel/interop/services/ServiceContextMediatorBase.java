/*
 * Tracks running service instances by service id and drives their lifecycle. servicesByDescriptor
 * groups every registered Service instance under its id, and each instance counts as one thread.
 * executionStatusByDescriptor separately records whether an id is started or stopped, and
 * isServiceAlive reads only that status. startMediation calls initialize on instances and
 * startServices calls startService; stopMediation stops them. Each of these skips ids whose status
 * already matches, and the two bulk start/stop calls then mark every id START or STOP. The per-id
 * suspend and resume calls change the status first and then act on the instances, and most
 * lifecycle methods hold the mediator lock.
 */
package com.pelmevel.interop.services;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/** @yanExclude
 * Base class for the ServiceContextMediators. Takes charge of providing such basic functions like
 * start, stop, suspend, and resume to the underlying "MediationPoints". These basic services
 * are expected to be useful for most implementations of the ServiceContextMediators.  
 * 
 * However, note that ServiceContextMediators classes are not restricted to extending 
 * this class.
 *
 */

public abstract class ServiceContextMediatorBase implements ServiceContextMediator {	

	/**
	 * Maps a service id (the value of getServiceId) to a LinkedList of its Service instances.
	 * Entries are never removed, so an id whose list has been emptied still appears in
	 * getServices.
	 */
	protected Map servicesByDescriptor =  Collections.synchronizedMap( new HashMap() );

	/**
	 * Holds ExecutionStatus.START or ExecutionStatus.STOP for each id. An id with no entry counts
	 * as not alive.
	 */
	protected Map executionStatusByDescriptor = 
		Collections.synchronizedMap( new HashMap() );

	/**
	 * Set through setServiceContextAccess. It is protected so subclasses can reach the
	 * ServiceContextAccess.
	 */
	protected ServiceContextAccess ac;

	private final static YFCLogCategory cat = YFCLogCategory.instance(ServiceContextMediatorBase.class);
	/**
	 * Upper bound checked by setThreadCount.
	 */
	private final static int MAX_THREADS_PER_SUBFLOW = 50;
	/** @yanExclude 
	 * Method to register a service with a ServiceContextMediator. The ServiceContextMediator
	 * maintains a collection of Services by "ServiceDescriptor". 
	 * 	 
	 */  
	public void registerService(Service s) {
		// The first instance for an id creates that id's list, and later instances are appended.
		// Registering the same object twice therefore adds it twice, and each copy counts as a
		// thread.
		if (servicesByDescriptor.containsKey(s.getServiceId()) == false) {
		    
			LinkedList serviceList = new LinkedList();
			serviceList.add(s);
			servicesByDescriptor.put(s.getServiceId(), serviceList );
		} else {
			LinkedList serviceList = 
				(LinkedList) servicesByDescriptor.get(s.getServiceId());
			serviceList.add(s);			
		}
	}
	public void deregisterService(Service s) {
		// Locks the mediator, so this cannot overlap with the synchronized
		// mediator methods.
		synchronized (this) {
			// The loop removes only the first instance equal to s and then returns. The list stays
			// mapped even when it becomes empty, so getThreadCount returns 0 for that id.
			cat.assertLog(servicesByDescriptor.containsKey(s.getServiceId()), 
					"Cannot deregister a service that has not been registered");
			
			for (Iterator serviceIterator = ((Collection)servicesByDescriptor.get(s
					.getServiceId())).iterator(); serviceIterator.hasNext();) {
				Service deregisterable = (Service) serviceIterator.next();
				if (deregisterable.equals(s)){
					serviceIterator.remove();
					return;
				}			
			}			
		}

	}
	/**
	 * True only for an explicit START status. A missing entry or STOP gives false.
	 */
	public boolean isServiceAlive(String serviceId) {
		Integer status = (Integer)executionStatusByDescriptor.get(serviceId);
		if (status != null) {
			if (status.equals(ExecutionStatus.START )){
				return true;
			}
		}
		return false;
	}
	/** @yanInclude 
	 * This method will set the thread count for the specified "serviceName" in such a way
	 * that no unrecoverable error is generated in the end. 
	 * 
	 * @param serviceId
	 * @param numThreads
	 */
	public synchronized void setThreadCount(String serviceId, int numThreads) {
		
		// Unknown ids are ignored, and no list is created for them.
		if(servicesByDescriptor.containsKey(serviceId) == false) {
		    return;
		}
		
		cat.assertLog( numThreads > 0, " Number of threads must be positive");
        cat.assertLog( numThreads < MAX_THREADS_PER_SUBFLOW , "Number of threads cannot exceed " + MAX_THREADS_PER_SUBFLOW);        
        
        // A count above 50 returns with no change. 50 itself passes this check.
        if (numThreads > MAX_THREADS_PER_SUBFLOW) {
            return;
        }
		
		// Worked example: 5 instances and numThreads 3 call decreaseThreadCount(id, 2), after
		// which the size is 3 and the second test fails. 2 instances and numThreads 4 call
		// increaseThreadCount(id, 2), which changes nothing in this class.
		Collection services = (Collection) servicesByDescriptor.get(serviceId);
		if (services.size() > numThreads){
			//decrease
			decreaseThreadCount( serviceId, services.size() - numThreads);
		}
		if (services.size() < numThreads){
			//increase
			increaseThreadCount( serviceId, numThreads - services.size() );
		}
		
	}
	
	
	/**
	 * Stops and removes instances from the front of the id's list. If threadsToDecrease exceeds
	 * the list size, the loop ends when the iterator runs out, but both log lines still report the
	 * requested count. The id must be registered, because its list is fetched without a check.
	 */
	public synchronized void decreaseThreadCount( String serviceId, 
		int threadsToDecrease){
				
		cat.info(
			G11N.getString("resources/afc",
					"Stopping {1} threads for service {2}",
					new String[]{ 
						Integer.toString(threadsToDecrease),
						serviceId } ));
		
		Collection serviceList= (Collection) servicesByDescriptor.get(serviceId);
		Iterator serviceIterator = serviceList.iterator( );
		for (int count = 0; count< threadsToDecrease && serviceIterator.hasNext() ; count++)  {
			Service s = (Service) serviceIterator.next();
			s.stopService();
			serviceIterator.remove();
		}
		
		
		cat.info(
			G11N.getString("resources/afc",
					"Successfully decreased {1} threads for service {2}",
					new String[]{ 
						Integer.toString(threadsToDecrease),
						serviceId } ));
		
	}
	
	/**
	 * setThreadCount and ServiceContextBase subclasses rely on this hook to add threads. A
	 * subclass must override it for increases to take effect.
	 */
	public synchronized void increaseThreadCount( 
            final String serviceId, final int threadsToIncrease) {
        // Not supported.
	}
	
	/**
	 * Returns 0 both for an unknown id and for an id mapped to null.
	 */
	public int getThreadCount( String serviceId){
		if(servicesByDescriptor.containsKey(serviceId) == false) {
		    return 0;
		}
		Collection services = (Collection) servicesByDescriptor.get(serviceId);
		return services == null ? 0 : services.size();
	}
	/**
	 * Iterates over ids, not instances, and skips ids already marked START. The counter runs
	 * across all ids, so log indexes keep climbing from one id to the next. Afterwards every id is
	 * marked START, including ids with no instances.
	 */
	public synchronized void startServices() {
		cat.debug(
			"Mediator will start the services");
		Iterator serviceIterator = getServices().iterator();
		int count = 0;
		while ( serviceIterator.hasNext() ){
			String serviceName = (String) serviceIterator.next();
            if (isServiceAlive(serviceName)) {
                cat.debug("Service: " + serviceName + " already Active.");
                continue;
            }
			Collection services = (Collection) 
					servicesByDescriptor.get(serviceName);
			Iterator it = null;
			if (services != null){
				it = services.iterator();
			}
			while( it != null && it.hasNext() ){
				Service service = (Service)it.next();
				cat.info(
						G11N.getString("resources/afc", "Starting Service[ {1}] For RuntimeId: {2}", 
						new String[]{ 
							Integer.toString(count++),
							service.getServiceId()}));
				
				service.startService();
			}
					
		}
		setAllServicesToGreen();
        cat.debug("Successfully started Services");
	}
	
	/**
	 * Only initializes instances and never changes the status. Calling it again before
	 * startServices re-initializes every id that is not yet alive.
	 */
	public synchronized void startMediation() {
		cat.debug(
				"Mediator will initialize the services");
		Iterator serviceIterator = getServices().iterator();
		int count = 0;
		while ( serviceIterator.hasNext() ){			
			String serviceName = (String)serviceIterator.next();		
            if (isServiceAlive(serviceName)) {
                cat.debug("Service: " + serviceName + " already Active.");
                continue;
            }
			Collection services = (Collection)servicesByDescriptor.get(serviceName);
			Iterator it = null;
			if (services != null){
				it = services.iterator();
			}
						
			while( it != null &&  it.hasNext() ){
				Service service = (Service)it.next();
				cat.debug("Initializing Service[ " + count++ +
						"] For RuntimeId: " + service.getServiceId());
				
				service.initialize();
			}			
		}
        cat.debug("Successfully initialized Services");
    }
	/**
	 * Ids that are not START are skipped, including ids that never had a status. After the loop
	 * every registered id is marked STOP.
	 */
	public synchronized  void stopMediation() throws ServiceException {
		int count = 0;
		Iterator serviceIterator = getServices().iterator();
		while ( serviceIterator.hasNext() ){
			String serviceName = (String)serviceIterator.next();		
            if (!isServiceAlive(serviceName)) {
                cat.debug("Service: " + serviceName + " already Suspended.");
                continue;
            }
	        Collection services = (Collection)
	        		servicesByDescriptor.get(serviceName);
	        cat.assertLog(services != null, "The services set shouldnt be empty here");
	        LinkedList serviceList = null;
	        if (services != null) {
		        //clone the collection to avoid ConcurrentModificationExceptions
	            serviceList = (LinkedList) ((LinkedList) services).clone();
	        }
	        Iterator it =serviceList.iterator();
	        while(it.hasNext()){
	            Service service = (Service)it.next();
	            cat.debug("Stopping Service[" + count + "] For ServiceId: "
							+ service.getServiceId());

				service.stopService();

				cat.info(G11N.getString("resources/afc",
						"Successfully Stopped Service[{1}] For RuntimeId: {2}",
						new String[] {
								Integer.toString(count++),
								service.getServiceId() }));

			}       
		}		
		setAllServicesToRed();		
		cat.debug("Successfully Stopped all services");
	}
		
	/**
	 * The descriptor is resolved through its transaction name, which must equal the id the
	 * instances were registered under.
	 */
	public synchronized void suspendService(ServiceDescriptor sd) {
		suspendService(sd.getTransactionName());
	}
	
	/**
	 * The status is set to STOP before the instances are stopped, so isServiceAlive already
	 * reports false while they are stopping. The instances stay in the list, so resumeService can
	 * restart the same objects.
	 */
	public synchronized void suspendService(String sd) {
		
		if(isServiceAlive(sd) == false) {
			cat.debug("Service: " + 
			sd + " already suspended, returning");
			return;
		}
		Collection serviceListForDescriptor = (Collection)
				servicesByDescriptor.get(sd);
		executionStatusByDescriptor.put(sd,ExecutionStatus.STOP); 			
        Collection services =
                (Collection) servicesByDescriptor.get(sd); 
		int count =0;
		for (Iterator iter = services.iterator(); iter
				.hasNext();) {
			Service service = (Service) iter.next();
			
			cat.assertLog( sd.equals( service.getServiceId()), 
			"The service descriptors do not match. Stopping the wrong service perhaps");

			service.stopService();
			cat
					.info(G11N
							.getString(
									"resources/afc",
									"Successfully Suspended Service[{1}] For RuntimeId: {2}",
									new String[] { Integer.toString(count++),
											service.getServiceId() }));

        }
	}
	
	
	public synchronized void resumeService(ServiceDescriptor sd)
		throws ServiceException
	{
		resumeService(sd.getTransactionName());
	}
	
	/**
	 * The status is set to START first, and then each instance is initialized and started in that
	 * order.
	 */
	public synchronized void resumeService(String sd)
			throws ServiceException {
		
		if(isServiceAlive(sd) == true) {
			cat.debug("Service: " + 
			sd + " already Active, returning");
			return;
		}	
		Collection serviceListForDescriptor = (Collection)servicesByDescriptor.get(sd);
		executionStatusByDescriptor.put(sd,ExecutionStatus.START); 
		int count  = 0;
		for (Iterator iter = serviceListForDescriptor.iterator(); 
			iter.hasNext();){
			Service service = (Service)iter.next();
            cat.assertLog(sd.equals(service.getServiceId()), 
            	"The service descriptors do not match. Resuming the wrong service perhaps");
			
			service.initialize();
			
			service.startService();			
			cat.info(
				G11N.getString("resources/afc",
						"Successfully Resumed Service[{1}] For RuntimeId: {2}",
						new String[]{ 
							Integer.toString(count++),
							service.getServiceId()}));
		}					
			
	} 
	
	/**
	 * Takes its ids from servicesByDescriptor's keys, so status entries for ids never registered
	 * are left untouched.
	 */
	private void setAllServicesToGreen(){
		Collection  serviceDescriptors = servicesByDescriptor.keySet();
		Iterator it = serviceDescriptors.iterator();
		while(it.hasNext()){
			String serviceId = (String)it.next();
			executionStatusByDescriptor.put(serviceId, ExecutionStatus.START);
		}
	}
	
	private void setAllServicesToRed(){
		Collection  serviceDescriptors = servicesByDescriptor.keySet();
		Iterator it = serviceDescriptors.iterator();
		while(it.hasNext()){
			String serviceId = (String)it.next();
			executionStatusByDescriptor.put(serviceId, ExecutionStatus.STOP);
		}		
	}
	
	/** @yanExclude
	 * Return all the services associated with the mediator as a single collection.
	 * @return Collection of Service objects.
	 */
	public synchronized Collection getAllServices(){
		// Builds a new flat list of every instance across all ids. Changing the returned list does
		// not affect the mediator.
		LinkedList l = new LinkedList();
		for ( Iterator serviceEntryIterator =  
			servicesByDescriptor.entrySet().iterator(); 
				serviceEntryIterator.hasNext(); ){
			Map.Entry serviceEntry = (Map.Entry)serviceEntryIterator.next();
			l.addAll( (Collection) serviceEntry.getValue());
		}
		return l;
	}
	/**
	 * Returns the map's live key set rather than a copy, so it reflects later registrations. The
	 * lifecycle methods in this class iterate it while holding the mediator lock.
	 */
	public Collection getServices(){
		return servicesByDescriptor.keySet();
	}
	/** @yanExclude
	 * Helper object. Sets the ServiceContextAccess for the Mediator. This interface
	 * provides access to ServiceProvider information necessary for any mediator.
	 * @param ac
	 */
	public void setServiceContextAccess( ServiceContextAccess ac){
		this.ac = ac;		
	}
	/**
	 * Status values compared with equals, so only the numeric value matters.
	 */
	static private class ExecutionStatus {		
		static final Integer START = new Integer(1);
		static final Integer STOP = new Integer(2);
	}
	/** @yanExclude
	 * Identify if all services currently supported by the underlying mediator have been 
	 * "idle" for a minimum amount of time as specified by the 'monitorWaitTime' parameter. 
	 * If this method returns true - that indicates that the caller may not find any need
	 * in communicating with this mediator.
	 * 
	 * @param monitorWaitTime Minimum time for which all services should have been idle.
	 * 
	 * @return True - if all services have been 'waiting' for at least 'monitorWaitTime' minutes
	 *         False - otherwise.
	 *
	 */
	 
    public boolean validateAndShutdown(long monitorWaitTime)
    {
        //perform validity check
        
        Set serviceNames = servicesByDescriptor.keySet();
        // Returns false at the first instance that is not waiting or has waited too briefly.
        // monitorWaitTime is in minutes, and the threshold is in milliseconds: 5 gives 5*60*1000 =
        // 300000. With no registered instances it returns true.
        Iterator snIter = serviceNames.iterator();
        while (snIter.hasNext()) {
            String nextName = (String)snIter.next();
            LinkedList myServiceList = (LinkedList)servicesByDescriptor.get(nextName);
            Iterator slIter = myServiceList.iterator();
            while (slIter.hasNext()) {
                Service nextService = (Service)slIter.next();
                if (nextService.isWaiting() == false) {
                    return false;
                }
                if (nextService.timeSpentWaiting() < (monitorWaitTime*60*1000)) {
                    return false;
                }
            }
        }
        
        return true;
    }
}
