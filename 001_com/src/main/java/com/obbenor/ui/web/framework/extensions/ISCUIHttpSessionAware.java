package com.obbenor.ui.web.framework.extensions;

import javax.servlet.http.HttpSessionEvent;

/**
 * Told by SCUISessionListener when an HTTP session starts as well as when it ends.
 */
public interface ISCUIHttpSessionAware extends ISCUISessionAware {
	/**
	 * SCUIHttpSessionListener forwards sessionCreated to the authentication provider only when the
	 * provider implements this interface.
	 */
	public void sessionCreated(HttpSessionEvent sessionEvent);
}
