package com.pelmevel.yfc.rcp.internal;

import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.text.MessageFormat;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <DL>
 * <DT><b>Description : </b>
 * <DD>Utility for all I18N method</b>
 * </DL>
 */
public class YRCI18NUtils {

	private static ULocale defaultLocale = null;
	private static ULocale userLocale = null;
	private static ULocale systemLocale = null;
	private static Calendar userCalender = null;
	private static Calendar defaultCalender = null;

	private static HashMap dbLocalizedMap = new HashMap();

	private YRCI18NUtils() {
	}

	/**
	 * This method gives formatted number based on user locale. It assumes that
	 * integer can be represented by long.
	 * 
	 * If you are passing 5 byte values and getting 4 byte result , you have to use a
	 * different approach.
	 * @return String representation for a formatted number based on user locale
	 * @throws Exception
	 */
	public static String getFormattedLong(long aIntVal) throws Exception {

		ULocale outputLocale = getUserULocale();
		NumberFormat onf = NumberFormat.getInstance(outputLocale);
		try {
			Number num = new Long(aIntVal);
			return onf.format(num);
		} catch (Exception ex) {
			YRCPlatformUI.trace(ex);
			return String.valueOf(aIntVal);
		}

	}

	/**
	 * This method returns long value from a string that has the format of
	 * user locale.
	 * 
	 * If you are passing 5 byte values and getting 4 byte result , you have to use a
	 * different approach. 
	 * @return long value, 0 for blank input
	 * @throws Exception
	 *             if the input cannot be parsed completely
	 * 
	 */
	public static long getDeFormattedLong(String sIntVal) throws Exception {

		if (YRCPlatformUI.isVoid(sIntVal))
			return 0;
		// Spaces are stripped before parsing, so "1 234" reads as 1234; a locale whose grouping
		// separator is not a plain space must still match the format.
		sIntVal = sIntVal.replaceAll(" ", "");

		ULocale jLocale = getUserULocale();

		NumberFormat inf = NumberFormat.getInstance(jLocale);

		// The parse position shows how far parsing got; any unread trailing text makes the whole
		// input invalid instead of being silently dropped.
		ParsePosition pp = new ParsePosition(0);
		Number num = inf.parse(sIntVal, pp);
		if (pp.getIndex() < sIntVal.length())
			throw new Exception("Invalid input");

		// The parsed Number may hold a fraction or exceed long range; longValue truncates, so
		// "12.7" becomes 12.
		return num.longValue();

	}

	/**
	 * This method returns int value from a string that has the format of
	 * user locale. See getDeFormattedLong(String) for more details
	 * 
	 * 
	 * 
	 */
	public static int getDeFormattedInt(String sIntValue) throws Exception {
		// Narrowing cast: values outside int range wrap, so 3000000000 becomes -1294967296.
		return (int) getDeFormattedLong(sIntValue);
	}

	/**
	 * Same as getformattedLong.
	 * 
	 * 
	 */
	public static String getFormattedInt(int val) throws Exception {
		return getFormattedLong(val);
	}

	/**
	 * 
	 * This method gives user locale formatted double value for the parameter passed
	 * 
	 * @param aDblVal
	 * @param dataType supplies the maximum number of decimal digits
	 * @return
	 * @throws Exception
	 */
	public static String getFormattedDouble(double aDblVal, YRCDataType dataType) throws Exception {

		ULocale outputLocale = getUserULocale();

		int maxDecimalDigits = dataType.getDecimalDigits();

		NumberFormat onf = NumberFormat.getInstance(outputLocale);
		onf.setMaximumFractionDigits(maxDecimalDigits);
		// At least two decimals are shown once the type allows two or more, so 5 with four allowed
		// digits prints as "5.00", and 1.23456 as "1.2346".
		if (maxDecimalDigits >= 2) {
			onf.setMinimumFractionDigits(2);
		} else {
			onf.setMinimumFractionDigits(maxDecimalDigits);
		}

		try {
			Number num = new Double(aDblVal);
			return onf.format(num);
		} catch (Exception ex) {
			YRCPlatformUI.trace(ex);
			return String.valueOf(aDblVal);
		}

	}
	/**
	 * 
	 * Parse a String value to double and get formatted double value
	 * 
	 * @see com.pelmevel.yfc.rcp.internal.YRCI18NUtils#getFormattedDouble(double,
	 *      YRCDataType)
	 */
	public static String getFormattedDouble(String aDblStr, YRCDataType dataType) throws Exception {
		// Throws NumberFormatException for text that is not a plain Java double literal; the input
		// is not read in the user locale.
		Double aDbl = new Double(aDblStr);
		return getFormattedDouble(aDbl.doubleValue(), dataType);
	}

	/**
	 * This method returns double value from a string that has the format of
	 * user locale. See getDeFormattedLong(String) for more details.
	 * 
	 * @return double value, 0D for blank input
	 * @throws Exception
	 *             if the input cannot be parsed completely
	 */
	public static double getDeFormattedDouble(String sDouble) throws Exception {

		if (YRCPlatformUI.isVoid(sDouble))
			return 0D;
		sDouble = sDouble.replaceAll(" ", "");
		ULocale jLocale = getUserULocale();

		NumberFormat inf = NumberFormat.getInstance(jLocale);

		// Fraction digit limits shape formatting, not how much of the input is consumed; the
		// full-consumption check below still decides validity.
		inf.setMinimumFractionDigits(2);
		inf.setMaximumFractionDigits(10);

		ParsePosition pp = new ParsePosition(0);
		Number num = inf.parse(sDouble, pp);
		if (pp.getIndex() < sDouble.length())
			throw new Exception("Invalid input");

		return num.doubleValue();
	}

	/**
	 * Returns the default locale.
	 * @return default locale.
	 */
	public static ULocale getDefaultULocale() {
		// Also creates the default calendar on first call, overwriting any calendar set earlier by
		// getUserULocale or setUserLocale.
		if (defaultLocale == null) {
			defaultLocale = ULocale.getDefault();
			defaultCalender = new GregorianCalendar(defaultLocale);
		}
		return defaultLocale;
	}
	
	public static Locale getDefaultLocale() {
		return getDefaultULocale().toLocale();
	}

	/**
	 * This method returns the user locale. It represents
	 * the locale provided by the user, otherwise the default locale.
	 * @return user locale.
	 */
	public static ULocale getUserULocale() {
		if (userLocale == null) {
			// Falls back to the JVM default locale when none was set; later calls keep returning
			// this cached value even if the JVM default changes.
			userLocale = ULocale.getDefault();
			defaultCalender = new GregorianCalendar(userLocale);
		}
		return userLocale;

	}
	
	public static Locale getUserLocale() {
		return getUserULocale().toLocale();
	}

	/**
	 * This method is used to set user locale. 
	 * Creates a new instance of GregorianCalender with the same locale.
	 * @param userLocale new locale
	 */
	public static void setUserLocale(ULocale userLocale) {
		// Also replaces the JVM-wide ICU default locale, so later getDefaultULocale and
		// getSystemULocale calls that still need initialising pick this locale up.
		YRCI18NUtils.userLocale = userLocale;
		defaultCalender = new GregorianCalendar(userLocale);
		ULocale.setDefault(userLocale);
	}

	public static void setUserLocale(Locale userLocale) {
		YRCI18NUtils.setUserLocale(ULocale.forLocale(userLocale));
	}

	/**
	 * This method returns the system locale. Otherwise, it returns
	 * the default locale.
	 *  
	 * @return system locale.
	 */
	public static ULocale getSystemULocale() {
		if(systemLocale == null)
			systemLocale = ULocale.getDefault();
		return systemLocale;
	}
	
	public static Locale getSystemLocale() {
		return getSystemULocale().toLocale();
	}
	
	/**
	 * This method is used to set system locale.
	 * @param systemLocale new locale
	 */
	public static void setSystemLocale(ULocale systemLocale) {
		// Null is ignored, so the previous system locale stays in place.
		if (systemLocale != null)
			YRCI18NUtils.systemLocale = systemLocale;
	}

	public static void setSystemLocale(Locale systemLocale) {
		YRCI18NUtils.setSystemLocale(ULocale.forLocale(systemLocale));
	}

	/**
	 * Sets the user calendar and user locale together; unlike setUserLocale it leaves the default
	 * calendar and the ICU default locale untouched.
	 */
	static void initCalander(ULocale userLocale) throws Exception {
		if (userLocale == null)
			throw new Exception("Locale is not defined");
		userCalender = new GregorianCalendar(userLocale);
		YRCI18NUtils.userLocale = userLocale;
	}

	static void initCalander(Locale userLocale) throws Exception {
		YRCI18NUtils.initCalander(ULocale.forLocale(userLocale));
	}

	public static Calendar getDefaultCalender() {
		// Null until one of the locale getters or setters has run.
		return defaultCalender;
	}

	public static Calendar getUserCalender() {
		// Null until initCalander has been called.
		return userCalender;
	}

	/**
	 * Wrapper for YRCBundle.
	 * @param resourceName
	 * @param pluginId
	 */
	public static void loadResourceBundle(String resourceName, String pluginId) {

		YRCBundle.registerBundle(resourceName, pluginId);

	}

	/**
	 * Wrapper for YRCBundle.
	 * 
	 * @see com.pelmevel.yfc.rcp.internal.YRCI18NUtils#getString(java.lang.String,
	 *      java.lang.String)
	 */
	public static String getString(String key) {
		return YRCBundle.getString(key);
	}

	/**
	 * Wrapper for YRCBundle.
	 */
	public static String getString(String key, String pluginId) {
		return YRCBundle.getString(key, pluginId);
	}

	/**
	 * Wrapper for YRCBundle.
	 */
	public static String getFormattedString(String key, Object[] data) {
		return MessageFormat.format(YRCI18NUtils.getString(key), data);
	}

	/**
	 * Wrapper for YRCBundle.
	 */
	public static String getFormattedString(String key, Object[] data, String pluginId) {
		return MessageFormat.format(YRCI18NUtils.getString(key, pluginId), data);
	}

	/**
	 * Wrapper for YRCBundle.
	 */
	public static String getFormattedString(String key, String[] data) {
		return MessageFormat.format(getString(key), data);
	}

	/**
	 * Wrapper for YRCBundle.
	 */
	public static String getFormattedString(String key, String[] data, String pluginId) {
		return MessageFormat.format(getString(key, pluginId), data);
	}

	/**
	 * Wrapper for YRCBundle.
	 */
	public static String getFormattedString(String key, String data) {
		return getFormattedString(key, new String[] { data });
	}

	/**
	 * Wrapper for YRCBundle.
	 */
	public static String getFormattedString(String key, String data, String pluginId) {
		return getFormattedString(key, new String[] { data }, pluginId);
	}

	/**
	 * Entries are added to the shared map and never cleared, so a later document overrides keys it
	 * repeats and keeps the others. Each child needs "key" and "value" attributes; a missing
	 * attribute is stored as an empty string.
	 */
	public static void initializeDBLocalizedStrings(Document userDBLocalizedDoc) {
		Element rootElement = userDBLocalizedDoc.getDocumentElement();

		if (rootElement == null) {
			return;
		}

		Iterator iterator = YRCXmlUtils.getChildren(rootElement);
		Element element;
		String key;
		String value;

		while (iterator.hasNext()) {
			element = (Element) iterator.next();
			key = element.getAttribute("key");
			value = element.getAttribute("value");
			dbLocalizedMap.put(key, value);

		}

	}

	public static String getDBString(String key) {

		// A blank key gives an empty string; an unknown key or one mapped to a blank value returns
		// the key itself.
		if (YRCPlatformUI.isVoid(key))
			return "";

		String value = (String) dbLocalizedMap.get(key);

		if (YRCPlatformUI.isVoid(value)) {
			return key;
		} else {
			return value;
		}

	}
}
