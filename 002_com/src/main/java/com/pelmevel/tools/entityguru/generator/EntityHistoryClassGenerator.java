package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.util.YFCCommon;

/**
 * Writes the history base class "&lt;ClassName&gt;_HBase" of an entity with history, in the
 * module's customdb.history.base package: the entity's attributes on its history table
 * (&lt;TABLE&gt;_H), without relationships.
 */
public class EntityHistoryClassGenerator extends EntityClassGenerator {

	public EntityHistoryClassGenerator(EntityRepository gen, Entity anEntity) {
		// The class is generated from the history entity, not the entity itself.
		super(gen, anEntity.createHistoryEntity());
	}

	static String historyPackage(String module, Entity e) {
		String mod = YFCCommon.isVoid(module) ? e.getModule() : module;
		// e.g. module "YFS" gives com.pelmevel.yfs.customdb.history.base. With no module, neither
		// given nor on the entity, the package is under ycp.
		return "com.pelmevel." + (YFCCommon.isVoid(mod) ? "ycp" : mod.toLowerCase()) + ".customdb.history.base";
	}

	protected String getDBClassPackage() {
		return historyPackage(getModule(), entity);
	}

	protected String getEntityTypeName() {
		// The generated base class itself is the entity type.
		return entity.getClassName() + "Base";
	}

	protected String[] getBaseInterfaces() {
		return new String[] { "Cloneable", "IObjectSize" };
	}
}
