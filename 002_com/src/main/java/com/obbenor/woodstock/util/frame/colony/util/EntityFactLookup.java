package com.obbenor.woodstock.util.frame.colony.util;

/**
 * The facts of entity calls (/colony/entity_facts.xml).
 */
public class EntityFactLookup {

	private static final XMLFactLookup instance = new XMLFactLookup("/colony/entity_facts.xml");

	public static XMLFactLookup getInstance() {
		return instance;
	}
}
