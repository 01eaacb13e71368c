package com.pelmevel.interop.services.api;

import com.pelmevel.yfs.japi.YFSException;

/**
 * Maps API names to the class and method that implement them.
 */
public interface ApiRepository {

	Class<?> resolveClassName(String apiName) throws YFSException;

	String resolveMethodName(String apiName) throws YFSException;

	/**
	 * Empty for the current version in VersionAwareRepository.
	 */
	String getVersion();
}
