package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;

import java.awt.Color;

/**
 * A small joint that routes links of a pipeline (type 80); its key is its direction, 0 for
 * horizontal and 1 for vertical.
 */
public class YCPConnectorNode extends YCPWFNode {
	private final int direction;

	public YCPConnectorNode(long uniqueIndex, int direction) {
		super(null, uniqueIndex);
		this.direction = direction;
	}

	public int getType() {
		return 80;
	}

	public String getKey() {
		return String.valueOf(direction);
	}

	/**
	 * Runs after the base init, so the 40 by 12 box (direction 0) or 12 by 40 box replaces the
	 * default 110 by 46; any direction other than 0 is laid out vertical.
	 */
	public void init() {
		super.init();
		if (direction == 0)
			setSize(40, 12);
		else
			setSize(12, 40);
	}

	/**
	 * Has no user object, yet is never drawn in the light gray of a missing element.
	 */
	public boolean isNull() {
		return false;
	}

	protected Color getNodeColor() {
		return YCPWFUImanager.getConnectorNodeColor();
	}
}
