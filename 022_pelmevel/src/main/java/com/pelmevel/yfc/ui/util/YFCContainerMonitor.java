package com.pelmevel.yfc.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerListener;

/**
 * Walks all the components of a container, at any depth, and listens to them being added.
 */
public class YFCContainerMonitor {

	public static abstract class Visitor {
		public abstract void visitComponent(Component comp);
	}

	private Container container;

	public YFCContainerMonitor(Container container) {
		this.container = container;
	}

	/**
	 * Adds the listener to the container and to every container already inside it; the listener
	 * itself is expected to follow containers added later.
	 */
	public void addContainerListener(ContainerListener l) {
		addContainerListener(container, l);
	}

	private void addContainerListener(Container c, ContainerListener l) {
		// Every nested container gets the listener, not only the top one.
		c.addContainerListener(l);
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof Container)
				addContainerListener((Container) comps[i], l);
		}
	}

	/**
	 * Visits every component below the container, parents before their children.
	 */
	public void visit(Visitor v) {
		visit(container, v);
	}

	private void visit(Container c, Visitor v) {
		// getComponents gives a copy, so components added or removed during the visit do not
		// change this walk.
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			// The container itself is not visited; each child is visited before its own children.
			v.visitComponent(comps[i]);
			if (comps[i] instanceof Container)
				visit((Container) comps[i], v);
		}
	}
}
