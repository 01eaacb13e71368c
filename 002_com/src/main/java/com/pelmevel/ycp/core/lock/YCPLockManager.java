package com.pelmevel.ycp.core.lock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hands out one Lockable per lock type and key in this JVM, so every caller that names the same
 * key waits on the same lock.
 */
public class YCPLockManager {

	private static final YCPLockManager instance = new YCPLockManager();

	private final ConcurrentMap<String, Lockable> locks = new ConcurrentHashMap<String, Lockable>();

	public static YCPLockManager getInstance() {
		return instance;
	}

	public Lockable getLockable(String lockType, String key) {
		// Example: lock type Order and key 42 share the lock named Order:42.
		String name = lockType + ":" + key;
		Lockable lock = locks.get(name);
		if (lock == null) {
			Lockable created = new Lockable(name, 1);
			// On a race the loser drops its own Lockable and takes the stored one, so all callers
			// share one lock.
			lock = locks.putIfAbsent(name, created);
			if (lock == null) {
				lock = created;
			}
		}
		return lock;
	}
}
