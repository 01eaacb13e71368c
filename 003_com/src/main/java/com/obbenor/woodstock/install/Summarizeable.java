package com.obbenor.woodstock.install;

/**
 * A step that can describe the values it collected.
 */
public interface Summarizeable {

	/**
	 * Return null or an empty string to leave the step out of the summary.
	 */
	public String summarize();
}
