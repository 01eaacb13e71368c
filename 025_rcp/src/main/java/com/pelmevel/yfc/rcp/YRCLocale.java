/*
 * Holds one user's locale settings: identity, date and time patterns, time zone name and units of
 * measure. setULocale fills the fields from the attributes of an XML document's root element,
 * supplies defaults for empty display and time patterns, and builds a non-lenient date formatter
 * and a ULocale from language and country. Getters then serve these values. The package-private
 * setters change single fields, and setDateFormat also rebuilds the formatter so that the pattern
 * and the formatter stay in step. getTimeZone resolves the zone name on its first call and caches
 * the result.
 */
package com.pelmevel.yfc.rcp;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.rcp.internal.YRCUser;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* Java object to represent a YRC Locale
*/

public class YRCLocale {

	private String localeCode;
	private String localeDescription;
	private String country;
	private String language;
	private String variant;
	private String dateFormat;
	private String timestampFormat;
	private String clientTimestampFormat;
	private String timezone;
	/**
	 * Cache for getTimeZone. Once it is set it is returned unchanged, even if setTimezone later
	 * changes the name.
	 */
	private TimeZone timeZone;
	private String volumeUOM;
	private String weightUOM;
	private String dimensionUOM;
	private String currency;


	// java object created from the attribute fields
	private ULocale jLocale = null;

	// Simple Format object created using the DateFormat
	private SimpleDateFormat simpleDateFormatter = null;

	// time format
	private String timeFormat;
	
	/**
	 * 为客户端创建的时间格式
	 */
	private String clientTimeFormat;
	
	/**
	 * Display patterns; setULocale gives each one a default when its attribute is empty.
	 */
	private String monthDisplayDateFormat;
	private String dayDisplayDateFormat;
	private String hourMinuteTimeFormat;
	private String dateHourMinuteFormat;
	private String dateHourMinuteSecondFormat;
	
	
	/**
	 * 根据语言环境XML构造YRCLocale
	 */
	public ULocale setULocale(Document systemPreferences){

		// DOM getAttribute returns an empty string, not null, for a missing attribute, so absent
		// settings leave these fields empty.
		Element element = systemPreferences.getDocumentElement();

		localeCode = element.getAttribute("LocaleCode");
		localeDescription = element.getAttribute("LocaleDescription");
		country = element.getAttribute("Country");
		language = element.getAttribute("Language");
		variant = element.getAttribute("Variant");
		dateFormat = element.getAttribute("DateFormat");

		// 根据DATE FORMAT创建日期格式化器
		simpleDateFormatter = new SimpleDateFormat(dateFormat);
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// into the next year.
		simpleDateFormatter.setLenient(false);

		// 客户端时间戳格式
		clientTimestampFormat = element.getAttribute("ClientTimestampFormat");
		// 未处理的时间戳格式
		timestampFormat = element.getAttribute("TimestampFormat");

		// 客户端时间格式
		clientTimeFormat = element.getAttribute("ClientTimeFormat"); 
		if (YRCPlatformUI.isVoid(clientTimeFormat))
			timeFormat = "HH:mm:ss";
		
		// An empty TimeFormat attribute becomes HH:mm:ss.
		timeFormat = element.getAttribute("TimeFormat"); 
		if (YRCPlatformUI.isVoid(timeFormat))
			timeFormat = "HH:mm:ss";

		// In LLLL, LLLL is the standalone full month name, so the default shows the month name
		// followed by the four-digit year.
		monthDisplayDateFormat = element.getAttribute("MonthDisplayDateFormat");
		if (YRCPlatformUI.isVoid(monthDisplayDateFormat))
			monthDisplayDateFormat = "LLLL yyyy";

		// The default E d gives the short weekday name followed by the day number.
		dayDisplayDateFormat = element.getAttribute("DayDisplayDateFormat");
		if (YRCPlatformUI.isVoid(dayDisplayDateFormat))
			dayDisplayDateFormat = "E d";

		// 显示小时分钟格式
		hourMinuteTimeFormat = element.getAttribute("HourMinuteTimeFormat");
		if (YRCPlatformUI.isVoid(hourMinuteTimeFormat))
			hourMinuteTimeFormat = "HH:mm";

		// These defaults put the month first, and the DateFormat attribute does not change them.
		dateHourMinuteFormat = element.getAttribute("DateHourMinuteFormat");
		if (YRCPlatformUI.isVoid(dateHourMinuteFormat))
			dateHourMinuteFormat = "MM/dd/yyyy HH:mm";

		dateHourMinuteSecondFormat = element.getAttribute("DateHourMinuteSecondFormat");
		if (YRCPlatformUI.isVoid(dateHourMinuteSecondFormat))
			dateHourMinuteSecondFormat = "MM/dd/yyyy HH:mm:ss";

		// Only the zone name is stored here; getTimeZone turns it into a TimeZone later.
		timezone = element.getAttribute("Timezone");
		volumeUOM = element.getAttribute("VolumeUOM");
		weightUOM = element.getAttribute("WeightUOM");
		dimensionUOM = element.getAttribute("DimensionUOM");
		currency = element.getAttribute("Currency");

		// Built from language and country only, so two settings that differ only in variant
		// produce equal ULocales.
		this.jLocale = new ULocale(getLanguage(), getCountry());
		return jLocale;
	}

	/**
	 * This method creates a locale
	 */
	public Locale setLocale(Document systemPreferences){
		// Goes through setULocale, so it fills the same fields as a side effect.
		return setULocale(systemPreferences).toLocale();
	}
	
	public String getCountry() {
		return country;
	}
	void setCountry(String country) {
		this.country = country;
	}

	public String getCurrency() {
		return currency;
	}
	void setCurrency(String currency) {
		this.currency = currency;
	}

	
	public String getDateFormat() {
		return dateFormat;
	}
	
	void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
		// Rebuilt here so that getSimpleDateFomatter always matches the pattern that getDateFormat
		// returns.
		simpleDateFormatter = new SimpleDateFormat(dateFormat);
		simpleDateFormatter.setLenient(false);
	}

	

	/**
	 * This method returns the non-lenient SimpleDateFormat built from the date format
	 */
	public SimpleDateFormat getSimpleDateFomatter(){
		return simpleDateFormatter;
	}
	
	public String getDateHourMinuteFormat() {
		return dateHourMinuteFormat;
	}

	public void setDateHourMinuteFormat(String dateHourMinuteFormat) {
		this.dateHourMinuteFormat = dateHourMinuteFormat;
	}

	public String getDayDisplayDateFormat() {
		return dayDisplayDateFormat;
	}
	
	void setDayDisplayDateFormat(String dayDisplayDateFormat) {
		this.dayDisplayDateFormat = dayDisplayDateFormat;
	}

	public String getDimensionUOM() {
		return dimensionUOM;
	}
	void setDimensionUOM(String dimensionUOM) {
		this.dimensionUOM = dimensionUOM;
	}


	public String getHourMinuteTimeFormat() {
		return hourMinuteTimeFormat;
	}
	
	void setHourMinuteTimeFormat(String hourMinuteTimeFormat) {
		this.hourMinuteTimeFormat = hourMinuteTimeFormat;
	}

	/**
	 * The same object that setULocale(Document) returned; null until a setter runs.
	 */
	public ULocale getULocale() {
		return jLocale;
	}
	
	public Locale getJLocale() {
		// jLocale stays null until setULocale or setJLocale runs, so calling this earlier throws a
		// NullPointerException.
		return jLocale.toLocale();
	}
	
	/**
	 * Replaces only the locale object; the language and country fields keep their old values.
	 */
	void setULocale(ULocale Locale) {
		this.jLocale = Locale;
	}
	
	void setJLocale(Locale Locale) {
		setULocale(ULocale.forLocale(Locale));
	}
	
	public String getLanguage() {
		return language;
	}
	
	void setLanguage(String language) {
		this.language = language;
	}
	

	public String getLocaleCode() {
		return localeCode;
	}
	
	void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}

	public String getLocaleDescription() {
		return localeDescription;
	}
	
	void setLocaleDescription(String localeDescription) {
		this.localeDescription = localeDescription;
	}


	public String getMonthDisplayDateFormat() {
		return monthDisplayDateFormat;
	}
	
	void setMonthDisplayDateFormat(String monthDisplayDateFormat) {
		this.monthDisplayDateFormat = monthDisplayDateFormat;
	}

	public String getTimeFormat() {
		return timeFormat;
	}
	
	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}


	public String getTimestampFormat() {
		return timestampFormat;
	}
	
	void setTimestampFormat(String timestampFormat) {
		this.timestampFormat = timestampFormat;
	}

	public String getTimezone() {
		return timezone;
	}
	
	void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getVariant() {
		return variant;
	}
	
	void setVariant(String variant) {
		this.variant = variant;
	}

	public String getVolumeUOM() {
		return volumeUOM;
	}
	
	void setVolumeUOM(String volumeUOM) {
		this.volumeUOM = volumeUOM;
	}

	public String getWeightUOM() {
		return weightUOM;
	}
	
	void setWeightUOM(String weightUOM) {
		this.weightUOM = weightUOM;
	}
	
	public String getDateHourMinuteSecondFormat() {
		return dateHourMinuteSecondFormat;
	}

	public void setDateHourMinuteSecondFormat(String dateHourMinuteSecondFormat) {
		this.dateHourMinuteSecondFormat = dateHourMinuteSecondFormat;
	}
	
	public TimeZone getTimeZone() {
		if (timeZone != null)
				return timeZone;
		// An empty or absent zone name falls back to the Timezone setting of the system locale.
		if(YRCPlatformUI.isVoid(timezone)) {
			timeZone = TimeZone.getTimeZone(YRCUser.getSystemLocale().getTimezone());
		}
		else{
			timeZone = TimeZone.getTimeZone(getTimezone());
		}
		return timeZone;
	}


	/**
	 * @return the clientTimeFormat
	 */
	public String getClientTimeFormat() {
		// Raw ClientTimeFormat attribute with no default applied, so it is empty when the
		// attribute is absent.
		return clientTimeFormat;
	}

	/**
	 * @return the clientTimestampFormat
	 */
	public String getClientTimestampFormat() {
		// Raw ClientTimestampFormat attribute, empty when the attribute is absent.
		return clientTimestampFormat;
	}

}
