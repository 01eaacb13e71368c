package com.obbenor.ui.web.framework.utils;

/**
 * Unchecked wrapper of a JSON error.
 */
public class SCUIJSONException extends RuntimeException {

	private static final long serialVersionUID = 1846227411380733046L;

	/**
	 * Unchecked, so callers need not declare JSONException.
	 */
	public SCUIJSONException(Throwable cause) {
		super(cause);
	}
}
