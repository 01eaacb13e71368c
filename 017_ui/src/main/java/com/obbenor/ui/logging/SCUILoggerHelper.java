package com.obbenor.ui.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands out the SLF4J logger that the UI framework classes log through.
 */
public class SCUILoggerHelper {

	private SCUILoggerHelper() {
	}

	public static Logger getLogger(Class<?> clazz) {
		// Loggers come from the SLF4J binding on the classpath.
		return LoggerFactory.getLogger(clazz);
	}
}
