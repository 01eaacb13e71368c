/*
 * Maps each HTTP session of one application to the SCUILocalSession holding its server-only
 * values, with one helper per application id kept in a static map. getLocalSession creates the
 * entry on first use and remove drops it, so a local session lives until remove is called for its
 * session.
 */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.web.framework.SCUIConstants;
import com.obbenor.ui.web.framework.SCUILocalSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

/**
 * Keeps the local sessions of one application: each HTTP session gets an identifier (session
 * attribute SCUI_LOCAL_SESSION_IDENTIFIER) that names its SCUILocalSession here.
 */
public class SCUILocalSessionHelper {

	private static final Map<String, SCUILocalSessionHelper> helpers = new ConcurrentHashMap<String, SCUILocalSessionHelper>();

	private final Map<String, SCUILocalSession> localSessions = new ConcurrentHashMap<String, SCUILocalSession>();

	public static SCUILocalSessionHelper getInstance(String applicationId) {
		return helpers.computeIfAbsent(applicationId, id -> new SCUILocalSessionHelper());
	}

	public SCUILocalSession getLocalSession(HttpSession session) {
		// The identifier is the session id at first use and stays the same afterwards, because
		// later calls read it back from the session attribute.
		String identifier = (String) session.getAttribute(SCUIConstants.LOCAL_SESSION_ATTR_NAME);
		if (identifier == null) {
			identifier = session.getId();
			session.setAttribute(SCUIConstants.LOCAL_SESSION_ATTR_NAME, identifier);
		}
		// computeIfAbsent makes concurrent requests of one session share a single local session.
		return localSessions.computeIfAbsent(identifier, id -> new SCUILocalSession());
	}

	public void remove(HttpSession session) {
		String identifier = (String) session.getAttribute(SCUIConstants.LOCAL_SESSION_ATTR_NAME);
		if (identifier != null) {
			localSessions.remove(identifier);
		}
	}
}
