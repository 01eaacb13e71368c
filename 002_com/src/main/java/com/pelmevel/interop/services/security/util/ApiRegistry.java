package com.pelmevel.interop.services.security.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The APIs that only hand a call on to other APIs (getPage, multiApi, invoke, executeFlow, ...):
 * access to them is decided on the APIs they call.
 */
public class ApiRegistry {

	private static final ApiRegistry instance = new ApiRegistry();

	/**
	 * Synchronized so that registering and looking up may run on different threads. An
	 * unregistered name is never delegating.
	 */
	private final Set<String> delegatingApis = Collections.synchronizedSet(new HashSet<String>());

	public static ApiRegistry getInstance() {
		return instance;
	}

	public void addDelegatingApi(String apiName) {
		delegatingApis.add(apiName);
	}

	public boolean isDelegatingApi(String apiName) {
		return delegatingApis.contains(apiName);
	}
}
