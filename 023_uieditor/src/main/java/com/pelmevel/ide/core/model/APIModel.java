package com.pelmevel.ide.core.model;

/**
 * An API or service the application server offers, as listed by its API lookup.
 */
public class APIModel {

	private String apiName;

	private String module;

	public APIModel(String apiName, String module) {
		this.apiName = apiName;
		this.module = module;
	}

	public String getAPIName() {
		return apiName;
	}

	public String getModule() {
		return module;
	}
}
