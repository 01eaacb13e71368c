/*
 * Models the Database element, exposing its version and JDBC driver attributes as stored, with
 * charts defaulting to the Average statistic.
 */
package com.pelmevel.ycp.hm.ui.screens.dao;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * The database of the system (&lt;Database Name=".." Version=".." JdbcDriverName=".."
 * JdbcDriverVersion=".." Status=".."/&gt;).
 */
public class YHMDatabaseModel extends YHMMonitorableModel {

	public YHMDatabaseModel(YFCElement elem) {
		super(elem, "Name", null);
	}

	public String getDefaultStatType() {
		return "Average";
	}

	/**
	 * Unlike the client's getters, these pass an absent attribute through with no default.
	 */
	public String getVersion() {
		return getElement().getAttribute("Version");
	}

	public String getJdbcDriverName() {
		return getElement().getAttribute("JdbcDriverName");
	}

	public String getJdbcDriverVersion() {
		return getElement().getAttribute("JdbcDriverVersion");
	}
}
