package com.obbenor.ui.web.framework.extensibility;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIExtensionsPathProvider;

import java.util.HashMap;

/**
 * The extension path provider used when the application names none: extensions are not
 * path based, all users share /extn.
 */
public class SCUIExtensionsEmptyPathProvider implements ISCUIExtensionsPathProvider {

	public boolean isPathBasedExtnEnabled() {
		return false;
	}

	/**
	 * Null, since there is no per-user identifier while path based extensions are off.
	 */
	public String getExtnPathIdentifier(SCUIContext uiContext) {
		return null;
	}

	/**
	 * A new empty map on every call, so a caller may fill it without affecting later calls.
	 */
	public HashMap<String, String> getExtnPathIdentifierHierarchy(String extnPathIdentifier, SCUIContext uiContext) {
		return new HashMap<String, String>();
	}
}
