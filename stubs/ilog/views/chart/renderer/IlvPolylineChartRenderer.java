/*
 * Stand-in for ILOG JViews Charts (served nowhere): draws each data set of its source as a
 * polyline, colored in turn by getDefaultColors().
 */
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds its children on each setDataSource, one single-polyline renderer with a 1-pixel stroke
 * per data set, and draws by drawing them in order.
 */
public class IlvPolylineChartRenderer extends IlvChartRenderer {
	private List<IlvChartRenderer> children = new ArrayList<IlvChartRenderer>();

	public Color[] getDefaultColors() {
		return new Color[] { Color.blue, Color.red, Color.green.darker(), Color.orange, Color.magenta };
	}

	public void setDataSource(IlvDataSource dataSource) {
		super.setDataSource(dataSource);
		children = new ArrayList<IlvChartRenderer>();
		Color[] colors = getDefaultColors();
		IlvDataSet[] sets = dataSource.getDataSets();
		for (int i = 0; i < sets.length; i++)
			children.add(new IlvSinglePolylineRenderer(sets[i], new IlvStyle(new BasicStroke(1f), colors[i % colors.length])));
	}

	public List<IlvChartRenderer> getChildren() {
		return children;
	}

	public void draw(Graphics2D g, Rectangle plot, double xMin, double xMax, double yMax) {
		for (IlvChartRenderer child : children)
			child.draw(g, plot, xMin, xMax, yMax);
	}
}
