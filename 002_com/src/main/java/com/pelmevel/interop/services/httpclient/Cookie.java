package com.pelmevel.interop.services.httpclient;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A cookie that a server set, with the host and path it is sent back to.
 */
public class Cookie {
	private final String name;
	private final String value;
	private final String domain;
	private final String path;
	/** when the cookie ends, in milliseconds; -1 for a session cookie */
	private final long expiry;

	private Cookie(String domain, String name, String value, String path, long expiry) {
		this.domain = domain;
		this.name = name;
		this.value = value;
		this.path = path;
		this.expiry = expiry;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getDomain() {
		return domain;
	}

	public String getPath() {
		return path;
	}

	boolean isExpired(long now) {
		// A session cookie (-1) never expires; a cookie whose end equals now already counts as
		// expired.
		return expiry >= 0 && expiry <= now;
	}

	/**
	 * True when this cookie goes to the host and path: the host is the cookie's domain or ends with
	 * "." plus it, and the path starts with the cookie's path.
	 */
	boolean matches(String host, String reqPath) {
		String h = host.toLowerCase(Locale.ROOT);
		String d = domain.toLowerCase(Locale.ROOT);
		// A leading dot is dropped, so ".a.com" and "a.com" match the same hosts.
		if (d.startsWith(".")) {
			d = d.substring(1);
		}
		// The domain itself or a subdomain: for domain a.com, host x.a.com matches but xa.com does
		// not.
		boolean hostOk = h.equals(d) || h.endsWith("." + d);
		// The path test is a plain prefix, so cookie path /a also matches request path /ab.
		return hostOk && reqPath.startsWith(path);
	}

	/**
	 * Parses a Set-Cookie or Set-Cookie2 header sent by host:port for a request to path. A cookie
	 * without a Domain belongs to host, one without a Path to path.
	 */
	public static Cookie[] parse(String host, int port, String path, Header setCookie) {
		String text = setCookie.getValue();
		if ("set-cookie2".equalsIgnoreCase(setCookie.getName())) {
			// HttpCookie.parse reads the Set-Cookie2 format only when the text begins with that
			// header name.
			text = "set-cookie2:" + text;
		}
		List<HttpCookie> parsed = HttpCookie.parse(text);
		long now = System.currentTimeMillis();
		List<Cookie> ret = new ArrayList<Cookie>();
		for (HttpCookie c : parsed) {
			String domain = c.getDomain() == null ? host : c.getDomain();
			String cPath = c.getPath() == null ? path : c.getPath();
			// Max-Age is in seconds: Max-Age 60 gives now + 60000 ms. Max-Age 0 gives now, so that
			// cookie is already expired.
			long expiry = c.getMaxAge() < 0 ? -1 : now + c.getMaxAge() * 1000;
			Cookie cookie = new Cookie(domain, c.getName(), c.getValue(), cPath, expiry);
			// A cookie whose Domain does not cover this host is dropped; the path test always
			// passes here, because cPath is checked against itself.
			if (cookie.matches(host, cPath)) {
				ret.add(cookie);
			}
		}
		return ret.toArray(new Cookie[ret.size()]);
	}

	/**
	 * Parses every header named headerName (Set-Cookie or Set-Cookie2) of the response, each of
	 * which sets its own cookies; getHeaderField(name) gives only the last one.
	 */
	public static Cookie[] parse(String host, int port, String path, HttpURLConnection conn, String headerName) {
		List<Cookie> ret = new ArrayList<Cookie>();
		// Index 0 can be the status line, with a null key but a value, so the loop only stops when
		// both key and value are null.
		for (int i = 0; conn.getHeaderFieldKey(i) != null || conn.getHeaderField(i) != null; i++) {
			if (headerName.equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
				ret.addAll(Arrays.asList(parse(host, port, path, new Header(headerName, conn.getHeaderField(i)))));
			}
		}
		return ret.toArray(new Cookie[ret.size()]);
	}

	/**
	 * Builds the Cookie request header from those cookies that go to host and path and have not
	 * expired; null when there are none.
	 */
	public static Header createCookieHeader(String host, String path, Cookie[] cookies) {
		StringBuilder value = new StringBuilder();
		long now = System.currentTimeMillis();
		for (Cookie c : cookies) {
			if (c.isExpired(now) || !c.matches(host, path)) {
				continue;
			}
			if (value.length() > 0) {
				value.append("; ");
			}
			value.append(c.getName()).append('=').append(c.getValue());
		}
		if (value.length() == 0) {
			return null;
		}
		return new Header("Cookie", value.toString());
	}
}
