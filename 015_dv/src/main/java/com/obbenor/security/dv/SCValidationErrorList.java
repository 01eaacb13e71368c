package com.obbenor.security.dv;

import java.util.ArrayList;
import java.util.List;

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
		// A context already set on the exception is kept; the argument only fills in a missing
		// one.
		if (vex.getContext() == null) {
			vex.setContext(context);
		}
		errors.add(vex);
	}

	/**
	 * @return true if no failure has been collected.
	 */
	public boolean isEmpty() {
		return errors.isEmpty();
	}

	/**
	 * @return Number of failures collected.
	 */
	public int size() {
		return errors.size();
	}

	/**
	 * @return The collected failures, in the order they were added.
	 */
	public List<SCValidationException> errors() {
		// A new list on every call, so callers cannot add or remove failures through it; the
		// exceptions themselves are not copied.
		return new ArrayList<SCValidationException>(errors);
	}
}
