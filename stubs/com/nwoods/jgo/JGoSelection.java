/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * the objects selected in a view; the first is the primary selection.
 */
package com.nwoods.jgo;

import java.util.ArrayList;
import java.util.List;

public class JGoSelection {
	private final List<JGoObject> objects = new ArrayList<JGoObject>();
	private final JGoView view;

	public JGoSelection(JGoView view) {
		this.view = view;
	}

	public JGoObject selectObject(JGoObject obj) {
		objects.clear();
		return extendSelection(obj);
	}

	public JGoObject extendSelection(JGoObject obj) {
		if (obj != null && !objects.contains(obj))
			objects.add(obj);
		view.repaint();
		return obj;
	}

	public void toggleSelection(JGoObject obj) {
		if (!objects.remove(obj))
			objects.add(obj);
		view.repaint();
	}

	public void clearSelection() {
		objects.clear();
		view.repaint();
	}

	public boolean isSelected(JGoObject obj) {
		return objects.contains(obj);
	}

	public boolean isEmpty() {
		return objects.isEmpty();
	}

	public int getNumObjects() {
		return objects.size();
	}

	public JGoObject getPrimarySelection() {
		return objects.isEmpty() ? null : objects.get(0);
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
}
