package com.pelmevel.yfc.log.transactiontracing;

/**
 * Told of every property a transaction reads (YFCConfigurator.registerTransactionPropertyRecorder),
 * so a transaction trace can list the settings it ran with.
 */
public interface ITransactionPropertyRecorder {

	/**
	 * The trace lists its settings from these calls, so a property read without a call here does
	 * not appear in it.
	 */
	void recordProperty(String name, String value);
}
