/*
 * Hands out named IntegrationFlow instances from a cache whose loader builds a
 * SynchronousIntegrationFlow for each flow name. The constructor registers the loader, so lookups
 * depend on an instance having been created first.
 */
package com.pelmevel.integration.adapter;

import com.pelmevel.interop.services.IntegrationFlow;
import com.pelmevel.interop.services.ServiceFlowFactory;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.cache.YFCCacheManagerHelper;
import com.pelmevel.yfc.cache.YFCGenericCacheLoader;
import com.pelmevel.yfc.util.YFCException;

public class ServiceFlowFactoryImpl extends ServiceFlowFactory {

	/**
	 * This is the same cache name IntegrationFlowFactoryImpl uses, so both classes register a
	 * helper under one cache name.
	 */
	public static final String CACHE_NAME = "IntegrationFlowFactory";

	/**
	 * The Constructor registers the {@link IntegrationFlowLoader}.
	 */
	public ServiceFlowFactoryImpl() {
		YFCCacheManagerHelper helper = new YFCCacheManagerHelper(CACHE_NAME, 500, 
				IntegrationFlowLoader.class.getName());
		YFCCacheManager.getInstance().register(ServiceFlowFactoryImpl.class.getName(), 
				"IntegrationAdapterGroup", helper);
		
	}
	
	@Override
	public IntegrationFlow getIntegrationFlow(String flowName) {
		IntegrationFlow integrationFlow = null;
		try {
			integrationFlow =(IntegrationFlow) YFCGenericCacheLoader.getFromCache(CACHE_NAME, flowName ,null);
		} catch (RuntimeException e) {
			// Unchecked exceptions pass through unchanged; checked exceptions from the cache
			// lookup are wrapped in YFCException.
			throw e;
		} catch (Exception e) {
			throw new YFCException(e);
		}
		return integrationFlow;
	}

	/**
	 * This class loads the {@link SynchronousIntegrationFlow} to the {@link YFCCacheManager}.
	 */
	public static class IntegrationFlowLoader extends YFCGenericCacheLoader {
		@Override
		protected Object load(@SuppressWarnings("rawtypes") Comparable key,
				Object extraData) throws Exception {
			String flowName = (String) key;
			
			return new SynchronousIntegrationFlow(flowName);
		}
	}

}
