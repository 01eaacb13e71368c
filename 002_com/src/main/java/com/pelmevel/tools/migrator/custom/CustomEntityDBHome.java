package com.pelmevel.tools.migrator.custom;

import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.util.YFCException;

/**
 * The home of a table that has no generated entity class (a custom table the migrator XML names
 * with Class="CustomEntity" and its TableName): its columns, XML names and primary key come from
 * the table's entity in the entity model the server runs with; its rows are CustomEntity objects.
 */
public class CustomEntityDBHome extends YFCEntityDBHome<CustomEntity, CustomEntity> {

	private final String tableName;
	private final String entityName;

	public CustomEntityDBHome(String tableName) {
		// The table name kept below is the entity's own, not the argument.
		Entity entity = YFCEntityRepositoryImpl.getInstance().getMainEntityByTableName(tableName);
		// An unknown table fails here, naming the table, before any column is added.
		if (entity == null) {
			YFCException ex = new YFCException("Unknown custom table");
			ex.setAttribute("TableName", tableName);
			throw ex;
		}
		this.tableName = entity.getTableName();
		this.entityName = entity.getName();
		for (com.pelmevel.tools.entityguru.generator.Attribute a : entity.allAttributes()) {
			// Virtual attributes are left out of the columns.
			if (a.isVirtual()) {
				continue;
			}
			addAttribute(a.getName(), a.getColumnName(), a.getXMLName(), javaType(a.getJavaType()), a.isPrimaryKey());
		}
	}

	/**
	 * Builds a new home, and so reads the entity model again, on every call.
	 */
	public static CustomEntityDBHome getInstance(String tableName) {
		return new CustomEntityDBHome(tableName);
	}

	/**
	 * Any other type, including an unknown or null one, is handled as a String.
	 */
	private static Class<?> javaType(String type) {
		if ("long".equals(type)) {
			return long.class;
		}
		if ("int".equals(type)) {
			return int.class;
		}
		if ("double".equals(type)) {
			return double.class;
		}
		if ("YTimestamp".equals(type)) {
			return YTimestamp.class;
		}
		if ("YTime".equals(type)) {
			return YTime.class;
		}
		if ("byte[]".equals(type)) {
			return byte[].class;
		}
		return String.class;
	}

	public String getEntityName() {
		return entityName;
	}

	public String getTableName() {
		return tableName;
	}

	protected CustomEntity newInstance() {
		return new CustomEntity(this);
	}

	public CustomEntity newCustomEntityInstance() {
		return newInstance();
	}

	// The writes with the custom entity's own type, which the migrator looks up by reflection.

	public void insert(YFCDBContext ctx, CustomEntity entity) {
		super.insert(ctx, entity);
	}

	public void update(YFCDBContext ctx, CustomEntity entity) {
		super.update(ctx, entity);
	}

	public void updateNoCheck(YFCDBContext ctx, CustomEntity entity) {
		super.updateNoCheck(ctx, entity);
	}

	public void delete(YFCDBContext ctx, CustomEntity entity) {
		super.delete(ctx, entity);
	}

	public void delete(YFCDBContext ctx, CustomEntity entity, boolean recursive) {
		super.delete(ctx, entity, recursive);
	}

	public void deleteNoCheck(YFCDBContext ctx, CustomEntity entity) {
		super.deleteNoCheck(ctx, entity);
	}
}
