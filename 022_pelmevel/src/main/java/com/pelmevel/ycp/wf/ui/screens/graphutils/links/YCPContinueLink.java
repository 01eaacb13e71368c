package com.pelmevel.ycp.wf.ui.screens.graphutils.links;

import com.nwoods.jgo.JGoPort;

/**
 * A link that goes on to the next node without a condition (type 1030).
 */
public class YCPContinueLink extends YCPWFLink {

	/**
	 * This link carries no user object, so its key stays null and its label empty.
	 */
	public YCPContinueLink(JGoPort from, JGoPort to) {
		super(from, to);
	}

	public int getType() {
		return 1030;
	}
}
