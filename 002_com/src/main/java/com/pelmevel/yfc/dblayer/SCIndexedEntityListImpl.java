/*
 * Keeps a list of entities together with an index from selected attribute names to attribute
 * values to the entities holding each value, so getList can find entities by value without
 * scanning the list. The mutating List methods, including those on the returned iterators, update
 * _list and the index together, and propertyChange moves an entity between value buckets when an
 * indexed attribute changes. setColumnsToIndex must be called before any add or lookup, because
 * isIndexed and addToIndexedData read columnsToIndex without a null check.
 */
package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class SCIndexedEntityListImpl<E extends YFCEntity> implements SCIndexedEntityList<E> {

	/**
	 * Held as an unmodifiable copy so later changes to the caller's set cannot alter which columns
	 * are indexed.
	 */
	private Set<String> columnsToIndex;
	// indexedDataMap maps each indexed attribute to a map of attribute value
	// to the entities having that value
	private final Map<String, HashMap<String, List<E>>> indexedDataMap = new HashMap<String, HashMap<String, List<E>>>();

	private final List<E> _list = new ArrayList<E>();

	@Override
	public void setColumnsToIndex(Set<String> setColumns) {
		if (setColumns == null) {
			throw new YFCException("PLT0563");
		}
		// Replacing the set does not re-index entities already added.
		columnsToIndex = Collections.unmodifiableSet(new HashSet<String>(setColumns)); // done
																						// to
																						// make
																						// set
																						// unmodifiable
	}

	/**
	 * Touches only the index, not _list, and does nothing for a column that is not indexed.
	 */
	@Override
	public void add(String colXMLAttr, String colValue, E yfcEntity) {
		if (!isIndexed(colXMLAttr)) {
			return;
		}
		addToIndexedData(colXMLAttr, colValue, yfcEntity);
	}

	/**
	 * An unindexed column throws PLT0564; a missing bucket gives an empty list, and a found bucket
	 * is returned as a read-only view that still reflects later index changes.
	 */
	@Override
	public List<E> getList(String colXMLAttr, String colValue) {

		validateColumn(colXMLAttr);

		Map<String, List<E>> map = indexedDataMap.get(colXMLAttr);
		if (map == null) {
			return Collections.emptyList();
		}

		List<E> oList = map.get(colValue);
		if (oList == null) {
			return Collections.emptyList();
		}
		return Collections.unmodifiableList(oList);
	}

	@Override
	public boolean isIndexed(String colXMLAttr) {
		return columnsToIndex.contains(colXMLAttr);
	}

	/**
	 * Each indexed attribute's value is read and the entity filed under it before the entity is
	 * appended to _list.
	 */
	@Override
	public boolean add(E yfcEntity) {

		addToIndexedData(yfcEntity);
		return _list.add(yfcEntity);
	}

	@Override
	public void add(int index, E yfcEntity) {
		addToIndexedData(yfcEntity);
		_list.add(index, yfcEntity);
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		for (E yfcEntity : c) {
			addToIndexedData(yfcEntity);
		}
		return _list.addAll(c);
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c) {

		for (E yfcEntity : c) {
			addToIndexedData(yfcEntity);
		}
		return _list.addAll(index, c);
	}

	@Override
	public void clear() {
		_list.clear();
		indexedDataMap.clear();
	}

	@Override
	public boolean contains(Object yfcEntity) {
		return _list.contains(yfcEntity);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return _list.containsAll(c);
	}

	@Override
	public E get(int index) {
		return _list.get(index);
	}

	@Override
	public int indexOf(Object yfcEntity) {
		return _list.indexOf(yfcEntity);
	}

	@Override
	public boolean isEmpty() {
		return _list.isEmpty();
	}

	/**
	 * The iterator remembers the last element returned so that remove can take the same entity out
	 * of the index after removing it from _list.
	 */
	@Override
	@SuppressWarnings("hiding")
	public Iterator<E> iterator() {
		return new Iterator<E>() {

			private final Iterator<E> itr = _list.iterator();
			private E _next;

			@Override
			public boolean hasNext() {
				return itr.hasNext();
			}

			@Override
			public E next() {
				_next = itr.next();
				return _next;
			}

			@Override
			public void remove() {
				itr.remove();
				removeFromIndexedData(_next);
			}
		};
	}

	@Override
	public int lastIndexOf(Object yfcEntity) {
		return _list.lastIndexOf(yfcEntity);
	}

	@Override
	public ListIterator<E> listIterator() {
		return new ListIteratorImpl(this._list.listIterator());
	}

	@Override
	public ListIterator<E> listIterator(int index) {
		return new ListIteratorImpl(this._list.listIterator(index));
	}

	/**
	 * The argument is cast to YFCEntity for the index update, so an object of any other type
	 * throws ClassCastException.
	 */
	@Override
	public boolean remove(Object yfcEntity) {
		boolean b = _list.remove(yfcEntity);
		removeFromIndexedData((YFCEntity) yfcEntity);
		return b;
	}

	@Override
	public E remove(int index) {
		E e = _list.remove(index);
		removeFromIndexedData(e);
		return e;
	}

	/**
	 * Each element of c is cast to YFCEntity and removed from the index before _list is changed.
	 */
	@Override
	public boolean removeAll(Collection<?> c) {

		for (Object yfcEntity : c) {
			removeFromIndexedData((YFCEntity) yfcEntity);
		}
		return _list.removeAll(c);
	}

	/**
	 * Which elements were dropped is not reported, so the index is rebuilt from the remaining
	 * elements; e.g. retaining 2 of 5 entities leaves buckets holding only those 2.
	 */
	@Override
	public boolean retainAll(Collection<?> c) {
		boolean b = _list.retainAll(c);
		indexedDataMap.clear();
		for (E yfcEntity : _list) {
			addToIndexedData(yfcEntity);
		}
		return b;

	}

	/**
	 * The replaced entity is removed from all buckets before the new one is indexed under its own
	 * values.
	 */
	@Override
	public E set(int index, E yfcEntity) {
		E _existing = _list.set(index, yfcEntity);
		removeFromIndexedData(_existing);
		addToIndexedData(yfcEntity);
		return _existing;
	}

	@Override
	public int size() {
		return _list.size();
	}

	/**
	 * Read-only so changes cannot reach _list without also updating the index.
	 */
	@Override
	public List<E> subList(int fromIndex, int toIndex) {
		return Collections.unmodifiableList(_list.subList(fromIndex, toIndex));
	}

	@Override
	public Object[] toArray() {
		return _list.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return _list.toArray(a);
	}

	private void validateColumn(String colXMLAttr) {

		if (!isIndexed(colXMLAttr)) {
			YFCException ex = new YFCException("PLT0564");
			ex.setAttribute("Attribute", colXMLAttr);
			throw ex;
		}
	}

	/**
	 * Handles only indexed properties that already have a value map. For a change from "A" to "B"
	 * the entity leaves bucket "A" and joins bucket "B"; a void new value creates the bucket but
	 * leaves the entity out of it.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		if (isIndexed(propertyName)) {
			E yfcEntityBeingModified = (E) evt.getSource();
			Map<String, List<E>> _map = indexedDataMap.get(propertyName);
			if (_map == null) {
				return;
			}
			String oldValue = (String) evt.getOldValue();
			String newValue = (String) evt.getNewValue();
			List<E> oldList = _map.get(oldValue);
			if (oldList != null) {
				oldList.remove(yfcEntityBeingModified);
			}
			List<E> newList = _map.get(newValue);
			if (newList == null) {
				newList = new ArrayList<E>();
				_map.put(newValue, newList);
			}
			if (!YFCCommon.isStringVoid(newValue)) {
				newList.add(yfcEntityBeingModified);
			}
		}

	}

	// go through every indexed attribute and value and remove the entity
	private void removeFromIndexedData(YFCEntity yfcEntity) {
		for (String colXMLAttr : indexedDataMap.keySet()) {

			Map<String, List<E>> _map = indexedDataMap.get(colXMLAttr);

			for (String colValue : _map.keySet()) {
				List<E> list = _map.get(colValue);
				// Removes at most one occurrence per bucket, matched by equals; buckets left empty
				// are kept.
				list.remove(yfcEntity);
			}
		}
	}

	/**
	 * Values are cast to String, so an indexed attribute must hold a String or null; a null value
	 * gets its own bucket.
	 */
	private void addToIndexedData(E yfcEntity) {

		for (String colXMLAttr : columnsToIndex) {
			String colValue = (String) yfcEntity.getAttrForXMLName(colXMLAttr);
			addToIndexedData(colXMLAttr, colValue, yfcEntity);
		}

	}

	/**
	 * Creates the attribute's value map and the value's list on first use, then appends; an entity
	 * added twice is listed twice.
	 */
	private void addToIndexedData(String colXMLAttr, String colValue, E yfcEntity) {

		HashMap<String, List<E>> _map = indexedDataMap.get(colXMLAttr);

		if (_map != null) {
			List<E> oList = _map.get(colValue);
			if (oList == null) {
				oList = new ArrayList<E>();
				_map.put(colValue, oList);
			}
			oList.add(yfcEntity);

		} else {
			List<E> oList = new ArrayList<E>();
			oList.add(yfcEntity);

			_map = new HashMap<String, List<E>>();
			_map.put(colValue, oList);
			indexedDataMap.put(colXMLAttr, _map);
		}
	}

	/**
	 * Tracks the element last returned by next or previous so that remove and set can update the
	 * index for it.
	 */
	private class ListIteratorImpl implements ListIterator<E> {

		private final ListIterator<E> listItr;
		private E currentElement;

		private ListIteratorImpl(ListIterator<E> oListIterator) {
			this.listItr = oListIterator;
		}

		@Override
		public void add(E e) {
			listItr.add(e);
			addToIndexedData(e);
		}

		@Override
		public boolean hasNext() {
			return listItr.hasNext();
		}

		@Override
		public boolean hasPrevious() {
			return listItr.hasPrevious();
		}

		@Override
		public E next() {
			currentElement = listItr.next();
			return currentElement;
		}

		@Override
		public int nextIndex() {
			return listItr.nextIndex();
		}

		@Override
		public E previous() {
			currentElement = listItr.previous();
			return currentElement;
		}

		@Override
		public int previousIndex() {
			return listItr.previousIndex();
		}

		@Override
		public void remove() {
			listItr.remove();
			removeFromIndexedData(currentElement);
		}

		@Override
		public void set(E e) {
			listItr.set(e);
			removeFromIndexedData(currentElement);
			addToIndexedData(e);
		}
	}

	/**
	 * With indexDBObject false the entity joins only _list, so getList will not return it for any
	 * value.
	 */
	@Override
	public void add(E object, boolean indexDBObject) {
		if (indexDBObject) {
			add(object);
		} else {
			_list.add(object);
		}
	}

}
