package com.obbenor.ui.web.platform.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

import javax.servlet.http.HttpSessionEvent;

/**
 * The application's login page, named by the context parameter scui-login-page-provider.
 */
public interface ISCUILoginPageProvider {
	/**
	 * The login page to send this context's request to.
	 */
	public String getLoginPage(SCUIContext uiContext);

	public void sessionDestroyed(HttpSessionEvent sessionEvent);
}
