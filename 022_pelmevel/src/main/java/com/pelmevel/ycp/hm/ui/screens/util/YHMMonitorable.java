package com.pelmevel.ycp.hm.ui.screens.util;

import com.pelmevel.ycp.hm.ui.screens.dao.YHMGraphableData;

/**
 * A monitored component or group: its identity, its state ("0" good, "1" warning, "2" bad: a
 * higher number is more severe), the icons of a state and its statistics by type.
 */
public interface YHMMonitorable {
	String getId();

	String getName();

	/**
	 * A numeric string; compare severity by number, "2" over "1" over "0".
	 */
	String getState();

	/**
	 * The icon for the state passed in, not necessarily the current one.
	 */
	String getIconName(String state);

	String getSmallIconName(String state);

	String getDefaultStatType();

	YHMGraphableData getGraphableData(String statType);

	boolean hasGraphableStats(String statType);

	void addMonitorableListener(YHMMonitorableListener l);

	void addStateChangeListener(YHMStateChangeListener l);
}
