package com.obbenor.woodstock.util.frame;

import com.ibm.sterling.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The program's settings, kept as named property sets: one for the application server vendor
 * (the system property "vendor", "noapp" when unset) and one for each other name the callers ask
 * for ("yfs", "si_config", "jdbc", "xapirest", ...).
 * <p>
 * The system property "vendorFile" names the servers.properties file (or a class-path resource
 * when no such file exists). A set is read the first time it is asked for: from the file that
 * servers.properties maps its name to, else from "&lt;name&gt;.properties" beside
 * servers.properties. Entries "&lt;name&gt;.&lt;key&gt;" of customer_overrides.properties in the
 * same place replace the values of the file, and a system property of the same key replaces both.
 */
public class Manager {

	private static final String DEFAULT_VENDOR = "noapp";

	private static final String OVERRIDES = "customer_overrides.properties";

	private static final String DB_SET = "jdbc";

	private static final String ENCRYPTED_PREFIX = "encrypted:";

	/**
	 * Decrypts the values read through getDecryptedProperty; set through
	 * SCIPropertyManager.setPropertyEncrypter.
	 */
	public static SCIPropertyEncrypter encrypter = null;

	/**
	 * Creating the instance sets nothing up; the settings are read on the first init.
	 */
	private static final Manager instance = new Manager();

	private static Map<String, Properties> sets = new HashMap<String, Properties>();

	private static Properties servers = null;

	private static Properties overrides = null;

	private static String appSrvVendor = null;

	private static String vendor = null;

	private static boolean initialized = false;

	private Manager() {
	}

	/**
	 * Reads servers.properties the first time, so vendorFile must be set before.
	 */
	public static Manager getInstance() {
		init();
		return instance;
	}

	/**
	 * Forgets every set and reads servers.properties again, as named by vendorFile now.
	 */
	public static synchronized void doStaticInit() {
		// init starts with a new empty map, so every set is read again on its next use.
		initialized = false;
		init();
	}

	private static synchronized void init() {
		if (initialized) {
			return;
		}
		sets = new HashMap<String, Properties>();
		String v = System.getProperty("vendor");
		// A missing or blank vendor property gives "noapp".
		appSrvVendor = (v == null || v.trim().length() == 0) ? DEFAULT_VENDOR : v.trim();
		vendor = appSrvVendor;
		servers = read(System.getProperty("vendorFile"));
		if (servers == null) {
			// Without servers.properties, every set is read from "<name>.properties".
			servers = new Properties();
		}
		overrides = read(locate(OVERRIDES));
		initialized = true;
	}

	/**
	 * Returns the location of a file beside servers.properties, or null when vendorFile is not
	 * set.
	 */
	private static String locate(String fileName) {
		String vendorFile = System.getProperty("vendorFile");
		if (vendorFile == null || vendorFile.trim().length() == 0) {
			return null;
		}
		// An absolute name is used as it is, wherever servers.properties is.
		if (new File(fileName).isAbsolute()) {
			return fileName;
		}
		vendorFile = vendorFile.trim();
		// Both '/' and the platform separator count. "conf/servers.properties" gives
		// "conf/customer_overrides.properties". With no separator, the bare name is used.
		int slash = Math.max(vendorFile.lastIndexOf('/'), vendorFile.lastIndexOf(File.separatorChar));
		return (slash < 0) ? fileName : vendorFile.substring(0, slash + 1) + fileName;
	}

	/**
	 * Reads a properties file, or the class-path resource of that name when there is no such
	 * file; null when neither is there.
	 */
	private static Properties read(String location) {
		if (location == null || location.trim().length() == 0) {
			return null;
		}
		location = location.trim();
		InputStream is = null;
		try {
			File f = new File(location);
			if (f.isFile()) {
				is = new FileInputStream(f);
			} else {
				is = Manager.class.getResourceAsStream(location.startsWith("/") ? location : "/" + location);
			}
			if (is == null) {
				return null;
			}
			Properties p = new Properties();
			p.load(is);
			return p;
		} catch (IOException e) {
			System.err.println("[Manager] cannot read " + location + ": " + e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}

	/**
	 * Loads the named set from its file when it is not there yet. Returns null when there is no
	 * file for it; the vendor sets are then created empty.
	 */
	private static synchronized Properties getSet(String name, boolean load) {
		init();
		if (name == null) {
			return null;
		}
		Properties p = sets.get(name);
		if (p == null && load) {
			String mapped = servers.getProperty(name);
			p = read(locate((mapped != null) ? mapped.trim() : name + ".properties"));
			// Only the vendor sets are created empty, which keeps getProperties() non-null.
			// Another name without a file is not cached, so its file is tried again on every
			// lookup.
			if (p == null && (name.equals(vendor) || name.equals(appSrvVendor))) {
				p = new Properties();
			}
			if (p != null) {
				// Overrides are applied only when a set is read, so values put in later by code
				// are not replaced.
				applyOverrides(name, p);
				sets.put(name, p);
			}
		}
		return p;
	}

	private static void applyOverrides(String name, Properties p) {
		if (overrides == null) {
			return;
		}
		// Prefix example: "jdbc.url" in the overrides file sets "url" of the "jdbc" set.
		String prefix = name + ".";
		for (String key : overrides.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				p.setProperty(key.substring(prefix.length()), overrides.getProperty(key));
			}
		}
	}

	/**
	 * Reads the set from its file again; values put in by code since are dropped.
	 */
	public static synchronized void refreshPropertiesFromDisk(String name) {
		init();
		// The overrides file is read again too, so its edits reach the refreshed set.
		overrides = read(locate(OVERRIDES));
		sets.remove(name);
		getSet(name, true);
	}

	public static String getAppSrvVendor() {
		init();
		return appSrvVendor;
	}

	/**
	 * The set that lookups without a set name use; the application server vendor until
	 * setVendor changes it.
	 */
	public static String getVendor() {
		init();
		return vendor;
	}

	public static synchronized void setVendor(String name) {
		init();
		vendor = name;
	}

	/**
	 * Replaces the named set with the given properties.
	 */
	public static synchronized void setVendorProperties(String name, Properties props) {
		init();
		// The given properties are stored as they are, without the overrides file.
		sets.put(name, props);
	}

	/**
	 * Adds the properties to the named set, creating the set when there is none.
	 */
	public static synchronized void addProperties(String name, Properties props) {
		// getSet gives null for a non-vendor name with no file. The set is then created here,
		// without overrides.
		Properties p = getSet(name, true);
		if (p == null) {
			p = new Properties();
			sets.put(name, p);
		}
		p.putAll(props);
	}

	public static synchronized void setProperty(String name, String key, String value) {
		Properties p = getSet(name, true);
		if (p == null) {
			p = new Properties();
			sets.put(name, p);
		}
		p.setProperty(key, value);
	}

	/**
	 * The properties of the current vendor set; never null.
	 */
	public static Properties getProperties() {
		return getSet(getVendor(), true);
	}

	/**
	 * The named set itself (changes to it are seen by later lookups), or null when there is no
	 * such set.
	 */
	public static Properties getProperties(String name) {
		return getSet(name, true);
	}

	public static String getProperty(String key) {
		return getProperty(getVendor(), key);
	}

	public static String getProperty(String name, String key) {
		return getProperty(name, key, true);
	}

	/**
	 * With load false, a set that has not been read yet is not read and the lookup finds only a
	 * system property.
	 */
	public static String getProperty(String name, String key, boolean load) {
		// A system property of the bare key wins for every set name, even before the set is read.
		String sys = System.getProperty(key);
		if (sys != null) {
			return sys;
		}
		Properties p = getSet(name, load);
		return (p == null) ? null : p.getProperty(key);
	}

	/**
	 * A missing or empty value gives the default.
	 */
	public static String getStringProperty(String name, String key, String defaultValue) {
		String value = getProperty(name, key);
		return (value == null || value.trim().length() == 0) ? defaultValue : value;
	}

	/**
	 * A missing or empty value gives the default; otherwise Y, yes, true and t (any case) are true
	 * and every other value is false.
	 */
	public static boolean getBooleanProperty(String name, String key, boolean defaultValue) {
		return toBoolean(getProperty(name, key), defaultValue);
	}

	/**
	 * A missing, empty or non-numeric value gives the default.
	 */
	public static int getIntProperty(String name, String key, int defaultValue) {
		String value = getProperty(name, key);
		try {
			// The value is trimmed, so " 12 " gives 12. An empty value fails parsing and gives the
			// default.
			return (value == null) ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * A missing, empty or non-numeric value gives the default.
	 */
	public static long getLongProperty(String name, String key, long defaultValue) {
		String value = getProperty(name, key);
		try {
			return (value == null) ? defaultValue : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * The database pool settings: the "jdbc" set (jdbc.properties), with pool inheritance.
	 */
	public static DBProps getDBProperties() {
		return new DBProps(getSet(DB_SET, true));
	}

	public static String getDBProperty(String key) {
		return getDBProperties().getProperty(key);
	}

	public static boolean getDBBooleanProperty(String key, boolean defaultValue) {
		return toBoolean(getDBProperty(key), defaultValue);
	}

	/**
	 * Decrypts a value written as "encrypted:&lt;text&gt;" with the property encrypter; a value
	 * without the prefix is returned as it is.
	 */
	public static String getDecryptedProperty(String value) {
		// The prefix is matched in any case, so "ENCRYPTED:" is decrypted too; its length is the
		// same.
		if (value == null || !value.toLowerCase().startsWith(ENCRYPTED_PREFIX)) {
			return value;
		}
		if (encrypter == null) {
			throw new IllegalStateException("No property encrypter is set to decrypt the value");
		}
		try {
			return encrypter.decrypt(value.substring(ENCRYPTED_PREFIX.length()));
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("Cannot decrypt the value", e);
		}
	}

	private static boolean toBoolean(String value, boolean defaultValue) {
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		return Utils.isTrue(value.trim());
	}
}
