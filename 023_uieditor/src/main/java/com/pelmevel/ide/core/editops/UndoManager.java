package com.pelmevel.ide.core.editops;

import java.util.Stack;

/**
 * Undo and redo history of an editor. Each edit done registers itself; undo takes back the last
 * edit and keeps it for redo; a new edit clears what could be redone.
 */
public class UndoManager {

	private Stack undoStack = new Stack();

	private Stack redoStack = new Stack();

	/**
	 * Records an edit that was just done.
	 */
	public void registerEdit(IUndoableEditOperation op) {
		// A new edit makes the undone edits unreachable, so the redo history is dropped.
		undoStack.push(op);
		redoStack.clear();
	}

	/**
	 * Undoes the last edit, if there is one that can be undone.
	 */
	public void undo() {
		if (undoStack.isEmpty())
			return;
		IUndoableEditOperation op = (IUndoableEditOperation) undoStack.peek();
		// peek comes before pop, so an edit that cannot be undone stays on top. The edits below it
		// cannot be undone either until it can.
		if (!op.canUndo())
			return;
		undoStack.pop();
		op.undo();
		redoStack.push(op);
	}

	/**
	 * Redoes the last edit undone, if there is one that can be redone.
	 */
	public void redo() {
		if (redoStack.isEmpty())
			return;
		// Same rule as undo: an edit that cannot be redone stays on top and blocks the rest.
		IUndoableEditOperation op = (IUndoableEditOperation) redoStack.peek();
		if (!op.canRedo())
			return;
		redoStack.pop();
		op.redo();
		undoStack.push(op);
	}
}
