package com.obbenor.security.dv.web;

/**
 * This exception contains, user and log messages.
 * The getMessage method returns the user message.
 */
public class SCUIRequestValidationException extends RuntimeException {

	/**
	 * The fixed id keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = -4559798878337045420L;

	private String context;

	private String logMessage;

	/**
	 * Empty by default, so callers can read it without a null check.
	 */
	private String inputName = "";

	private String[] userMessageFormatters = null;

	/**
	 * Creates a SCUIRequestValidationException with user message, and additional log message.
	 * @param userMessage
	 * @param logMessage
	 * @param cause
	 * @param context
	 */
	public SCUIRequestValidationException(String userMessage, String logMessage, Throwable cause,
			String context) {
		super(userMessage, cause);
		this.logMessage = logMessage;
		this.context = context;
	}

	/**
	 * Creates a SCUIRequestValidationException with user message, and additional log message.
	 * @param userMessage
	 * @param logMessage
	 */
	public SCUIRequestValidationException(String userMessage, String logMessage) {
		super(userMessage);
		this.logMessage = logMessage;
	}

	/**
	 * Creates a SCUIRequestValidationException with user message, and additional log message.
	 * @param userMessage
	 * @param logMessage
	 * @param cause
	 */
	public SCUIRequestValidationException(String userMessage, String logMessage, Throwable cause) {
		super(userMessage, cause);
		this.logMessage = logMessage;
	}

	/**
	 * Creates a SCUIRequestValidationException with user message, and developer message.
	 * @param userMessage
	 * @param logMessage
	 * @param context
	 */
	public SCUIRequestValidationException(String userMessage, String logMessage, String context) {
		super(userMessage);
		this.context = context;
		this.logMessage = logMessage;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getUserMessage() {
		return getMessage();
	}

	public String getLogMessage() {
		return logMessage;
	}

	public String getInputName() {
		return inputName;
	}

	public void setInputName(String inputName) {
		this.inputName = inputName;
	}

	/**
	 * Format arguments for the user message. Null when none were set.
	 */
	public String[] getUserMessageForammters() {
		return userMessageFormatters;
	}

	public void setUserMessageForammters(String[] userMessageFormatters) {
		this.userMessageFormatters = userMessageFormatters;
	}
}
