package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;

/**
 * The application's sign-in, named by the context parameter scui-authentication-provider.
 */
public interface ISCUIAuthenticationProvider extends ISCUISessionAware, ISCUISessionUserChangeAware {

	/**
	 * The provider also hears of session ends and of user changes through the interfaces it
	 * extends.
	 */
	public void init();

	/**
	 * Checks the request's user; a false status turns the request away to the forward URL.
	 */
	public SCUISecurityResponse authenticate(SCUIContext uiContext);

	/**
	 * The login page to show; secureCookieNotfound is 1 when the secure cookie check failed.
	 */
	public SCUISecurityResponse getLoginPageResponse(SCUIContext uiContext, int secureCookieNotfound);
}
