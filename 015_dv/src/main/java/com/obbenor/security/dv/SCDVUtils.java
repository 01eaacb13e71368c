package com.obbenor.security.dv;

/**
 * Small string helpers shared by the validation classes.
 */
public class SCDVUtils {

	/**
	 * Last number handed out by generateId; shared by all prefixes.
	 */
	private static long idCounter = 0;

	/**
	 * A null string, or one that is empty after trimming, is void.
	 */
	public static boolean isVoid(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Returns an id made of the prefix and a number unique within this process, for example
	 * "scdvrule1", "scdvrule2".
	 */
	public static synchronized String generateId(String prefix) {
		// Synchronized so two callers never get the same number; numbering starts at 1 in each
		// process and is shared by all prefixes.
		idCounter++;
		return prefix + idCounter;
	}
}
