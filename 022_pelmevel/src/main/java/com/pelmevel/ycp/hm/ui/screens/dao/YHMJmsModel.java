package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * The monitor model of one JMS queue (its element &lt;JMS Name=".." Status=".."&gt;).
 */
public class YHMJmsModel extends YHMMonitorableModel {

	public YHMJmsModel(YFCElement elem) {
		// A single queue has no members; its state is its own Status.
		super(elem, "Name", null);
	}

	public String getDefaultStatType() {
		return "QueueDepth";
	}
}
