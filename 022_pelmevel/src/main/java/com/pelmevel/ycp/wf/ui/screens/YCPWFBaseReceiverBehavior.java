package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;

/**
 * The property panel of a transport of a service definition (a receiver, and the panels of links
 * and components that have no behavior of their own): it edits the flow's element itself (given
 * to init), which is saved with its flow, so it neither reads nor saves a record of its own.
 */
public class YCPWFBaseReceiverBehavior extends YCPDetailsBehavior {
	private YFCElement node;

	public void init(Object obj) {
		// The flow's element is edited in place, so the changes go out with the flow's save.
		node = (YFCElement) obj;
		setModel(node);
	}

	public YFCElement getDetailModelElement() {
		return node;
	}

	public YFCBehavior.EventHandler[] getEventHandlers() {
		// No handlers: this panel has no actions and saves nothing itself.
		return new YFCBehavior.EventHandler[0];
	}
}
