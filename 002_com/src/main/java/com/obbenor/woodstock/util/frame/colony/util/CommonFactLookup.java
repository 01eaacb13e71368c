package com.obbenor.woodstock.util.frame.colony.util;

/**
 * The facts every call has (the "Default" and "Override" lookups, /colony/common_facts.xml).
 */
public class CommonFactLookup extends XMLFactLookup {

	public CommonFactLookup() {
		super("/colony/common_facts.xml");
	}
}
