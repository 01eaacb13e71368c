package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A component of the Flow group of a service definition (API, translator, condition ...).
 */
public class YCPFlowComponentNode extends YCPFlowNode {

	/**
	 * Adds nothing to YCPFlowNode; the type is whatever flowNodeType the caller passes.
	 */
	public YCPFlowComponentNode(YFCElement ele, long uniqueIndex, int flowNodeType) {
		super(ele, uniqueIndex, flowNodeType);
	}
}
