package com.pelmevel.yfc.ui.backend.util;

/**
 * Escapes text for HTML (the characters & < > " ') and reads such text back. Null stays null.
 */
public class HTMLEncode {

	/**
	 * & must stay first in the table, as htmlUnescape walks it backwards and so replaces &amp;
	 * last.
	 */
	private static final String[][] ENTITIES = { { "&", "&amp;" }, { "<", "&lt;" }, { ">", "&gt;" },
			{ "\"", "&quot;" }, { "'", "&#39;" } };

	public static String htmlEscape(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String rep = null;
			for (int j = 0; j < ENTITIES.length; j++) {
				// The first matching entry wins: "a<b" becomes "a&lt;b".
				if (ENTITIES[j][0].charAt(0) == c) {
					rep = ENTITIES[j][1];
					break;
				}
			}
			if (rep == null) {
				sb.append(c);
			} else {
				sb.append(rep);
			}
		}
		return sb.toString();
	}

	public static String htmlUnescape(String s) {
		if (s == null) {
			return null;
		}
		String ret = s;
		// &amp; last, so "&amp;lt;" comes back as "&lt;".
		for (int j = ENTITIES.length - 1; j >= 0; j--) {
			ret = ret.replace(ENTITIES[j][1], ENTITIES[j][0]);
		}
		// Also reads the hex form &#x27;, which htmlEscape never writes.
		return ret.replace("&#x27;", "'");
	}
}
