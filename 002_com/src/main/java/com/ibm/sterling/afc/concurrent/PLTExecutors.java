/*
 * Hands out executor services, keeping one instance per class plus a default that is chosen once.
 * getExecutor obtains an instance through the class's public getInstance(), or its no-arg
 * constructor when that fails, and caches it. The default is the class named by the PLTExecutor
 * system property, else AsyncEJBExecutorService when it reports itself enabled, else
 * ThreadPoolExecutorService. getDefaultExecutor sets the default up on first use, and shutdown
 * stops every cached service.
 */
package com.ibm.sterling.afc.concurrent;

import com.ibm.sterling.G11N;
import com.ibm.sterling.afc.concurrent.impl.ejb.AsyncEJBExecutorService;
import com.ibm.sterling.afc.concurrent.impl.thread.ThreadPoolExecutorService;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PLTExecutors {
	private static final YFCLogCategory log = YFCLogCategory.instance(PLTExecutors.class);
	private static PLTExecutorService def;
	private static boolean initialized = false;
	
	/**
	 * Sets up the default executor once, honouring the PLTExecutor system property.
	 * @throws Exception 
	 */
	public static final synchronized void initializeDefault() throws Exception{
		if(initialized){
			return;
		}
		// The flag is set before the executor is chosen, so if creating it throws, later calls
		// return at once and def keeps its previous value, which is null on first use.
		initialized = true;
		log.debug("initializing " + PLTExecutors.class.getSimpleName());

	    String override = System.getProperty("PLTExecutor");
	    if(!YFCCommon.isVoid(override)){
	    	try{
	    		log.debug("Using custom PLTExecutor: " + override);
	    		// A custom class must be a PLTExecutorService loadable by Class.forName; any
	    		// failure is logged and rethrown to the caller.
	    		def = getExecutor(override);
	    	}catch(Exception e){
	    		log.error(G11N.getString("resources/afc", "While trying to instantiate custom executor, got the following exception"), e);
	    		throw e;
	    	}
	    } else if (AsyncEJBExecutorService.isEnabled()) {
	    	log.debug(AsyncEJBExecutorService.class.getName() + " reports that it is enabled");
	        def = getExecutor(AsyncEJBExecutorService.class);
	    } else {
	    	log.debug(AsyncEJBExecutorService.class.getName() + " reports that it is disabled");
	        def = getExecutor(ThreadPoolExecutorService.class);
	    }
	    log.debug("Setting default executor to: " + def);
	}
	
	
	public static final void shutdown(){
		log.debug("Shutting down all registered executor-services");
		// Only instances cached by getExecutor are reached. The cache is not cleared, so a later
		// getExecutor for the same class returns the shut-down instance.
		for(PLTExecutorService service : _cache.values()){
			log.debug("shutting down: " + service);
			service.shutdown();
		}
	}
	
	public static final synchronized PLTExecutorService getDefaultExecutor() {
		// The initialized check is made under the same class lock as initializeDefault, so
		// callers wait until the default executor has been assigned.
		if(!initialized){
			try {
				initializeDefault();
			} catch (Exception e) {
				log.error(G11N.getString("resources/afc", "Got error during {1} initialization", new String[]{PLTExecutors.class.getSimpleName()}), e);
				// getDefaultExecutor declares no checked exceptions, so an initialization failure
				// surfaces as a RuntimeException.
				throw new RuntimeException(e);
			}			
		}
		return def;
	}
	
	private static final Map<Class<? extends PLTExecutorService>, PLTExecutorService> _cache = new HashMap<Class<? extends PLTExecutorService>, PLTExecutorService>();
	
	public static final PLTExecutorService getExecutor(Class<? extends PLTExecutorService> c) throws InvocationTargetException, InstantiationException, IllegalAccessException {
		log.debug("getExecutor called for class: " + c);
		PLTExecutorService ret;
		// Lookup and creation run under the cache lock, so two callers asking for the same class
		// cannot both create a cached instance.
		synchronized(_cache){
			if(_cache.containsKey(c)){
				return _cache.get(c);
			}
			log.debug("creating new instance of: " + c);
			Method m;
			try {
				// first, try the getInstance() method:
				m = c.getMethod("getInstance");
				log.debug("getInstance method was found");
				
				// Invoking with a null target works only for a static method. A void result is
				// returned but not cached, so the next call for that class tries again.
				ret = (PLTExecutorService)m.invoke(null);
				if(!YFCCommon.isVoid(ret)){
					_cache.put(c, ret);
				}
				return ret;
			} catch (InvocationTargetException e) {
				log.error(G11N.getString("resources/afc", "problem occurred during instantiation of requested executor-service"), e);
				throw e;
			} catch(SecurityException e){
				log.error(G11N.getString("resources/afc", "problem occurred during instantiation of requested executor-service"), e);
				throw e;
			} catch (IllegalAccessException e) {
				log.error(G11N.getString("resources/afc", "problem occurred during instantiation of requested executor-service"), e);
				throw e;
			} catch (Exception e) {
				try{
					log.debug("problem occurred while trying to invoke the static getInstance() method: "+ e);
					log.debug("attempting the no-arg constructor");
					ret = (PLTExecutorService)c.newInstance();
					if(!YFCCommon.isVoid(ret)){
						_cache.put(c, ret);
					}
					return ret;
				}catch(InstantiationException e2){
					log.error(G11N.getString("resources/afc", "problem occurred while trying to invoke the no-arg constructor of the requested executor-service"), e2);
					throw e2;
				}catch(IllegalAccessException e2){
					log.error(G11N.getString("resources/afc", "problem occurred while trying to invoke the no-arg constructor of the requested executor-service"), e2);
					throw e2;					
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public static final PLTExecutorService getExecutor(String fullyQualifiedClassName) throws InvocationTargetException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		log.debug("getExecutor called for class name: " + fullyQualifiedClassName);
		// The cast is unchecked, so a loaded class that is not a PLTExecutorService fails only at
		// the casts inside getExecutor(Class).
		return getExecutor((Class<? extends PLTExecutorService>)Class.forName(fullyQualifiedClassName));
	}
}
