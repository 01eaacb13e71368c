/*
 * Presents an external system as a graph node painted in the system colour; its key attribute is
 * UIKey, so getKey and getUIKey return the same value.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Color;

/**
 * An external system of the system view (type 110), told apart by its UIKey.
 */
public class YCPSystemNode extends YCPWFNode {
	public YCPSystemNode(YFCElement ele, long uniqueIndex) {
		super(ele, uniqueIndex);
	}

	public int getType() {
		return 110;
	}

	protected String getKeyAttribute() {
		return "UIKey";
	}

	protected String getLabelString() {
		YFCElement ele = getUserObject();
		if (ele == null)
			return null;
		String text = ele.getAttribute("SystemName");
		// A void SystemName falls back to the UIKey itself.
		return YFCObject.isVoid(text) ? ele.getAttribute("UIKey") : text;
	}

	protected Color getNodeColor() {
		return YCPWFUImanager.getSystemNodeColor();
	}
}
