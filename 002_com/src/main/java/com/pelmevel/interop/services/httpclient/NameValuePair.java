package com.pelmevel.interop.services.httpclient;

/**
 * A name and its value: a field of a form post, or (as Header) an HTTP header.
 */
public class NameValuePair {
	private final String name;
	private final String value;

	/**
	 * Name and value are stored as given; neither is checked for null.
	 */
	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
