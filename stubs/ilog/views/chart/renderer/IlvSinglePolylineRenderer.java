/*
 * Stand-in for ILOG JViews Charts (served nowhere): draws one data set as a polyline with markers.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvMarker;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Maps each point linearly into the plot, with xMin at the left, 0 at the bottom and yMax at the
 * top. It links each point to the last one drawn and draws the marker, if set, there.
 */
public class IlvSinglePolylineRenderer extends IlvChartRenderer {
	private final IlvDataSet dataSet;
	private IlvStyle style;
	private IlvMarker marker;
	private int markerSize = 1;

	public IlvSinglePolylineRenderer(IlvDataSet dataSet, IlvStyle style) {
		this.dataSet = dataSet;
		this.style = style;
	}

	public IlvDataSet getDataSet() {
		return dataSet;
	}

	public IlvStyle getStyle() {
		return style;
	}

	public void setStyle(IlvStyle style) {
		this.style = style;
	}

	public void setMarker(IlvMarker marker) {
		this.marker = marker;
	}

	public void setMarkerSize(int size) {
		markerSize = size;
	}

	/** Points whose y is NaN (no data in the slot) break the line. */
	public void draw(Graphics2D g, Rectangle plot, double xMin, double xMax, double yMax) {
		g.setColor(style.getColor());
		g.setStroke(style.getStroke());
		int lastX = 0, lastY = 0;
		boolean hasLast = false;
		for (int i = 0; i < dataSet.getDataCount(); i++) {
			double y = dataSet.getYData(i);
			if (Double.isNaN(y)) {
				hasLast = false;
				continue;
			}
			int px = plot.x + (int) Math.round((dataSet.getXData(i) - xMin) / Math.max(1e-9, xMax - xMin) * plot.width);
			int py = plot.y + plot.height - (int) Math.round(y / Math.max(1e-9, yMax) * plot.height);
			if (hasLast)
				g.drawLine(lastX, lastY, px, py);
			if (marker != null)
				marker.draw(g, px, py, markerSize);
			lastX = px;
			lastY = py;
			hasLast = true;
		}
	}
}
