/*
 * Stand-in for ILOG JViews Charts (served nowhere): an interactor gets the mouse events of the
 * chart it is set on.
 */
package ilog.views.chart;

import java.awt.event.MouseEvent;

public abstract class IlvChartInteractor {
	private IlvChart chart;

	void attach(IlvChart chart) {
		this.chart = chart;
	}

	public IlvChart getChart() {
		return chart;
	}

	public void processMouseEvent(MouseEvent e) {
	}

	public void processMouseMotionEvent(MouseEvent e) {
	}
}
