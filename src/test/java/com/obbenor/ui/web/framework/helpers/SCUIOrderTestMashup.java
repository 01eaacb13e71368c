package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.providers.SCUISimpleTransactionContext;

/**
 * A mashup of the test's mashup XML: answers its id, the input and the state of the transaction
 * it runs in; the input "fail" makes it throw.
 */
public class SCUIOrderTestMashup implements ISCUIMashup {

	public Object execute(Object input, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		// The "fail" input throws before the transaction context is read, so a failing call
		// returns no text at all.
		if ("fail".equals(input)) {
			throw new IllegalStateException("order " + input);
		}
		SCUISimpleTransactionContext tc = (SCUISimpleTransactionContext) uiContext.getTransactionContext();
		// Outside a transaction the context is null and the state reads "none", as in "m1:x:none".
		return mashupMetaData.getMashupId() + ":" + input + ":" + (tc == null ? "none" : tc.getState());
	}
}
