/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * an object of a diagram with its bounds in document coordinates, its parent area and document,
 * drawn in plain Swing by paint; only the members the workflow editor calls.
 */
package com.nwoods.jgo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public class JGoObject {
	private final Rectangle bounds = new Rectangle(0, 0, 10, 10);
	private JGoArea parent;
	private JGoDocument document;
	private boolean visible = true;
	private boolean selectable = true;
	private boolean draggable = true;
	private boolean resizable = true;

	public int getLeft() {
		return bounds.x;
	}

	public int getTop() {
		return bounds.y;
	}

	public int getWidth() {
		return bounds.width;
	}

	public int getHeight() {
		return bounds.height;
	}

	public void setLeft(int x) {
		setLocation(x, bounds.y);
	}

	public void setTop(int y) {
		setLocation(bounds.x, y);
	}

	public Point getLocation() {
		return new Point(bounds.x, bounds.y);
	}

	public void setLocation(Point p) {
		setLocation(p.x, p.y);
	}

	/** Moves the object; an area moves its children with it. */
	public void setLocation(int x, int y) {
		int dx = x - bounds.x;
		int dy = y - bounds.y;
		if (dx == 0 && dy == 0)
			return;
		bounds.x = x;
		bounds.y = y;
		moveChildren(dx, dy);
		update();
	}

	protected void moveChildren(int dx, int dy) {
	}

	public Dimension getSize() {
		return new Dimension(bounds.width, bounds.height);
	}

	public void setSize(Dimension d) {
		setSize(d.width, d.height);
	}

	public void setSize(int w, int h) {
		bounds.width = w;
		bounds.height = h;
		layoutChildren();
		update();
	}

	public void setWidth(int w) {
		setSize(w, bounds.height);
	}

	public void setHeight(int h) {
		setSize(bounds.width, h);
	}

	public void setBoundingRect(int x, int y, int w, int h) {
		setLocation(x, y);
		setSize(w, h);
	}

	public Rectangle getBoundingRect() {
		return new Rectangle(bounds);
	}

	public Point getSpotLocation(boolean center) {
		return new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
	}

	protected void layoutChildren() {
	}

	public JGoArea getParent() {
		return parent;
	}

	void setParent(JGoArea parent) {
		this.parent = parent;
	}

	public JGoObject getTopLevelObject() {
		JGoObject o = this;
		while (o.getParent() != null)
			o = o.getParent();
		return o;
	}

	public JGoDocument getDocument() {
		if (parent != null)
			return parent.getDocument();
		return document;
	}

	void setDocument(JGoDocument document) {
		this.document = document;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		update();
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public boolean isResizable() {
		return resizable;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public boolean isPointInObj(Point p) {
		return bounds.contains(p);
	}

	/** Draws the object; the base draws nothing. */
	public void paint(Graphics2D g, JGoView view) {
	}

	/** A click on the object in a view; true when the object handled it. */
	public boolean doMouseClick(int modifiers, Point dc, Point vc, JGoView view) {
		return false;
	}

	public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
		return false;
	}

	/** Tells the document (and so its views) that the object changed. */
	public void update() {
		JGoDocument doc = getDocument();
		if (doc != null)
			doc.fireUpdate(JGoDocumentEvent.CHANGED, this);
	}
}
