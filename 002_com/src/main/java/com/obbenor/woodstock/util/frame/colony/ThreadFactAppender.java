package com.obbenor.woodstock.util.frame.colony;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The facts that hold for every thread of this JVM (a server started for one colony adds
 * {@code ColonyId}).
 */
public class ThreadFactAppender implements FactAppender {

	private static final ThreadFactAppender instance = new ThreadFactAppender();

	/**
	 * Synchronized because several threads may add facts at once. A repeated name replaces its
	 * value but keeps its first place in the order.
	 */
	private final Map<String, String> facts = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	public static ThreadFactAppender getInstance() {
		return instance;
	}

	public void addFact(String name, String value) {
		facts.put(name, value);
	}
}
