package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.HashMap;

/**
 * Where a user's UI extensions live (/extn/&lt;identifier&gt;), named by the context parameter
 * scui-extensions-path-provider.
 */
public interface ISCUIExtensionsPathProvider {

	/**
	 * The empty provider answers false here and returns null for the identifier.
	 */
	public boolean isPathBasedExtnEnabled();

	/**
	 * The extension path identifier of the request's user.
	 */
	public String getExtnPathIdentifier(SCUIContext uiContext);

	/**
	 * Each identifier mapped to its parent identifier, from the given one up.
	 */
	public HashMap<String, String> getExtnPathIdentifierHierarchy(String extnPathIdentifier, SCUIContext uiContext);
}
