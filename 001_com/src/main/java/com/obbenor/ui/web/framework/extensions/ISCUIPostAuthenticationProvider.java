package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;

/**
 * A step run after sign-in, named by the context parameters scui-post-authentication-provider*.
 */
public interface ISCUIPostAuthenticationProvider extends ISCUISessionAware {

	public void init();

	/**
	 * Returns the same response type as authenticate: a status and a forward URL.
	 */
	public SCUISecurityResponse postAuthenticate(SCUIContext uiContext);
}
