/*
 * Models a Client element, exposing its request rate and average response time as attribute
 * strings.
 */
package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * The clients of the system (&lt;Client Name="Client" RequestsPerSecond=".."
 * AverageResponseTime="ms" Status=".."/&gt;).
 */
public class YHMClientModel extends YHMMonitorableModel {

	public YHMClientModel(YFCElement elem) {
		super(elem, "Name", null);
	}

	public String getDefaultStatType() {
		return "Average";
	}

	/**
	 * Both getters answer "0" when the attribute is absent.
	 */
	public String getRequestsPerSecond() {
		return getElement().getAttribute("RequestsPerSecond", "0");
	}

	public String getAverageResponseTime() {
		return getElement().getAttribute("AverageResponseTime", "0");
	}
}
