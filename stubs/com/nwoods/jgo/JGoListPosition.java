/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * a position in a JGo list of objects (document, area, selection), here the index in the list.
 */
package com.nwoods.jgo;

public class JGoListPosition {
	final int index;

	JGoListPosition(int index) {
		this.index = index;
	}
}
