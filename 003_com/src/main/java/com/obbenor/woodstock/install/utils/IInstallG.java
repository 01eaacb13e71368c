package com.obbenor.woodstock.install.utils;

/**
 * Globals shared by the install utilities.
 */
public class IInstallG {

	// turns on the debug output of the install utilities
	public static boolean DEBUG = false;
}
