package com.obbenor.ui.web.framework.extensions;

/**
 * Listens to an event of SCUIEventRegistery.
 */
public interface ISCEventListener {
	/**
	 * data is whatever the firer passed along with the event name.
	 */
	public void handleEvent(String event, Object data);
}
