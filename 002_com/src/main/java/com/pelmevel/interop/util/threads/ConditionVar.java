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
		// The loop covers wake-ups without a setTrue, and a setFalse that lands before this thread
		// runs again.
		while (!value) {
			wait();
		}
	}

	/**
	 * Waits at most timeout milliseconds (0: without end) for the flag to be true.
	 */
	public synchronized void waitForTrue(long timeout) throws InterruptedException {
		// A negative timeout also waits without end.
		if (timeout <= 0) {
			waitForTrue();
			return;
		}
		long end = System.currentTimeMillis() + timeout;
		// The time left is recomputed from the fixed end after each wake-up, so early wake-ups
		// never stretch the total wait.
		for (long left = timeout; !value && left > 0; left = end - System.currentTimeMillis()) {
			wait(left);
		}
	}
}
