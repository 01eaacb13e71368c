package com.pelmevel.ycp.wf.ui.screens.graphutils.links;

import com.nwoods.jgo.JGoPort;

/**
 * A plain link (type 1050); one made not selectable cannot be picked in the view.
 */
public class YCPSimpleLink extends YCPWFLink {

	public YCPSimpleLink(JGoPort from, JGoPort to) {
		super(from, to);
	}

	public YCPSimpleLink(JGoPort from, JGoPort to, boolean selectable) {
		super(from, to);
		// Passing false keeps clicks in the view from selecting the link.
		setSelectable(selectable);
	}

	public int getType() {
		return 1050;
	}
}
