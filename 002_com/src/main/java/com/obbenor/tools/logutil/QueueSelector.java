package com.obbenor.tools.logutil;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Hands out one queue per producer thread and gives the consumer the items of all of them, one at
 * a time, through take(). The poison object marks the end: a producer puts it in its own queue
 * when it is done, and take() returns it once every queue has ended.
 */
public abstract class QueueSelector<T> {

    /**
     * isPoison compares by identity, so the poison must be an object no producer puts as data.
     */
    protected final T poison;
    /**
     * A producer blocks in put while its queue holds this many items, until the consumer takes
     * one.
     */
    protected final int capacity;

    protected QueueSelector(T poison, int capacity) {
        this.poison = poison;
        this.capacity = capacity;
    }

    /**
     * A new bounded queue for one producer; must be called before the consumer starts taking.
     */
    public abstract ItemQueue<T> newQueue();

    /**
     * The next item of all queues, blocking until one is ready; the poison object when all queues
     * have ended.
     */
    public abstract T take() throws InterruptedException;

    public boolean isPoison(T item) {
        return item == poison;
    }

    /**
     * The queue of one producer; end() puts the poison object after its last item.
     */
    public static class ItemQueue<T> extends ArrayBlockingQueue<T> {
        private static final long serialVersionUID = 1L;
        private final T poison;

        public ItemQueue(int capacity, T poison) {
            super(capacity);
            this.poison = poison;
        }

        public void end() throws InterruptedException {
            // Blocks while the queue is full, like any put.
            put(poison);
        }
    }
}
