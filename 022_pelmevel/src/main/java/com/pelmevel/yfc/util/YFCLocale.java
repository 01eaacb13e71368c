/*
 * Holds one locale's language, country, variant, date and time patterns, timezone, units and
 * currency as read from an XML element, plus a static registry of these objects keyed by locale
 * code. The init methods walk the children of a locales element, build one instance per child,
 * store each by its LocaleCode, and then pick the system locale from that registry. Lookups by
 * code fall back to the code held in the yfs.install.localecode property. getSysLocale and
 * getSysULocale need an earlier init that found the system code, because only initSysLocale
 * assigns systemLocale.
 */
package com.pelmevel.yfc.util;

import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class YFCLocale implements Serializable {
	
	private static final String YFC_LOCALIZATION_CODE = "yfs.install.localecode";
	
	private static final String YFS_LOCALE_ERROR = "System Locale initialization failed";

	/**
	 * Registry shared by all static lookups, filled by init; a later child with the same
	 * LocaleCode replaces the earlier entry, and init never empties the map.
	 */
	private static Map localeData = new HashMap();

	private static ULocale systemLocale = null;

	/**
	 * Same object as the registry entry for the system code, so setDefaultLocaleCode changes that
	 * entry's localeCode but not its map key.
	 */
	private static YFCLocale defaultLocale = null;

	private static String systemLocaleCd = null;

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
	
	private String clientTimestampFormat;
	
	private String clientTimeFormat;
	
	private String dateHourMinuteFormat;
	

	protected YFCLocale() {
	}
	
	public YFCLocale(YFCElement element) {
		
		localeCode = element.getAttribute("LocaleCode");
		localeDescription = element.getAttribute("LocaleDescription");
		country = element.getAttribute("Country");
		language = element.getAttribute("Language");
		variant = element.getAttribute("Variant");
		dateFormat = element.getAttribute("DateFormat");
		timestampFormat = element.getAttribute("TimestampFormat");
		timeFormat = element.getAttribute("TimeFormat");
		// Five patterns fall back to fixed defaults when the attribute is void; the two client
		// formats below have no default and stay null when their attribute is absent.
		if(YFCCommon.isVoid(timeFormat))
			timeFormat = "HH:mm:ss";
		monthDisplayDateFormat = element.getAttribute("MonthDisplayDateFormat");
		if(YFCCommon.isVoid(monthDisplayDateFormat))
			monthDisplayDateFormat = "MMMMM yyyy";
		dayDisplayDateFormat = element.getAttribute("DayDisplayDateFormat");
		if(YFCCommon.isVoid(dayDisplayDateFormat))
			dayDisplayDateFormat = "E d";
		hourMinuteTimeFormat = element.getAttribute("HourMinuteTimeFormat");
		if(YFCCommon.isVoid(hourMinuteTimeFormat))
			hourMinuteTimeFormat = "HH:mm";
		dateHourMinuteFormat = element.getAttribute("DateHourMinuteFormat");
		if(YFCCommon.isVoid(dateHourMinuteFormat))
			dateHourMinuteFormat = "MM/dd/yyyy HH:mm";
		if (element.hasAttribute("ClientTimestampFormat"))
			clientTimestampFormat = element.getAttribute("ClientTimestampFormat");
		if (element.hasAttribute("ClientTimeFormat"))
			clientTimeFormat = element.getAttribute("ClientTimeFormat");
		timezone = element.getAttribute("Timezone");
		volumeUOM = element.getAttribute("VolumeUOM");
		weightUOM = element.getAttribute("WeightUOM");
		dimensionUOM = element.getAttribute("DimensionUOM");
		currency = element.getAttribute("Currency");

		// localeCode must already be set here because getICU4JAdditions builds its property name
		// from it. The calendar suffix goes on the country when there is no variant, otherwise on
		// the variant: language th, country TH and calendar property buddhist give ULocale("th",
		// "TH@calendar=buddhist").
		if(YFCCommon.isVoid(variant)) {
			jLocale = new ULocale(getLanguage(), getCountry().concat(getICU4JAdditions()));
		} else {
			jLocale = new ULocale(getLanguage(), getCountry(), getVariant().concat(getICU4JAdditions()));
		}

	}
	
	private String getICU4JAdditions() {
		String retVal = "";
		if(!YFCCommon.isVoid(YFCConfigurator.getInstance().getProperty("yfs.icu4j." + localeCode + ".calendar")))
			retVal += "@calendar=" + YFCConfigurator.getInstance().getProperty("yfs.icu4j." + localeCode + ".calendar");
		return retVal;
	}

	public static void init(YFCElement locales) {
		String systemLocaleCode = locales.getAttribute("SystemLocale");
		
		// Only a null SystemLocale switches to DefaultLocale; an empty value is passed on
		// unchanged.
		if (systemLocaleCode == null) {
			systemLocaleCode = locales.getAttribute("DefaultLocale");
		}
		
		init(locales, systemLocaleCode);
	}

	public static void init(YFCDocument doc, String systemLocaleCode) {
		init(doc.getDocumentElement(), systemLocaleCode);
	}

	public static void init(YFCElement locales, String systemLocaleCode) {
		// Every child is treated as a locale element, whatever its tag.
		Iterator i = locales.getChildren();

		while (i.hasNext()) {
			YFCElement localeElement = (YFCElement) i.next();
			
			YFCLocale locale = new YFCLocale(localeElement);
			localeData.put(locale.getLocaleCode(), locale);
		}

		// initialize system default locale
		initSysLocale(systemLocaleCode);
	}

	/**
	 * Unknown or void codes resolve to the installation locale code from configuration; the result
	 * is null when that code is not registered either.
	 */
	public static YFCLocale getYFCLocale(String localecd) {
		if (YFCCommon.isVoid(((YFCLocale) localeData.get(localecd)))) {
			String string = YFCConfigurator.getInstance().getProperty(
					YFC_LOCALIZATION_CODE);
			return ((YFCLocale) localeData.get(string));
		} else
			return ((YFCLocale) localeData.get(localecd));
	}

	//To set default locale code
	public static void setDefaultLocaleCode(String locale) {
		// Does nothing until initSysLocale has found the system code.
		if (defaultLocale != null) defaultLocale.localeCode = locale;
	}

	/**
	 * Before a successful init systemLocaleCd is null, so this resolves through the installation
	 * code fallback in getYFCLocale.
	 */
	public static YFCLocale getSysYFCLocale() {
		return getYFCLocale(systemLocaleCd);
	}

	/**
	 * Returns a new list of the registered codes in the map's hash order, so later changes to the
	 * list leave the registry alone.
	 */
	public static List getAvailableLocaleCode() {
		List olist = new ArrayList();
		if (localeData != null) {
			Set oset = new HashSet();
			oset = localeData.keySet();
			Iterator itr = oset.iterator();
			while (itr.hasNext()) {
				String lcd = (String) itr.next();
				olist.add(lcd);
			}
		}
		return olist;
	}

	public Locale getLocale() {
		return jLocale.toLocale();
	}

	public ULocale getULocale() {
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

	public String getLanguage() {
		return language;
	}

	public String getVariant() {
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
	
	public static Locale getSysLocale() {
		return systemLocale.toLocale();
	}	

	public static ULocale getSysULocale() {
		return systemLocale;
	}	

	public static YFCLocale getDefaultLocale() {
		return defaultLocale;
	}
	public String getLocaleSuffix(){
		return getLocaleSuffix(getLanguage(), getCountry(), getVariant());
	}
	
	public static String getLocaleSuffix(ULocale locale){
		return getLocaleSuffix(locale.getLanguage(), locale.getCountry(), locale.getVariant());
	}
	public static String getLocaleSuffix(Locale locale){
		return getLocaleSuffix(ULocale.forLocale(locale));
	}
	
	
	/**
	 * Builds "_lang", "_lang_country" or "_lang_country_variant", stopping at the first void part:
	 * en, US and an empty variant give "_en_US". A void language yields a single space.
	 */
	private static String getLocaleSuffix(String sLang, String sCountry, String sVariant){
		String sLocaleSuffix = " ";
		if(!YFCCommon.isVoid(sLang)) {
			sLocaleSuffix = "_" + sLang;
			if(!YFCCommon.isVoid(sCountry)){
				sLocaleSuffix += "_" + sCountry;
				if(!YFCCommon.isVoid(sVariant)){
					sLocaleSuffix +=  "_" + sVariant;
				}
			}
		}
		return sLocaleSuffix;
	}

	/**
	 * Defaults change only when the code is registered; otherwise the previous system locale
	 * stays. systemLocale keeps only language and country, dropping the variant and any calendar
	 * suffix. The installation timezone is initialised whether or not the code was found.
	 */
	private static void initSysLocale(String systemLocalCode) {

		if (localeData != null) {
			if (localeData.containsKey(systemLocalCode)) {
				YFCLocale ylcl = (YFCLocale) (localeData.get(systemLocalCode));
				if (ylcl != null) {
					defaultLocale = ylcl;
					systemLocale = new ULocale(ylcl.getLanguage(), ylcl
							.getCountry());
					systemLocaleCd = systemLocalCode;
				}
			}
			YFCTimeZone.initInstallationTimeZone();
		}

	}
	
	/**
	 * Maps a missing installation timezone to an empty string.
	 */
	public static String getInstallationTimeZone() {
		String s =YFCTimeZone.getInstallTimeZoneString();
		return s == null ? "" : s;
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
	
	public String getClientTimestampFormat() {
		return clientTimestampFormat;
	}
	
	public String getClientTimeFormat() {
		return clientTimeFormat;
	}

	/**
	 * Same joining order as getLocaleSuffix but without a leading underscore: en, US, POSIX give
	 * "en_US_POSIX" with includeVariant true and "en_US" with false. A void language is returned
	 * as is, which may be null or empty.
	 */
	public String getStandardLocalecode(boolean includeVariant) 
	{
		String language = this.getLanguage();
		if(YFCCommon.isStringVoid(language)) return language;
		
		String country = this.getCountry();
		if(YFCCommon.isStringVoid(country)) return language;
		if(includeVariant == false) return (language + "_" + country);
		
		String variant = this.getVariant();
		if(YFCCommon.isStringVoid(variant)) return (language + "_" + country);
		
		return (language + "_" + country + "_" + variant);
	}
}
