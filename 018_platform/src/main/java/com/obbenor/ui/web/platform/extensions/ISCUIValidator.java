package com.obbenor.ui.web.platform.extensions;

import com.obbenor.ui.web.framework.datatype.SCUIValidationResponse;

/**
 * Validates one value (an e-mail address, a phone or credit card number).
 */
public interface ISCUIValidator {
	/**
	 * Checks exactly one value per call.
	 */
	public SCUIValidationResponse isValid(String value);
}
