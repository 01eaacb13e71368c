package com.pelmevel.ycp.bcsupport;

import com.pelmevel.yfc.core.YFCObject;

/**
 * The releases whose API, event and user exit forms are still served, oldest first. "ver77" is
 * the current release: data and templates in its form need no conversion.
 */
public class YCPVersionManager {

	public static final String CURRENT_VERSION = "ver77";

	/**
	 * Order matters: getPreviousVersion steps one place back, so a new release goes just before
	 * CURRENT_VERSION.
	 */
	private static final String[] VERSION_HIERARCHY = { "ver50sp2", "ver50sp4", "ver55sp2", CURRENT_VERSION };

	/** The versions oldest first, ending with the current one. */
	public static String[] getVersionHierarchy() {
		// Returns a copy, so callers cannot reorder the shared hierarchy.
		return VERSION_HIERARCHY.clone();
	}

	/** The versions a user exit may be written for; each may carry a delegate in bcsupportue.xml. */
	public static String[] getVersionsSupportedForUE() {
		return VERSION_HIERARCHY.clone();
	}

	/** A void version means the current one. */
	public static boolean isCurrentVersion(String version) {
		return YFCObject.isVoid(version) || CURRENT_VERSION.equals(version);
	}

	/** The release before the one given; null for the oldest or an unknown one. */
	public static String getPreviousVersion(String version) {
		// Starts at 1 so the oldest version has no predecessor. A null or unknown version matches
		// nothing and falls through to null.
		for (int i = 1; i < VERSION_HIERARCHY.length; i++) {
			if (VERSION_HIERARCHY[i].equals(version)) {
				return VERSION_HIERARCHY[i - 1];
			}
		}
		return null;
	}
}
