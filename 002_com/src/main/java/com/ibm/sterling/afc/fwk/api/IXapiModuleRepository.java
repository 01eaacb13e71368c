package com.ibm.sterling.afc.fwk.api;

import java.util.Collection;

/**
 * An interface for accessing APIs from a repository
 */
public interface IXapiModuleRepository {
	/**
	 * Names this module can serve; getXapi is only asked for names found here.
	 */
	Collection<String> getApiNames();
	/**
	 * Returns the implementation for a name listed by getApiNames().
	 */
	IXapi getXapi(String apiName);
}
