package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;

import java.awt.Color;

/**
 * The node a status monitoring rule starts from (type 60); its links carry the status ages.
 */
public class YCPStatusMonitorNode extends YCPWFNode {

	public YCPStatusMonitorNode(long uniqueIndex) {
		super(null, uniqueIndex);
	}

	public int getType() {
		return 60;
	}

	/**
	 * The base init sets 110 by 46 first; this replaces it with a 40 by 40 square. The node has no
	 * user object but is never drawn gray.
	 */
	public void init() {
		super.init();
		setSize(40, 40);
	}

	public boolean isNull() {
		return false;
	}

	protected Color getNodeColor() {
		return YCPWFUImanager.getStatusMonitorNodeColor();
	}
}
