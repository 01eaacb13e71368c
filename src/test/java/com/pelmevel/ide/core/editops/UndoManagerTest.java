package com.pelmevel.ide.core.editops;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

/**
 * The theme editor's undo history (the editor needs a workbench, which does not run here): undo
 * and redo in order, a new edit drops what could be redone.
 */
public class UndoManagerTest {

	private final StringBuilder doc = new StringBuilder();

	private class Append implements IUndoableEditOperation {
		private final String text;

		Append(String text) {
			this.text = text;
		}

		public String getLabel() {
			return "append " + text;
		}

		public boolean canUndo() {
			return true;
		}

		public void undo() {
			// Cuts the text off the end, so it is right only when edits are undone in reverse
			// order.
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
			// The manager is not given this status here.
			return null;
		}
	}

	private void edit(UndoManager undo, String text) {
		Append op = new Append(text);
		op.execute();
		undo.registerEdit(op);
	}

	@Test
	public void undoesAndRedoesInOrderAndANewEditDropsTheRedo() {
		UndoManager undo = new UndoManager();
		edit(undo, "a");
		edit(undo, "b");
		undo.undo();
		undo.undo();
		// A third undo with nothing left changes nothing, so the document stays empty.
		undo.undo();
		assertEquals("", doc.toString());
		undo.redo();
		assertEquals("a", doc.toString());
		// A new edit drops "b" from the redo history, so the redo after it does nothing and the
		// document stays "ac".
		edit(undo, "c");
		undo.redo();
		assertEquals("ac", doc.toString());
	}
}
