package com.pelmevel.yfc.cache;

/**
 * Loads the values of a cache (YFCCacheManagerHelper names its loader class) on a miss. The
 * loader class needs a public no-argument constructor.
 */
public abstract class YFCGenericCacheLoader {

	/** The value of the key; extraData is what the caller of getFromCache passed along. */
	protected abstract Object load(Comparable key, Object extraData) throws Exception;

	/** The value of the key in the registered cache of that name, loaded on a miss. */
	public static Object getFromCache(String cacheName, Comparable key, Object extraData) throws Exception {
		// An unregistered name fails here instead of reading as a miss, so callers can tell a
		// missing cache from a missing value.
		YFCCacheManagerHelper helper = YFCCacheManager.getInstance().getCache(cacheName);
		if (helper == null) {
			throw new IllegalStateException("No cache " + cacheName + " is registered");
		}
		return helper.get(key, extraData);
	}
}
