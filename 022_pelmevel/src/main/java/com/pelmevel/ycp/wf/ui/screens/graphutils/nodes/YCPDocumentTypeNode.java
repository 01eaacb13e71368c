/*
 * Presents a document type as a graph node of the document types view, keyed by its DocumentType
 * attribute.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Color;

/**
 * A document type of the document types view (type 130).
 */
public class YCPDocumentTypeNode extends YCPWFNode {
	public YCPDocumentTypeNode(YFCElement ele, long uniqueIndex) {
		super(ele, uniqueIndex);
	}

	public int getType() {
		return 130;
	}

	protected String getKeyAttribute() {
		return "DocumentType";
	}

	protected String getLabelString() {
		YFCElement ele = getUserObject();
		if (ele == null)
			return null;
		String text = ele.getAttribute("Description");
		// A void Description falls back to the DocumentType key itself.
		return YFCObject.isVoid(text) ? ele.getAttribute("DocumentType") : text;
	}

	/**
	 * Reuses the pipeline node colour.
	 */
	protected Color getNodeColor() {
		return YCPWFUImanager.getPipelineNodeColor();
	}
}
