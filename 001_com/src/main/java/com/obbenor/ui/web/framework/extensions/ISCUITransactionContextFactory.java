/*
 * Creates a transaction context for a request's work and takes it back afterwards; because it is
 * session aware, it is also told when an HTTP session ends.
 */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

/**
 * Makes transaction contexts, named by the context parameter scui-transaction-context-factory.
 */
public interface ISCUITransactionContextFactory extends ISCUISessionAware {

	public void init();

	public ISCUITransactionContext createTransactionContext(SCUIContext uiContext);

	public void releaseTransactionContext(ISCUITransactionContext transactionContext, SCUIContext uiContext);
}
