/*
 * The one shared lookup of the entity facts, read from /entityfactlookup.xml when its facts are
 * first asked for.
 */
package com.obbenor.woodstock.util.frame.colony.util;

/** the facts of the entities' attributes (/entityfactlookup.xml). */
public class EntityFactLookup extends XMLFactLookup {

	private static final EntityFactLookup instance = new EntityFactLookup();

	private EntityFactLookup() {
		super("/entityfactlookup.xml");
	}

	public static EntityFactLookup getInstance() {
		return instance;
	}
}
