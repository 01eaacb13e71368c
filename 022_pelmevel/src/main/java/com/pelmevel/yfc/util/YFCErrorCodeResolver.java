package com.pelmevel.yfc.util;

/**
 * Looks up the description of an error code, and is told of an Error (such as OutOfMemoryError)
 * that a YFCException wraps. YFCException uses the one set with setErrorCodeResolver.
 */
public interface YFCErrorCodeResolver {

	/**
	 * The description of the code in the locale, or null when it has none.
	 */
	String getDescription(YFCLocale locale, String errorCode);

	/**
	 * Receives the Error wrapped by a YFCException, for the resolver to act on.
	 */
	void handleError(Error error);
}
