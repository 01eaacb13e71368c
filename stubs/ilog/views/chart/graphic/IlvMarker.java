/*
 * Stand-in for ILOG JViews Charts (served nowhere): the marker drawn at each point of a polyline.
 */
package ilog.views.chart.graphic;

import java.awt.Graphics2D;

public interface IlvMarker {
	void draw(Graphics2D g, int x, int y, int size);
}
