/*
 * Receives notice that a graphable data's threshold has changed.
 */
package com.pelmevel.ycp.hm.ui.screens.util;

public interface YHMThresholdListener {
	void handleThresholdChange(YHMEvent e);
}
