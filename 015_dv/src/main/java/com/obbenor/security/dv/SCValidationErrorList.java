package com.obbenor.security.dv;

import java.util.ArrayList;

/**
 * Collects the validation failures of the getValid variants that take an error list, instead of
 * throwing them.
 */
public class SCValidationErrorList {

	private ArrayList<SCValidationException> errors = new ArrayList<SCValidationException>();

	/**
	 * Failures are kept in the order they are added; the same context may fail more than once.
	 * 
	 * @param context Context the input was validated in.
	 * @param vex The failure.
	 */
	public void addError(String context, SCValidationException vex) {
		if (vex.getContext() == null) {
			vex.setContext(context);
		}
		errors.add(vex);
	}
}
