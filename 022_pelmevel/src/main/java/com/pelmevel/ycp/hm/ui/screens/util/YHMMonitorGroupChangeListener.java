/*
 * Receives the monitor group add and delete events.
 */
package com.pelmevel.ycp.hm.ui.screens.util;

public interface YHMMonitorGroupChangeListener {
	void handleMonitorGroupChange(YHMMonitorGroupChangeEvent e);
}
