package com.pelmevel.ycp.hm.ui.screens.util;

import java.util.EventObject;

/**
 * A change of a monitorable's data or of a graphable data's threshold; the source is the object
 * that changed.
 */
public class YHMEvent extends EventObject {
	/**
	 * Listeners get the changed object from getSource.
	 */
	public YHMEvent(Object source) {
		super(source);
	}
}
