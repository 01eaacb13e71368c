package com.pelmevel.tools.entityguru.generator;

/**
 * Writes the cache home of an abstract entity, abstract like its home.
 */
public class EntityAbstractDBCacheHomeGenerator extends EntityDBCacheHomeGenerator {

	public EntityAbstractDBCacheHomeGenerator(EntityRepository gen, Entity anEntity) {
		super(gen, anEntity);
	}

	/**
	 * Makes startJavaClass declare the cache home abstract, like the abstract home it extends.
	 */
	protected boolean isAbstractHome() {
		return true;
	}
}
