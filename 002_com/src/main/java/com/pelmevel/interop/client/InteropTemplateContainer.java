package com.pelmevel.interop.client;

import java.util.Map;

/**
 * An environment holding output templates by API name (a Document, or a String template file name).
 */
public interface InteropTemplateContainer {
	/**
	 * Each value is either a Document or a String file name, so callers check which.
	 */
	Map<String, ?> getApiTemplates();
}
