package com.obbenor.woodstock.util.frame.colony;

import com.obbenor.woodstock.util.CopyableIterator;

/** A set of facts, the most recent first; a set may stand on a parent set. */
interface FactSet extends Iterable<Fact> {

	/**
	 * Returns a copyable iterator, so a position can be kept while reading on.
	 */
	CopyableIterator<Fact> iterator();
}
