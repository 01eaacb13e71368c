/*
 * Lists API names and checks whether a name is exposed as a user exit. The names come either from
 * the IXapiRepository service or from DefaultApiRepository's map, chosen by
 * api.repo.dynamic.enabled, which is read once at class load and defaults to true. Each service
 * use is borrowed from PLTServiceRegistry and returned in a finally block.
 */
package com.pelmevel.interop.services.api;

import com.ibm.sterling.afc.fwk.api.IXapiRepository;
import com.ibm.sterling.afc.fwk.service.util.PLTServiceRegistry;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ApiRepositoryUtil {

	public static Collection<String> getApiNames() {
		return getApiNames(false);
	}
	
	public static boolean isUEExposed(String fqn) {
		// The borrowed service is returned even if the check throws.
		IXapiRepository repo = PLTServiceRegistry.getInstance().getService(IXapiRepository.class);
		try {
			return repo.isUEExposed(fqn);
		} finally {
			PLTServiceRegistry.getInstance().returnService(repo);
		}
	}
	
	public static Collection<String> getApiNames(boolean docOnly) {
		// docOnly is ignored in dynamic mode; both branches return a new list sorted in natural
		// string order.
		if(isDynamic) {
			List<String> ret = new ArrayList<String>();
			IXapiRepository repo = PLTServiceRegistry.getInstance().getService(IXapiRepository.class);
			try {
				ret.addAll(repo.getApiNames());
			} finally {
				PLTServiceRegistry.getInstance().returnService(repo);
			}
			Collections.sort(ret);
			return ret;			
		} else {
			return getLegacyNames(docOnly);
		}
	}
	
	private static Collection<String> getLegacyNames(boolean docOnly) {
		List<String> ret = new ArrayList<String>(DefaultApiRepository.getApiMap(docOnly).keySet());
		Collections.sort(ret);
		return ret;
	}
	
	/**
	 * Read once when the class initialises, so later configuration changes have no effect until
	 * reload.
	 */
	private final static boolean isDynamic = YFCConfigurator.getInstance().getBooleanProperty("api.repo.dynamic.enabled", true);
	
	public static boolean isDynamicApi() {
		return isDynamic;
	}
}
