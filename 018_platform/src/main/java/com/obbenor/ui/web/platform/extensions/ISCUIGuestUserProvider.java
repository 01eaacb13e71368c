package com.obbenor.ui.web.platform.extensions;

import javax.servlet.http.HttpSessionEvent;

/**
 * The guest user of an application, named by the context parameter scui-guest-user-provider and
 * told when a session of its application ends.
 */
public interface ISCUIGuestUserProvider {
	/**
	 * Called for each session of the application that ends.
	 */
	public void sessionDestroyed(HttpSessionEvent sessionEvent);
}
