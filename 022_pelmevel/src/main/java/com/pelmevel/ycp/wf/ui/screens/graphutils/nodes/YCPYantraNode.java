/*
 * Stands for the application in the system view; without an element it is still not drawn as
 * missing, since isNull is false.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;

import java.awt.Color;

/**
 * The application itself in the system view (type 120): the systems link to it through their
 * connectors.
 */
public class YCPYantraNode extends YCPWFNode {
	private final int height;
	private final int width;

	public YCPYantraNode(long uniqueIndex, int height, int width) {
		super(null, uniqueIndex);
		this.height = height;
		this.width = width;
	}

	public int getType() {
		return 120;
	}

	protected String getLabelString() {
		return YFCFrame.getString("Application");
	}

	public void init() {
		// Positive width and height replace the size the base init chose, even one widened for the
		// label; otherwise that size stays.
		super.init();
		if (height > 0 && width > 0)
			setSize(width, height);
	}

	public boolean isNull() {
		return false;
	}

	protected Color getNodeColor() {
		return YCPWFUImanager.getYantraNodeColor();
	}
}
