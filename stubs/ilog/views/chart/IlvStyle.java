/*
 * Stand-in for ILOG JViews Charts (served nowhere): the stroke and color of a drawn series;
 * setStroke gives a new style.
 */
package ilog.views.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class IlvStyle {
	private final Stroke stroke;
	private final Color color;

	public IlvStyle(Stroke stroke, Color color) {
		this.stroke = stroke;
		this.color = color;
	}

	public IlvStyle setStroke(Stroke s) {
		return new IlvStyle(s, color);
	}

	public Stroke getStroke() {
		return stroke == null ? new BasicStroke(1f) : stroke;
	}

	public Color getColor() {
		return color;
	}
}
