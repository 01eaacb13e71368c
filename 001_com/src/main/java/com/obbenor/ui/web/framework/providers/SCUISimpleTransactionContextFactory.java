/*
 * Hands out a new SCUISimpleTransactionContext for each call and keeps no reference to it, so
 * there is nothing for release or session end to free.
 */
package com.obbenor.ui.web.framework.providers;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContextFactory;

import javax.servlet.http.HttpSessionEvent;

/**
 * Makes a SCUISimpleTransactionContext for each transaction.
 */
public class SCUISimpleTransactionContextFactory implements ISCUITransactionContextFactory {

	public void init() {
	}

	public ISCUITransactionContext createTransactionContext(SCUIContext uiContext) {
		return new SCUISimpleTransactionContext();
	}

	/**
	 * Nothing to do here: the context holds no resource and this factory keeps none.
	 */
	public void releaseTransactionContext(ISCUITransactionContext transactionContext, SCUIContext uiContext) {
	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
	}
}
