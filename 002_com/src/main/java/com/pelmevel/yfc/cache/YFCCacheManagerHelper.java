/*
 * Bounded cache whose get answers from the map or, on a miss, loads through the loader and stores
 * the value; the synchronized methods guard the map.
 */
package com.pelmevel.yfc.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One cache: at most maxSize entries, the least recently used dropped first, filled by an
 * instance of the named YFCGenericCacheLoader class.
 */
public class YFCCacheManagerHelper {

	private final String cacheName;
	private final int maxSize;
	private final YFCGenericCacheLoader loader;
	private final Map<Comparable, Object> entries;

	public YFCCacheManagerHelper(String cacheName, int maxSize, String loaderClassName) {
		this.cacheName = cacheName;
		this.maxSize = maxSize;
		try {
			this.loader = (YFCGenericCacheLoader) Class.forName(loaderClassName).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("Cache loader " + loaderClassName + " of " + cacheName, e);
		}
		// Access order (true) moves each read entry to the end, so the eldest entry is the least
		// recently used.
		this.entries = new LinkedHashMap<Comparable, Object>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<Comparable, Object> eldest) {
				// Runs after each put: with maxSize 2, a third key evicts the least recently used
				// one.
				return size() > YFCCacheManagerHelper.this.maxSize;
			}
		};
	}

	public String getCacheName() {
		return cacheName;
	}

	synchronized Object get(Comparable key, Object extraData) throws Exception {
		// containsKey, not a null check, so a loaded null is kept and not loaded again.
		if (entries.containsKey(key)) {
			return entries.get(key);
		}
		Object value = loader.load(key, extraData);
		entries.put(key, value);
		return value;
	}

	synchronized void clear() {
		entries.clear();
	}

	synchronized double getPercentUsed() {
		// For example, 50 entries of 200 give 25.0.
		return maxSize <= 0 ? 0 : 100.0 * entries.size() / maxSize;
	}
}
