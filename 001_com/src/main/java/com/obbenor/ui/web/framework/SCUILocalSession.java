package com.obbenor.ui.web.framework;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.Iterator;

/**
 * Values kept for one HTTP session on this server only (never put in the HTTP session itself, so
 * they need not be serializable). SCUILocalSessionHelper hands them out and drops them when the
 * session ends.
 */
public class SCUILocalSession {

	/**
	 * All requests of the session share this map and may use it at the same time.
	 */
	private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		// ConcurrentHashMap refuses null values, so a null value here removes the name instead.
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	/**
	 * The iterator is weakly consistent: it never throws ConcurrentModificationException while
	 * attributes change, and may or may not show those changes.
	 */
	public Iterator getAttributeNames() {
		return attributes.keySet().iterator();
	}

	public void removeAttribute(String name) {
		attributes.remove(name);
	}
}
