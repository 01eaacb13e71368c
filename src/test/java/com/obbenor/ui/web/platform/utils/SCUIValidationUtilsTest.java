/*
 * Checks the credit card validator: a number that passes the Luhn check is valid, while a
 * one-digit change and an empty value are not.
 */
package com.obbenor.ui.web.platform.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbenor.ui.web.platform.extensions.ISCUIValidator;

import org.junit.Test;

/** The credit card validator: the Luhn check of up to 16 digits. */
public class SCUIValidationUtilsTest {

	@Test
	public void creditCardNumbersPassTheLuhnCheckAndAnEmptyValueFails() {
		ISCUIValidator validator = SCUIValidationUtils.getCreditCardValidator();
		assertTrue(validator.isValid("4111111111111111").isValid());
		// Only the last digit differs from the valid number, which breaks its Luhn checksum.
		assertFalse(validator.isValid("4111111111111112").isValid());
		assertFalse(validator.isValid("").isValid());
	}
}
