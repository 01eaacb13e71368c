package com.pelmevel.yfc.rcp;

/**
 * An object disposed when the client ends (see YRCPlatformUI.addDisposableObject).
 */
public interface IYRCDisposable {

	/**
	 * Once added with addDisposableObject, it is called at JVM exit on the hook thread. An
	 * exception is traced.
	 */
	public void dispose();
}
