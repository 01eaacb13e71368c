/*
 * Supplies IntegrationFlow objects in two ways: one shared default flow, chosen once when the
 * class loads, and named flows built on demand through a registered cache. The constructor
 * registers IntegrationFlowLoader under CACHE_NAME, so an instance must exist before
 * getIntegrationFlow queries the cache. When the cache asks the loader for a name, it builds a
 * SynchronousIntegrationFlow for that name.
 */
package com.pelmevel.integration.adapter;

import com.pelmevel.interop.common.YIFAPILiterals;
import com.pelmevel.interop.services.IntegrationFlow;
import com.pelmevel.interop.services.IntegrationFlowFactory;
import com.pelmevel.interop.services.api.ApiRepositoryUtil;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.cache.YFCCacheManagerHelper;
import com.pelmevel.yfc.cache.YFCGenericCacheLoader;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

public class IntegrationFlowFactoryImpl extends IntegrationFlowFactory implements YIFAPILiterals {

	public static final String CACHE_NAME = "IntegrationFlowFactory";
	/**
	 * Read once when the class loads, so later changes to the dynamic-API setting do not switch
	 * the default flow.
	 */
	private static final boolean useDynamicApi = ApiRepositoryUtil.isDynamicApi();
	/**
	 * With dynamic APIs, calls go through IntegrationFlowAdapter; otherwise they go to a
	 * DefaultIntegrationFlow. Either way, one instance is shared by every caller of this class.
	 */
	private static IntegrationFlow defaultIntegrationFlow = useDynamicApi ? new IntegrationFlowAdapter()
																		  : new DefaultIntegrationFlow();

	private YFCLogCategory cat = YFCLogCategory.instance(IntegrationFlowFactoryImpl.class);
	
	/**
	 * The Constructor registers the {@link IntegrationFlowLoader}.
	 */
	public IntegrationFlowFactoryImpl() {
		// The loader is passed as a class name string, so the cache manager creates the loader
		// itself.
		YFCCacheManagerHelper helper = new YFCCacheManagerHelper(CACHE_NAME, 500, 
				IntegrationFlowLoader.class.getName());
		YFCCacheManager.getInstance().register(IntegrationFlowFactoryImpl.class.getName(), 
				"IntegrationAdapterGroup", helper);
		
	}
	
	/* (non-Javadoc)
	 * @see com.pelmevel.interop.services.IntegrationFlowFactory#getDefaultIntegrationFlow()
	 */
	@Override
	public IntegrationFlow getDefaultIntegrationFlow() {
		return defaultIntegrationFlow;
	}

	@Override
	public IntegrationFlow getVersionedFlow(String version) {
		// In dynamic mode the version is ignored and the shared adapter is returned; otherwise a
		// new DefaultIntegrationFlow is built on every call.
		if (useDynamicApi) {
			return defaultIntegrationFlow;
		}
		return new DefaultIntegrationFlow(version);
	}
	
	/* (non-Javadoc)
	 * @see com.pelmevel.interop.services.IntegrationFlowFactory#getIntegrationFlow(java.lang.String)
	 */
	@Override
	public IntegrationFlow getIntegrationFlow(String flowName) {
		IntegrationFlow integrationFlow = null;
		try {
			integrationFlow =(IntegrationFlow) YFCGenericCacheLoader.getFromCache(CACHE_NAME, flowName ,null);
		} catch (RuntimeException e) {
			// Unchecked exceptions pass through unchanged; only checked ones are wrapped in
			// YFCException.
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
			// The cache key is the flow name that getIntegrationFlow passes in, so the cast to
			// String holds for those lookups.
			String flowName = (String) key;
			
			return new SynchronousIntegrationFlow(flowName);
		}
	}

}
