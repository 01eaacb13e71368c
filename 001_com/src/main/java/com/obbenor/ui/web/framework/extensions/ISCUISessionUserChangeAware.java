package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

/**
 * Told when another user signs in on the same session.
 */
public interface ISCUISessionUserChangeAware {
	/**
	 * SCUISessionChangeListener passes the old login id, or null when no one was signed in, and
	 * null as newUser.
	 */
	public void handleSessionUserChange(String oldUser, String newUser, SCUIContext uiContext);
}
