/*
 * Holds one user's locale settings: language, country, variant, date and time display formats,
 * timezone, units and currency. The settings can be built from a YFCLocale, from a DOM element's
 * attributes, or from a bare ULocale. The YFCLocale and DOM constructors fall back to the built-in
 * format defaults wherever the source format is void. A static default locale is shared by every
 * instance and is also pushed into ULocale's JVM-wide default. getLocaleSuffix joins language,
 * country and variant into an underscore-separated suffix.
 */
package com.obbenor.ui.web.platform.localization;

import com.ibm.icu.util.ULocale;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.Serializable;

import org.w3c.dom.Element;

public class SCUILocale implements Serializable, ISCUILocale{

	private static final long serialVersionUID = -5276359863119903390L;
	
	/**
	 * Fallback patterns, used by the no-arg constructor and wherever a YFCLocale or element
	 * supplies a void format.
	 */
	private static final String DEFAULT_DATE_HOUR_MINUTE_FORMAT = "MM/dd/yyyy HH:mm";
	private static final String DEFAULT_HOUR_MINUTE_TIME_FORMAT = "HH:mm";
	private static final String DEFAULT_DAY_DISPLAY_DATE_FORMAT = "E d";
	private static final String DEFAULT_MONTH_DISPLAY_DATE_FORMAT="MMMMM yyyy";
	private static final String DEFAULT_DATE_FORMAT="MM/dd/yyyy";
	private static final String DEFAULT_TIME_FORMAT="HH:mm:ss";
	private static final String DEFAULT_TIMESTAMP_FORMAT="MM/dd/yyyy HH:mm:ss";

	private ULocale jLocale = null;
	private String localeCode;
	private String localeDescription;
	private String country;
	private String language;
	private String variant;
	private String dateFormat;
	private String timestampFormat;
	private String timezone;
	private String volumeUOM;
	private String weightUOM;
	private String dimensionUOM;
	private String currency;
	private String timeFormat;
	private String monthDisplayDateFormat;
	private String dayDisplayDateFormat;
	private String hourMinuteTimeFormat;
	private String dateHourMinuteFormat;
	
	/**
	 * Static, so every instance sees the same value; it is filled lazily by getSystemLocale or set
	 * by setSystemLocale.
	 */
	private static ULocale defaultLocale = null;
	private YFCLocale yfcLocale = null;
	
	/**
	 * Sets every format to its default and the ULocale to the JVM's current default; the YFCLocale
	 * constructor relies on this through this().
	 */
	public SCUILocale(){
		dateFormat=DEFAULT_DATE_FORMAT;
		timeFormat=DEFAULT_TIME_FORMAT;
		timestampFormat=DEFAULT_TIMESTAMP_FORMAT;
		monthDisplayDateFormat=DEFAULT_MONTH_DISPLAY_DATE_FORMAT;
		dayDisplayDateFormat=DEFAULT_DAY_DISPLAY_DATE_FORMAT;
		hourMinuteTimeFormat=DEFAULT_HOUR_MINUTE_TIME_FORMAT;
		dateHourMinuteFormat=DEFAULT_DATE_HOUR_MINUTE_FORMAT;
		jLocale = ULocale.getDefault();
	}
	
	/**
	 * Formats and timezone are overwritten only when the YFCLocale value is non-void, so the
	 * defaults from this() survive. Country, currency, units and codes are copied as they are,
	 * even if null.
	 */
	public SCUILocale(YFCLocale locale) {
		this();
		this.yfcLocale = locale;
		this.country = locale.getCountry();
		this.currency = locale.getCurrency();
		this.variant = locale.getVariant();
		if (!SCUIUtils.isVoid(locale.getDateFormat())) {
			this.dateFormat = locale.getDateFormat();
		}
		if (!SCUIUtils.isVoid(locale.getDateHourMinuteFormat())) {
			this.dateHourMinuteFormat = locale.getDateHourMinuteFormat();
		}
		if (!SCUIUtils.isVoid(locale.getDayDisplayDateFormat())) {
			this.dayDisplayDateFormat = locale.getDayDisplayDateFormat();
		}
		this.dimensionUOM = locale.getDimensionUOM();
		if (!SCUIUtils.isVoid(locale.getHourMinuteTimeFormat())) {
			this.hourMinuteTimeFormat = locale.getHourMinuteTimeFormat();
		}
		this.language = locale.getLanguage();
		// The ULocale is replaced only when the locale string is non-void; otherwise it keeps the
		// JVM default set by this().
		if (!SCUIUtils.isVoid(locale.getLocale())) {
			this.jLocale = locale.getULocale();
		}
		this.localeCode = locale.getLocaleCode();
		this.localeDescription = locale.getLocaleDescription();
		if (!SCUIUtils.isVoid(locale.getMonthDisplayDateFormat())) {
			this.monthDisplayDateFormat = locale.getMonthDisplayDateFormat();
		}
		if (!SCUIUtils.isVoid(locale.getTimeFormat())) {
			this.timeFormat = locale.getTimeFormat();
		}
		if (!SCUIUtils.isVoid(locale.getTimestampFormat())) {
			this.timestampFormat = locale.getTimestampFormat();
		}
		if (!SCUIUtils.isVoid(locale.getTimezone())) {
			this.timezone = locale.getTimezone();
		}
		this.variant = locale.getVariant();
		this.volumeUOM = locale.getVolumeUOM();
		this.weightUOM = locale.getWeightUOM();
	}

	/**
	 * Does not call this(), so each format falls back to its default on its own. Under DOM rules a
	 * missing attribute reads as an empty string, so fields without a fallback become "" rather
	 * than null.
	 */
	public SCUILocale(Element element){
		localeCode = element.getAttribute("LocaleCode");
		localeDescription = element.getAttribute("LocaleDescription");
		country = element.getAttribute("Country");
		language = element.getAttribute("Language");
		variant = element.getAttribute("Variant");
		dateFormat = element.getAttribute("DateFormat");
		if(SCUIUtils.isVoid(dateFormat)){
			dateFormat=DEFAULT_DATE_FORMAT;
		}
		timestampFormat = element.getAttribute("TimestampFormat");
		if(SCUIUtils.isVoid(timestampFormat)){
			timestampFormat=DEFAULT_TIMESTAMP_FORMAT;
		}
		timeFormat = element.getAttribute("TimeFormat");
		if(SCUIUtils.isVoid(timeFormat)){
			timeFormat=DEFAULT_TIME_FORMAT;
		}
		monthDisplayDateFormat = element.getAttribute("MonthDisplayDateFormat");
		if(SCUIUtils.isVoid(monthDisplayDateFormat)){
			monthDisplayDateFormat=DEFAULT_MONTH_DISPLAY_DATE_FORMAT;
		}
		dayDisplayDateFormat = element.getAttribute("DayDisplayDateFormat");
		if(SCUIUtils.isVoid(dayDisplayDateFormat)){
			dayDisplayDateFormat=DEFAULT_DAY_DISPLAY_DATE_FORMAT;
		}
		hourMinuteTimeFormat = element.getAttribute("HourMinuteTimeFormat");
		if(SCUIUtils.isVoid(hourMinuteTimeFormat)){
			hourMinuteTimeFormat=DEFAULT_HOUR_MINUTE_TIME_FORMAT;
		}
		dateHourMinuteFormat = element.getAttribute("DateHourMinuteFormat");
		if(SCUIUtils.isVoid(dateHourMinuteFormat)){
			dateHourMinuteFormat=DEFAULT_DATE_HOUR_MINUTE_FORMAT;
		}
		timezone = element.getAttribute("Timezone");
		volumeUOM = element.getAttribute("VolumeUOM");
		weightUOM = element.getAttribute("WeightUOM");
		dimensionUOM = element.getAttribute("DimensionUOM");
		currency = element.getAttribute("Currency");
		
		// Must run after language, country and variant are assigned, because the getters read
		// those fields.
		jLocale = new ULocale(getLanguage(), getCountry(), getVariant());
	}
	
	/**
	 * Null unless the instance was built from a YFCLocale.
	 */
	public YFCLocale getYFCLocale() {
		return yfcLocale;
	}
	
	/**
	 * Sets only the ULocale; every format and other field stays null.
	 */
	public SCUILocale(ULocale locale){
		jLocale = locale;
	}
	
	public ULocale getJLocale() {
		return jLocale;
	}
	
	public String getLocaleCode() {
		return localeCode;
	}
	
	public String getLocaleDescription() {
		return localeDescription;
	}
	
	public String getCountry() {
		return country;
	}
	
	public String getLanguage(){
		return language;
	}
	
	public String getVariant(){
		return variant;
	}
	
	public String getDateFormat() {
		return dateFormat;
	}
	
	public String getTimestampFormat() {
		return timestampFormat;
	}
	
	public String getTimezone() {
		return timezone;
	}
	
	public String getCurrency() {
		return currency;
	}
	
	public String getVolumeUOM() {
		return volumeUOM;
	}
	
	public String getWeightUOM() {
		return weightUOM;
	}
	
	public String getDimensionUOM() {
		return dimensionUOM;
	}
	
	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}
	
	public String getMonthDisplayDateFormat() {
		return monthDisplayDateFormat;
	}

	public String getDayDisplayDateFormat() {
		return dayDisplayDateFormat;
	}

	public String getHourMinuteTimeFormat() {
		return hourMinuteTimeFormat;
	}

	public String getDateHourMinuteFormat() {
		return dateHourMinuteFormat;
	}

	/**
	 * Delegates to the static locale, so the result is the same for all instances.
	 */
	public ULocale getDefaultSystemLocale(){
		return getSystemLocale();
	}
	
	/**
	 * Despite being an instance method, this changes the shared static locale and the JVM-wide
	 * ULocale default.
	 */
	public void setDefaultLocale(ULocale defLocale){
		setSystemLocale(defLocale);
	}

    /**
     * On the first call, and after a null was set, the locale is loaded from
     * YFCLocale.getSysULocale and stored through setSystemLocale.
     */
    public static ULocale getSystemLocale(){
    	if(defaultLocale==null){
    		setSystemLocale(YFCLocale.getSysULocale());
    	}
    	return defaultLocale;
    }

	public static void setSystemLocale(ULocale locale) {
		// Later ULocale.getDefault() calls, including the one in the no-arg constructor, return
		// this locale.
		ULocale.setDefault(locale);
		defaultLocale=locale;		
	}
	
	/**
	 * Country is appended only after a language, and variant only after a country. For example,
	 * "en", "US" and "" give "_en_US". A void language gives a single space, not an empty string.
	 */
	public String getLocaleSuffix() {
		String sLocaleSuffix = " ";
		String sLang = this.getLanguage();

		if (!SCUIUtils.isVoid(sLang)) {
			sLocaleSuffix = "_" + sLang;

			String sCountry = this.getCountry();
			if (!SCUIUtils.isVoid(sCountry)) {
				sLocaleSuffix = sLocaleSuffix + "_" + sCountry;
				String sVariant = this.getVariant();

				if (!SCUIUtils.isVoid(sVariant)) {
					sLocaleSuffix = sLocaleSuffix + "_" + sVariant;
				}
			}
		}
		return sLocaleSuffix;
	}

}
