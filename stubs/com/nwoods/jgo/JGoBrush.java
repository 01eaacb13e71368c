/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * the brush a JGo object fills its shape with, a plain colour.
 */
package com.nwoods.jgo;

import java.awt.Color;

public class JGoBrush {
	private final Color color;

	public JGoBrush(Color color) {
		this.color = color;
	}

	public static JGoBrush makeStockBrush(Color color) {
		return new JGoBrush(color);
	}

	public Color getColor() {
		return color;
	}
}
