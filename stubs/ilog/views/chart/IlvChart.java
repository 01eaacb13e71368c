/*
 * Stand-in for ILOG JViews Charts (served nowhere): a plain Swing chart. It draws the data sets
 * of its renderers in a plot area with the header above, y from 0 to the largest value, x labels
 * from the scale's steps definition, and the legend below when one is added.
 */
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.renderer.IlvSinglePolylineRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Paints the data itself. It takes the x range and the largest y over every point of the
 * renderers' polyline children, using 1 when no y is above 0. It stops when there are no points or
 * the plot has no room. Otherwise it draws the axes, the x step labels, every renderer and the
 * legend entries. Mouse moves and clicks go to the interactors set last.
 */
public class IlvChart extends JPanel {
	private final List<IlvChartRenderer> renderers = new ArrayList<IlvChartRenderer>();
	private final IlvScale xScale = new IlvScale();
	private IlvLegend legend;
	private JComponent header;
	private boolean antiAliasing;
	private IlvChartInteractor[] interactors = new IlvChartInteractor[0];

	public IlvChart() {
		super(new BorderLayout());
		setPreferredSize(new Dimension(400, 250));
		MouseAdapter forward = new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				for (IlvChartInteractor i : interactors)
					i.processMouseMotionEvent(e);
			}

			public void mouseClicked(MouseEvent e) {
				for (IlvChartInteractor i : interactors)
					i.processMouseEvent(e);
			}
		};
		addMouseListener(forward);
		addMouseMotionListener(forward);
	}

	public void setHeader(JComponent header) {
		if (this.header != null)
			remove(this.header);
		this.header = header;
		add(header, BorderLayout.NORTH);
	}

	public void setAntiAliasing(boolean on) {
		antiAliasing = on;
	}

	public IlvChartRenderer[] getRenderers() {
		return renderers.toArray(new IlvChartRenderer[0]);
	}

	public void addRenderer(IlvChartRenderer r) {
		renderers.add(r);
		repaint();
	}

	public void removeRenderer(IlvChartRenderer r) {
		renderers.remove(r);
	}

	public IlvScale getXScale() {
		return xScale;
	}

	public void addLegend(IlvLegend legend, String position, boolean visible) {
		this.legend = visible ? legend : null;
	}

	public void setXGridVisible(boolean on) {
	}

	public void setYGridVisible(boolean on) {
	}

	public void setInteractors(IlvChartInteractor[] interactors) {
		this.interactors = interactors;
		for (IlvChartInteractor i : interactors)
			i.attach(this);
	}

	/** The data sets of the renderers' children (one polyline each). */
	public List<IlvDataSet> getDataSets() {
		List<IlvDataSet> sets = new ArrayList<IlvDataSet>();
		for (IlvChartRenderer r : renderers)
			for (IlvChartRenderer c : r.getChildren())
				if (c instanceof IlvSinglePolylineRenderer)
					sets.add(((IlvSinglePolylineRenderer) c).getDataSet());
		return sets;
	}

	protected void paintComponent(Graphics g0) {
		super.paintComponent(g0);
		Graphics2D g = (Graphics2D) g0.create();
		if (antiAliasing)
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		List<IlvDataSet> sets = getDataSets();
		double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE, yMax = 0;
		for (IlvDataSet s : sets)
			for (int i = 0; i < s.getDataCount(); i++) {
				xMin = Math.min(xMin, s.getXData(i));
				xMax = Math.max(xMax, s.getXData(i));
				if (!Double.isNaN(s.getYData(i)))
					yMax = Math.max(yMax, s.getYData(i));
			}
		if (xMin > xMax)
			return;
		if (yMax <= 0)
			yMax = 1;
		int top = header == null ? 10 : header.getHeight() + 10;
		int legendHeight = legend == null ? 0 : 16 * sets.size() + 4;
		Rectangle plot = new Rectangle(50, top, getWidth() - 70, getHeight() - top - 50 - legendHeight);
		if (plot.width <= 0 || plot.height <= 0)
			return;
		g.setColor(Color.black);
		g.drawLine(plot.x, plot.y, plot.x, plot.y + plot.height);
		g.drawLine(plot.x, plot.y + plot.height, plot.x + plot.width, plot.y + plot.height);
		g.drawString(String.format("%.1f", yMax), 5, plot.y + 10);
		g.drawString("0", 5, plot.y + plot.height);
		if (xScale.steps != null) {
			for (double v = xMin; v <= xMax; v = xScale.steps.incrementStep(v)) {
				String label = xScale.steps.computeLabel(v);
				int px = plot.x + (int) Math.round((v - xMin) / Math.max(1e-9, xMax - xMin) * plot.width);
				AffineTransform saved = g.getTransform();
				g.translate(px, plot.y + plot.height + 4);
				g.rotate(Math.toRadians(xScale.labelRotation));
				g.drawString(label == null ? "" : label, xScale.labelRotation == 270 ? -40 : 0, 4);
				g.setTransform(saved);
			}
		}
		for (IlvChartRenderer r : renderers)
			r.draw(g, plot, xMin, xMax, yMax);
		if (legend != null) {
			int y = plot.y + plot.height + 46;
			for (IlvChartRenderer r : renderers)
				for (IlvChartRenderer c : r.getChildren())
					if (c instanceof IlvSinglePolylineRenderer) {
						IlvSinglePolylineRenderer s = (IlvSinglePolylineRenderer) c;
						g.setColor(s.getStyle().getColor());
						g.fillRect(plot.x, y, 10, 10);
						g.setColor(Color.black);
						g.drawString(s.getDataSet().getName(), plot.x + 16, y + 10);
						y += 16;
					}
		}
		g.dispose();
	}
}
