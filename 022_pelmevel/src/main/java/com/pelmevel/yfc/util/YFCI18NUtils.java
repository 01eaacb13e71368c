package com.pelmevel.yfc.util;

import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.ULocale;
import com.ibm.icu.util.UResourceBundle;
import com.pelmevel.yfc.core.YFCObject;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Locale sensitive number formatting and resolution of bundle keys against
 * the registered resource bundles.
 * Bundles are registered with addResourceBundle and loaded with initBundles.
 */
public class YFCI18NUtils extends YFCObject {

    private static boolean _initialized = false;

    //Returns the formatted number for input locale
    public static String getFormattedLong(YFCLocale aLocale, long aIntVal) throws YFCException {

        // Ensure locale is not null
        if (aLocale == null) {
            // With no locale the plain Java decimal form is returned, with no grouping separators.
            return String.valueOf(aIntVal);
        }

        // Instantiate the input (default) formatter
        NumberFormat inf = NumberFormat.getInstance();

        // Get the output specific (passed in) locale's number formatter
        ULocale outputLocale = aLocale.getULocale();
        // The value is parsed with the default-locale formatter and then formatted with the
        // target-locale formatter, so only grouping and digit symbols change. For example 1234567
        // becomes "1,234,567" in en_US and "1.234.567" in de_DE.
        NumberFormat onf = NumberFormat.getInstance(outputLocale);

        try {
            // Parse the passed in string with "default" formatter, deformat to get a
            // long.
            Number num = inf.parse(String.valueOf(aIntVal));

            // Return the formatted string for the corresponding long based on the
            // output  specific (passed in) locale.
            return onf.format(num);

        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    //Returns the deformatted number for input locale
    public static long getDeFormattedLong(YFCLocale aYFCLocale, String sIntVal) throws YFCException {
        long deformattedLong=0L;
        // Null or void input deformats to 0 rather than failing.
        if ( isVoid(sIntVal) ) {
            return 0L;
        }
        // All spaces are removed before parsing, so "1 234" is read as 1234.
        sIntVal = sIntVal.trim().replace(" ","");

        if (aYFCLocale == null) {
            try {
                // With no locale only plain Java long syntax is accepted, with no grouping
                // separators. Malformed input becomes PLT0001.
                deformattedLong = Long.parseLong(sIntVal);
            } catch (NumberFormatException e) {
                YFCException ex = new YFCException("PLT0001");
                throw ex;
            }
            return Long.parseLong(sIntVal);
        } else {
            ULocale jLocale = aYFCLocale.getULocale();
            NumberFormat inf = NumberFormat.getInstance(jLocale);

            ParsePosition pp = new ParsePosition(0);

            // the whole input has to be consumed by the parser
            Number num = inf.parse(sIntVal, pp);
            // The parser stops at the first character it cannot use. Requiring the index to reach
            // the end rejects input such as "12abc" instead of silently returning 12.
            if (pp.getIndex() < sIntVal.length()) {
                YFCException ex = new YFCException("PLT0001");
                throw ex;
            }

            // Fraction digits are truncated here, so "12.9" in en_US yields 12.
            return num.longValue();
        }
    }

	//Returns the deformatted number for input locale
    public static int getDeFormattedInt(YFCLocale aLocale, String sIntValue) throws YFCException {
        // The cast keeps only the low 32 bits, so values outside the int range wrap around instead
        // of raising an error.
        return (int) getDeFormattedLong(aLocale, sIntValue);
    }

    //Returns the formatted number for input locale
    public static String getFormattedInt(YFCLocale aLocale, int val) throws YFCException {
        return getFormattedLong(aLocale, val);
    }

    //Returns the double formatted for the input locale with 2 to 10 decimal places
    public static String getFormattedDouble(YFCLocale aLocale, double aDblVal) throws YFCException {

        // Ensure locale is not null
        if (aLocale == null) {
            // With no locale the Double.toString form is used, which can be scientific notation,
            // for example "1.0E10".
            return (new Double(aDblVal)).toString();
        }

        // Get the appropriate locale sensitive number formatter for the
        // input locale.
        ULocale outputLocale = aLocale.getULocale();
        NumberFormat onf = NumberFormat.getInstance(outputLocale);
        // At least two and at most ten fraction digits are shown, so 3 becomes "3.00" and 1/3
        // becomes "0.3333333333" in en_US.
        onf.setMinimumFractionDigits(2);
        onf.setMaximumFractionDigits(10);

        try {
            // Return the input Double in appropriate locale format.
            return onf.format(aDblVal);

        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    //Returns the double formatted for the input locale with 2 to 10 decimal places
    public static String getFormattedDouble(YFCLocale aLocale, String aDblStr) throws YFCException {

        // A string that is not in Java double syntax throws NumberFormatException here, not
        // YFCException.
        Double aDbl = new Double(aDblStr);
        return getFormattedDouble(aLocale, aDbl.doubleValue());
    }

    //Returns the deformatted double for input locale
    public static double getDeFormattedDouble(YFCLocale aYFCLocale, String sDouble) throws YFCException {
        double deformattedDouble=0;
        if ( isVoid(sDouble) ) {
            return 0;
        }
        sDouble = sDouble.trim().replace(" ","");

        NumberFormat inf = null;


        if (aYFCLocale == null) {

            try {
                // Plain Java syntax is tried first. Only if that fails is the input parsed with
                // the JVM default locale's format.
                deformattedDouble = Double.parseDouble(sDouble);
                return deformattedDouble;
            } catch (NumberFormatException e) {
                inf = NumberFormat.getInstance(ULocale.getDefault());
                inf.setMinimumFractionDigits(2);
                inf.setMaximumFractionDigits(10);

                ParsePosition pp = new ParsePosition(0);

                Number num = inf.parse(sDouble, pp);
                // Trailing characters the parser cannot consume are rejected with YFS10322, so
                // "1.5x" is refused rather than read as 1.5.
                if (pp.getIndex() < sDouble.length()) {
                    YFCException ex = new YFCException("YFS10322");
                    throw ex;
                }

                return num.doubleValue();

            }

        } else {
            ULocale jLocale = aYFCLocale.getULocale();
            inf = NumberFormat.getInstance(jLocale);
            inf.setMinimumFractionDigits(2);
            inf.setMaximumFractionDigits(10);

            ParsePosition pp = new ParsePosition(0);

            Number num = inf.parse(sDouble, pp);
            if (pp.getIndex() < sDouble.length()) {
                YFCException ex = new YFCException("YFS10322");
                throw ex;
            }

            return num.doubleValue();

        }
    }

    private static List bundleNames = new java.util.ArrayList();
    private static BlockingQueue<String> bundleNamesQueue = new LinkedBlockingQueue<String>();
    private static Map bundles = new ConcurrentHashMap();
    private static String MSG = "Bundle key not found";
    private static Map i18nResolvedMessageMap = new ConcurrentHashMap();
    private static boolean sLoadMultipleBundles=true;
    /**
     * Reads the available locales from config and loads the registered bundles
     * for all the available locales.
     * If bLoadBundles is false, bundles are only loaded for locales that have
     * a property file in the classpath.
     *
     */
    public static void initBundles(boolean bLoadBundles) {

        // The flag is set before loading, so a later addResourceBundle with doLoad also populates
        // the cache.
        _initialized = true;

        List localeList = YFCLocale.getAvailableLocaleCode();

        if ( localeList != null ) {
            //loop through and load bundle for each locale
            Iterator it = localeList.iterator();

            while (it.hasNext()) {
                String localecode = (String) it.next();

                YFCLocale oLocale = YFCLocale.getYFCLocale(localecode);
                // Cache keys are the bundle key followed directly by this locale string, for
                // example "Savepl_PL". The same concatenation must be used when reading.
                String localeStr=oLocale.getLocale().toString();
                List l = loadBundle(oLocale);
                boolean bBundlePropertyExists=true;
                if (!bLoadBundles)
                {
                	// Once false, this flag stays false for the life of the class. It makes
                	// lookups fall back to en_US entries and makes addResourceBundle check for
                	// property files.
                	sLoadMultipleBundles=false;
                	// Locales with no property file for any registered bundle are skipped, so they
                	// are never cached and their lookups fall back to en_US.
                	bBundlePropertyExists = bundlePropertyExistsForLocale(oLocale);
                }
                if (bBundlePropertyExists)
                {
	                Iterator i = l.iterator();
	                while (i.hasNext()) {
	                    UResourceBundle rs = (UResourceBundle)i.next();
	                    loadResourceBundle(rs,localeStr);
	                }
                }
            }
        }
    }


    public static void initBundles() {

        _initialized = true;

        List localeList = YFCLocale.getAvailableLocaleCode();

        if ( localeList != null ) {
            //loop through and load bundle for each locale
            Iterator it = localeList.iterator();

            while (it.hasNext()) {
                String localecode = (String) it.next();

                YFCLocale oLocale = YFCLocale.getYFCLocale(localecode);
                String localeStr=oLocale.getLocale().toString();
                List l = loadBundle(oLocale);
                Iterator i = l.iterator();
                while (i.hasNext()) {
                    UResourceBundle rs = (UResourceBundle)i.next();
                    loadResourceBundle(rs,localeStr);
                }
            }
        }
    }

    private static void loadResourceBundle(UResourceBundle rs, String locale)
    {
        Enumeration e=rs.getKeys();
        while (e.hasMoreElements())
        {
            String message=(String)e.nextElement();
            // If the same key occurs in several bundles, the bundle loaded last wins, because each
            // put overwrites the previous entry.
            i18nResolvedMessageMap.put((message + locale), rs.getObject(message));
        }

    }

    /**
     * If bundle entry is found in the bundle, the value is returned,
     * otherwise the bundle key is returned, or null if nullIfNotFound is set
     * @param message
     * @param sModuleCode
     * @param locale
     * @param nullIfNotFound
     * @return resolved bundle value
     */
    public static String getString(String message, String sModuleCode, YFCLocale locale, boolean nullIfNotFound) {

        Object retVal = null;
        if (locale != null) {
            // The cache is checked first. The bundles are searched only when no non-void value is
            // cached.
            retVal = getObjectFromI18NMap(sModuleCode, message, locale);

            if (retVal == null) {
                // get all bundles specific to this locale
                List l = (List)bundles.get(locale.getLocaleCode());

                if ( l == null ) {
                    //load the bundle
                    l = loadBundle(locale);

                    // Bundle lists are kept per locale code and loaded only once. Bundles
                    // registered afterwards are not added to an existing list.
                    bundles.put(locale.getLocaleCode(), l);
                }

                Iterator i = l.iterator();

            // look at key for each bundle
                while (i.hasNext()) {
                    UResourceBundle rs = (UResourceBundle)i.next();
                    try {
                        retVal = getObjectFromResourceBundle(rs, sModuleCode, message, locale);
                        if(retVal != null)
                        {
                            // The first bundle in registration order that yields a value wins.
                            break;
                        }
                    } catch (MissingResourceException ex) {
                        // A key that is missing from one bundle is ignored so the next bundle can
                        // be tried.
                        YFCCommon.noop();
                    }
                }
            }
        }

        // An unresolved key is returned as is, unless nullIfNotFound is set.
        return (retVal == null ? (nullIfNotFound == true ? null : message) : (String)retVal);
    }

    private static Object getObjectFromI18NMap(String sModuleCode, String message, YFCLocale locale) {
        Object retVal=null;
        String moduleMessage = getModuleMessage(sModuleCode, message);
        String localeStr=locale.getLocale().toString();
        if(!YFCCommon.isVoid(moduleMessage))
        {
    		// The module-qualified key "module_key" is tried before the bare key.
    		retVal=i18nResolvedMessageMap.get((moduleMessage + localeStr));
        }
        if(YFCCommon.isVoid(retVal))
        {
        	retVal=i18nResolvedMessageMap.get((message + localeStr));
        }
        if(YFCCommon.isVoid(retVal) && !sLoadMultipleBundles)
        {
        	//searching in default locale
        	retVal=i18nResolvedMessageMap.get((message + "en_US"));
        }
		return retVal;
	}

    // This will check if the property file exist in the classpath for the current locale
 	private static boolean bundlePropertyExistsForLocale(YFCLocale locale) {
 		
    	// True if any registered bundle has a property file for this locale.
    	for ( String bundleName : bundleNamesQueue )
    	{
    		if (bundlePropertyExistsForLocale(bundleName, locale))
    			return true;
    	}
		return false;
	}
 	
 	private static boolean bundlePropertyExistsForLocale(String bundleName, YFCLocale locale) {

 		// Only the language_country and language property files at the classpath root count. The
 		// base file without a locale suffix is not checked.
 		if (YFCI18NUtils.class.getResource("/" + bundleName + "_" + locale.getLanguage() +"_" + locale.getCountry() + ".properties") != null)
 			return true;
 		if (YFCI18NUtils.class.getResource("/" + bundleName + "_" + locale.getLanguage() + ".properties") != null)
 			return true;
 		return false;
     }




	private static Object getObjectFromResourceBundle(UResourceBundle rs, String sModuleCode,String message,YFCLocale locale) {
		Object retVal=null;
		String moduleMessage = getModuleMessage(sModuleCode, message);
		String localeStr=locale.getLocale().toString();
		if(!YFCCommon.isVoid(moduleMessage))
		{
		    try {
		        retVal = rs.getObject(moduleMessage);
			    // Both module and bare results are written to the cache as found.
			    i18nResolvedMessageMap.put((moduleMessage + localeStr), retVal);
		    } catch (MissingResourceException ex) {
		        // A missing module key falls through to the bare key below.
		        YFCCommon.noop();
		    }
		}
		if(YFCCommon.isVoid(retVal))
		{    
			retVal=rs.getObject(message);
			i18nResolvedMessageMap.put((message + localeStr), retVal);
		}
		return retVal;
	}

	private static String getModuleMessage(String sModuleCode, String message) {
		String moduleMessage=null;
		if(sModuleCode!=null)
		{
			// With a module code "OM" and the key "Save", this gives "OM_Save".
			moduleMessage = sModuleCode + "_" + message;
		}
		return moduleMessage;
	}




    /**
     * If bundle entry is found in the bundle, the value is returned,
     * otherwise the bundle key is returned, or null if nullIfNotFound is set
     * @param message
     * @param locale
     * @param nullIfNotFound
     * @return resolved bundle value
     */
    public static String getString(String message, YFCLocale locale, boolean nullIfNotFound) {
    	return getString(message, null, locale, nullIfNotFound);
    }

    /**
     * If bundle entry is found in the bundle, the value is returned,
     * otherwise the bundle key is returned
     * @param message
     * @param locale
     * @return resolved bundle value
     */
    public static String getString(String message, YFCLocale locale) {
        return getString(message, locale, false);
    }

    /**
     * Add external resource bundle
     * Providing resource bundles to be used by the system
     * Bundle entries are not loaded right after registering
     *
     * @param bundle name of resource bundle
     */
    public static void addResourceBundle(String bundle) {
    	addResourceBundle(bundle, false);
    }


    public static void addResourceBundle(String bundle, boolean doLoad) {
        // Registration order decides the lookup priority between bundles.
        bundleNamesQueue.add(bundle);

        // Loading right away happens only after initBundles has run. Otherwise the bundle is
        // picked up by a later initBundles.
        if ( doLoad && _initialized ) {
            //reload all bundles
            List localeList = YFCLocale.getAvailableLocaleCode();

            if (localeList != null) {
                //loop through and load bundle for each locale
                Iterator it = localeList.iterator();
                while (it.hasNext()) {
                    String localecode = (String) it.next();

                    YFCLocale oLocale = YFCLocale.getYFCLocale(localecode);
                	boolean bBundlePropertyExists = true;
                    if (!sLoadMultipleBundles)
                    {
                    	bBundlePropertyExists = bundlePropertyExistsForLocale(bundle,oLocale);
                    }
                    UResourceBundle rs = null;
                    try {
                        rs = UResourceBundle.getBundleInstance(bundle, oLocale.getLocale(),
                                                          Thread.currentThread().
                                                          getContextClassLoader());
                    } catch (MissingResourceException ex) {
                        ex.printStackTrace();//print the System.err

                        // Locales for which the bundle cannot be resolved are skipped without
                        // stopping the loop.
                        continue;
                    }
                    
                    if (bBundlePropertyExists)
                    {
	                    String localeStr = oLocale.getLocale().toString();
	                    loadResourceBundle(rs,localeStr);
                    }
                    
                }
                return;
               }
            }
    }

     private static List loadBundle(YFCLocale locale) {
        List l = new ArrayList();
        Iterator i = bundleNamesQueue.iterator();

        while (i.hasNext()) {
            try {
                UResourceBundle rs = UResourceBundle.getBundleInstance((String)i.next(),
                                                                       locale.getLocaleCode(),
                                                                       Thread.currentThread().
                                                                       getContextClassLoader());
                // Bundles that cannot be found are left out, so the returned list may be empty.
                l.add(rs);
            } catch (MissingResourceException ex) {
                ex.printStackTrace();//print the System.err
            }
        }

        return l;
    }

}
