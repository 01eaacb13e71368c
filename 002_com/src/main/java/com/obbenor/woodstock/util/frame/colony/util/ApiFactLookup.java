package com.obbenor.woodstock.util.frame.colony.util;

/**
 * The facts of api calls (/colony/api_facts.xml).
 */
public class ApiFactLookup {

	private static final XMLFactLookup instance = new XMLFactLookup("/colony/api_facts.xml");

	public static XMLFactLookup getInstance() {
		return instance;
	}
}
