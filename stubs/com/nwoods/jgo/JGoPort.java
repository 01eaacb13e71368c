/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * the port of a node where links start and end; it knows its links.
 */
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public class JGoPort extends JGoObject {
	private final List<JGoLink> links = new ArrayList<JGoLink>();
	private boolean validSource = true;
	private boolean validDestination = true;

	public JGoPort() {
		setSize(8, 8);
		setDraggable(false);
		setSelectable(false);
	}

	public boolean isValidSource() {
		return validSource;
	}

	public void setValidSource(boolean validSource) {
		this.validSource = validSource;
	}

	public boolean isValidDestination() {
		return validDestination;
	}

	public void setValidDestination(boolean validDestination) {
		this.validDestination = validDestination;
	}

	void addLink(JGoLink link) {
		if (!links.contains(link))
			links.add(link);
	}

	void removeLink(JGoLink link) {
		links.remove(link);
	}

	public int getNumLinks() {
		return links.size();
	}

	/** The links that end or start here, in the order they were made. */
	public List<JGoLink> getLinks() {
		return new ArrayList<JGoLink>(links);
	}

	public void paint(Graphics2D g, JGoView view) {
		g.setColor(new Color(90, 90, 90));
		g.fillRect(getLeft(), getTop(), getWidth(), getHeight());
	}
}
