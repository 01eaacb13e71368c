package com.obbenor.baseutil;

/**
 * Small value checks shared by the UI code.
 */
public class SCUtil {

	/**
	 * Only static helpers; the class cannot be instantiated.
	 */
	private SCUtil() {
	}

	/**
	 * A string is void when it is null or holds only whitespace.
	 */
	public static boolean isVoid(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * An object is void when it is null, or a string that is void.
	 */
	public static boolean isVoid(Object value) {
		// A non-null object that is not a String is never void, even an empty collection.
		if (value instanceof String) {
			return isVoid((String) value);
		}
		return value == null;
	}

	/**
	 * Two nulls are equal; a null never equals a value.
	 */
	public static boolean equals(String first, String second) {
		return (first == null) ? second == null : first.equals(second);
	}
}
