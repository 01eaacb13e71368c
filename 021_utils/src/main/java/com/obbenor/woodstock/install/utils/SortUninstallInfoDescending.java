package com.obbenor.woodstock.install.utils;

import java.util.Comparator;

/**
 * Orders uninstall records in descending order of resource type, then resource name, then the
 * version added, so that the records of one resource stand together with the newest first.
 */
public class SortUninstallInfoDescending implements Comparator<UninstallInfo> {

	public int compare(UninstallInfo first, UninstallInfo second) {
		// Each field is compared second to first, which reverses the order. "B" comes before "A",
		// and a null value, lowest in the helper, comes last.
		int result = compare(second.getResourceType(), first.getResourceType());
		if (result == 0) {
			result = compare(second.getResourceName(), first.getResourceName());
		}
		if (result == 0) {
			result = compare(second.getNewVersionBeingAdded(), first.getNewVersionBeingAdded());
		}
		return result;
	}

	// a missing value sorts before any other
	private static int compare(String a, String b) {
		if (a == null) {
			return (b == null) ? 0 : -1;
		}
		if (b == null) {
			return 1;
		}
		return a.compareTo(b);
	}
}
