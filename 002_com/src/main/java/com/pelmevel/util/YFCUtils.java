package com.pelmevel.util;

import com.pelmevel.yfc.util.YFCCommon;

/**
 * Small string helpers of the server classes.
 */
public class YFCUtils {

	/**
	 * Null or blank after trimming.
	 */
	public static boolean isVoid(String s) {
		return YFCCommon.isVoid(s);
	}

	/**
	 * Two void strings are equal, so null equals "".
	 */
	public static boolean equals(String s1, String s2) {
		return YFCCommon.equals(s1, s2);
	}

	/**
	 * The text between the first "start" and the first "end" after it, with the two markers when
	 * includeMarkers is true; null when either marker is missing or the text is null.
	 * For example regionBetween("a(b,c)", "(", ")", false) gives "b,c".
	 */
	public static String regionBetween(String text, String start, String end, boolean includeMarkers) {
		if (text == null) {
			return null;
		}
		// A null marker throws NullPointerException.
		int from = text.indexOf(start);
		if (from == -1) {
			return null;
		}
		// The end is searched after the start marker, so the same marker can serve as both:
		// regionBetween("'x'", "'", "'", false) gives "x".
		int to = text.indexOf(end, from + start.length());
		if (to == -1) {
			return null;
		}
		// With includeMarkers true, the example above gives "(b,c)".
		return includeMarkers ? text.substring(from, to + end.length()) : text.substring(from + start.length(), to);
	}
}
