/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * the pen a JGo object draws its lines with (style, width, colour), as a Swing stroke.
 */
package com.nwoods.jgo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class JGoPen {
	public static final int SOLID = 65535;

	private final int style;
	private final int width;
	private final Color color;

	public JGoPen(int style, int width, Color color) {
		this.style = style;
		this.width = width;
		this.color = color;
	}

	public static JGoPen make(int style, int width, Color color) {
		return new JGoPen(style, width, color);
	}

	public static JGoPen makeStockPen(Color color) {
		return new JGoPen(SOLID, 1, color);
	}

	public Color getColor() {
		return color;
	}

	public int getWidth() {
		return width;
	}

	public int getStyle() {
		return style;
	}

	public Stroke getStroke() {
		if (style == SOLID)
			return new BasicStroke(width);
		return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {3f, 3f}, 0f);
	}
}
