package com.obbenor.security.dv;

import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

/**
 * Hands out the ESAPI loggers used by the validation classes.
 */
public class SCDVLoggerHelper {

	/**
	 * The logger is named after the class; ESAPI's configured log factory creates it.
	 */
	public static Logger getLogger(Class<?> clazz) {
		// Nothing is cached here; every call goes to ESAPI's log factory.
		return ESAPI.getLogger(clazz);
	}
}
