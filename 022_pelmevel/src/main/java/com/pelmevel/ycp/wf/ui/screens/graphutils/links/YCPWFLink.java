package com.pelmevel.ycp.wf.ui.screens.graphutils.links;

import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoView;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPWFNode;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.List;

/**
 * A link of a workflow graph between the ports of two nodes, with a label in its middle. The
 * kinds say their type code, their key (saved in the graph's UI XML) and their label.
 */
public abstract class YCPWFLink extends JGoLink {
	private YFCElement userObject;
	private final JGoText label = new JGoText();

	protected YCPWFLink(JGoPort from, JGoPort to) {
		super(from, to);
		label.setFont(YCPWFUImanager.getNodeTextFont());
		label.setSelectable(false);
	}

	protected YCPWFLink(JGoPort from, JGoPort to, YFCElement ele) {
		// Delegating to the two-port constructor first gives this link the same label font and
		// settings as the others.
		this(from, to);
		this.userObject = ele;
	}

	/** The link type code saved in the graph's UI XML. */
	public abstract int getType();

	/** The value that names what the link stands for (a status, a value, a link id). */
	public String getKey() {
		return null;
	}

	public String getId() {
		return getKey();
	}

	/** The text shown on the link. */
	protected String getLabelString() {
		return "";
	}

	protected Color getLinkColor() {
		return Color.darkGray;
	}

	/** Routes the link between its ports and sets its pen and label. */
	public void initLink() {
		calculateStroke();
		setPen(JGoPen.make(JGoPen.SOLID, 1, getLinkColor()));
		label.setText(getLabelString());
		placeLabel();
	}

	private void placeLabel() {
		List route = getRoute();
		// A route with fewer than two points leaves the label where it was.
		if (route.size() < 2)
			return;
		// The label is centred over the middle segment of the route, 2 pixels above it. With 4
		// points, mid is 2, so the label sits between points 1 and 2. With 3 points it sits
		// between points 0 and 1.
		int mid = route.size() / 2;
		Point a = (Point) route.get(mid - 1);
		Point b = (Point) route.get(mid);
		label.setLocation((a.x + b.x) / 2 - label.getWidth() / 2, (a.y + b.y) / 2 - label.getHeight() - 2);
	}

	public void paint(Graphics2D g, JGoView view) {
		super.paint(g, view);
		// The label is placed again on every paint because the route moves with its nodes, and it
		// is painted after the link so it lies on top.
		placeLabel();
		label.paint(g, view);
	}

	public JGoText getLabel() {
		return label;
	}

	public String getLabelText() {
		return label.getText();
	}

	public YCPWFNode getFromNode() {
		// The cast assumes each port belongs to a YCPWFNode; a link with no port returns null.
		return getFromPort() == null ? null : (YCPWFNode) getFromPort().getParent();
	}

	public YCPWFNode getToNode() {
		return getToPort() == null ? null : (YCPWFNode) getToPort().getParent();
	}

	public YFCElement getUserObject() {
		return userObject;
	}

	public void setUserObject(YFCElement ele) {
		userObject = ele;
		// The label text comes from the user object, so it is refreshed here and the link is
		// redrawn.
		label.setText(getLabelString());
		update();
	}

	public String getUIKey() {
		return userObject == null ? null : userObject.getAttribute("UIKey");
	}
}
