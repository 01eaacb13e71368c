package com.obbenor.woodstock.util;

import java.util.Iterator;

/** An iterator that can hand out an independent copy standing at its current place. */
public interface CopyableIterator<T> extends Iterator<T> {

	/**
	 * Advancing the copy must not move this iterator, nor the reverse.
	 */
	CopyableIterator<T> copy();
}
