package com.pelmevel.interop.services.api;

import com.ibm.sterling.afc.fwk.api.IXapiMetadata;
import com.ibm.sterling.afc.fwk.api.IXapiModuleRepository;
import com.ibm.sterling.afc.fwk.service.util.PLTServiceRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * The APIs of every module repository (registered by the modules' initializers), not narrowed
 * to the API set: the API names when the dynamic repository is off.
 */
public class DefaultApiRepository {

	/**
	 * The API names with their metadata; with docOnly only the standard documented APIs.
	 */
	public static Map<String, IXapiMetadata> getApiMap(boolean docOnly) {
		Map<String, IXapiMetadata> apis = new HashMap<String, IXapiMetadata>();
		for (IXapiModuleRepository repo : PLTServiceRegistry.getInstance().getServiceRepo(IXapiModuleRepository.class).getAllServices()) {
			for (String apiName : repo.getApiNames()) {
				IXapiMetadata metadata = repo.getXapi(apiName).getMetadata();
				if (!docOnly || (metadata instanceof ApiInfo && ((ApiInfo) metadata).isStandardDoc())) {
					apis.put(apiName, metadata);
				}
			}
		}
		return apis;
	}
}
