/*
 * Presents an action as a compact graph node of type 70, keyed by ActionKey and painted in the
 * action colour.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Color;

/**
 * An action shown without its details (type 70), keyed by its ActionKey.
 */
public class YCPSimpleActionNode extends YCPWFNode {
	public YCPSimpleActionNode(YFCElement ele, long uniqueIndex) {
		super(ele, uniqueIndex);
	}

	public int getType() {
		return 70;
	}

	protected String getKeyAttribute() {
		return "ActionKey";
	}

	protected String getLabelString() {
		YFCElement ele = getUserObject();
		if (ele == null)
			return null;
		String text = ele.getAttribute("ActionName");
		// A void ActionName falls back to ActionKey; with no element the label is null and the
		// base init shows the old key info, if any.
		return YFCObject.isVoid(text) ? ele.getAttribute("ActionKey") : text;
	}

	protected Color getNodeColor() {
		return YCPWFUImanager.getActionNodeColor();
	}
}
