package com.obbenor.ui.web.framework.datatype;

/**
 * The result of validating a value against a data type.
 */
public class SCUIValidationResponse {

	/**
	 * False until setValid(true), so a response that was never filled in reads as invalid.
	 */
	private boolean valid;
	private String validationResponse;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getValidationResponse() {
		return validationResponse;
	}

	/**
	 * Null unless set.
	 */
	public void setValidationResponse(String validationResponse) {
		this.validationResponse = validationResponse;
	}
}
