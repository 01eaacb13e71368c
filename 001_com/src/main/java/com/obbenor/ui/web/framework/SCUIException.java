package com.obbenor.ui.web.framework;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The framework's unchecked exception. The message is an error key or text; attributes carry the
 * values that go with it (a mashup id, a file path, a class name).
 */
public class SCUIException extends RuntimeException {

	private static final long serialVersionUID = 2203542357613722389L;

	/**
	 * Insertion ordered, so getMessage lists attributes in the order they were set; setting a name
	 * again replaces its value but keeps its place.
	 */
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	public SCUIException(String message) {
		super(message);
	}

	public SCUIException(String message, Throwable cause) {
		super(message, cause);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/**
	 * The message followed by the attributes, e.g. "mashup_file_not_found [filePath=/a.xml]".
	 */
	@Override
	public String getMessage() {
		// With no attributes the message stays the bare key, with no trailing "{}".
		if (attributes.isEmpty()) {
			return super.getMessage();
		}
		// Map toString uses braces, e.g. "js_library_file_not_found {filePath=/a.xml}".
		return super.getMessage() + " " + attributes;
	}

	/**
	 * The message with its attributes, followed by the cause when there is one.
	 */
	public String getExceptionString() {
		if (getCause() == null) {
			return getMessage();
		}
		// The cause is printed with its toString, its class name and message, without a stack
		// trace.
		return getMessage() + " caused by " + getCause();
	}
}
