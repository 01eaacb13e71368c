/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * the model of a diagram, its top-level objects in order, shown by its views. Inserts, removals
 * and moves inside a transaction form one edit of its undo manager.
 */
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class JGoDocument {
	private final List<JGoObject> objects = new ArrayList<JGoObject>();
	private final List<JGoDocumentListener> listeners = new ArrayList<JGoDocumentListener>();
	private JGoUndoManager undoManager;
	private NamedEdit transaction;
	private boolean undoing;
	private boolean modifiable = true;
	private boolean suspendUpdates;
	private Color paperColor = Color.white;

	/** A transaction: its edits undone together under the name given at its end. */
	private static class NamedEdit extends CompoundEdit {
		String name = "";

		public String getPresentationName() {
			return name;
		}

		public String getUndoPresentationName() {
			return UIManager.getString("AbstractUndoableEdit.undoText") + " " + name;
		}

		public String getRedoPresentationName() {
			return UIManager.getString("AbstractUndoableEdit.redoText") + " " + name;
		}
	}

	public JGoObject addObjectAtTail(JGoObject obj) {
		insert(objects.size(), obj);
		return obj;
	}

	private void insert(final int index, final JGoObject obj) {
		objects.add(Math.min(index, objects.size()), obj);
		obj.setDocument(this);
		if (obj instanceof JGoLink)
			((JGoLink) obj).relink();
		record(new AbstractUndoableEdit() {
			public void undo() {
				super.undo();
				remove(obj);
			}

			public void redo() {
				super.redo();
				insert(index, obj);
			}
		});
		fireUpdate(JGoDocumentEvent.INSERTED, obj);
	}

	/** Removes the object; a node's links go with it. */
	public void removeObject(JGoObject obj) {
		if (obj instanceof JGoArea)
			for (JGoLink link : linksOf((JGoArea) obj))
				remove(link);
		remove(obj);
	}

	private void remove(final JGoObject obj) {
		final int index = objects.indexOf(obj);
		if (index < 0)
			return;
		objects.remove(index);
		if (obj instanceof JGoLink)
			((JGoLink) obj).unlink();
		record(new AbstractUndoableEdit() {
			public void undo() {
				super.undo();
				insert(index, obj);
			}

			public void redo() {
				super.redo();
				remove(obj);
			}
		});
		fireUpdate(JGoDocumentEvent.REMOVED, obj);
		obj.setDocument(null);
	}

	private List<JGoLink> linksOf(JGoArea area) {
		List<JGoLink> links = new ArrayList<JGoLink>();
		for (JGoObject c : area.getChildren()) {
			if (c instanceof JGoPort)
				links.addAll(((JGoPort) c).getLinks());
			else if (c instanceof JGoArea)
				links.addAll(linksOf((JGoArea) c));
		}
		return links;
	}

	/** Records a move made by a view, so that it can be undone. */
	void recordMove(final JGoObject obj, final Point from, final Point to) {
		record(new AbstractUndoableEdit() {
			public void undo() {
				super.undo();
				obj.setLocation(from);
			}

			public void redo() {
				super.redo();
				obj.setLocation(to);
			}
		});
	}

	private void record(UndoableEdit edit) {
		if (undoManager == null || undoing)
			return;
		if (transaction == null)
			startTransaction();
		transaction.addEdit(edit);
	}

	public void deleteContents() {
		for (JGoObject obj : new ArrayList<JGoObject>(objects))
			remove(obj);
	}

	public boolean isEmpty() {
		return objects.isEmpty();
	}

	public int getNumObjects() {
		return objects.size();
	}

	public JGoListPosition getFirstObjectPos() {
		return objects.isEmpty() ? null : new JGoListPosition(0);
	}

	public JGoListPosition getNextObjectPos(JGoListPosition pos) {
		return pos.index + 1 < objects.size() ? new JGoListPosition(pos.index + 1) : null;
	}

	public JGoObject getObjectAtPos(JGoListPosition pos) {
		return objects.get(pos.index);
	}

	List<JGoObject> getObjects() {
		return new ArrayList<JGoObject>(objects);
	}

	/** The deepest visible object under the point (a port before its node), or null. */
	public JGoObject pickObject(Point p, boolean selectableOnly) {
		for (int i = objects.size() - 1; i >= 0; i--) {
			JGoObject o = objects.get(i);
			if (!o.isVisible())
				continue;
			if (o instanceof JGoArea) {
				JGoObject inner = ((JGoArea) o).pickObject(p, selectableOnly);
				if (inner != null)
					return inner;
			}
			if (o.isPointInObj(p) && (!selectableOnly || o.isSelectable()))
				return o;
		}
		return null;
	}

	public Dimension getDocumentSize() {
		Rectangle r = new Rectangle();
		for (JGoObject o : objects)
			r.add(o.getBoundingRect());
		return new Dimension(r.x + r.width, r.y + r.height);
	}

	public boolean isModifiable() {
		return modifiable;
	}

	public void setModifiable(boolean modifiable) {
		this.modifiable = modifiable;
		fireUpdate(JGoDocumentEvent.CHANGED, null);
	}

	public Color getPaperColor() {
		return paperColor;
	}

	public void setPaperColor(Color paperColor) {
		this.paperColor = paperColor;
	}

	public void setSuspendUpdates(boolean suspend) {
		suspendUpdates = suspend;
		if (!suspend)
			fireUpdate(JGoDocumentEvent.CHANGED, null);
	}

	public JGoUndoManager getUndoManager() {
		return undoManager;
	}

	public void setUndoManager(JGoUndoManager undoManager) {
		this.undoManager = undoManager;
	}

	public void startTransaction() {
		if (transaction == null)
			transaction = new NamedEdit();
	}

	/** Ends the transaction as one edit named name; false when nothing was done in it. */
	public boolean endTransaction(String name) {
		NamedEdit t = transaction;
		transaction = null;
		if (t == null || !t.isSignificant())
			return false;
		t.name = name;
		t.end();
		undoManager.addEdit(t);
		return true;
	}

	public boolean canUndo() {
		return undoManager != null && undoManager.canUndo();
	}

	public boolean canRedo() {
		return undoManager != null && undoManager.canRedo();
	}

	public void undo() {
		if (canUndo()) {
			undoing = true;
			try {
				undoManager.undo();
			} finally {
				undoing = false;
			}
		}
	}

	public void redo() {
		if (canRedo()) {
			undoing = true;
			try {
				undoManager.redo();
			} finally {
				undoing = false;
			}
		}
	}

	public void addDocumentListener(JGoDocumentListener l) {
		listeners.add(l);
	}

	public void removeDocumentListener(JGoDocumentListener l) {
		listeners.remove(l);
	}

	public void fireUpdate(int hint, JGoObject obj) {
		if (suspendUpdates && hint == JGoDocumentEvent.CHANGED)
			return;
		JGoDocumentEvent e = new JGoDocumentEvent(this, hint, obj);
		for (JGoDocumentListener l : new ArrayList<JGoDocumentListener>(listeners))
			l.documentChanged(e);
	}
}
