/*
 * Each transaction context made here logs in through APIManager the first time its
 * YFCTransactionObject is asked for, then keeps returning that stored environment.
 * releaseTransactionContext reads the stored value and logs out only when a login happened.
 */
package com.obbenor.ui.web.platform.utils;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContextFactory;
import com.obbenor.ui.web.framework.providers.SCUISimpleTransactionContext;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import javax.servlet.http.HttpSessionEvent;

/**
 * Transaction contexts of XAPI mashups: the API environment (YFCTransactionObject) of the user
 * signed in to the session, made on first use by APIManager.login and released with the context.
 */
public class SCUIXAPITransactionContextFactory implements ISCUITransactionContextFactory {

	public void init() {
	}

	public ISCUITransactionContext createTransactionContext(final SCUIContext uiContext) {
		return new SCUISimpleTransactionContext() {
			public synchronized Object getTransactionObject(String name) {
				// The method lock and the null test make concurrent first requests log in only
				// once; other names go straight to the base context.
				if ("YFCTransactionObject".equals(name) && super.getTransactionObject(name) == null) {
					setTransactionObject(name, APIManager.getInstance().login(uiContext.getRequest()));
				}
				return super.getTransactionObject(name);
			}
		};
	}

	public void releaseTransactionContext(ISCUITransactionContext transactionContext, SCUIContext uiContext) {
		// Calling the overridden getter here would log in just to log out. The cast expects a
		// context made by createTransactionContext.
		Object env = ((SCUISimpleTransactionContext) transactionContext).getStoredTransactionObject("YFCTransactionObject");
		if (env != null) {
			APIManager.getInstance().logout(env, uiContext.getRequest());
		}
	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
	}
}
