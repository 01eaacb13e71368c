package com.obbenor.ui.web.framework;

/**
 * Thrown when a request's input fails validation.
 */
public class SCUIValidationException extends SCUIException {

	private static final long serialVersionUID = 4417318093320575321L;

	/**
	 * The message is passed on as given, with no attributes set.
	 */
	public SCUIValidationException(String message) {
		super(message);
	}
}
