package com.pelmevel.shared.ycp;

/**
 * An extension registered on a named extension point of YCPExtensionPointRegistry; it is called
 * with the context and the data of each invocation of that point.
 */
public interface YCPExtension {

	/**
	 * Called when the extension point it is registered on is invoked; the environment is null
	 * where the point runs without a transaction context.
	 */
	public void contribute(YFSContext env, String extensionPoint, Object context);
}
