package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

import javax.servlet.http.HttpSessionEvent;

/**
 * Generates the per-session security token (CSRF token, wizard instance keys); named by the
 * context parameter scui-secure-token-generator.
 */
public interface ISCUISecureTokenGenerator {
	public void init();

	public String generateSecureToken(SCUIContext uiContext);

	/**
	 * Has the same signature as ISCUISessionAware.sessionDestroyed, although this interface does
	 * not extend it.
	 */
	public void sessionDestroyed(HttpSessionEvent sessionEvent);
}
