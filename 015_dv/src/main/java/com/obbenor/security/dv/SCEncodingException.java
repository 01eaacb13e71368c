/*
 * Checked exception that stores a message for users as its standard message and a separate log
 * message in its own field.
 */
package com.obbenor.security.dv;

public class SCEncodingException extends Exception {

	private static final long serialVersionUID = 6112449653148026154L;
	private String logMessage;

	public SCEncodingException(String userMessage, String logMessage, Throwable cause) {
		super(userMessage, cause);
		this.logMessage = logMessage;
	}

	public SCEncodingException(String userMessage, String logMessage) {
		super(userMessage);
		this.logMessage = logMessage;
	}

	/**
	 * Returns the message passed to super, the same one getMessage returns.
	 */
	public String getUserMessage() {
		return super.getMessage();
	}

	public String getLogMessage() {
		return logMessage;
	}
}
