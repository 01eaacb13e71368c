package com.pelmevel.ide.core.editops;

import org.eclipse.core.runtime.IStatus;

/**
 * An edit of an editor's document that can be undone and redone. execute does the edit and
 * registers it with the editor's UndoManager.
 */
public interface IUndoableEditOperation {

	/**
	 * Returns the name of the edit, as shown to the user.
	 */
	public String getLabel();

	/**
	 * UndoManager asks this before undo. False keeps the edit on the undo stack.
	 */
	public boolean canUndo();

	public void undo();

	/**
	 * False keeps the edit on the redo stack.
	 */
	public boolean canRedo();

	public void redo();

	/**
	 * Does the edit.
	 */
	public IStatus execute();
}
