/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * the undo manager of a document; each document transaction is one named edit.
 */
package com.nwoods.jgo;

import javax.swing.undo.UndoManager;

public class JGoUndoManager extends UndoManager {

	/** The name of a view edit by its code; JGo's own names are a few words of English. */
	public String getViewEditPresentationName(int code) {
		return "Edit " + code;
	}
}
