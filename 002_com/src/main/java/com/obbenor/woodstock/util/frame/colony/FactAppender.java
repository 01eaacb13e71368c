package com.obbenor.woodstock.util.frame.colony;

/**
 * Takes the facts (name and value) that decide which colony's pool a call runs on.
 */
public interface FactAppender {

	void addFact(String name, String value);
}
