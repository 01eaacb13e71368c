package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A monitor group of agents and integration servers (&lt;AgentIntegrationServerGroup Name=".."&gt;&lt;Agent Name=".." Status=".."/&gt;...).
 */
public class YHMAgentIntegrationServerGroupModel extends YHMMonitorableModel {

	public YHMAgentIntegrationServerGroupModel(YFCElement elem) {
		// Agent children become members, keyed by their Name, since getMemberIdAttribute is not
		// overridden here.
		super(elem, "Name", "Agent");
	}

	protected YHMMonitorableModel createMember(YFCElement memberElem) {
		return new YHMAgentIntegrationServerModel(memberElem);
	}

	public String getDefaultStatType() {
		return "PendingJobs";
	}
}
