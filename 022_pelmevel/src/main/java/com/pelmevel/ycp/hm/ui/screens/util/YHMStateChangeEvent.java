package com.pelmevel.ycp.hm.ui.screens.util;

import java.util.EventObject;

/**
 * The state of a monitorable (its source) has changed.
 */
public class YHMStateChangeEvent extends EventObject {
	public YHMStateChangeEvent(YHMMonitorable source) {
		super(source);
	}
}
