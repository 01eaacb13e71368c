package com.pelmevel.tools.dbverify;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a schema check run online (inside the application, where nothing is printed):
 * each message with its {1}, {2}... placeholders filled in, kept in order for the caller to show.
 */
public class DbVerifyLogStore {

	/**
	 * Shared by every check in the JVM; messages pile up until clear is called.
	 */
	private static final List<String> messages = new ArrayList<String>();

	public static synchronized void logMessage(String message, Object[] args) {
		String text = message;
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				// Placeholders count from 1, so args[0] fills {1}. Each one is replaced wherever
				// it appears, and null gives "null".
				text = text.replace("{" + (i + 1) + "}", String.valueOf(args[i]));
			}
		}
		messages.add(text);
	}

	public static synchronized List<String> getMessages() {
		return new ArrayList<String>(messages);
	}

	public static synchronized void clear() {
		messages.clear();
	}
}
