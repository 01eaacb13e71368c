package com.obbenor.woodstock.install;

/**
 * One step of the console install sequence.
 */
public interface Step {

	/**
	 * Runs the step; the result tells the sequence where to move next.
	 */
	public int doStep() throws Exception;

	/**
	 * @return true when the step applies in the current state of the install
	 */
	public boolean checkState();
}
