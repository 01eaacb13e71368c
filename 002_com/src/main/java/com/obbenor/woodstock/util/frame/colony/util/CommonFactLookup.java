package com.obbenor.woodstock.util.frame.colony.util;

/** the facts of every call: those of the Api named Default (read first) and Override (read last) (/commonfactlookup.xml). */
public class CommonFactLookup extends XMLFactLookup {

	/**
	 * Public, unlike the other lookups, so each instance reads the file for itself.
	 */
	public CommonFactLookup() {
		super("/commonfactlookup.xml");
	}
}
