/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * an object drawn with a pen and a brush, with JGo's drawing helpers.
 */
package com.nwoods.jgo;

import java.awt.Graphics2D;

public class JGoDrawable extends JGoObject {
	private JGoPen pen = JGoPen.makeStockPen(java.awt.Color.black);
	private JGoBrush brush;

	public JGoPen getPen() {
		return pen;
	}

	public void setPen(JGoPen pen) {
		this.pen = pen;
	}

	public JGoBrush getBrush() {
		return brush;
	}

	public void setBrush(JGoBrush brush) {
		this.brush = brush;
	}

	/** Fills the rectangle with the brush (if any) and draws its border with the pen (if any). */
	public static void drawRect(Graphics2D g, JGoPen pen, JGoBrush brush, int x, int y, int w, int h) {
		if (brush != null) {
			g.setColor(brush.getColor());
			g.fillRect(x, y, w, h);
		}
		if (pen != null) {
			g.setColor(pen.getColor());
			g.setStroke(pen.getStroke());
			g.drawRect(x, y, w, h);
		}
	}

	public void paint(Graphics2D g, JGoView view) {
		drawRect(g, pen, brush, getLeft(), getTop(), getWidth(), getHeight());
	}
}
