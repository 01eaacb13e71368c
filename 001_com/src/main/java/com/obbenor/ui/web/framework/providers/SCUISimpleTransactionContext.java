package com.obbenor.ui.web.framework.providers;

import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;

/**
 * A transaction context without a resource behind it: it keeps its state, which the work done
 * in it reads (ACTIVE while begun, then COMMITTED or ROLLEDBACK, ENDED at the end).
 */
public class SCUISimpleTransactionContext implements ISCUITransactionContext {

	public static final String NEW = "NEW";
	public static final String ACTIVE = "ACTIVE";
	public static final String COMMITTED = "COMMITTED";
	public static final String ROLLEDBACK = "ROLLEDBACK";
	public static final String ENDED = "ENDED";

	/**
	 * Every change and read is synchronized on the context, so threads see the latest state.
	 * Nothing checks the order of steps: any method moves to its state from any other.
	 */
	private String state = NEW;
	private final java.util.Map<String, Object> transactionObjects = new java.util.HashMap<String, Object>();

	public synchronized void begin() {
		state = ACTIVE;
	}

	public synchronized void commit() {
		state = COMMITTED;
	}

	public synchronized void rollback() {
		state = ROLLEDBACK;
	}

	public synchronized void end() {
		state = ENDED;
	}

	public synchronized String getState() {
		return state;
	}

	public synchronized Object getTransactionObject(String name) {
		return transactionObjects.get(name);
	}

	/** The object stored under name, without making it. */
	public synchronized Object getStoredTransactionObject(String name) {
		return transactionObjects.get(name);
	}

	/**
	 * A later set under the same name replaces the earlier object.
	 */
	public synchronized void setTransactionObject(String name, Object value) {
		transactionObjects.put(name, value);
	}
}
