package com.obbenor.woodstock.util.frame;

import java.util.Properties;

/**
 *
 * The Component class provides helper methods to retrieve properties specific to
 * this component.
 */

public abstract class Component {

	/**
	 * Properties (for use by the component).
	 */
	protected static Properties compProps = null;

	/**
	 * Set up the properties for the component (invoked by the other methods in
	 * this class).
	 */
	protected static void init() {
		// An empty vendorTag is treated the same as an unset one, so both fall back to the default
		// property set.
		String vendor = System.getProperty("vendorTag");
		if (vendor != null && !vendor.equals("")) {
			compProps = Manager.getProperties(vendor);
		} else {
			compProps = Manager.getProperties();
		}
	} // end of init method

	/**
	 * Returns the property value and return null if the property name is not
	 * found.
	 * 
	 * @param id
	 *            the property name.
	 * @return the property value; null if the property name is not found.
	 */
	protected static String getProperty(String id) {
		// Lazy load on first lookup; compProps is static, so every subclass shares the one set
		// loaded here.
		if (compProps == null) {
			init();
		}

		return (String) compProps.get(id);
	} // end of getProperty method

	/**
	 * Vendor properties are stored before the vendor is switched, so lookups under the new vendor
	 * find them.
	 */
	protected static void overrideProperties(String vendor, Properties props) {
		Manager.setVendorProperties(vendor, props);
		Manager.setVendor(vendor);
		compProps = Manager.getProperties(vendor);
	}
} // end of class
