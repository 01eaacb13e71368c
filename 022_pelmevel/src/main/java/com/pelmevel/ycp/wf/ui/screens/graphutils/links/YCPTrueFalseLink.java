package com.pelmevel.ycp.wf.ui.screens.graphutils.links;

import com.nwoods.jgo.JGoPort;
import com.pelmevel.yfc.ui.YFCFrame;

/**
 * The link from a condition to what follows for one of its values (type 1010); the value is its
 * key.
 */
public class YCPTrueFalseLink extends YCPWFLink {
	private final String value;

	public YCPTrueFalseLink(JGoPort from, JGoPort to, String value) {
		super(from, to);
		this.value = value;
	}

	public int getType() {
		return 1010;
	}

	public String getKey() {
		return value;
	}

	protected String getLabelString() {
		// The value is looked up as a key in the frame's strings, so it must be one of them; a
		// null value shows nothing.
		return value == null ? "" : YFCFrame.getString(value);
	}
}
