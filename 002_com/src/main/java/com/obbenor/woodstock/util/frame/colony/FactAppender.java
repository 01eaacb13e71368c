package com.obbenor.woodstock.util.frame.colony;

/** Takes the facts found for a call (PoolNameResolver). */
public interface FactAppender {

	/**
	 * Whether a repeated name is kept or replaced is up to the implementation.
	 */
	void addFact(String name, String value);
}
