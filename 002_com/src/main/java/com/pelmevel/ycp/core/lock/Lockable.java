package com.pelmevel.ycp.core.lock;

import java.util.concurrent.Semaphore;

/**
 * A named lock of this JVM: lock() waits until one of its permits is free, release() frees it.
 */
public class Lockable {

	private final String name;
	private final Semaphore permits;

	Lockable(String name, int count) {
		this.name = name;
		// Fair: waiters get the permit in arrival order. lock() ignores interrupts.
		this.permits = new Semaphore(count, true);
	}

	public void lock() {
		permits.acquireUninterruptibly();
	}

	public void release() {
		permits.release();
	}

	public String getName() {
		return name;
	}
}
