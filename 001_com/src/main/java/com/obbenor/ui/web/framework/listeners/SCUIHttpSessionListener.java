package com.obbenor.ui.web.framework.listeners;

import com.obbenor.ui.web.framework.extensions.ISCUIAuthenticationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUIHttpSessionAware;
import com.obbenor.ui.web.framework.helpers.SCUIAuthenticationHelper;

import javax.servlet.http.HttpSessionEvent;

/**
 * Hands the start of an HTTP session to the application's authentication provider when that
 * provider wants it (implements ISCUIHttpSessionAware). Its end reaches the provider through
 * SCUIAuthenticationHelper.
 */
public class SCUIHttpSessionListener implements ISCUIHttpSessionAware {

	public void sessionCreated(HttpSessionEvent sessionEvent) {
		ISCUIAuthenticationProvider authenticationProvider = SCUIAuthenticationHelper
				.getAuthenticationProvider(sessionEvent.getSession().getServletContext());
		// Providers that implement only ISCUISessionAware are skipped here.
		if (authenticationProvider instanceof ISCUIHttpSessionAware) {
			((ISCUIHttpSessionAware) authenticationProvider).sessionCreated(sessionEvent);
		}
	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
	}
}
