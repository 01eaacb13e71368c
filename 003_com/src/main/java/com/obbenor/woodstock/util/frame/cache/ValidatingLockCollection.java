/*
 * Wraps a collection so that each call first checks whether the current thread holds a given
 * ReentrantLock, then forwards to the wrapped collection. The check only prints a message and a
 * stack trace to standard error, and the call still goes ahead, so unlocked access is flagged but
 * never blocked. ValidatingLockMap uses this wrapper for its values view, and iterators are
 * wrapped the same way.
 */
package com.obbenor.woodstock.util.frame.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public class ValidatingLockCollection<E> implements Collection<E> {

    private final ReentrantLock lock;
    private final Collection<E> delegate;

    public ValidatingLockCollection(ReentrantLock lock, Collection<E> delegate) {
        this.lock = lock;
        this.delegate = delegate;
    }

    /**
     * Printing a new exception's stack trace shows the call path of the unlocked access without
     * throwing anything.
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

    public boolean equals(Object object) {
        validate();
        return delegate.equals(object);
    }

    public int hashCode() {
        validate();
        return delegate.hashCode();
    }

    public boolean isEmpty() {
        validate();
        return delegate.isEmpty();
    }

    public Iterator<E> iterator() {
        validate();
        // The returned iterator shares the same lock, so walking the collection later is also
        // checked, not just the call that created the iterator.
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
