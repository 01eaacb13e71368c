package com.pelmevel.yfc.util;

/**
 * Fills the placeholders {0}, {1}... of a message with the arguments (String.valueOf each).
 * Unlike MessageFormat, quotes and other braces stay as they are.
 */
public class Fmt {

	public static String fmt(String message, Object[] args) {
		if (message == null || args == null) {
			return message;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < message.length()) {
			char c = message.charAt(i);
			int close = (c == '{') ? message.indexOf('}', i) : -1;
			// Only braces around digits alone are filled in. {}, {x} and an index with no argument
			// are copied as they are: fmt("{0} of {2}", {"a", "b"}) gives "a of {2}".
			if (close > i + 1 && message.substring(i + 1, close).matches("\\d+")) {
				int n = Integer.parseInt(message.substring(i + 1, close));
				if (n < args.length) {
					sb.append(String.valueOf(args[n]));
					i = close + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
