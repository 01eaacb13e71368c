package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

/**
 * Extensions path provider that can decide, per user, whether path based
 * extensions are enabled.
 */
public interface ISCUIExtensionsPathProviderV2 extends ISCUIExtensionsPathProvider{	
	
	/**
	 * Decides, for the user of the given context, whether path based extensions apply.
	 */
	public boolean isPathBasedExtnEnabledForUser(SCUIContext context);

}
