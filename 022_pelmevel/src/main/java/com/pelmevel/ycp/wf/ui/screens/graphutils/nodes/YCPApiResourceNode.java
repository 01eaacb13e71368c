/*
 * Draws an API resource node labelled by its NodeText attribute and keyed by NodeId, with its type
 * and its icon both taken from the code passed to the constructor.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * An API resource of a service (its NodeType's code), shown with the node's text.
 */
public class YCPApiResourceNode extends YCPWFNode {
	private final int nodeType;

	public YCPApiResourceNode(YFCElement ele, long uniqueIndex, int nodeType) {
		super(ele, uniqueIndex);
		this.nodeType = nodeType;
	}

	/**
	 * Unlike the other node kinds, the type is not fixed: it returns whatever code the constructor
	 * received.
	 */
	public int getType() {
		return nodeType;
	}

	protected String getKeyAttribute() {
		return "NodeId";
	}

	protected String getLabelString() {
		return getUserObject() == null ? null : getUserObject().getAttribute("NodeText");
	}

	protected String getIconResource() {
		return YCPWFUImanager.getIconResourceForNodeType(nodeType);
	}
}
