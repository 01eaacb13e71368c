package com.pelmevel.interop.util.threads;

/**
 * A flag that threads can wait on until it is true.
 */
public class ConditionVar {

	private boolean value;

	public ConditionVar(boolean value) {
		this.value = value;
	}

	public synchronized void setTrue() {
		value = true;
		notifyAll();
	}

	public synchronized void setFalse() {
		value = false;
	}

	public synchronized boolean isTrue() {
		return value;
	}

	public synchronized void waitForTrue() throws InterruptedException {
		while (!value) {
			wait();
		}
	}
}
