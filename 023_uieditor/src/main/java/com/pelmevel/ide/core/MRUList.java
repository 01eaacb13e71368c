package com.pelmevel.ide.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Most recently used list of strings: the entry put last comes first, an entry put again moves to
 * the front, and the list keeps at most its given number of entries.
 */
public class MRUList {

	private int maxSize;

	private List entries = new ArrayList();

	public MRUList(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * Puts the entry at the front; a void entry is ignored.
	 */
	public void put(String entry) {
		if (YDEUtils.isVoid(entry))
			return;
		// Removing first keeps an entry from appearing twice; equal strings count as one entry.
		entries.remove(entry);
		entries.add(0, entry);
		// Drops the oldest entries from the end; with maxSize 0 nothing is kept.
		while (entries.size() > maxSize)
			entries.remove(entries.size() - 1);
	}

	/**
	 * The entry at the index, 0 being the most recent.
	 */
	public String get(int index) {
		// Throws IndexOutOfBoundsException outside 0 to getSize() - 1.
		return (String) entries.get(index);
	}

	public int getSize() {
		return entries.size();
	}
}
