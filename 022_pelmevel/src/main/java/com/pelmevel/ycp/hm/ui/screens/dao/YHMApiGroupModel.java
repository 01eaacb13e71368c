/*
 * Models an ApiGroup element: its Api children, matched by Name across updates, become API member
 * models, and its charts default to the Average statistic.
 */
package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A monitor group of APIs (&lt;ApiGroup Name=".."&gt;&lt;Api Name=".." Status=".."/&gt;...).
 */
public class YHMApiGroupModel extends YHMMonitorableModel {

	public YHMApiGroupModel(YFCElement elem) {
		super(elem, "Name", "Api");
	}

	protected YHMMonitorableModel createMember(YFCElement memberElem) {
		return new YHMApiModel(memberElem);
	}

	public String getDefaultStatType() {
		return "Average";
	}
}
