/*
 * Answers locale questions of the UI from one ICU locale built from the code it is given. The
 * medium time pattern is worked out once in the constructor and can be replaced, while the other
 * patterns are worked out on each call. The time zone is the server's default, and the units of
 * measure are null.
 */
package com.obbenor.ui.web.framework.providers;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Currency;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;

import java.io.Serializable;

/**
 * A user's locale for SCUIUserPreferences, made from a locale code (en_US): language, country
 * and the date and time formats of the locale, the server's time zone, the locale's currency.
 */
public class SCUIUserLocale implements ISCUILocale, Serializable {

	private static final long serialVersionUID = 5116416264612932373L;

	private final String localeCode;
	/**
	 * Built from the code with ULocale, so "en_US" gives language en and country US.
	 */
	private ULocale jLocale;
	/**
	 * Taken from the JVM when the object is made, not on each call; setDefaultLocale replaces it.
	 */
	private ULocale defaultLocale = ULocale.getDefault();
	private String timeFormat;

	public SCUIUserLocale(String localeCode) {
		this.localeCode = localeCode;
		this.jLocale = new ULocale(localeCode);
		// Unlike the other patterns this one is fixed at construction, so a value set with
		// setTimeFormat stays in place.
		this.timeFormat = pattern(DateFormat.getTimeInstance(DateFormat.MEDIUM, jLocale));
	}

	private static String pattern(DateFormat format) {
		// Only a SimpleDateFormat has a pattern to read; any other DateFormat gives null, so
		// callers of the format getters must allow for null.
		return format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : null;
	}

	public ULocale getJLocale() {
		return jLocale;
	}

	public String getLocaleCode() {
		return localeCode;
	}

	public String getLocaleDescription() {
		return jLocale.getDisplayName(jLocale);
	}

	public String getCountry() {
		return jLocale.getCountry();
	}

	public String getLanguage() {
		return jLocale.getLanguage();
	}

	public String getVariant() {
		return jLocale.getVariant();
	}

	public String getDateFormat() {
		return pattern(DateFormat.getDateInstance(DateFormat.SHORT, jLocale));
	}

	public String getTimestampFormat() {
		return pattern(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, jLocale));
	}

	public String getTimezone() {
		// Read from the server's default zone on each call; the user's locale plays no part.
		return TimeZone.getDefault().getID();
	}

	public String getCurrency() {
		Currency currency = Currency.getInstance(jLocale);
		// Gives null when ICU finds no currency for the locale, instead of failing.
		return currency == null ? null : currency.getCurrencyCode();
	}

	public String getVolumeUOM() {
		return null;
	}

	public String getWeightUOM() {
		return null;
	}

	public String getDimensionUOM() {
		return null;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public String getMonthDisplayDateFormat() {
		// The skeleton (year with abbreviated month here, abbreviated month with day below) is
		// resolved to the locale's own order and separators.
		return pattern(DateFormat.getPatternInstance(DateFormat.YEAR_ABBR_MONTH, jLocale));
	}

	public String getDayDisplayDateFormat() {
		return pattern(DateFormat.getPatternInstance(DateFormat.ABBR_MONTH_DAY, jLocale));
	}

	public String getHourMinuteTimeFormat() {
		return pattern(DateFormat.getTimeInstance(DateFormat.SHORT, jLocale));
	}

	public String getDateHourMinuteFormat() {
		return pattern(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, jLocale));
	}

	public ULocale getDefaultSystemLocale() {
		return defaultLocale;
	}

	public void setDefaultLocale(ULocale defaultLocale) {
		this.defaultLocale = defaultLocale;
	}
}
