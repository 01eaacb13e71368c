package com.obbenor.ui.web.platform.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

/**
 * Checks each request before it is served (for example its CSRF token); named by the context
 * parameter of the request validators.
 */
public interface ISCUIRequestValidator {
	public void init(ServletContext context);

	public SCUISecurityResponse validate(SCUIContext uiContext);

	/**
	 * Called at sign-in so the validator can set up what validate later checks.
	 */
	public void handleLogin(SCUIContext uiContext);

	/**
	 * Called for each session that ends, so per-session state of the validator can be dropped.
	 */
	public void sessionDestroyed(HttpSessionEvent sessionEvent);
}
