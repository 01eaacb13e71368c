package com.ibm.sterling.afc.concurrent.impl.thread;

import com.ibm.sterling.afc.concurrent.PLTExecutorService;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the work on a pool of daemon threads of this JVM; the yfs property
 * yfs.executor.threadpool.size gives its size (10 by default).
 */
public class ThreadPoolExecutorService implements PLTExecutorService {

	private final ExecutorService pool;

	public ThreadPoolExecutorService() {
		int size = YFCConfigurator.getInstance().getIntProperty("yfs.executor.threadpool.size", 10);
		// The pool is fixed-size; the size must be positive, or newFixedThreadPool throws
		// IllegalArgumentException.
		pool = Executors.newFixedThreadPool(size, r -> {
			Thread t = new Thread(r, "PLTExecutor");
			// Daemon threads don't hold the JVM open, so work still queued at exit may never run.
			t.setDaemon(true);
			return t;
		});
	}

	@Override
	public <T> Future<T> submit(Callable<T> task) {
		return pool.submit(task);
	}

	@Override
	public void shutdown() {
		pool.shutdown();
	}
}
