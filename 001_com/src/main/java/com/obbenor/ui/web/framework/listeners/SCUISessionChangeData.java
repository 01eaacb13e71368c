package com.obbenor.ui.web.framework.listeners;

import java.util.HashMap;
import java.util.Map;

/**
 * The session and local session attributes that listeners ask to keep when a session is
 * recreated at sign-in.
 */
public class SCUISessionChangeData {

	/**
	 * Both maps start empty; SCUISessionChangeListener fills only sessionMap.
	 */
	private final Map sessionMap = new HashMap();
	private final Map localSessionMap = new HashMap();

	public Map getSessionMap() {
		return sessionMap;
	}

	public Map getLocalSessionMap() {
		return localSessionMap;
	}
}
