/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * the notice a document sends its listeners when an object is inserted, removed or changed.
 */
package com.nwoods.jgo;

public class JGoDocumentEvent {
	public static final int CHANGED = 201;
	public static final int INSERTED = 202;
	public static final int REMOVED = 203;

	private final JGoDocument document;
	private final int hint;
	private final JGoObject object;

	public JGoDocumentEvent(JGoDocument document, int hint, JGoObject object) {
		this.document = document;
		this.hint = hint;
		this.object = object;
	}

	public JGoDocument getDocument() {
		return document;
	}

	public int getHint() {
		return hint;
	}

	public JGoObject getJGoObject() {
		return object;
	}
}
