/*
 * Declares what a locale object exposes: its ICU ULocale and code parts, date, time and timestamp
 * patterns, timezone, currency and units of measure. The time format and the default locale are
 * the only settable values.
 */
package com.obbenor.ui.web.framework.extensions;

import com.ibm.icu.util.ULocale;

public interface ISCUILocale {
	public ULocale getJLocale();	

	public String getLocaleCode();

	public String getLocaleDescription();

	public String getCountry();

	public String getLanguage();

	public String getVariant();
	
    public String getDateFormat();
	
    public String getTimestampFormat();

	public String getTimezone();
	
	public String getCurrency();
	
	public String getVolumeUOM();
	
	public String getWeightUOM();
	
	public String getDimensionUOM();
	
	public String getTimeFormat();

    public void setTimeFormat(String timeFormat);

	public String getMonthDisplayDateFormat();

	public String getDayDisplayDateFormat();

	public String getHourMinuteTimeFormat();

	public String getDateHourMinuteFormat();
	
	/**
	 * Both the system default and the value given to setDefaultLocale are ICU ULocale objects,
	 * like getJLocale.
	 */
	public ULocale getDefaultSystemLocale();
	
	public void setDefaultLocale(ULocale jLocale);
	

}
