/*
 * Presents a process type as a node of the document types view, keyed by ProcessTypeKey and
 * painted in the pipeline colour.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Color;

/**
 * A process type of the document types view (type 140).
 */
public class YCPProcessTypeNode extends YCPWFNode {
	public YCPProcessTypeNode(YFCElement ele, long uniqueIndex) {
		super(ele, uniqueIndex);
	}

	public int getType() {
		return 140;
	}

	protected String getKeyAttribute() {
		return "ProcessTypeKey";
	}

	protected String getLabelString() {
		YFCElement ele = getUserObject();
		if (ele == null)
			return null;
		String text = ele.getAttribute("ProcessTypeName");
		// A void ProcessTypeName falls back to ProcessTypeKey, so the node still shows its key;
		// with no element the base init decides the text.
		return YFCObject.isVoid(text) ? ele.getAttribute("ProcessTypeKey") : text;
	}

	protected Color getNodeColor() {
		return YCPWFUImanager.getPipelineNodeColor();
	}
}
