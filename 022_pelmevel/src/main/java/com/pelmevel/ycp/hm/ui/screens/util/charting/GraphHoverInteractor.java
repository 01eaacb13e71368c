package com.pelmevel.ycp.hm.ui.screens.util.charting;

import ilog.views.chart.IlvChartInteractor;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Shows the chart's title as the tool tip of the graph panel while the mouse is over the chart,
 * and passes clicks on to the graph panel so its own listeners see them.
 */
public class GraphHoverInteractor extends IlvChartInteractor {
	private final JPanel graphPanel;

	public GraphHoverInteractor(JPanel graphPanel) {
		this.graphPanel = graphPanel;
	}

	public void processMouseMotionEvent(MouseEvent e) {
		// Before the interactor is attached to a chart the move is ignored.
		if (getChart() != null)
			getChart().setToolTipText(graphPanel.getToolTipText());
	}

	public void processMouseEvent(MouseEvent e) {
		// The event is remade with the graph panel as its source; the coordinates pass on
		// unchanged.
		graphPanel.dispatchEvent(new MouseEvent(graphPanel, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(),
				e.getClickCount(), e.isPopupTrigger()));
	}
}
