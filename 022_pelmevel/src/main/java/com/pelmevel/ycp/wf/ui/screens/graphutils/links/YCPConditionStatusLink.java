package com.pelmevel.ycp.wf.ui.screens.graphutils.links;

import com.nwoods.jgo.JGoPort;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * A link from a condition value to a status (type 1060): the status code is its key, the
 * condition value its label.
 */
public class YCPConditionStatusLink extends YCPWFLink {
	private final String text;

	public YCPConditionStatusLink(JGoPort from, JGoPort to, YFCElement status, String text) {
		super(from, to, status);
		this.text = text;
	}

	public int getType() {
		return 1060;
	}

	public String getKey() {
		// Without a status element the key is null.
		return getUserObject() == null ? null : getUserObject().getAttribute("Status");
	}

	protected String getLabelString() {
		// A null condition value shows as an empty label.
		return text == null ? "" : text;
	}
}
