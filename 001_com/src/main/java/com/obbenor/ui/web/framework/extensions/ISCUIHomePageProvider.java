package com.obbenor.ui.web.framework.extensions;

/**
 * The user's home page after sign-in, named by the context parameter scui-loginhomepage-provider.
 */
public interface ISCUIHomePageProvider {
}
