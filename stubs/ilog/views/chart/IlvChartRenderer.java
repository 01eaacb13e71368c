/*
 * Stand-in for ILOG JViews Charts (served nowhere): a renderer draws the data sets of its data
 * source into the chart's plot area.
 */
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSource;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public abstract class IlvChartRenderer {
	private IlvDataSource dataSource;

	public void setDataSource(IlvDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public IlvDataSource getDataSource() {
		return dataSource;
	}

	public List<IlvChartRenderer> getChildren() {
		return new ArrayList<IlvChartRenderer>();
	}

	/** Draws into the plot area, x from xMin to xMax and y from 0 to yMax. */
	public abstract void draw(Graphics2D g, Rectangle plot, double xMin, double xMax, double yMax);
}
