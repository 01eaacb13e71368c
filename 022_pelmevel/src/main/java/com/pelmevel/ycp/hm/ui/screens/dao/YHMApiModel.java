package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * The monitor model of one API (its element &lt;Api Name=".." Status=".."&gt;).
 */
public class YHMApiModel extends YHMMonitorableModel {

	public YHMApiModel(YFCElement elem) {
		// No member element: the state comes from Status alone.
		super(elem, "Name", null);
	}

	public String getDefaultStatType() {
		return "Average";
	}
}
