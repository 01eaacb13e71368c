package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <DL>
 * <DT><b>Description : </b>
 * <DD>The resource bundles registered by the plug-ins, read in the user's locale. A key that no
 * bundle has is returned as it is.</DD>
 * </DL>
 */
public class YRCBundle {

	/**
	 * Plug-in id to the list of its bundles, in the order they were registered.
	 */
	private static Map pluginBundles = new LinkedHashMap();

	private YRCBundle() {
	}

	/**
	 * Loads the bundle with the plug-in's class loader; a bundle that cannot be found is traced
	 * and skipped.
	 */
	public static synchronized void registerBundle(String resourceName, String pluginId) {
		ResourceBundle bundle;
		try {
			// Read in the locale current at registration. A later change of locale does not reload
			// registered bundles.
			bundle = ResourceBundle.getBundle(resourceName, YRCI18NUtils.getUserLocale(),
					YRCPlatformUI.getPluginClass(pluginId).getClassLoader());
		} catch (MissingResourceException e) {
			// The caller gets no error, and a trace appears only when tracing is on.
			YRCPlatformUI.trace(e);
			return;
		}
		List bundles = (List) pluginBundles.get(pluginId);
		if (bundles == null) {
			bundles = new ArrayList();
			pluginBundles.put(pluginId, bundles);
		}
		// Registering the same resource twice adds it twice, and the first copy answers.
		bundles.add(bundle);
	}

	public static synchronized String getString(String key) {
		// Plug-ins are searched in the order of their first registration. The first bundle with
		// the key wins.
		for (Iterator iterator = pluginBundles.values().iterator(); iterator.hasNext();) {
			String value = getString(key, (List) iterator.next());
			if (value != null)
				return value;
		}
		return key;
	}

	public static synchronized String getString(String key, String pluginId) {
		List bundles = (List) pluginBundles.get(pluginId);
		// An unknown plug-in also yields the key.
		String value = bundles == null ? null : getString(key, bundles);
		return value == null ? key : value;
	}

	private static String getString(String key, List bundles) {
		for (Iterator iterator = bundles.iterator(); iterator.hasNext();) {
			ResourceBundle bundle = (ResourceBundle) iterator.next();
			// containsKey also checks parent bundles, so a value from a less specific locale file
			// counts as found.
			if (bundle.containsKey(key))
				return bundle.getString(key);
		}
		return null;
	}
}
