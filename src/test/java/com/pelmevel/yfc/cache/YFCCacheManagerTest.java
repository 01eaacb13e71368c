/*
 * Registers a two-entry cache whose loader counts its calls in a static field, then checks that
 * count and the percent used after each lookup, so the assertions follow one fixed sequence of
 * reads.
 */
package com.pelmevel.yfc.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A registered cache loads a key once, drops the least recently used entry when full and loads
 * again after a refresh.
 */
public class YFCCacheManagerTest {

	/**
	 * The counter is static and nothing shown resets it, so the expected counts hold only when
	 * this test runs once per JVM.
	 */
	static int loads = 0;

	public static class CountingLoader extends YFCGenericCacheLoader {
		@Override
		protected Object load(Comparable key, Object extraData) {
			loads++;
			// The cached value is the key plus "!", so key "a" caches as "a!".
			return key + "!";
		}
	}

	@Test
	public void loadsOnceEvictsLeastRecentlyUsedAndRefreshes() throws Exception {
		YFCCacheManager.getInstance().register("test", "Counting", new YFCCacheManagerHelper("Counting", 2,
				CountingLoader.class.getName()));
		assertEquals("a!", YFCGenericCacheLoader.getFromCache("Counting", "a", null));
		YFCGenericCacheLoader.getFromCache("Counting", "b", null);
		YFCGenericCacheLoader.getFromCache("Counting", "a", null);
		// Trace: a loads (1), b loads (2), and the second read of a is a hit, so the count stays
		// at 2.
		assertEquals(2, loads);
		assertEquals(100.0, YFCCacheManager.getInstance().getPercentUsed("Counting"), 0.01);
		// Reading a again made b the least recently used entry, so c loads (3) and pushes b out,
		// while a still hits.
		YFCGenericCacheLoader.getFromCache("Counting", "c", null); // drops b
		YFCGenericCacheLoader.getFromCache("Counting", "a", null);
		assertEquals(3, loads);
		// b must load again (4), and c, now the least recently used, is the entry that goes.
		YFCGenericCacheLoader.getFromCache("Counting", "b", null);
		assertEquals(4, loads);
		// After the refresh the cache is empty at 0%, so the next read of a loads for the fifth
		// time.
		YFCCacheManager.getInstance().refreshEverywhere(" ", "Counting");
		assertEquals(0.0, YFCCacheManager.getInstance().getPercentUsed("Counting"), 0.01);
		YFCGenericCacheLoader.getFromCache("Counting", "a", null);
		assertEquals(5, loads);
	}
}
