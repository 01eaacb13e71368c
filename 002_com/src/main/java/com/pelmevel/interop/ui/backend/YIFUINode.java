package com.pelmevel.interop.ui.backend;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A node of a service flow's diagram, as the flow's configuration holds it:
 * {@code <Node NodeId="" NodeType="JMS" NodeGroup="Transport|Flow" NodeText=""><Properties .../></Node>}.
 */
public class YIFUINode {

	private final YFCElement nodeElem;

	public YIFUINode(YFCElement nodeElem) {
		this.nodeElem = nodeElem;
	}

	public String getId() {
		return nodeElem.getAttribute("NodeId");
	}

	public String getType() {
		// For example "JMS".
		return nodeElem.getAttribute("NodeType");
	}

	public void setType(String type) {
		// Writes into the configuration element itself, so the change shows in the flow's
		// document.
		nodeElem.setAttribute("NodeType", type);
	}

	public String getNodeGroup() {
		return nodeElem.getAttribute("NodeGroup");
	}

	public void setNodeGroup(String nodeGroup) {
		nodeElem.setAttribute("NodeGroup", nodeGroup);
	}

	public YFCElement getPropElem() {
		return nodeElem.getChildElement("Properties");
	}
}
