/*
 * Keeps facts in a list whose end is the top of the stack; push, pop and peek work at that end,
 * and iterators walk the live list by index from either end.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.obbenor.woodstock.util.CopyableIterator;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/** The facts of a set in the order pushed. */
class FactStack<T extends Fact> implements Iterable<T> {

	private final List<T> facts = new ArrayList<T>();

	void push(T fact) {
		facts.add(fact);
	}

	T pop() {
		if (facts.isEmpty()) {
			// Popping an empty stack fails with NoSuchElementException.
			throw new NoSuchElementException();
		}
		return facts.remove(facts.size() - 1);
	}

	T peek() {
		return facts.get(facts.size() - 1);
	}

	boolean isEmpty() {
		return facts.isEmpty();
	}

	void addAll(FactStack<? extends T> other) {
		facts.addAll(other.facts);
	}

	/** Bottom first. */
	public CopyableIterator<T> iterator() {
		return iterator(false);
	}

	/** Top (the most recent) first when topFirst is set, else bottom first. */
	CopyableIterator<T> iterator(boolean topFirst) {
		// With three facts, top-first starts at index 2 and steps -1 (2, 1, 0); bottom-first
		// starts at 0 and steps +1 (0, 1, 2).
		return new StackIterator(topFirst ? facts.size() - 1 : 0, topFirst ? -1 : 1);
	}

	private class StackIterator implements CopyableIterator<T> {
		private int next;
		private final int step;

		StackIterator(int next, int step) {
			this.next = next;
			this.step = step;
		}

		public boolean hasNext() {
			// The index is checked against the current size, so pushes or pops after the iterator
			// was made change what it returns.
			return next >= 0 && next < facts.size();
		}

		public T next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			T t = facts.get(next);
			next += step;
			return t;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		public CopyableIterator<T> copy() {
			return new StackIterator(next, step);
		}
	}
}
