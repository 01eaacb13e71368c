package com.pelmevel.ycp.wf.ui.screens.graphutils.links;

import com.nwoods.jgo.JGoPort;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * A link that moves the document to a status (type 1020); the status code is its key.
 */
public class YCPStatusLink extends YCPWFLink {

	public YCPStatusLink(JGoPort from, JGoPort to, YFCElement status) {
		super(from, to, status);
	}

	public int getType() {
		return 1020;
	}

	public String getKey() {
		return getUserObject() == null ? null : getUserObject().getAttribute("Status");
	}

	protected String getLabelString() {
		// The label shows the status name, while the key is the status code.
		return getUserObject() == null ? "" : getUserObject().getAttribute("StatusName");
	}
}
