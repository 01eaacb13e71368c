package com.obbenor.baseutil.log;

import com.obbenor.woodstock.util.frame.log.base.ISCILogger;

import org.apache.log4j.Logger;

/**
 * Gives the log factory that framework classes get their ISCILogger from. The factory's loggers
 * write through the log4j logger of the same name.
 */
public class SCILogFactoryService {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final SCILogFactoryService instance = new SCILogFactoryService();

	private final LogFactory logFactory = new LogFactory();

	private SCILogFactoryService() {
	}

	public static SCILogFactoryService getInstance() {
		return instance;
	}

	public LogFactory getLogFactory() {
		return logFactory;
	}

	/**
	 * Makes the logger for a name.
	 */
	public static class LogFactory {

		public ISCILogger getLogger(String name) {
			final Logger logger = Logger.getLogger(name);
			// Only debug is forwarded; each call builds a new wrapper, but log4j returns the same
			// Logger for the same name.
			return new ISCILogger() {
				public void debug(String message) {
					logger.debug(message);
				}
			};
		}
	}
}
