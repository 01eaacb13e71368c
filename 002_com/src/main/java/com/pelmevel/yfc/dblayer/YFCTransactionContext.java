package com.pelmevel.yfc.dblayer;

/**
 * The context of the transaction the current thread runs in. set gives back what it replaced,
 * which remove puts back, so nested API calls restore their caller's context.
 */
public class YFCTransactionContext {

	private static final YFCTransactionContext instance = new YFCTransactionContext();

	private final ThreadLocal<YFCDBContext> current = new ThreadLocal<YFCDBContext>();

	public static YFCTransactionContext getInstance() {
		return instance;
	}

	/**
	 * Keep the returned value and hand it to remove, or the caller's context is lost when this
	 * call ends.
	 */
	public Object set(YFCDBContext ctx) {
		YFCDBContext previous = current.get();
		current.set(ctx);
		return previous;
	}

	public YFCDBContext get() {
		return current.get();
	}

	/**
	 * Null means the thread had no context before set, so the thread-local is cleared rather than
	 * left holding this one.
	 */
	public void remove(Object previous) {
		if (previous == null) {
			current.remove();
		} else {
			current.set((YFCDBContext) previous);
		}
	}
}
