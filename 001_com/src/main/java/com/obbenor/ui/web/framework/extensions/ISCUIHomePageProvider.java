package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

/**
 * The user's home page after sign-in, named by the context parameter scui-loginhomepage-provider.
 */
public interface ISCUIHomePageProvider {
	/**
	 * A path within the web application that the signed-in user is sent to.
	 */
	public String getHomePagePath(SCUIContext uiContext);
}
