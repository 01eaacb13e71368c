/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * a view with a background grid (style 0 hides it) that moved objects can snap to.
 */
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class JGoGridView extends JGoView {
	private int gridStyle;
	private int gridWidth = 10;
	private int gridHeight = 10;
	private int snapMove;
	private JGoPen gridPen = JGoPen.makeStockPen(java.awt.Color.lightGray);

	public JGoGridView() {
		super();
	}

	public JGoGridView(JGoDocument doc) {
		super(doc);
	}

	public int getGridStyle() {
		return gridStyle;
	}

	public void setGridStyle(int style) {
		gridStyle = style;
		repaint();
	}

	public void setGridWidth(int w) {
		gridWidth = w;
	}

	public void setGridHeight(int h) {
		gridHeight = h;
	}

	public void setGridPen(JGoPen pen) {
		gridPen = pen;
	}

	public void setSnapMove(int snap) {
		// The value is only stored: no drag in this stub snaps, while JGo snaps objects moved in a
		// grid view to the grid when snapping is on.
		snapMove = snap;
	}

	public int getSnapMove() {
		return snapMove;
	}

	protected void paintBackgroundDecoration(Graphics2D g, Rectangle clipRect) {
		super.paintBackgroundDecoration(g, clipRect);
		if (gridStyle == 0)
			return;
		g.setColor(gridPen.getColor());
		int x0 = clipRect.x - clipRect.x % gridWidth;
		int y0 = clipRect.y - clipRect.y % gridHeight;
		for (int x = x0; x < clipRect.x + clipRect.width; x += gridWidth)
			g.drawLine(x, clipRect.y, x, clipRect.y + clipRect.height);
		for (int y = y0; y < clipRect.y + clipRect.height; y += gridHeight)
			g.drawLine(clipRect.x, y, clipRect.x + clipRect.width, y);
	}
}
