package com.pelmevel.yfs.core;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The system-wide services of the server: its settings (the yfs properties), the classes it
 * makes by name and its log.
 */
public class YFSSystem {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YFSSystem.class);

	private YFSSystem() {
	}

	/** A yfs property, or null. */
	public static String getProperty(String key) {
		return YFCConfigurator.getInstance().getProperty(key);
	}

	/** The version of the server, the yfs.version property. */
	public static String getVersion() {
		return getProperty("yfs.version");
	}

	/**
	 * Readies the entity layer for a program that runs outside the server: the settings leave
	 * standalone mode, the data types of the class path (/template/resource/YFSDataTypes.xml with
	 * its extensions) are loaded and the one-time initialization of the local API runs
	 * (YFSInitializer: the entity API and the modules' initializers, once a JVM).
	 */
	public static void initializeEntities() {
		// Each call repeats these steps in this order; per the class comment, only YFSInitializer
		// limits itself to one run per JVM.
		YFCConfigurator.getInstance().setStandalone(false);
		YFCDataTypeRepository.getInstance().parse(new YFCDataTypeManager().getDataTypeXML().getDocumentElement());
		YFSInitializer.initialize();
	}

	/** A new instance of the named class, made with its no-argument constructor. */
	public static Object createInstance(String className) {
		try {
			// getDeclaredConstructor also finds a non-public constructor, but newInstance then
			// fails on access; that failure, a missing class or a throwing constructor all become
			// a YFCException.
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/** A new instance of the named class, made with the constructor of these argument types (none when null). */
	public static Object createInstance(String className, Class<?>[] argTypes, Object[] args) {
		try {
			// A null argTypes or args means no arguments; when the values do not fit the types,
			// newInstance throws, and that is wrapped too.
			return Class.forName(className).getDeclaredConstructor(argTypes == null ? new Class<?>[0] : argTypes)
					.newInstance(args == null ? new Object[0] : args);
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/**
	 * A text of the server in the locale given, from the bundle yfsstrings (ResourceBundle); a key
	 * the bundle lacks stands for itself, its underscores read as spaces.
	 */
	public static String getString(YFCLocale locale, String key) {
		try {
			// A null language or country becomes empty, so a locale with only a language "fr"
			// gives Locale("fr", "").
			Locale l = locale == null ? Locale.getDefault() : new Locale(locale.getLanguage() == null ? "" : locale.getLanguage(),
					locale.getCountry() == null ? "" : locale.getCountry());
			return ResourceBundle.getBundle("yfsstrings", l).getString(key);
		} catch (MissingResourceException e) {
			// A missing bundle also lands here, so every key then reads as itself: "Order_Created"
			// becomes "Order Created".
			return key.replace('_', ' ');
		}
	}

	/** A text of the server in the context's locale (see getString(YFCLocale, String)). */
	public static String getString(YFSContext ctx, String key) {
		// A null context falls back to the JVM's default locale.
		return getString(ctx == null ? null : ctx.getYFCLocale(), key);
	}

	public static void log(String message, Exception e) {
		cat.error(message, e);
	}
}
