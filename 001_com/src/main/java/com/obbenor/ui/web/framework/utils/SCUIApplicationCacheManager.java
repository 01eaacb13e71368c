/*
 * Gives each application id one shared synchronized map, created on the first call for that id and
 * kept for the life of the class. The id comes from SCUIUtils.getApplicationId, so servlet
 * contexts with the same id share a cache.
 */
package com.obbenor.ui.web.framework.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * One cache (a synchronized map) per application, made when the application starts.
 */
public class SCUIApplicationCacheManager {

	private static final Map<String, Map<String, Object>> caches = new HashMap<String, Map<String, Object>>();

	/**
	 * Synchronized on the class, so two first calls for the same id cannot create two separate
	 * maps.
	 */
	public static synchronized Map<String, Object> getCacheFor(ServletContext servletContext) {
		String applicationId = SCUIUtils.getApplicationId(servletContext);
		Map<String, Object> cache = caches.get(applicationId);
		if (cache == null) {
			cache = Collections.synchronizedMap(new HashMap<String, Object>());
			caches.put(applicationId, cache);
		}
		return cache;
	}
}
