/*
 * Resolves localized message text from ICU resource bundles and can format it with ICU
 * MessageFormat. At class load the default locale id comes from the INSTALL_LOCALE system
 * property, else INSTALL_LOCALE in INSTALL_DIR/properties/sandbox.cfg, else the JVM default
 * language, else "en". Each lookup tries an override bundle, then the base bundle, and returns the
 * entry key itself when neither yields text. Loaded and known-missing bundles are cached per
 * locale and name in shared concurrent maps.
 */
package com.ibm.sterling;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.ULocale;
import com.ibm.icu.util.UResourceBundle;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class G11N {

	/**
	 * Only the ant, default and javadoc names are mapped to their overrides by
	 * getOverrideBundleName.
	 */
	public static final String AFC_ANT_BUNDLE = "resources/afc_ant";
	public static final String AFC_ANT_OVERRIDE_BUNDLE = "resources/extn/afc_ant_override";
	public static final String AFC_JAVADOC_BUNDLE = "resources/afc_javadoc";
	public static final String AFC_JAVADOC_OVERRIDE_BUNDLE = "resources/extn/afc_javadoc_override";
	public static final String AFC_DEFAULT_BUNDLE = "resources/afc";
	public static final String AFC_DEFAULT_OVERRIDE_BUNDLE = "resources/extn/afc_override";
  public static final String AFC_ERROR_BUNDLE = "resources/afc_error";
  public static final String AFC_ERROR_OVERRIDE_BUNDLE = "resources/extn/afc_error_override";
  public static final String AFC_SAT_BUNDLE = "resources/sat/sat_bundle";
 	public static final String AFC_SAT_OVERRIDE_BUNDLE = "resources/extn/sat/sat_bundle_override";

	/**
	 * Turns on trace output to standard output; set from the G11N_DEBUG system property during
	 * class initialization.
	 */
	static boolean DEBUG = false;

	/**
	 * Locale id used by every public lookup; starts as "en" and is replaced by the static
	 * initializer or setDefaultLocale.
	 */
	static String defaultLocaleId = "en";
	static ULocale defaultLocale = null;
	static boolean initialized = false;

	static {
		// this flag is used to make sure that the static initialization
		// code is executed only once
		if (!initialized) {
			initialized = true;

			// allow multiple threads to execute one at a time
			synchronized(defaultLocaleId) {
			
		    DEBUG = Boolean.getBoolean("G11N_DEBUG");
	    if (DEBUG) {
	    	System.out.println("Trying to set defaultLocale based on the System Property INSTALL_LOCALE.");
	    }		
		  String tmpDefaultLocaleId = System.getProperty("INSTALL_LOCALE");
		  if (tmpDefaultLocaleId != null) {
		  	defaultLocaleId = tmpDefaultLocaleId;
		  }
		  else {
		  	if (DEBUG) {
		  		System.out.println("Trying to set defaultLocale based on the INSTALL_LOCALE in sandbox.cfg.");
		  	}
		  	tmpDefaultLocaleId = getDefaultLocaleFromSandbox();
		  	if (tmpDefaultLocaleId != null) {
		  		defaultLocaleId = tmpDefaultLocaleId;
		  	}
		  	else {
		  		if (DEBUG) {
		  			System.out.println("Trying to set defaultLocale based on ULocale.getDefault().getLanguage().");	
		  		}
				  tmpDefaultLocaleId = ULocale.getDefault().getLanguage();
				  if (tmpDefaultLocaleId != null) {
				  	defaultLocaleId = tmpDefaultLocaleId;
				  }
		  	}
		  }
		} // end synch block
			if (DEBUG) {
				System.out.println("Set defaultLocaleId to " + defaultLocaleId);
			}
	}
}

	/**
	 * Builds the ULocale from defaultLocaleId on the first call and returns that same object
	 * afterwards.
	 */
	public static ULocale getDefaultLocale() {
		if (defaultLocale == null) {
			defaultLocale = new ULocale(defaultLocaleId);
		}
		return defaultLocale;
	}

	/**
	 * For example, "resources/afc" maps to "resources/extn/afc_override"; any other name maps to
	 * itself, so both lookup stages then load the same bundle.
	 */
	private static String getOverrideBundleName(String bundleName) {
		if (AFC_ANT_BUNDLE.equals(bundleName)) {
			return AFC_ANT_OVERRIDE_BUNDLE;
		}
		else if (AFC_DEFAULT_BUNDLE.equals(bundleName)) {
			return AFC_DEFAULT_OVERRIDE_BUNDLE;
		}
		else if (AFC_JAVADOC_BUNDLE.equals(bundleName)) {
			return AFC_JAVADOC_OVERRIDE_BUNDLE;
		}
		return bundleName;
	}
	
	/**
	 * Returns null when INSTALL_DIR is unset, the file can't be read, or it has no INSTALL_LOCALE
	 * key.
	 */
	private static String getDefaultLocaleFromSandbox() {
		String installDir = System.getProperty("INSTALL_DIR");
		if (installDir == null) {
			if (DEBUG) {
				System.out.println("System property INSTALL_DIR is not set.  Unable to resolve INSTALL_LOCALE from sandbox.");				
			}
		  return null;
		}
		File sandboxCfg = new File(installDir + File.separator + "properties" + File.separator + "sandbox.cfg");
		if (sandboxCfg != null) {
			// if the sandbox.cfg file is available, get the INSTALL_LOCALE from the file
			try {
				Properties sboxProps = new Properties();
				// A failure opening or parsing the file yields null, so the caller falls through
				// to the JVM default language.
				sboxProps.load(new FileInputStream(sandboxCfg));
				return sboxProps.getProperty("INSTALL_LOCALE");
			}
			catch (Exception e) {
				if (DEBUG) {
					System.out.println("Exception.  Unable to resolve INSTALL_LOCALE from sandbox.");
				}
				return null;
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * Exact match only: "en" and "en_US" give true, while "en_GB" or "EN" give false.
	 */
	public static boolean usingENDefaultLocale() {
		if ("en".equals(defaultLocaleId) || "en_US".equals(defaultLocaleId)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Affects every later getString and print call; the id is not checked against known locales.
	 */
	public static void setDefaultLocale(String localeid) {
		defaultLocaleId = localeid;
	}
	
	public static String getString(String bundleName, String bundleEntry) {
		return getString(bundleName, defaultLocaleId, bundleEntry);
	}
	
	public static void printErrString(String bundleName, String bundleEntry) {
		System.err.println(getString(bundleName, bundleEntry));
	}
	
	/**
	 * The resolved text is formatted so that {0} is the argument count and {1} is args[0]; see
	 * getFormattedString.
	 */
	public static String getString(String bundleName, String bundleEntry, Object[] args) {
		return getString(bundleName, defaultLocaleId, bundleEntry, args);
	}
	
	public static void printErrString(String bundleName, String bundleEntry, Object[] args) {
		System.err.println(getString(bundleName, bundleEntry, args));
	}
	
	public static void printString(String bundleName, String bundleEntry, Object[] args) {
		System.out.println(getString(bundleName, bundleEntry, args));
	}
	
  public static void printString(String bundleName, String bundleEntry) {
    System.out.println(getString(bundleName, bundleEntry));
  }
	
	/**
	 * True when either the override or the base bundle loads for the current default locale id,
	 * using the same cache as getString.
	 */
	public static boolean isBundleEnabled(String bundleName) {
		String localeid = defaultLocaleId;
		UResourceBundle urb = null;
		String overrideBundleName = getOverrideBundleName(bundleName);
		
		try {
			urb = getBundleOrNull(overrideBundleName, localeid);
		}
	  catch (Exception e) {
	  	// On an unexpected failure the base bundle is tried with the JVM default language instead.
	  	localeid = ULocale.getDefault().getLanguage();
	  }
		
		if (urb==null) {
			urb = getBundleOrNull(bundleName, localeid);
		}
		
		if (urb!=null) {
			return true;
		}
		else {
		  return false;
		}
	}
	
	/**
	 * Loaded bundles keyed by "localeid -- bundleName", e.g. "en -- resources/afc"; shared by all
	 * threads.
	 */
	private static ConcurrentMap<String, UResourceBundle> bundleMap = new ConcurrentHashMap<String, UResourceBundle>();
	/**
	 * Keys whose load threw MissingResourceException, so later lookups return null without asking
	 * ICU again.
	 */
	private static ConcurrentMap<String, Boolean> missingBundleMap = new ConcurrentHashMap<String, Boolean>();	
	private static UResourceBundle getBundleOrNull(String bundleName, String localeid) {
		String key;
		key=localeid+" -- "+bundleName;
		if (missingBundleMap.containsKey(key))
			return null;
		UResourceBundle urb=bundleMap.get(key);
		if (urb==null) {
			try {
				urb = (UResourceBundle.getBundleInstance(bundleName, localeid));
			}
			catch (MissingResourceException mre) {
				if (DEBUG) { System.out.println(mre.getMessage()); }
				missingBundleMap.putIfAbsent(key, Boolean.TRUE);
				urb=null;
			}
			if (urb!=null) {
				// If another thread cached a bundle for this key first, that instance is returned,
				// so all callers share one bundle per key.
				UResourceBundle existing=bundleMap.putIfAbsent(key,urb);
				if (existing!=null) {
					urb=existing;
				}
			}
		}
		return urb;
	}
	
	/**
	 * UResourceBundle.getString throws MissingResourceException when the entry is absent, so each
	 * catch below means "try the next source".
	 */
	private static String getString(String bundleName, String localeid, String bundleEntry) {

		UResourceBundle urb = null;
		
		//the idea behind encapsulating the part that gets the override bundle
		//in a try-catch block is that if the override file is available but bundle
		//name is not available, probably getting the override file would be more
		//useful to the user than just pass-through
		String overrideBundleName = getOverrideBundleName(bundleName);
		try {
			if (DEBUG) { System.out.println("Override bundle name is: " + overrideBundleName); }
			urb = getBundleOrNull(overrideBundleName, localeid);
			//if the bundle object is not null and bundleEntry can be returned,
			//return the string.  
			if (urb != null) {
				String returnString = urb.getString(bundleEntry);
				if (returnString != null) {
					if (DEBUG) {
		  				System.out.println("The bundle entry '" + bundleEntry +  "' was found in the bundle file: '" + overrideBundleName + "'");
					}
					return returnString;
				}
			}
		}
		catch (MissingResourceException mre) {
			if (DEBUG) { System.out.println(mre.getMessage()); }
		}
		catch (Exception e) {
		  // Any other failure in the override stage switches the base lookup to the JVM default
		  // language.
		  localeid = ULocale.getDefault().getLanguage();
		}
		
		try {
			if (DEBUG) { System.out.println("Bundle name is: " + bundleName); }
			urb = getBundleOrNull(bundleName, localeid);
			//if the bundle object is not null and bundleEntry can be returned,
			//return the string.  
			if (urb != null) {
				String returnString = urb.getString(bundleEntry);
				if (returnString != null) {
					if (DEBUG) {
		  				System.out.println("The bundle entry '" + bundleEntry +  "' was found in the bundle file: '" + bundleName + "'");
					}
					return returnString;
				}
			}
		}
		catch (MissingResourceException mre) {
			if (DEBUG) { System.out.println(mre.getMessage()); }
		}
		//we reach this point when either the bundle entry is not there in either
		//of the bundles or when both the bundles don't exist.  bundleEntry is
		//returned back.
		if (DEBUG) { System.out.println("String '" + bundleEntry + "' cannot be resolved from any bundle with localeid '" +
			localeid + " and ' bundleName '" + bundleName + "' or '" + overrideBundleName + "'"); }
		// Returning the key rather than null lets callers still print something readable for
		// unresolved entries.
		return bundleEntry;
	}

	/**
	 * Goes through the five-argument overload, which resolves the raw text with the three-argument
	 * getString and then formats it.
	 */
	private static String getString(String bundleName, String localeid, String bundleEntry, Object[] args) {		
		boolean useOverride = true;
		if (AFC_JAVADOC_BUNDLE.equals(bundleName)) {
			useOverride = false;
		}

		return getString(bundleName, localeid, bundleEntry, args, useOverride);
	}
	
	private static String getString(String bundleName, String localeid, String bundleEntry, Object[] args, boolean useOverride) {		
		String unformattedString = getString(bundleName, localeid, bundleEntry);
		return getFormattedString(unformattedString, args);
	}
	
	/**
	 * Shifts the arguments up one place and puts their count first: args {"a","b"} become
	 * {2,"a","b"}, so the pattern "{1} and {2} ({0})" gives "a and b (2)".
	 */
	private static String getFormattedString(String inputString, Object[] args) {
		String returnString = inputString;
		int numArgs = args.length;
		Object[] newargs = new Object[numArgs + 1];
		// first element in newargs contains args.length
		newargs[0] = numArgs;
		for (int i = 0; i < numArgs; i++) {
			newargs[i+1] = args[i];
		}
		//the rightmost (leftover) substitution variables would go back as it is
		try {
			// If ICU can't parse or apply the pattern, the unformatted text is returned as is.
			returnString = MessageFormat.format(inputString, newargs);
		}
		catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
		
		return returnString;
	}
	
	/**
	 * Function used to test the globalization code
	 * @param args
	 */
	public static void main(String[] args) {
		String globalizedMessage = "";
		// The first argument is an entry key in the default bundle; any further arguments become
		// its format arguments.
		if (args.length > 0) {
			if (args.length > 1) {
				globalizedMessage = getString(AFC_DEFAULT_BUNDLE, args[0], Arrays.copyOfRange(args, 1, args.length));
			}
			else {
				globalizedMessage = getString(AFC_DEFAULT_BUNDLE, args[0]);
			}
		}
		System.out.println(globalizedMessage);
	}
	
}
