/*
 * Keeps per-session objects in one HashMap stored as a session attribute and reached through the
 * single shared instance. Each accessor first fetches or lazily creates that map, then locks the
 * map itself for its get, put or remove, because requests of the same session can run at once.
 */
package com.pelmevel.yfc.ui.backend.util;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Objects the console keeps for a session between requests (an exception shown on the error page
 * by its error id): held in one map in the session.
 */
public class YFCUISessionCache {

	private static final String SESSION_CACHE = "YFCUISessionCache";
	private static final YFCUISessionCache instance = new YFCUISessionCache();

	private YFCUISessionCache() {
	}

	public static YFCUISessionCache getInstance() {
		return instance;
	}

	private Map<String, Object> getCache(HttpServletRequest request) {
		HttpSession session = request.getSession();
		// Locking the session makes the check and the create one step, so two first requests of a
		// session cannot each store a new map and lose the other's entries.
		synchronized (session) {
			Map<String, Object> cache = (Map<String, Object>) session.getAttribute(SESSION_CACHE);
			if (cache == null) {
				cache = new HashMap<String, Object>();
				session.setAttribute(SESSION_CACHE, cache);
			}
			return cache;
		}
	}

	public void setAttribute(HttpServletRequest request, String key, Object value) {
		Map<String, Object> cache = getCache(request);
		synchronized (cache) {
			cache.put(key, value);
		}
	}

	public Object getAttribute(HttpServletRequest request, String key) {
		Map<String, Object> cache = getCache(request);
		synchronized (cache) {
			return cache.get(key);
		}
	}

	public Object removeAttribute(HttpServletRequest request, String key) {
		Map<String, Object> cache = getCache(request);
		synchronized (cache) {
			return cache.remove(key);
		}
	}
}
