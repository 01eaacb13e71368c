package com.ibm.sterling.afc.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Runs work (asynchronous events, data publishing) apart from the caller's transaction. An
 * implementation is made through a static getInstance() or its no-argument constructor
 * (PLTExecutors).
 */
public interface PLTExecutorService {

	<T> Future<T> submit(Callable<T> task);

	/**
	 * This stops taking new work; what happens to work already submitted is up to the
	 * implementation.
	 */
	void shutdown();
}
