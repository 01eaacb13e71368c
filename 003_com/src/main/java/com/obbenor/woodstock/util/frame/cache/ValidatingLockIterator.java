/*
 * Iterator counterpart of the lock-checking wrappers: each step checks whether the current thread
 * holds the lock, prints a warning to standard error if it does not, and then forwards.
 */
package com.obbenor.woodstock.util.frame.cache;

import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public class ValidatingLockIterator<E> implements Iterator<E> {
    private final ReentrantLock lock;
    private final Iterator<E> delegate;

    public ValidatingLockIterator(ReentrantLock lock, Iterator<E> delegate) {
        this.lock = lock;
        this.delegate = delegate;
    }

    private void validate() {
        if (!lock.isHeldByCurrentThread()) {
            System.err.println("Call to method without holding the lock");
            new RuntimeException().printStackTrace(System.err);
        }
    }

    public boolean hasNext() {
        validate();
        return delegate.hasNext();
    }

    public E next() {
        validate();
        return delegate.next();
    }

    /**
     * remove goes to the wrapped iterator, so it changes the backing collection.
     */
    public void remove() {
        validate();
        delegate.remove();
    }
}
