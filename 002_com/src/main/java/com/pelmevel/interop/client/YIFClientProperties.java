package com.pelmevel.interop.client;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of the API client and their defaults, read from yifclient.properties at the root
 * of the class path.
 */
public class YIFClientProperties implements Cloneable {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YIFClientProperties.class);

	/**
	 * Made on the first getInstance call. Objects built through the protected constructor are
	 * separate from this shared one.
	 */
	private static YIFClientProperties _instance = null;

	/** values read from yifclient.properties and any added through addYIFProperty */
	private Properties _clientProps = new Properties();

	private YIFClientProperties() throws ClientPropertiesNotFoundException {
		loadProperties();
	}

	/**
	 * Lets derived classes skip (false) or do (true) the load of the file.
	 */
	protected YIFClientProperties(boolean reloadProps) throws ClientPropertiesNotFoundException {
		if (reloadProps) {
			loadProperties();
		}
	}

	/**
	 * A missing file leaves the properties empty; only a failed read of an existing one throws.
	 */
	private void loadProperties() throws ClientPropertiesNotFoundException {
		// The leading slash looks the file up at the class path root, not in this class's package.
		InputStream inStream = this.getClass().getResourceAsStream("/yifclient.properties");
		if (inStream == null) {
			return;
		}
		try {
			_clientProps.load(inStream);
			inStream.close();
		} catch (IOException e) {
			cat.fatal("Could not load yifclient.properties, check class path", e);
			throw new ClientPropertiesNotFoundException(e.toString());
		}
	}

	/**
	 * Synchronized so concurrent first calls build one instance. A failed load leaves it null, so
	 * the next call tries again.
	 */
	public static synchronized YIFClientProperties getInstance() throws ClientPropertiesNotFoundException {
		if (null == _instance) {
			_instance = new YIFClientProperties();
		}
		return _instance;
	}

	/**
	 * @return the value of the property, or null when it is not set
	 */
	public String getProperty(String propName) {
		// Asks getYIFProperty first, so a subclass that overrides it decides the value; here both
		// lookups read the same map.
		String val = getYIFProperty(propName);
		if (val != null) {
			return val;
		}
		return _clientProps.getProperty(propName);
	}

	/**
	 * @return the property as a number, defVal when it is blank
	 */
	public int getIntProperty(String propName, int defVal) {
		String val = getProperty(propName);
		if (null == val || val.trim().length() == 0) {
			return defVal;
		}
		// Only null or blank falls back to defVal; " 30 " gives 30, and a non-number throws
		// NumberFormatException.
		return Integer.parseInt(val.trim());
	}

	/**
	 * The version of an API is set as "yfs.api.&lt;api-name&gt;.version=&lt;api-version&gt;"; without
	 * one it is "ver77".
	 */
	public String getVersionForApi(String apiName) {
		// For apiName "getOrderList" the key is "yfs.api.getOrderList.version".
		String version = getProperty("yfs.api." + apiName + ".version");
		if (YFCCommon.isVoid(version)) {
			return "ver77";
		}
		// A set version is returned trimmed, so " 2 " gives "2".
		return version.trim();
	}

	public void addYIFProperty(String key, String value) {
		// Replaces any file value of the same key. Properties is a Hashtable, so a null key or
		// value throws NullPointerException.
		_clientProps.put(key, value);
	}

	public String getYIFProperty(String key) {
		return (String) _clientProps.get(key);
	}

	/**
	 * The copy holds its own properties, so values added to it leave the original unchanged.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		YIFClientProperties copy = (YIFClientProperties) super.clone();
		// super.clone copies only the reference; without this line the copy and the original would
		// share one map.
		copy._clientProps = (Properties) _clientProps.clone();
		return copy;
	}
}
