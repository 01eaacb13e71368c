package com.obbenor.ui.web.framework.extensions;

/**
 * A unit of work around transactional mashups.
 */
public interface ISCUITransactionContext {
	/**
	 * Listed in the order of a unit of work: begin, then commit or rollback, then end.
	 */
	public void begin();

	public void commit();

	public void rollback();

	public void end();

	/**
	 * An object the work in this transaction shares, by name (the API environment under
	 * YFCTransactionObject).
	 */
	public Object getTransactionObject(String name);
}
