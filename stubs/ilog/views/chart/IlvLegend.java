/*
 * Stand-in for ILOG JViews Charts (served nowhere): the legend of a chart, drawn by the chart.
 */
package ilog.views.chart;

import javax.swing.JComponent;

public class IlvLegend extends JComponent {
	private boolean movable = true;

	public void setMovable(boolean movable) {
		// The flag is only stored in this stub and the legend never moves, unlike JViews, where a
		// movable legend can be dragged.
		this.movable = movable;
	}

	public boolean isMovable() {
		return movable;
	}
}
