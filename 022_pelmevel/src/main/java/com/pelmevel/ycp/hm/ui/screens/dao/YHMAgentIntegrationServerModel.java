package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * The monitor model of one agent or integration server (its element &lt;Agent Name=".." Status=".."&gt;).
 */
public class YHMAgentIntegrationServerModel extends YHMMonitorableModel {

	public YHMAgentIntegrationServerModel(YFCElement elem) {
		// No member element: a single server has no members, so its state is its own Status.
		super(elem, "Name", null);
	}

	public String getDefaultStatType() {
		return "PendingJobs";
	}
}
