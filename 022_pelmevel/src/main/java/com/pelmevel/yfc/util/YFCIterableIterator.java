package com.pelmevel.yfc.util;

import com.pelmevel.yfc.core.YFCIterable;

import java.util.Iterator;
import java.util.List;

/**
 * YFCIterable over a list that was filled beforehand. Used as an iterator it walks the list once;
 * each for-each loop gets a fresh walk of its own.
 */
public class YFCIterableIterator<T> implements YFCIterable<T> {

	private final List<T> list;
	/**
	 * hasNext, next and remove share this single walk, made once and never reset.
	 */
	private final Iterator<T> it;

	public YFCIterableIterator(List<T> aList) {
		list = aList;
		it = aList.iterator();
	}

	/**
	 * A new iterator on each call, so for-each loops leave the shared walk untouched.
	 */
	public Iterator<T> iterator() {
		return list.iterator();
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public T next() {
		return it.next();
	}

	public void remove() {
		it.remove();
	}
}
