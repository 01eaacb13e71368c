/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * a group of objects that move together (the nodes with their label and ports).
 */
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class JGoArea extends JGoObject {
	private final List<JGoObject> children = new ArrayList<JGoObject>();

	public JGoObject addObjectAtTail(JGoObject obj) {
		children.add(obj);
		obj.setParent(this);
		update();
		return obj;
	}

	public void removeObject(JGoObject obj) {
		if (children.remove(obj))
			obj.setParent(null);
		update();
	}

	public int getNumObjects() {
		return children.size();
	}

	public JGoListPosition getFirstObjectPos() {
		return children.isEmpty() ? null : new JGoListPosition(0);
	}

	public JGoListPosition getNextObjectPos(JGoListPosition pos) {
		return pos.index + 1 < children.size() ? new JGoListPosition(pos.index + 1) : null;
	}

	public JGoObject getObjectAtPos(JGoListPosition pos) {
		return children.get(pos.index);
	}

	protected List<JGoObject> getChildren() {
		return children;
	}

	protected void moveChildren(int dx, int dy) {
		for (JGoObject c : children)
			c.setLocation(c.getLeft() + dx, c.getTop() + dy);
	}

	/** The deepest visible child under the point, or null. */
	public JGoObject pickObject(Point p, boolean selectableOnly) {
		for (int i = children.size() - 1; i >= 0; i--) {
			JGoObject c = children.get(i);
			if (!c.isVisible() || !c.isPointInObj(p))
				continue;
			if (c instanceof JGoArea) {
				JGoObject inner = ((JGoArea) c).pickObject(p, selectableOnly);
				if (inner != null)
					return inner;
			}
			if (!selectableOnly || c.isSelectable())
				return c;
		}
		return null;
	}

	public void paint(Graphics2D g, JGoView view) {
		for (JGoObject c : new ArrayList<JGoObject>(children))
			if (c.isVisible())
				c.paint(g, view);
	}
}
