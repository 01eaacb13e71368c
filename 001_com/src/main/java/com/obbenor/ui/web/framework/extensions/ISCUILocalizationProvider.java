package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

/**
 * The application's texts, named by the context parameter scui-localization-provider.
 */
public interface ISCUILocalizationProvider {

	/**
	 * SCUIBundleLocalizationProvider registers its own bundle here, ahead of any other bundle.
	 */
	public void init();

	/**
	 * The text of a key in the user's locale.
	 */
	@Deprecated
	public String getString(SCUIContext uiContext, String key);

	/**
	 * The user's-locale text of a value stored in the database.
	 */
	public String getDBString(SCUIContext uiContext, String value);

	/**
	 * In SCUIBundleLocalizationProvider a bundle registered twice is kept once, and registration
	 * order decides which bundle wins a key.
	 */
	@Deprecated
	public void registerBundle(String bundleName);

	/**
	 * The registered bundle that holds a key.
	 */
	@Deprecated
	public String getBundleFor(String key);
}
