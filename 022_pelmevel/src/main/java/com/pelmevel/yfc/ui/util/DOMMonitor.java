/*
 * Listens on the model for DOMSubtreeModified and keeps the target of the latest such event when
 * it is an element; other targets leave the previous value, and it stays null until a change
 * arrives.
 */
package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.dom.YFCElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Remembers the element last changed below a model element.
 */
public class DOMMonitor implements EventListener {
	private Element changedElement;

	public DOMMonitor(YFCElement model) {
		model.addEventListener("DOMSubtreeModified", this, false);
	}

	public void handleEvent(Event event) {
		Node target = (Node) event.getTarget();
		if (target.getNodeType() == Node.ELEMENT_NODE)
			changedElement = (Element) target;
	}

	public Element getChangedElement() {
		return changedElement;
	}
}
