/*
 * Flow node subtype whose only added behavior is deciding, from its node type code, whether it is
 * synchronous; every constructor passes straight to YCPFlowNode.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.yfc.dom.YFCElement;

public class YCPTransportNode extends YCPFlowNode {

	public YCPTransportNode() {
	}

	public YCPTransportNode(int flowNodeType) {
		super(flowNodeType);
	}
	
	public YCPTransportNode(YFCElement ele, long oid, int flowNodeType) {
		super(ele, oid,flowNodeType);
	}
	/**
	 * True only when getType() matches one of nine fixed codes; for example, 285 gives true and
	 * 260 gives false.
	 */
	public boolean isSynchronous() {
		if (getType()==280 || getType()==285
				|| getType()==320 || getType()==450
				|| getType()==290 || getType()==300
				|| getType()==310 ||getType()==250
				|| getType()==530) {
			return true;
		} else {
			return false;
		}
	}


}
