package com.obbenor.ui.web.framework.providers;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUILocalizationProvider;

import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Texts from resource bundles on the class path, in the user's locale: the framework's own
 * (resources/afc) and those registered after it, the first that holds a key wins. A key no
 * bundle holds, and a database value, are returned as they are.
 */
public class SCUIBundleLocalizationProvider implements ISCUILocalizationProvider {

	/**
	 * Registration order decides which bundle wins a key; copy-on-write lets lookups iterate while
	 * bundles are being registered.
	 */
	private final List<String> bundles = new CopyOnWriteArrayList<String>();

	public void init() {
		registerBundle("resources/afc");
	}

	public void registerBundle(String bundleName) {
		if (!bundles.contains(bundleName)) {
			bundles.add(bundleName);
		}
	}

	public String getString(SCUIContext uiContext, String key) {
		// The JVM default locale is used when the user has no preferences or no locale.
		Locale locale = Locale.getDefault();
		if (uiContext.getUserPreferences() != null && uiContext.getUserPreferences().getLocale() != null) {
			locale = uiContext.getUserPreferences().getLocale().getJLocale().toLocale();
		}
		for (String bundleName : bundles) {
			ResourceBundle bundle = getBundle(bundleName, locale);
			if (bundle != null && bundle.containsKey(key)) {
				return bundle.getString(key);
			}
		}
		// A key no bundle holds comes back unchanged, e.g. "save_label" shows as "save_label".
		return key;
	}

	public String getDBString(SCUIContext uiContext, String value) {
		return value;
	}

	public String getBundleFor(String key) {
		for (String bundleName : bundles) {
			// Uses the default locale, not the user's, so a key present only in a user-locale
			// bundle is not found here.
			ResourceBundle bundle = getBundle(bundleName, Locale.getDefault());
			if (bundle != null && bundle.containsKey(key)) {
				return bundleName;
			}
		}
		return null;
	}

	private static ResourceBundle getBundle(String bundleName, Locale locale) {
		try {
			return ResourceBundle.getBundle(bundleName, locale);
		} catch (MissingResourceException e) {
			// A missing bundle is skipped rather than failing the lookup.
			return null;
		}
	}
}
