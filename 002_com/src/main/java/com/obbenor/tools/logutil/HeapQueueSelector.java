package com.obbenor.tools.logutil;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Merges the queues by keeping the head item of each in a heap: take() returns the smallest head
 * and refills the heap from the queue it came from. Each queue must itself be in order. Equal
 * items come out in the order their queues were created.
 */
public class HeapQueueSelector<T extends Comparable<T>> extends QueueSelector<T> {

    private final List<ItemQueue<T>> queues = new ArrayList<ItemQueue<T>>();
    /**
     * Built by the first take from the queues created until then; queues created later are never
     * read.
     */
    private PriorityQueue<Head> heap = null;

    public HeapQueueSelector(T poison, int capacity) {
        super(poison, capacity);
    }

    public synchronized ItemQueue<T> newQueue() {
        ItemQueue<T> queue = new ItemQueue<T>(capacity, poison);
        queues.add(queue);
        return queue;
    }

    public synchronized T take() throws InterruptedException {
        if (heap == null) {
            // PriorityQueue rejects an initial capacity below 1, which zero queues would give.
            heap = new PriorityQueue<Head>(Math.max(1, queues.size()));
            for (int i = 0; i < queues.size(); i++) {
                // Blocks until each queue has its first item or has ended.
                fill(i);
            }
        }
        Head head = heap.poll();
        if (head == null) {
            // Empty heap: every queue has ended; each later call returns the poison again.
            return poison;
        }
        // Refilled only from the queue just taken from, so each queue has at most one item in the
        // heap.
        fill(head.index);
        return head.item;
    }

    // Takes the next item of queue i into the heap, unless the queue has ended.
    private void fill(int i) throws InterruptedException {
        T item = queues.get(i).take();
        if (!isPoison(item)) {
            heap.add(new Head(item, i));
        }
    }

    private class Head implements Comparable<Head> {
        final T item;
        final int index;

        Head(T item, int index) {
            this.item = item;
            this.index = index;
        }

        public int compareTo(Head other) {
            int c = item.compareTo(other.item);
            // Equal items go by queue index, the order of the newQueue calls.
            return c != 0 ? c : Integer.compare(index, other.index);
        }
    }
}
