package com.pelmevel.interop.services.api;

import com.pelmevel.yfs.japi.YFSException;

/**
 * Gives the class and method an API name runs.
 */
public interface ApiNameResolver {

	/**
	 * ApiSignatureResolver calls this and then resolveMethodName for the same API name.
	 */
	Class resolveClassName(String apiName) throws YFSException;

	String resolveMethodName(String apiName) throws YFSException;
}
