package com.pelmevel.interop.services.msmq;

/**
 * The JNI bridge to Microsoft Message Queuing (Windows only): the native library
 * {@code MSMQJNIApi} ends the MSMQ transactions whose handles a transaction list holds.
 */
public class MSMQJNIApi {

	static {
		// Loaded once, when the class is first used. Without the native library on
		// java.library.path, loading fails with UnsatisfiedLinkError.
		System.loadLibrary("MSMQJNIApi");
	}

	/**
	 * A null handle throws NullPointerException before the native call.
	 */
	public void commitTransaction(Long transaction) throws MSMQJNIException {
		commit(transaction.longValue());
	}

	public void abortTransaction(Long transaction) throws MSMQJNIException {
		abort(transaction.longValue());
	}

	public void releaseTransaction(Long transaction) throws MSMQJNIException {
		release(transaction.longValue());
	}

	private native void commit(long transaction) throws MSMQJNIException;

	private native void abort(long transaction) throws MSMQJNIException;

	private native void release(long transaction) throws MSMQJNIException;
}
