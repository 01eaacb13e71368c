package com.obbenor.woodstock.util.frame.colony.util;

/**
 * The facts of servlet calls (/colony/servlet_facts.xml).
 */
public class ServletFactLookup {

	private static final XMLFactLookup instance = new XMLFactLookup("/colony/servlet_facts.xml");

	public static XMLFactLookup getInstance() {
		return instance;
	}
}
