package com.obbenor.woodstock.util.frame.colony.util;

/**
 * The facts of bean calls (/colony/bean_facts.xml).
 */
public class BeanFactLookup {

	private static final XMLFactLookup instance = new XMLFactLookup("/colony/bean_facts.xml");

	public static XMLFactLookup getInstance() {
		return instance;
	}
}
