/*
 * Presents a pipeline as a graph node, keyed by PipelineKey and painted in the pipeline colour.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Color;

/**
 * A pipeline (type 50), keyed by its PipelineKey.
 */
public class YCPPipelineNode extends YCPWFNode {
	public YCPPipelineNode(YFCElement ele, long uniqueIndex) {
		super(ele, uniqueIndex);
	}

	public int getType() {
		return 50;
	}

	protected String getKeyAttribute() {
		return "PipelineKey";
	}

	protected String getLabelString() {
		YFCElement ele = getUserObject();
		if (ele == null)
			return null;
		String text = ele.getAttribute("PipelineId");
		// The id comes first here, as for transactions: PipelineDescription is shown only when
		// PipelineId is void.
		return YFCObject.isVoid(text) ? ele.getAttribute("PipelineDescription") : text;
	}

	protected Color getNodeColor() {
		return YCPWFUImanager.getPipelineNodeColor();
	}
}
