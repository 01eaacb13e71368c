/*
 * Holds a user's theme, locale and open-ended named properties. It is serializable because
 * SCUIContext keeps it on the HTTP session. The property map is created lazily by setProperty.
 */
package com.obbenor.ui.web.framework.context;

import com.ibm.icu.util.ULocale;
import com.obbenor.ui.web.framework.SCUITheme;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;

import java.io.Serializable;
import java.util.HashMap;

/**
 * SCUIUserPreferences contains the information about the user's preferences,
 * e.g. Theme, locale and additional named properties.
 */
public class SCUIUserPreferences implements Serializable {
	private static final long serialVersionUID = 9162946691719914722L;
	private SCUITheme theme = null;
	private ISCUILocale locale = null;
	private HashMap userPreferenceProperties = null;

	public ISCUILocale getLocale() {
		return locale;
	}
	/**
	 * Get ULocale character orientation string for the locale.
	 * @return character orientation string.
	 */
	public String getLocaleCharacterOrientation() {
		// The locale code is turned into a lowercase hyphenated tag before canonicalizing; for
		// example en_US becomes en-us. The locale must be set first, since it is dereferenced
		// here.
		ULocale ulc = ULocale.createCanonical(locale.getLocaleCode().toString().replace('_', '-').toLowerCase());
		return ulc.getCharacterOrientation();
	}
	public Object getProperty(String name) {
		// Returns null both when no map exists yet and when the name is absent.
		if (userPreferenceProperties == null) {
			return null;
		}

		return userPreferenceProperties.get(name);
	}

	public HashMap getPropertyMap() {
		return userPreferenceProperties;
	}

	public SCUITheme getTheme() {
		return theme;
	}

	public void setLocale(ISCUILocale locale) {
		this.locale = locale;
	}

	public void setProperty(String name, Object value) {
		if (userPreferenceProperties == null) {
			userPreferenceProperties = new HashMap();
		}
		userPreferenceProperties.put(name, value);
	}

	/**
	 * Replaces the whole map, possibly with null; the next setProperty then starts a new one.
	 */
	public void setPropertyMap(HashMap userPreferenceProperties) {
		this.userPreferenceProperties = userPreferenceProperties;
	}

	public void setTheme(SCUITheme theme) {
		this.theme = theme;
	}
}
