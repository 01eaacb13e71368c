/*
 * Draws an action of an event handler as a node keyed by its ActionKey attribute and painted in
 * the UI manager's action colour.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Color;

/**
 * An action of an event handler (type 30), keyed by its ActionKey.
 */
public class YCPActionNode extends YCPWFNode {
	public YCPActionNode(YFCElement ele, long uniqueIndex) {
		super(ele, uniqueIndex);
	}

	public int getType() {
		return 30;
	}

	protected String getKeyAttribute() {
		return "ActionKey";
	}

	protected String getLabelString() {
		YFCElement ele = getUserObject();
		if (ele == null)
			return null;
		String text = ele.getAttribute("ActionName");
		// An action with a void ActionName is labelled by its key, so an element with only
		// ActionKey="A1" shows A1.
		return YFCObject.isVoid(text) ? ele.getAttribute("ActionKey") : text;
	}

	protected Color getNodeColor() {
		return YCPWFUImanager.getActionNodeColor();
	}
}
