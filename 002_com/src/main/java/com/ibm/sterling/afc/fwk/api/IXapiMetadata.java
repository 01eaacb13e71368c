package com.ibm.sterling.afc.fwk.api;

/**
 * An interface for metadata about an API.
 */
public interface IXapiMetadata {

	/**
	 * @return true if this API exists
	 */
	boolean isValid();
	
	/**
	 * @return the name of the interface class to use this API
	 */
	String getInterfaceClassName();
}
