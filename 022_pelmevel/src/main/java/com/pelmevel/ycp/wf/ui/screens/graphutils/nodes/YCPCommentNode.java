package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;

import java.awt.Color;

/**
 * A note on the graph (type 90): its text is the label, typed by the user; it stands for no model
 * element.
 */
public class YCPCommentNode extends YCPWFNode {

	public YCPCommentNode() {
		super();
	}

	public int getType() {
		return 90;
	}

	public void init() {
		super.init();
		// An empty note gets "..." so it has text to show and to click; a note that already has
		// text keeps it.
		if (getLabel().getText().length() == 0)
			getLabel().setText("...");
	}

	public boolean isNull() {
		return false;
	}

	protected Color getNodeColor() {
		return YCPWFUImanager.getCommentNodeColor();
	}
}
