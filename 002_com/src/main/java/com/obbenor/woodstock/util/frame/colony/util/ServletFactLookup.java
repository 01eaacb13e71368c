package com.obbenor.woodstock.util.frame.colony.util;

/** the facts of the servlets' inputs, by servlet class and method (/servletfactlookup.xml). */
public class ServletFactLookup extends XMLFactLookup {

	private static final ServletFactLookup instance = new ServletFactLookup();

	/**
	 * Private: a single instance reads the file on its first lookup.
	 */
	private ServletFactLookup() {
		super("/servletfactlookup.xml");
	}

	public static ServletFactLookup getInstance() {
		return instance;
	}
}
