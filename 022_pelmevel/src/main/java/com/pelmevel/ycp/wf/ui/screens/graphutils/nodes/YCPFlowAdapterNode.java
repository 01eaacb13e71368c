/*
 * Behaves as any flow node of the given type, but is painted with the adapter colour instead of
 * the colour looked up by type.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Color;

/**
 * An adapter of a service definition (type 400).
 */
public class YCPFlowAdapterNode extends YCPFlowNode {

	public YCPFlowAdapterNode(YFCElement ele, long uniqueIndex, int flowNodeType) {
		super(ele, uniqueIndex, flowNodeType);
	}

	protected Color getNodeColor() {
		return YCPWFUImanager.getAdapterNodeColor();
	}
}
