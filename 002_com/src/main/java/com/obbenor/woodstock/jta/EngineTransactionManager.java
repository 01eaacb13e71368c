package com.obbenor.woodstock.jta;

/**
 * The transaction of each thread of the engine.
 */
public class EngineTransactionManager {

	private static final EngineTransactionManager instance = new EngineTransactionManager();

	/**
	 * One transaction per thread; begin replaces the thread's current one without ending it.
	 */
	private final ThreadLocal<TransactionImpl> current = new ThreadLocal<TransactionImpl>();

	public static EngineTransactionManager getInstance() {
		return instance;
	}

	/**
	 * Starts a transaction for this thread; the pools' connections taken in it are enlisted in it.
	 */
	public TransactionImpl begin() {
		TransactionImpl tran = new TransactionImpl();
		current.set(tran);
		return tran;
	}

	public TransactionImpl getTransaction() {
		return current.get();
	}

	public void removeTransaction() {
		// Removes the entry so a reused thread does not carry the transaction into later work.
		current.remove();
	}
}
