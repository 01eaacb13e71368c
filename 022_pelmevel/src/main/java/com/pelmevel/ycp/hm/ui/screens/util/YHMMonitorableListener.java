/*
 * Receives notice that a monitorable's data has changed.
 */
package com.pelmevel.ycp.hm.ui.screens.util;

public interface YHMMonitorableListener {
	void handleDataChange(YHMEvent e);
}
