package com.pelmevel.yfc.cache;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * The caches of the server, registered by their owner (class name) with a description; they are
 * looked up, measured and emptied by cache name.
 */
public class YFCCacheManager {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YFCCacheManager.class);

	private static final YFCCacheManager instance = new YFCCacheManager();

	private final Map<String, YFCCacheManagerHelper> caches = new HashMap<String, YFCCacheManagerHelper>();

	public static YFCCacheManager getInstance() {
		return instance;
	}

	public synchronized void register(String owner, String description, YFCCacheManagerHelper helper) {
		cat.debug("Cache " + helper.getCacheName() + " of " + owner + ": " + description);
		caches.put(helper.getCacheName(), helper);
	}

	synchronized YFCCacheManagerHelper getCache(String cacheName) {
		return caches.get(cacheName);
	}

	/** How full the cache is, in percent; 0 for a cache that is not registered. */
	public synchronized double getPercentUsed(String cacheName) {
		YFCCacheManagerHelper helper = caches.get(cacheName);
		return helper == null ? 0 : helper.getPercentUsed();
	}

	/**
	 * Empties the named cache, so its values are loaded again. This server's cache is emptied here;
	 * other servers empty theirs when told through their remote manager.
	 */
	public synchronized void refreshEverywhere(String serverName, String cacheName) {
		YFCCacheManagerHelper helper = caches.get(cacheName);
		if (helper != null) {
			helper.clear();
		}
	}
}
