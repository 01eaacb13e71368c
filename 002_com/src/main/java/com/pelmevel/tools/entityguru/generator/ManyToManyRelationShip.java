package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A relationship through a link table (element ManyToManyRelationShip): LinkEntity names the
 * entity whose rows join the two sides; the Attribute children map this entity's columns to the
 * link entity's.
 */
public class ManyToManyRelationShip extends RelationShip {

	private final String linkEntity;

	public ManyToManyRelationShip(Entity entity, YFCElement elem) {
		super(entity, elem);
		// The link entity's name only; the joined columns are read by RelationShip's constructor
		// from the Attribute children.
		linkEntity = elem.getAttribute("LinkEntity");
	}

	public String getLinkEntity() {
		return linkEntity;
	}
}
