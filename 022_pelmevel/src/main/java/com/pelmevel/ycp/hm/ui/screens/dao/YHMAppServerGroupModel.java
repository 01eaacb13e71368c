/*
 * Models an AppServerGroup element, with its AppServer children matched by ServerID, plus the
 * group's Percentage.
 */
package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A group of application servers (&lt;AppServerGroup Name=".." Percentage=".."&gt;&lt;AppServer
 * ServerID=".."/&gt;...); the percentage is the group's cache use.
 */
public class YHMAppServerGroupModel extends YHMMonitorableModel {
	private int percentage;

	public YHMAppServerGroupModel(YFCElement elem) {
		super(elem, "Name", "AppServer");
	}

	/**
	 * Percentage is read before super.update notifies listeners, and is 0 when absent. The field
	 * has no initializer, so it keeps the value that update set from within the super constructor.
	 */
	public void update(YFCElement elem) {
		if (elem != null)
			percentage = elem.getIntAttribute("Percentage", 0);
		super.update(elem);
	}

	protected YHMMonitorableModel createMember(YFCElement memberElem) {
		return new YHMAppServerModel(memberElem);
	}

	/**
	 * Matches the id that YHMAppServerModel reports, so known servers are found again on refresh.
	 */
	protected String getMemberIdAttribute() {
		return "ServerID";
	}

	public String getDefaultStatType() {
		return "Average";
	}

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}
}
