package com.pelmevel.yfc.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of at most a fixed number of entries. When it is full, the entry used least recently
 * leaves it.
 */
public class YFCSimpleCache<K, V> {

	private final Map<K, V> map;

	public YFCSimpleCache(final int size) {
		// Access order (true) makes get count as use, so the eldest entry is the least recently
		// used one.
		map = new LinkedHashMap<K, V>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				// Checked after each put: with size 2, a third key evicts the one untouched
				// longest.
				return size() > size;
			}
		};
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized V put(K key, V value) {
		return map.put(key, value);
	}

	public synchronized void clear() {
		map.clear();
	}
}
