/*
 * Map wrapper that Entry uses when forced initialization is enabled. Every call checks whether the
 * current thread holds the entry's lock, prints a warning and stack trace to standard error if it
 * does not, and then forwards to the wrapped map. A missing lock never stops a call. keySet and
 * entrySet come back wrapped in ValidatingLockSet with the same lock, and values comes back in a
 * ValidatingLockCollection.
 */
package com.obbenor.woodstock.util.frame.cache;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class ValidatingLockMap<K,V> implements Map<K,V>  {

    private final ReentrantLock lock;
    private final Map<K,V> delegate;

    public ValidatingLockMap(ReentrantLock lock, Map<K,V> delegate) {
        this.lock = lock;
        this.delegate = delegate;
    }

    private void validate() {
        if (!lock.isHeldByCurrentThread()) {
            System.err.println("Call to method without holding the lock");
            new RuntimeException().printStackTrace(System.err);
        }
    }

    public void clear() {
        validate();
        delegate.clear();
    }

    public boolean containsKey(Object key) {
        validate();
        return delegate.containsKey(key);
    }

    public boolean containsValue(Object value) {
        validate();
        return delegate.containsValue(value);
    }

    public Set<java.util.Map.Entry<K, V>> entrySet() {
        validate();
        // A Map's entrySet is backed by the map, so removals through this view change the wrapped
        // map.
        return new ValidatingLockSet<java.util.Map.Entry<K, V>>(lock, delegate.entrySet());
    }

    public boolean equals(Object object) {
        validate();
        return delegate.equals(object);
    }

    public V get(Object key) {
        validate();
        return delegate.get(key);
    }

    public int hashCode() {
        validate();
        return delegate.hashCode();
    }

    public boolean isEmpty() {
        validate();
        return delegate.isEmpty();
    }

    public Set<K> keySet() {
        validate();
        return new ValidatingLockSet<K>(lock, delegate.keySet());
    }

    public V put(K key, V value) {
        validate();
        return delegate.put(key, value);
    }

    public void putAll(Map<? extends K, ? extends V> map) {
        validate();
        delegate.putAll(map);
    }

    public V remove(Object key) {
        validate();
        return delegate.remove(key);
    }

    public int size() {
        validate();
        return delegate.size();
    }

    /**
     * The values view reuses the collection wrapper with the same lock, so its iterator is checked
     * as well.
     */
    public Collection<V> values() {
        validate();
        return new ValidatingLockCollection<V>(lock, delegate.values());
    }
}
