/*
 * Hands log4j a YFCLogCategory each time it needs to create a logger for a new name.
 */
package com.pelmevel.yfc.log;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Makes log4j create YFCLogCategory loggers (YFCLogCategory.instance).
 */
public class YFCLogCategoryFactory implements LoggerFactory {

	public Logger makeNewLoggerInstance(String name) {
		return new YFCLogCategory(name);
	}
}
