package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * The monitor model of one application server (&lt;AppServer ServerID=".." Name=".."
 * Status=".." Percentage=".."/&gt;); the percentage is its cache use.
 */
public class YHMAppServerModel extends YHMMonitorableModel {
	/**
	 * No initializer: update sets it from within the super constructor.
	 */
	private int percentage;

	public YHMAppServerModel(YFCElement elem) {
		super(elem, "ServerID", null);
	}

	public void update(YFCElement elem) {
		// Set before super.update, so its data change listeners see the new percentage. A missing
		// attribute gives 0.
		if (elem != null)
			percentage = elem.getIntAttribute("Percentage", 0);
		super.update(elem);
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
