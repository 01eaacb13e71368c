package com.pelmevel.ycp.hm.ui.screens.renderers;

import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;

/**
 * A panel graphing the statistics of a monitorable.
 */
public interface GraphRendererPanel {
	/**
	 * Gives the panel the monitorable whose statistics it graphs.
	 */
	void setModel(YHMMonitorable model);
}
