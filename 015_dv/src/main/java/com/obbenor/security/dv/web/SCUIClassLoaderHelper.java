package com.obbenor.security.dv.web;

import java.util.HashMap;

import javax.servlet.ServletContext;

/**
 * This is a helper class used to remember the class loaders associated to applications.
 */
public class SCUIClassLoaderHelper {
	
	/**
	 * Maps application id to class loader. A plain HashMap with no locking, so concurrent register
	 * and flush calls need outside coordination.
	 */
	protected static final HashMap<String, ClassLoader> classLoadersRegistry = new HashMap<String, ClassLoader>();
	
	/**
	 * Register the application class loader
	 * @param servletContext
	 * @param classLoader
	 */
	public static void setClassLoader(ServletContext servletContext, ClassLoader classLoader) {
		// Resolves the context to its application id, so both overloads share one registry entry.
		String applicationId = SCUIWebValidationUtils.getApplicationID(servletContext);
		setClassLoader(applicationId, classLoader);
	}
	
	/**
	 * Register the application class loader
	 * @param applicationId
	 * @param classLoader
	 */
	public static void setClassLoader(String applicationId, ClassLoader classLoader) {
		// A later call for the same id replaces the earlier loader.
		classLoadersRegistry.put(applicationId, classLoader);
	}
	
	/**
	 * Return the application class loader from the given servlet context.
	 * @param servletContext
	 * @return ClassLoader
	 */
	public static ClassLoader getClassLoader(ServletContext servletContext) {
		String applicationId = SCUIWebValidationUtils.getApplicationID(servletContext);
		return getClassLoader(applicationId);
	}
	
	/**
	 * Return the application class loader from the given application id.
	 * @param applicationId
	 * @return ClassLoader
	 */
	public static ClassLoader getClassLoader(String applicationId) {
		// A null or unknown id finds no entry and falls back below, so this method never returns a
		// loader from another application.
		ClassLoader retVal = classLoadersRegistry.get(applicationId);
		if(retVal == null) {
			//Fall back on the ClassLoader that loaded this class.
			return SCUIClassLoaderHelper.class.getClassLoader();
		} else {
			return retVal;
		}
	}
	
	/**
	 * Removes the class loader mapping for the application id of the given servlet context.
	 * @param servletContext
	 */
	public static void flushClassLoader(ServletContext servletContext) {
		// Call when the application stops, or the registry keeps holding its class loader.
		String applicationId = SCUIWebValidationUtils.getApplicationID(servletContext);
		flushClassLoader(applicationId);
	}
	
	/**
	 * Removes the mapping for given application id
	 * @param applicationId
	 */
	public static void flushClassLoader(String applicationId) {
		classLoadersRegistry.remove(applicationId);
	}
}
