package com.pelmevel.interop.services.api;

import com.pelmevel.shared.ycp.YFSContext;

/**
 * An API call as the caller made it: the API name, the context and the parameters after it.
 */
public class CandidateApiSignature {

	private final String apiName;
	private final YFSContext context;
	private final Object[] params;

	public CandidateApiSignature(String apiName, YFSContext context, Object[] params) {
		this.apiName = apiName;
		this.context = context;
		// Null becomes an empty array, so a call without parameters looks for a method that takes
		// only the context.
		this.params = params == null ? new Object[0] : params;
	}

	public String getApiName() {
		return apiName;
	}

	public YFSContext getContext() {
		return context;
	}

	public Object[] getParams() {
		return params;
	}
}
