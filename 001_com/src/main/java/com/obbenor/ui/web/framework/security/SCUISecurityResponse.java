package com.obbenor.ui.web.framework.security;

/**
 * The answer of an authentication step: whether the request may go on, and where to send it
 * (forwarded to when the status is false, redirected to when it is true).
 */
public class SCUISecurityResponse {

	/**
	 * Fixed at construction; only the error message can be set later.
	 */
	private final boolean returnStatus;
	private final String forwardURL;

	public SCUISecurityResponse(boolean returnStatus, String forwardURL) {
		this.returnStatus = returnStatus;
		this.forwardURL = forwardURL;
	}

	public boolean getReturnStatus() {
		return returnStatus;
	}

	public String getForwardURL() {
		return forwardURL;
	}

	/**
	 * Null until set.
	 */
	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
