package com.obbenor.ui.web.platform.extensions;

import javax.servlet.http.HttpSessionEvent;

/**
 * Signs a visitor in as a guest without a login page; named by the context parameter
 * scui-auto-guest-login-provider and told when a session of its application ends.
 */
public interface ISCUIAutoGuestLoginProvider {
	/**
	 * Called for each session of the application that ends.
	 */
	public void sessionDestroyed(HttpSessionEvent sessionEvent);
}
