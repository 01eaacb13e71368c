package com.pelmevel.tools.entityguru.generator;

/**
 * How rows of an entity are placed in a colony: the attribute whose value decides it and the
 * kind of value it holds (its MapType, for example "Enterprise" or "Organization").
 */
public class ColonyMap {

	private final Attribute attribute;
	private final String mapType;

	public ColonyMap(Attribute attribute, String mapType) {
		// The attribute is null when the ColonyMap element names one the entity lacks.
		this.attribute = attribute;
		this.mapType = mapType;
	}

	public Attribute getAttribute() {
		return attribute;
	}

	public String getMapType() {
		return mapType;
	}
}
