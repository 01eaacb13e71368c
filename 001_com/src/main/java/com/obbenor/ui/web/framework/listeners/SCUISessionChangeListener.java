package com.obbenor.ui.web.framework.listeners;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionUserChangeAware;

import java.util.Iterator;

/**
 * Called before a signed-in session is recreated or cleared: tells the session user change
 * listeners when the user changed and hands back what the new session keeps (the cookie map).
 */
public class SCUISessionChangeListener {

	public static SCUISessionChangeData notifyListeners(SCUIContext uiContext, boolean hasUserChanged) {
		SCUISessionChangeData data = new SCUISessionChangeData();
		// The cookie map is handed to the recreated session; without this step the new session
		// would start with no cookie map.
		Object cookies = uiContext.getSession().getAttribute("COOKIES_MAP");
		if (cookies != null) {
			data.getSessionMap().put("COOKIES_MAP", cookies);
		}
		if (hasUserChanged) {
			// Read before the listeners run; null when the session had no signed-in user.
			String oldUser = uiContext.getSecurityContext() == null ? null : uiContext.getSecurityContext().getLoginId();
			// Iterates over a copy-on-write snapshot, so listeners may be added while notifying
			// runs.
			for (Iterator it = SCUISessionUserChangeListener.getListeners().iterator(); it.hasNext();) {
				((ISCUISessionUserChangeAware) it.next()).handleSessionUserChange(oldUser, null, uiContext);
			}
		}
		return data;
	}
}
