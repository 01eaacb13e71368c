/*
 * Presents a transaction as a graph node of type 10, keyed by TransactionKey and painted in the
 * transaction colour.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Color;

/**
 * A transaction of the process type (type 10), keyed by its TransactionKey.
 */
public class YCPTransactionNode extends YCPWFNode {
	public YCPTransactionNode(YFCElement ele, long uniqueIndex) {
		super(ele, uniqueIndex);
	}

	public int getType() {
		return 10;
	}

	protected String getKeyAttribute() {
		return "TransactionKey";
	}

	protected String getLabelString() {
		YFCElement ele = getUserObject();
		if (ele == null)
			return null;
		String text = ele.getAttribute("Tranid");
		// Tranid is preferred; Tranname shows only when Tranid is void, and with no element the
		// label is null.
		return YFCObject.isVoid(text) ? ele.getAttribute("Tranname") : text;
	}

	protected Color getNodeColor() {
		return YCPWFUImanager.getTransactionNodeColor();
	}
}
