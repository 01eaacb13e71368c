/*
 * Stands for the start or end of a service flow; the boolean fixed at construction picks its type
 * code, label and icon. Built without an element, it makes its own Node element with a NodeId key.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.util.YCPFlowConsts;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;

/**
 * The start (type 1) or end (type 2) of a service definition. A new one gets its own Node element
 * with a NodeId, as the flow's nodes have.
 */
public class YCPStartEndNode extends YCPWFNode {
	private final boolean startNode;

	public YCPStartEndNode(YFCElement ele, boolean isStartNode, long uniqueIndex) {
		super(ele, uniqueIndex);
		this.startNode = isStartNode;
	}

	public YCPStartEndNode(boolean isStartNode, long uniqueIndex) {
		// The element is built before the main constructor runs, hence the static helper.
		this(newNodeElement(isStartNode, uniqueIndex), isStartNode, uniqueIndex);
	}

	private static YFCElement newNodeElement(boolean isStartNode, long uniqueIndex) {
		YFCElement ele = YFCDocument.createDocument("Node").getDocumentElement();
		ele.setAttribute("NodeType", isStartNode ? "Start" : "End");
		ele.setAttribute("NodeGroup", "Flow");
		// NodeId joins the creation time in milliseconds and the index, e.g. index 7 gives an id
		// ending in _7, so nodes made in one millisecond differ when their indexes do.
		ele.setAttribute("NodeId", System.currentTimeMillis() + "_" + uniqueIndex);
		return ele;
	}

	public boolean isStartNode() {
		return startNode;
	}

	public int getType() {
		return startNode ? YCPFlowConsts.NODE_TYPE_START : YCPFlowConsts.NODE_TYPE_END;
	}

	public String getNodeId() {
		return getUserObject() == null ? null : getUserObject().getAttribute("NodeId");
	}

	protected String getKeyAttribute() {
		return "NodeId";
	}

	/**
	 * The label ignores the element and is looked up by Start or End.
	 */
	protected String getLabelString() {
		return YFCFrame.getString(startNode ? "Start" : "End");
	}

	protected String getIconResource() {
		return com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager.getIconResourceForNodeType(getType());
	}
}
