/*
 * Wraps a Set so that each call first checks whether the current thread holds a given
 * ReentrantLock and then forwards to the wrapped set. The check only reports: on failure it writes
 * to standard error and the call still goes ahead. Iterators handed out are wrapped in
 * ValidatingLockIterator with the same lock.
 */
package com.obbenor.woodstock.util.frame.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class ValidatingLockSet<E> implements Set<E> {
    private final ReentrantLock lock;
    private final Set<E> delegate;
    
    public ValidatingLockSet(ReentrantLock lock, Set<E> delegate) {
        this.lock = lock;
        this.delegate = delegate;
    }
    
    /**
     * When the lock is not held by this thread, it prints a warning and the current stack trace to
     * System.err and returns normally. The caller's operation on the delegate then runs anyway.
     */
    private void validate() {
        if (!lock.isHeldByCurrentThread()) {
            System.err.println("Call to method without holding the lock");
            new RuntimeException().printStackTrace(System.err);
        }
    }


    public boolean add(E object) {
        validate();
        return delegate.add(object);
    }

    public boolean addAll(Collection<? extends E> collection) {
        validate();
        return delegate.addAll(collection);
    }

    public void clear() {
        validate();
        delegate.clear();
    }

    public boolean contains(Object object) {
        validate();
        return delegate.contains(object);
    }

    public boolean containsAll(Collection<?> collection) {
        validate();
        return delegate.containsAll(collection);
    }

    /**
     * Compares the wrapped set, not this wrapper, with the argument. Under the Set contract, a
     * wrapper therefore equals a plain set holding the same elements.
     */
    @Override public boolean equals(Object object) {
        validate();
        return delegate.equals(object);
    }

    @Override public int hashCode() {
        validate();
        return delegate.hashCode();
    }

    public boolean isEmpty() {
        validate();
        return delegate.isEmpty();
    }

    public Iterator<E> iterator() {
        validate();
        // The iterator is built with the same lock as this set, so it is tied to the same lock as
        // the set's own calls.
        return new ValidatingLockIterator<E>(lock, delegate.iterator());
    }

    public boolean remove(Object object) {
        validate();
        return delegate.remove(object);
    }

    public boolean removeAll(Collection<?> collection) {
        validate();
        return delegate.removeAll(collection);
    }

    public boolean retainAll(Collection<?> collection) {
        validate();
        return delegate.retainAll(collection);
    }

    public int size() {
        validate();
        return delegate.size();
    }

    public Object[] toArray() {
        validate();
        return delegate.toArray();
    }

    public <T> T[] toArray(T[] array) {
        validate();
        return delegate.toArray(array);
    }

}
