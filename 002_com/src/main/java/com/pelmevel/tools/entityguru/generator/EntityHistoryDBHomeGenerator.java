package com.pelmevel.tools.entityguru.generator;

/**
 * Writes the home "&lt;ClassName&gt;_HDBHome" of an entity's history table, beside its history
 * base class; its entities are the history Impl classes.
 */
public class EntityHistoryDBHomeGenerator extends EntityDBHomeGenerator {

	public EntityHistoryDBHomeGenerator(EntityRepository gen, Entity anEntity) {
		// The history home is never generated for upgrade.
		super(gen, anEntity.createHistoryEntity(), false);
	}

	protected String getDBClassPackage() {
		return EntityHistoryClassGenerator.historyPackage(getModule(), entity);
	}

	protected String getEntityTypeName() {
		return entity.getClassName() + "Base";
	}

	protected String getNewInstanceExpression() {
		String pkg = getDBClassPackage();
		// The package always ends in "base" (historyPackage), which is swapped for "impl". So
		// ...customdb.history.base gives ...customdb.history.impl.<ClassName>Impl.
		return "newImplInstance(\"" + pkg.substring(0, pkg.length() - "base".length()) + "impl." + entity.getClassName()
				+ "Impl\")";
	}
}
