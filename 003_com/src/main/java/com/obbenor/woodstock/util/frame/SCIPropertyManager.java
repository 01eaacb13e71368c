/*
 * Adapts the ISCPropertyManager interface onto the static Manager. Every method forwards to
 * Manager, so all instances share the same properties and encrypter. Typed getters and setProperty
 * without a vendor argument use Manager.getAppSrvVendor(), while the plain string lookups call
 * Manager.getProperty(key) with no vendor.
 */
package com.obbenor.woodstock.util.frame;

import com.obbenor.baseutil.ISCPropertyManager;

import java.util.Properties;

public class SCIPropertyManager implements ISCPropertyManager {
	public void addProperties(String vendor, Properties p) {
		Manager.addProperties(vendor, p);
	}

	public boolean getBooleanProperty(String key, boolean defaultVal) {
		return Manager.getBooleanProperty(Manager.getAppSrvVendor(), key,
				defaultVal);
	}

	public boolean getBooleanProperty(String vendor, String key, boolean defaultVal) {
		return Manager.getBooleanProperty(vendor, key, defaultVal);
	}

	public int getIntProperty(String key, int defaultVal) {
		return Manager.getIntProperty(Manager.getAppSrvVendor(), key,
				defaultVal);
	}

	public int getIntProperty(String vendor, String key, int defaultVal) {
		return Manager.getIntProperty(vendor, key, defaultVal);
	}

	public long getLongProperty(String key, long defaultVal) {
		return Manager.getLongProperty(Manager.getAppSrvVendor(), key,
				defaultVal);
	}

	public long getLongProperty(String vendor, String key, long defaultVal) {
		return Manager.getLongProperty(vendor, key, defaultVal);
	}

	public Properties getProperties() {
		return Manager.getProperties();
	}

	public Properties getProperties(String vendor) {
		return Manager.getProperties(vendor);
	}

	public String getProperty(String key) {
		return getProperty(key, null);
	}

	/**
	 * The default applies only when Manager returns null; an empty string is returned as found.
	 */
	public String getProperty(String key, String defaultVal) {
		String ret = Manager.getProperty(key);
		if (ret == null) {
			ret = defaultVal;
		}
		return ret;
	}


	public String getProperty(String vendor, String key, String defaultVal) {		
		String ret = Manager.getProperty(vendor, key);
		if (ret == null) {
			ret = defaultVal;
		}
		return ret;
	}

	public void setProperty(String key, String value) {
		Manager.setProperty(Manager.getAppSrvVendor(), key, value);
	}

	/**
	 * Writes a static Manager field, so the encrypter changes for every instance, not just this
	 * one.
	 */
	public void setPropertyEncrypter(SCIPropertyEncrypter encrypter) {
		Manager.encrypter = encrypter;
	}

}
