package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A monitor group of JMS queues (&lt;JMSGroup Name=".."&gt;&lt;JMS Name=".." Status=".."/&gt;...).
 */
public class YHMJmsGroupModel extends YHMMonitorableModel {

	public YHMJmsGroupModel(YFCElement elem) {
		// JMS children become YHMJmsModel members keyed by Name; the group is as bad as its worst
		// queue.
		super(elem, "Name", "JMS");
	}

	protected YHMMonitorableModel createMember(YFCElement memberElem) {
		return new YHMJmsModel(memberElem);
	}

	public String getDefaultStatType() {
		return "QueueDepth";
	}
}
