/*
 * Stand-in for ILOG JViews Charts (served nowhere): the markers the code asks for.
 */
package ilog.views.chart.graphic;

import java.awt.Graphics2D;

public class IlvMarkerFactory {

	public static IlvMarker getSquareMarker() {
		return new IlvMarker() {
			public void draw(Graphics2D g, int x, int y, int size) {
				g.fillRect(x - size, y - size, 2 * size + 1, 2 * size + 1);
			}
		};
	}
}
