/*
 * Holds name/value pairs in insertion order and converts them to and from URL-encoded form text,
 * with every key and value stored as a string and null values written out as empty text.
 */
package com.pelmevel.yfc.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Name/value data of an event or a call, kept in the order it was added. Its text form is that of
 * a posted form, "name=value&amp;name=value" with each part URL-encoded; the String constructor
 * reads that form back.
 */
public class YFCDataBuf extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;

	public YFCDataBuf() {
	}

	public YFCDataBuf(Map map) {
		append(map);
	}

	public YFCDataBuf(String text) {
		if (text == null) {
			return;
		}
		// Empty pairs, such as the one between the two ampersands of "a=1&&b", are skipped, and a
		// pair with no '=' gets an empty value, so that text gives {a=1, b=""}; a repeated name
		// keeps its first position but takes the last value.
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				put(decode(pair), "");
			} else {
				put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
	}

	public YFCDataBuf append(String name, String value) {
		put(name, value);
		return this;
	}

	public YFCDataBuf append(Map map) {
		if (map != null) {
			for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				// Keys and non-null values are turned into strings; a null value stays null here,
				// but toString writes it as empty, so after a round trip through text it comes
				// back as "".
				put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
			}
		}
		return this;
	}

	@Override
	public void putAll(Map map) {
		append(map);
	}

	public String getValue(String name) {
		return get(name);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new YFCException(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new YFCException(e);
		}
	}
}
