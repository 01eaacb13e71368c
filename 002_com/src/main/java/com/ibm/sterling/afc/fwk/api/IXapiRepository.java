package com.ibm.sterling.afc.fwk.api;

import java.util.Collection;

/**
 * An interface for accessing APIs from a repository
 */
public interface IXapiRepository {
	/**
	 * Only names allowed by the configured API set are returned, across all module repositories.
	 */
	Collection<String> getApiNames();
	/**
	 * Return a particular XApi.
	 * @param  apiName  The api to return
	 * @param  validate True if the API must be in the ApiSet
	 * @return The API, or a dummy API that throws an exception
	 */
	IXapi getXapi(String apiName, boolean validate);
	
	/**
	 * Check if a UE is an exposed UE
	 * @param fqnUE Fully qualified name of the UE (e.g., com.pelmevel.shared.dbclasses.OrderDBImpl)
	 * @return True if the specified UE should be exposed
	 */
	boolean isUEExposed(String fqnUE);

}
