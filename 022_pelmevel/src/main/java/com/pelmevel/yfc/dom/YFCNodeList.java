/*
 * Wraps a DOM NodeList, turning each node into its YFC object through the owning document; the
 * iterator asks the list for its length and items on every step instead of copying them.
 */
package com.pelmevel.yfc.dom;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.NodeList;

/**
 * Wrapper of a DOM NodeList. The list is live: it follows later changes of the tree.
 */
public class YFCNodeList<T extends YFCNode> implements Iterable<T> {

	private final YFCDocument document;
	private final NodeList list;

	public YFCNodeList(YFCDocument aDoc, NodeList aList) {
		document = aDoc;
		list = aList;
	}

	public int getLength() {
		return list.getLength();
	}

	@SuppressWarnings("unchecked")
	public T item(int index) {
		return (T) document.getYFCObject(list.item(index));
	}

	public Iterator<T> iterator() {
		return new Iterator<T>() {
			private int index = 0;

			public boolean hasNext() {
				// Reads the length afresh on each call, so nodes added or removed during iteration
				// change where it stops.
				return index < getLength();
			}

			public T next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				return item(index++);
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}
}
