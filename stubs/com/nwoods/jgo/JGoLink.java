/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * a link between two ports drawn as a line through its points with an arrow at the end.
 */
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

public class JGoLink extends JGoObject {
	private JGoPort fromPort;
	private JGoPort toPort;
	private final List<Point> points = new ArrayList<Point>();
	private JGoPen pen = JGoPen.makeStockPen(Color.black);
	private boolean arrowHead = true;

	public JGoLink() {
		setDraggable(false);
	}

	public JGoLink(JGoPort from, JGoPort to) {
		this();
		setFromPort(from);
		setToPort(to);
	}

	public JGoPort getFromPort() {
		return fromPort;
	}

	public JGoPort getToPort() {
		return toPort;
	}

	public void setFromPort(JGoPort port) {
		if (fromPort != null)
			fromPort.removeLink(this);
		fromPort = port;
		if (port != null)
			port.addLink(this);
		calculateStroke();
	}

	public void setToPort(JGoPort port) {
		if (toPort != null)
			toPort.removeLink(this);
		toPort = port;
		if (port != null)
			port.addLink(this);
		calculateStroke();
	}

	/** Takes the link off its ports (done when it leaves the document). */
	public void unlink() {
		if (fromPort != null)
			fromPort.removeLink(this);
		if (toPort != null)
			toPort.removeLink(this);
	}

	void relink() {
		if (fromPort != null)
			fromPort.addLink(this);
		if (toPort != null)
			toPort.addLink(this);
	}

	/** The straight route from the centre of the from port to the centre of the to port. */
	public void calculateStroke() {
		points.clear();
		if (fromPort != null && toPort != null) {
			points.add(fromPort.getSpotLocation(true));
			points.add(toPort.getSpotLocation(true));
		}
		update();
	}

	public void setPen(JGoPen pen) {
		this.pen = pen;
	}

	public JGoPen getPen() {
		return pen;
	}

	/**
	 * The atStart argument is ignored, so this stub only ever draws an arrowhead at the end; a JGo
	 * link can also draw one at its start.
	 */
	public void setArrowHeads(boolean atStart, boolean atEnd) {
		arrowHead = atEnd;
	}

	public int getNumPoints() {
		return points.size();
	}

	public int getPointX(int i) {
		return points.get(i).x;
	}

	public int getPointY(int i) {
		return points.get(i).y;
	}

	public Point getPoint(int i) {
		return new Point(points.get(i));
	}

	public int addPoint(int x, int y) {
		points.add(new Point(x, y));
		return points.size() - 1;
	}

	public void removeAllPoints() {
		points.clear();
	}

	/** The route with its ends moved to where the ports are now (nodes may have moved). */
	protected List<Point> getRoute() {
		List<Point> route = new ArrayList<Point>(points);
		if (route.size() < 2) {
			route.clear();
			if (fromPort != null && toPort != null) {
				route.add(fromPort.getSpotLocation(true));
				route.add(toPort.getSpotLocation(true));
			}
		} else {
			if (fromPort != null)
				route.set(0, fromPort.getSpotLocation(true));
			if (toPort != null)
				route.set(route.size() - 1, toPort.getSpotLocation(true));
		}
		return route;
	}

	public Rectangle getBoundingRect() {
		Rectangle r = null;
		for (Point p : getRoute()) {
			if (r == null)
				r = new Rectangle(p.x, p.y, 1, 1);
			else
				r.add(p);
		}
		return r == null ? new Rectangle() : r;
	}

	public boolean isPointInObj(Point p) {
		List<Point> route = getRoute();
		for (int i = 1; i < route.size(); i++) {
			Point a = route.get(i - 1);
			Point b = route.get(i);
			if (Line2D.ptSegDist(a.x, a.y, b.x, b.y, p.x, p.y) <= 4)
				return true;
		}
		return false;
	}

	public void paint(Graphics2D g, JGoView view) {
		List<Point> route = getRoute();
		if (route.size() < 2)
			return;
		g.setColor(pen.getColor());
		g.setStroke(pen.getStroke());
		for (int i = 1; i < route.size(); i++)
			g.drawLine(route.get(i - 1).x, route.get(i - 1).y, route.get(i).x, route.get(i).y);
		if (arrowHead) {
			Point a = route.get(route.size() - 2);
			Point b = route.get(route.size() - 1);
			double angle = Math.atan2(b.y - a.y, b.x - a.x);
			Polygon head = new Polygon();
			head.addPoint(b.x, b.y);
			head.addPoint((int) (b.x - 10 * Math.cos(angle - 0.4)), (int) (b.y - 10 * Math.sin(angle - 0.4)));
			head.addPoint((int) (b.x - 10 * Math.cos(angle + 0.4)), (int) (b.y - 10 * Math.sin(angle + 0.4)));
			g.fillPolygon(head);
		}
	}
}
