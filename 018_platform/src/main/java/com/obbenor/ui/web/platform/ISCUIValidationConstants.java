package com.obbenor.ui.web.platform;

/**
 * Keys of the validator constants map of SCUIValidationUtils.
 */
public interface ISCUIValidationConstants {
	/**
	 * The key equals its name, so a lookup by either spelling finds the same entry.
	 */
	public static final String CREDIT_CARD_VALIDATION_MAX_LENGTH = "CREDIT_CARD_VALIDATION_MAX_LENGTH";
}
