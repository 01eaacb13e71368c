/*
 * Holds the state of one named cache, and its expireObjects pass drops stale entries under the
 * entry's own lock. Fields are public, so other cache code reads and updates them directly. count
 * tracks the size of datamap, and weakReferenceHash is pruned to the keys still present in
 * datamap.
 */
package com.obbenor.woodstock.util.frame.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Entry {
	public String cacheName = null;
	public final ReentrantLock lock = new ReentrantLock();
	/**
	 * Must stay declared after lock, since field initializers run in order and createEntryDataMap
	 * may pass lock to ValidatingLockMap.
	 */
	public final Map datamap = createEntryDataMap();
	public Wrapper head;
	public Wrapper tail;
	public int count;
	public int max;
	public ICacheLoader loader;
	public HashMap weakReferenceHash;
	public long requests;
	public long hits;
	public boolean enabled;
	private boolean forceSyncLoading;
	public long objectsize;
	private long maxobjectsize;
	private boolean sizedBasedLRU;
	private boolean isDBhandeledCache;
	private long timeout;

	private Map createEntryDataMap() {
		Map tmap;
		try {
			// When YFS_FORCE_INITIALIZATION is set, the map reports any access made without
			// holding lock; if reading the property is denied, a plain HashMap is used.
			if (System.getProperty("YFS_FORCE_INITIALIZATION") == null) {
				tmap = new HashMap();
			} else {
				tmap = new ValidatingLockMap(lock, new HashMap());
			}
		} catch (SecurityException e) {
			tmap = new HashMap();
		}
		return tmap;
	}

	public Entry() {
		head = null;
		tail = null;
		count = 0;
		max = 100;
		weakReferenceHash = new HashMap();
		requests = 0;
		hits = 0;
		enabled = true;
		forceSyncLoading = true;
		objectsize = 0;
		maxobjectsize = 0;
		sizedBasedLRU = false;
		isDBhandeledCache = false;
		// A timeout below 1 disables expiry, so by default expireObjects removes nothing.
		timeout = -1L;
	}

	public String toString() {
		return "<entry>\n" + "   <cacheName = \"" + cacheName + "\"/>\n"
				+ "   <loader = \"" + cacheName + "\"/>\n"
				+ "   <count = \"" + count + "\"/>\n" + "   <max = \"" + max
				+ "\"/>\n" + "   <head> \n" + "         " + head + "   </head>\n"
				+ "   <tail>\n" + "          " + tail + "   </tail>\n"
				+ "   <enabled = \"" + enabled + "\"/>\n"
				+ "   <objectsize = \"" + objectsize + "\"/>\n"
				+ "   <maxobjectsize = \"" + maxobjectsize + "\"/>\n"
				+ "   <sizedBasedLRU = \"" + sizedBasedLRU + "\"/>\n"
				+ "   <isDBCache = \"" + isDBhandeledCache + "\"/>\n"
				+ "</entry>\n";
	}

	public long getMaxobjectsize() {
		return maxobjectsize;
	}

	public void setMaxobjectsize(long maxobjectsize) {
		this.maxobjectsize = maxobjectsize;
	}

	public boolean isSizedBasedLRU() {
		return sizedBasedLRU;
	}

	public void setSizedBasedLRU(boolean sizedBasedLRU) {
		this.sizedBasedLRU = sizedBasedLRU;
	}

	public boolean isDBhandeledCache() {
		return isDBhandeledCache;
	}

	public void setDBhandeledCache(boolean isDBhandeledCache) {
		this.isDBhandeledCache = isDBhandeledCache;
	}

	public void setForceSyncLoading(boolean forceSyncLoading) {
		this.forceSyncLoading = forceSyncLoading;
	}

	public boolean isSyncLoading() {
		return forceSyncLoading;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	@SuppressWarnings("deprecation")
	public void expireObjects() {
		// All work happens under lock, and the finally block also runs on the early returns.
		lock.lock();
		try {
			if (count == 0) {
				// no objects to be removed
				return;
			}

			if (this.timeout < 1) {
				// if the cache is not configured to support expiry
				return;
			}

			// search the cache and remove all expired objects

			Iterator _queueIterator = datamap.entrySet().iterator();
			while (_queueIterator.hasNext()) {
				Object _key = _queueIterator.next();
				Object _obj = ((java.util.Map.Entry) _key).getValue();
				// A key mapped to null is removed the same way as an expired wrapper, together
				// with its weakReferenceHash entry; Iterator.remove keeps the loop valid while
				// entries are deleted.
				if (_obj == null) {
					weakReferenceHash
							.remove(((java.util.Map.Entry) _key).getKey());
					_queueIterator.remove();
					count--;
				} else if (((Wrapper) _obj).isExpired(this.timeout)) {
					weakReferenceHash
							.remove(((java.util.Map.Entry) _key).getKey());
					_queueIterator.remove();
					count--;
				}
			}

			// The second pass drops weakReferenceHash keys whose datamap value is now absent or
			// null.
			_queueIterator = weakReferenceHash.keySet().iterator();
			while (_queueIterator.hasNext()) {
				Object _key = _queueIterator.next();
				Object _obj = datamap.get(_key);
				if (_obj == null) {
					_queueIterator.remove();
				}
			}
		} finally {
			// Recomputes count from the map even after an early return, so drift is corrected:
			// with count at 0 and two entries in datamap, the pass returns at once, yet count ends
			// as 2.
			count = datamap.size();
			lock.unlock();
		}
	}
}
