package com.obbenor.woodstock.util.frame.colony;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The facts of the names given, the most recent first: the set's own facts down to a breaking
 * partition (which hides what lies below it and the parent set), then the parent set's facts.
 * Partition markers are not returned.
 */
class FilteredFactIterator implements Iterator<Fact> {

	private final List<String> names;
	private final Iterator<FactImpl> local;
	private final FactSet parent;
	private Iterator<Fact> parentIterator;
	private boolean broken = false;
	private Fact next;

	FilteredFactIterator(FactStack<FactImpl> facts, FactSet parent, String... names) {
		this.names = Arrays.asList(names);
		// Top first, so the most recent facts come first.
		this.local = facts.iterator(true);
		this.parent = parent;
		// The first match is found now, so hasNext does no work.
		advance();
	}

	private void advance() {
		next = null;
		while (!broken && local.hasNext()) {
			Fact f = local.next();
			// Names are compared by identity: markers are the FactSetImpl constants themselves,
			// not strings that are merely equal.
			if (FactSetImpl.BREAK_PARTITION == f.getName()) {
				broken = true;
			} else if (FactSetImpl.PARTITION != f.getName() && names.contains(f.getName())) {
				next = f;
				return;
			}
		}
		// After a break partition the parent's facts stay hidden as well.
		if (broken || parent == null) {
			return;
		}
		if (parentIterator == null) {
			// The parent is iterated only once the local facts are used up.
			parentIterator = parent.iterator();
		}
		while (parentIterator.hasNext()) {
			Fact f = parentIterator.next();
			// Markers are skipped in the parent too, but a break there does not stop the walk.
			if (FactSetImpl.PARTITION != f.getName() && FactSetImpl.BREAK_PARTITION != f.getName()
					&& names.contains(f.getName())) {
				next = f;
				return;
			}
		}
	}

	public boolean hasNext() {
		return next != null;
	}

	public Fact next() {
		if (next == null) {
			throw new NoSuchElementException();
		}
		Fact f = next;
		advance();
		return f;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
