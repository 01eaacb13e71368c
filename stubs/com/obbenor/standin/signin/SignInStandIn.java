/*
 * STAND-IN for the sign-in service (the user directory) that the web application's
 * authentication provider (001_com, SCUIBasicAuthenticationProvider) checks users against. The
 * real service is not part of this program. This one reads its users from a properties file, one
 * user a line:
 *     loginId=password|User Name|locale
 * (name and locale optional; the locale is a code such as en_US) and answers a sign-in with the
 * user when the password matches, else with null.
 */
package com.obbenor.standin.signin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SignInStandIn {

	/** A user of the directory. */
	public static class User {
		private final String loginId;
		private final String name;
		private final String locale;

		User(String loginId, String name, String locale) {
			this.loginId = loginId;
			this.name = name;
			this.locale = locale;
		}

		public String getLoginId() {
			return loginId;
		}

		public String getName() {
			return name;
		}

		public String getLocale() {
			return locale;
		}
	}

	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, User> users = new HashMap<String, User>();

	/**
	 * Reads the users of a properties file (UTF-8).
	 */
	public SignInStandIn(InputStream in) throws IOException {
		Properties props = new Properties();
		props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String loginId : props.stringPropertyNames()) {
			String[] fields = props.getProperty(loginId).split("\\|", -1);
			passwords.put(loginId, fields[0]);
			String name = fields.length > 1 && fields[1].length() > 0 ? fields[1] : loginId;
			String locale = fields.length > 2 && fields[2].length() > 0 ? fields[2] : "en_US";
			users.put(loginId, new User(loginId, name, locale));
		}
	}

	/**
	 * The user when the login id is known and the password is its own, else null.
	 */
	public User signIn(String loginId, String password) {
		if (loginId == null || password == null) {
			return null;
		}
		String expected = passwords.get(loginId);
		if (expected == null || !expected.equals(password)) {
			return null;
		}
		return users.get(loginId);
	}
}
