package com.pelmevel.tools.entityguru.generator;

/**
 * Writes the home of an abstract entity: an abstract class describing the shared table, whose
 * subclasses' homes make the entities.
 */
public class EntityAbstractDBHomeGenerator extends EntityDBHomeGenerator {

	public EntityAbstractDBHomeGenerator(EntityRepository gen, Entity anEntity, boolean generateForUpgrade) {
		super(gen, anEntity, generateForUpgrade);
	}

	/**
	 * This makes the home abstract. It then has no instance or getInstance, and newInstance is
	 * left abstract for the subclasses' homes.
	 */
	protected boolean isAbstractHome() {
		return true;
	}
}
