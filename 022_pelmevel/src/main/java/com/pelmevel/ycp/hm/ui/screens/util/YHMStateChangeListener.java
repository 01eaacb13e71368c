/*
 * Receives notice that a monitorable's state has changed.
 */
package com.pelmevel.ycp.hm.ui.screens.util;

public interface YHMStateChangeListener {
	void handleStateChange(YHMStateChangeEvent e);
}
