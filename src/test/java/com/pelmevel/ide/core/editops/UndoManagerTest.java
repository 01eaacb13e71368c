package com.pelmevel.ide.core.editops;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

/**
 * The theme editor's undo history: undo and redo in order, a new edit drops what could be
 * redone, an edit that cannot be undone stays.
 */
public class UndoManagerTest {

	private final StringBuilder doc = new StringBuilder();

	private class Append implements IUndoableEditOperation {
		private final String text;
		private final boolean undoable;

		Append(String text, boolean undoable) {
			this.text = text;
			this.undoable = undoable;
		}

		public String getLabel() {
			return "append " + text;
		}

		public boolean canUndo() {
			return undoable;
		}

		public void undo() {
			doc.setLength(doc.length() - text.length());
		}

		public boolean canRedo() {
			return true;
		}

		public void redo() {
			doc.append(text);
		}

		public IStatus execute() {
			doc.append(text);
			return null;
		}
	}

	private void edit(UndoManager undo, String text, boolean undoable) {
		Append op = new Append(text, undoable);
		op.execute();
		undo.registerEdit(op);
	}

	@Test
	public void undoesAndRedoesInOrderAndANewEditDropsTheRedo() {
		UndoManager undo = new UndoManager();
		edit(undo, "a", true);
		edit(undo, "b", true);
		undo.undo();
		undo.undo();
		undo.undo();
		assertEquals("", doc.toString());
		undo.redo();
		assertEquals("a", doc.toString());
		edit(undo, "c", true);
		undo.redo();
		assertEquals("ac", doc.toString());
	}

	@Test
	public void anEditThatCannotBeUndoneStays() {
		UndoManager undo = new UndoManager();
		edit(undo, "a", true);
		edit(undo, "b", false);
		undo.undo();
		assertEquals("ab", doc.toString());
	}
}
