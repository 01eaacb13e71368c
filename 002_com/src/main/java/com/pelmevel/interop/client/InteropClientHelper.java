package com.pelmevel.interop.client;

import com.pelmevel.interop.services.httpclient.Cookie;
import com.pelmevel.interop.services.httpclient.Header;
import com.pelmevel.interop.services.httpclient.HttpState;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Cookie handling of the API clients: the session cookie the server sets is sent back with the
 * following calls.
 */
public class InteropClientHelper {

	/**
	 * Reads the cookies the response sets and keeps them in the state.
	 */
	public static void readCookiesFromResponse(HttpState state, HttpURLConnection conn) {
		URL url = conn.getURL();
		// Cookies are stored under the request's host and port with path "/", so they go back to
		// that host for any path.
		state.addCookies(Cookie.parse(url.getHost(), url.getPort(), "/", conn, "set-cookie"));
	}

	/**
	 * Adds the kept cookies that go to the connection's host as the Cookie header.
	 */
	public static void addCookieRequestHeader(HttpState state, HttpURLConnection conn) {
		// Only cookies matching the host and path "/" are sent. When none match, no Cookie header
		// is set.
		Header cookieHeader = Cookie.createCookieHeader(conn.getURL().getHost(), "/", state.getCookies());
		if (cookieHeader != null) {
			conn.setRequestProperty(cookieHeader.getName(), cookieHeader.getValue());
		}
	}
}
