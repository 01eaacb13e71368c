package com.obbenor.woodstock.util.frame.colony.util;

/** the facts of the APIs' inputs (/apifactlookup.xml). */
public class ApiFactLookup extends XMLFactLookup {

	private static final ApiFactLookup instance = new ApiFactLookup();

	/**
	 * Private, so there is one instance and its file is read once, on first use.
	 */
	private ApiFactLookup() {
		super("/apifactlookup.xml");
	}

	public static ApiFactLookup getInstance() {
		return instance;
	}
}
