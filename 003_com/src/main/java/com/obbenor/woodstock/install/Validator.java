package com.obbenor.woodstock.install;

/**
 * Checks a value entered for an install step.
 */
public interface Validator {

	/**
	 * @return 1 when the value is valid, 0 when it is not
	 */
	public int validate(String varValue);
}
