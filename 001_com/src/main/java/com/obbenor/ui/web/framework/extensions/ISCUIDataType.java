package com.obbenor.ui.web.framework.extensions;

import java.util.Map;

/**
 * A data type of the application: its name and its properties (base type, size, ...).
 */
public interface ISCUIDataType {
	public String getName();

	/**
	 * Values are strings, so numeric properties such as size arrive as text.
	 */
	public Map<String, String> getAttributes();
}
