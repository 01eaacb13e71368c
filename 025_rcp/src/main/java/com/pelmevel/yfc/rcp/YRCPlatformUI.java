package com.pelmevel.yfc.rcp;

import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.rcp.internal.YRCI18NUtils;
import com.pelmevel.yfc.rcp.internal.YRCUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

/**
 * <DL>
 * <DT><b>Description : </b>
 * <DD>Static entry point of the rich client: locale and formats of the signed-in user, plug-in
 * lookup, localized strings, tracing and the objects disposed when the client ends.</DD>
 * </DL>
 */
public class YRCPlatformUI {

	/**
	 * Objects disposed, in the order they were added, when the client ends.
	 */
	private static List disposableObjects = null;

	private YRCPlatformUI() {
	}

	/**
	 * A null, or a string of blanks only, is void.
	 */
	public static boolean isVoid(Object obj) {
		if (obj == null)
			return true;
		// Any non-String object, even an empty collection, is not void.
		if (obj instanceof String)
			return ((String) obj).trim().length() == 0;
		return false;
	}

	/**
	 * Two nulls are equal; a null never equals a value.
	 */
	public static boolean equals(String str1, String str2) {
		// Comparison is case-sensitive.
		return (str1 == null) ? str2 == null : str1.equals(str2);
	}

	public static ULocale getUserULocale() {
		return YRCI18NUtils.getUserULocale();
	}

	public static Locale getUserLocale() {
		return YRCI18NUtils.getUserLocale();
	}

	/**
	 * The locale profile of the signed-in user, null before the locales are set.
	 */
	public static YRCLocale getYRCUserLocale() {
		return YRCUser.getUserLocale();
	}

	public static YRCLocale getSystemLocale() {
		return YRCUser.getSystemLocale();
	}

	public static String getDateFormat() {
		// Throws NullPointerException before initializeLocales has run, because the user locale is
		// still null then. The same holds for the other format getters.
		return getYRCUserLocale().getDateFormat();
	}

	public static String getTimeFormat() {
		return getYRCUserLocale().getTimeFormat();
	}

	public static String getTimestampFormat() {
		return getYRCUserLocale().getTimestampFormat();
	}

	public static String getDateHourMinuteSecondFormat() {
		return getYRCUserLocale().getDateHourMinuteSecondFormat();
	}

	/**
	 * The fixed date of the automation script, in epoch milliseconds, from the system property
	 * "qaTestCaseDate".
	 */
	public static String getQaTestCaseDate() {
		// Null when the property is not set.
		return System.getProperty("qaTestCaseDate");
	}

	/**
	 * Tracing is on when the client runs in debug mode (-debug sets "osgi.debug").
	 */
	public static boolean isTraceEnabled() {
		// Only the property's presence is checked, not its value.
		return System.getProperty("osgi.debug") != null;
	}

	public static void trace(String message) {
		if (isTraceEnabled())
			System.out.println(message);
	}

	/**
	 * Messages go to standard output and stack traces to standard error. Nothing is printed when
	 * tracing is off.
	 */
	public static void trace(Exception e) {
		if (isTraceEnabled())
			e.printStackTrace();
	}

	/**
	 * Localized string of the registered resource bundles; the key itself when none has it.
	 */
	public static String getString(String key) {
		return YRCI18NUtils.getString(key);
	}

	/**
	 * A class of the plug-in, to load the plug-in's resources with. In a running platform it is the
	 * activator of the plug-in's bundle; where the plug-ins share one class path (or the bundle has
	 * no activator) it is this class.
	 */
	public static Class getPluginClass(String pluginId) {
		if (Platform.isRunning()) {
			Bundle bundle = Platform.getBundle(pluginId);
			// An unknown bundle, or one without an activator header, falls back to this class
			// below.
			String activator = bundle == null ? null : bundle.getHeaders().get(Constants.BUNDLE_ACTIVATOR);
			if (activator != null) {
				try {
					return bundle.loadClass(activator);
				} catch (ClassNotFoundException e) {
					// A failed load is traced and also falls back to this class.
					trace(e);
				}
			}
		}
		return YRCPlatformUI.class;
	}

	/**
	 * The object is disposed when the client ends.
	 */
	public static synchronized void addDisposableObject(IYRCDisposable disposable) {
		// The list and the shutdown hook are made on the first add only, so the hook is registered
		// once.
		if (disposableObjects == null) {
			disposableObjects = new ArrayList();
			// The hook runs at JVM exit on its own thread, not the UI thread.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					disposeObjects();
				}
			});
		}
		disposableObjects.add(disposable);
	}

	private static synchronized void disposeObjects() {
		for (Iterator iterator = disposableObjects.iterator(); iterator.hasNext();) {
			// A failing dispose is traced and does not stop the others.
			try {
				((IYRCDisposable) iterator.next()).dispose();
			} catch (Exception e) {
				trace(e);
			}
		}
		// Cleared after the pass, so nothing is disposed twice.
		disposableObjects.clear();
	}
}
