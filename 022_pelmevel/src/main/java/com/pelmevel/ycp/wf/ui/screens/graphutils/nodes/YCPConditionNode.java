/*
 * Presents a condition as a graph node: the base node draws and lays it out, and this kind gives
 * its code, key, label and colour.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Color;

/**
 * A condition of an event handler or pipeline (type 40), keyed by its ConditionKey.
 */
public class YCPConditionNode extends YCPWFNode {
	public YCPConditionNode(YFCElement ele, long uniqueIndex) {
		super(ele, uniqueIndex);
	}

	public int getType() {
		return 40;
	}

	protected String getKeyAttribute() {
		return "ConditionKey";
	}

	protected String getLabelString() {
		YFCElement ele = getUserObject();
		// With no element the label is null, so the base init shows the old key info instead, if
		// one is set.
		if (ele == null)
			return null;
		String text = ele.getAttribute("ConditionName");
		// A void ConditionName falls back to ConditionId.
		return YFCObject.isVoid(text) ? ele.getAttribute("ConditionId") : text;
	}

	protected Color getNodeColor() {
		return YCPWFUImanager.getConditionNodeColor();
	}
}
