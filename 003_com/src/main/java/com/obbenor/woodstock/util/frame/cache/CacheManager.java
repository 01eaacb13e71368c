package com.obbenor.woodstock.util.frame.cache;

import java.util.Hashtable;

/**
 * The table of the frame's caches (name to Entry) and the worker thread that expires their
 * objects.
 */
public class CacheManager {

	/**
	 * A Hashtable locks each single call. Iterating over it still needs the table's lock.
	 */
	private static final Hashtable cacheHash = new Hashtable();

	private static Thread worker = null;

	private CacheManager() {
	}

	public static Hashtable getCacheHash() {
		return cacheHash;
	}

	/**
	 * Starts the worker (a daemon thread) once; later calls do nothing.
	 */
	public static synchronized void initCacheManager() {
		if (worker == null) {
			worker = new Thread(new CacheManagerWorker(), "CacheManagerWorker");
			// A daemon thread, so the worker does not keep the JVM alive.
			worker.setDaemon(true);
			worker.start();
		}
	}
}
