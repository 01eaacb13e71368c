package com.obbenor.ui.web.framework.extensions;

import javax.servlet.http.HttpSessionEvent;

/**
 * Told by SCUISessionListener when an HTTP session ends.
 */
public interface ISCUISessionAware {
	/**
	 * SCUIHttpSessionListener implements this with an empty body; session ends reach the provider
	 * through SCUIAuthenticationHelper.
	 */
	public void sessionDestroyed(HttpSessionEvent sessionEvent);
}
