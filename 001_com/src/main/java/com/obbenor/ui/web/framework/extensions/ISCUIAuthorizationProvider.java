package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

/**
 * The application's permission check, named by the context parameter scui-authorization-provider.
 */
public interface ISCUIAuthorizationProvider extends ISCUISessionAware, ISCUISessionUserChangeAware {

	public void init();

	/**
	 * resourceId is the same kind of id that SCUIAuthorizationException.setResourceId records.
	 */
	public boolean hasPermission(SCUIContext uiContext, String resourceId);

	public ISCUIResourcePermission getPermission(SCUIContext uiContext, String resourceId);
}
