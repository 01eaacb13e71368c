package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPFlowModelElementHelper;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * A component of a service definition (a transport, an API, a translator ...): its Node element
 * is the user object, its type the code of its NodeType.
 */
public class YCPFlowNode extends YCPWFNode {
	/**
	 * Stays 0 when built through a constructor without it, so getType then returns 0.
	 */
	private int flowNodeType;
	/**
	 * Each node owns one helper for its whole life; the field is never reassigned.
	 */
	private final YCPFlowModelElementHelper modelHelper = new YCPFlowModelElementHelper();

	public YCPFlowNode() {
		super();
	}

	public YCPFlowNode(int flowNodeType) {
		super();
		this.flowNodeType = flowNodeType;
	}

	public YCPFlowNode(YFCElement ele, long uniqueIndex, int flowNodeType) {
		super(ele, uniqueIndex);
		this.flowNodeType = flowNodeType;
	}

	public int getType() {
		return flowNodeType;
	}

	/**
	 * Null while no Node element is set.
	 */
	public String getNodeId() {
		return getUserObject() == null ? null : getUserObject().getAttribute("NodeId");
	}

	protected String getKeyAttribute() {
		return "NodeId";
	}

	protected String getLabelString() {
		return getUserObject() == null ? null : getUserObject().getAttribute("NodeText");
	}

	protected String getIconResource() {
		return YCPWFUImanager.getIconResourceForNodeType(getType());
	}

	public YCPFlowModelElementHelper getModelHelper() {
		return modelHelper;
	}
}
