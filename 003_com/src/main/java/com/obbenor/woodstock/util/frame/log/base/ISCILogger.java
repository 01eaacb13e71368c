package com.obbenor.woodstock.util.frame.log.base;

/**
 * A named logger handed out by the log factory of SCILogFactoryService.
 */
public interface ISCILogger {

	/**
	 * Writes the message at debug level.
	 */
	public void debug(String message);
}
