package com.obbenor.woodstock.ldr;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * The class loader of the service packages being installed. While one exists, DynamicClassLoader
 * also adds every new class path entry to it, and the install directory cleanup waits for the
 * end of the installation.
 */
public class PackageClassLoader extends URLClassLoader {

	private static PackageClassLoader loader = null;

	/**
	 * Makes the new loader the current one.
	 */
	public PackageClassLoader(ClassLoader parent) {
		super(new URL[0], parent);
		// Each new loader replaces the current one. The lock is the class, the same one getLoader
		// synchronizes on.
		synchronized (PackageClassLoader.class) {
			loader = this;
		}
	}

	/**
	 * @return the current loader, or null when no package is being installed
	 */
	public static synchronized PackageClassLoader getLoader() {
		return loader;
	}

	public void appendToClasspath(URL url) {
		addURL(url);
	}
}
