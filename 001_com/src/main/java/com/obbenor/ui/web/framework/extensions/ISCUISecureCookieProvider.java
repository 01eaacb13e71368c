package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

/**
 * The secure cookie of a session signed in over a secure connection, named by the context
 * parameter scui-secure-cookie-provider.
 */
public interface ISCUISecureCookieProvider extends ISCUISessionAware {

	public void init();

	public boolean isSecureConnection(SCUIContext uiContext);

	public void setSecureCookie(SCUIContext uiContext);

	/**
	 * A failed check is what secureCookieNotfound = 1 in getLoginPageResponse reports.
	 */
	public boolean validateCookie(SCUIContext uiContext);
}
