package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCDateTimeUtils2;
import com.pelmevel.yfc.rcp.YRCLocale;

import org.w3c.dom.Document;

/**
 * <DL>
 * <DT><b>Description : </b>
 * <DD>The signed-in user's session: the user's locale and the system's locale, each built from a
 * locale XML.</DD>
 * </DL>
 */
public class YRCUser {

	private static YRCLocale userLocale = null;
	private static YRCLocale systemLocale = null;

	private YRCUser() {
	}

	/**
	 * Builds both locales from their locale XML and makes them current: the ICU locales of
	 * YRCI18NUtils follow, and the date fallbacks follow the user's date format.
	 */
	public static void initializeLocales(Document userLocaleDoc, Document systemLocaleDoc) {
		// The system locale is set before the user's.
		YRCLocale system = new YRCLocale();
		YRCI18NUtils.setSystemLocale(system.setULocale(systemLocaleDoc));
		// Assigned only after setULocale returns, so a failing document leaves the previous locale
		// current.
		systemLocale = system;

		YRCLocale user = new YRCLocale();
		YRCI18NUtils.setUserLocale(user.setULocale(userLocaleDoc));
		userLocale = user;
		// Runs only after userLocale is assigned, so it sees the new user locale.
		YRCDateTimeUtils2.initializeDateFormat();
	}

	public static YRCLocale getUserLocale() {
		return userLocale;
	}

	public static YRCLocale getSystemLocale() {
		return systemLocale;
	}
}
