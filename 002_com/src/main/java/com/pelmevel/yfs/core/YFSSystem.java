package com.pelmevel.yfs.core;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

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

	/** A new instance of the named class, made with its no-argument constructor. */
	public static Object createInstance(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/** A new instance of the named class, made with the constructor of these argument types (none when null). */
	public static Object createInstance(String className, Class<?>[] argTypes, Object[] args) {
		try {
			return Class.forName(className).getDeclaredConstructor(argTypes == null ? new Class<?>[0] : argTypes)
					.newInstance(args == null ? new Object[0] : args);
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	public static void log(String message, Exception e) {
		cat.error(message, e);
	}
}
