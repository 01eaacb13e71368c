/*
 * Joins two copyable iterators into one that gives every element of the first, then those of the
 * second, moving both as it reads; a copy links copies of both, so it stands at the same place.
 */
package com.obbenor.woodstock.util;

import java.util.NoSuchElementException;

/** Helpers for iterators. */
public class PLTIteratorUtil {

	/** The elements of the first iterator, then those of the second. */
	public static <T> CopyableIterator<T> linkIterators(final CopyableIterator<? extends T> first,
			final CopyableIterator<? extends T> second) {
		return new CopyableIterator<T>() {
			public boolean hasNext() {
				return first.hasNext() || second.hasNext();
			}

			public T next() {
				// The first is asked again on each call, so once it runs dry every element comes
				// from the second.
				if (first.hasNext()) {
					return first.next();
				}
				if (second.hasNext()) {
					return second.next();
				}
				throw new NoSuchElementException();
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}

			public CopyableIterator<T> copy() {
				// Copying both halves leaves this iterator and its sources where they are.
				return linkIterators(first.copy(), second.copy());
			}
		};
	}
}
