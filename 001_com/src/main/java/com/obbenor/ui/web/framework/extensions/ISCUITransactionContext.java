package com.obbenor.ui.web.framework.extensions;

/**
 * A unit of work around transactional mashups.
 */
public interface ISCUITransactionContext {
	public void begin();

	public void commit();

	public void rollback();

	public void end();
}
