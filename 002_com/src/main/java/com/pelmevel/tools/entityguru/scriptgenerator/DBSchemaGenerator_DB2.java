/*
 * Turns the shared schema generator's generic types and statements into DB2 syntax. Graphic types
 * stand in for character ones when the multibyte flag is true. A column change is split into
 * separate ALTER COLUMN clauses for type, default and nullability. Text index changes go through a
 * handler that wraps the superclass's one.
 */
package com.pelmevel.tools.entityguru.scriptgenerator;

import com.ibm.sterling.Utils;

/**
 * DDL for DB2: VARCHAR (VARGRAPHIC with MULTIBYTESUPPORT), DECIMAL, TIMESTAMP, CLOB/BLOB, DB2
 * Text Search indices, index names at most 128 characters (an index's DB2Name when it gives one).
 */
public class DBSchemaGenerator_DB2 extends SQLSchemaGenerator {

	/** DB2 text indices: each one created is also written to the drop script, to rebuild it. */
	public static class TextIndexChangeHandler implements ChangeHandler {
		/**
		 * The superclass's text index handler; every create, drop and modify call below is
		 * forwarded to it unchanged.
		 */
		private final ChangeHandler delegate;

		TextIndexChangeHandler(ChangeHandler delegate) {
			this.delegate = delegate;
		}

		public void create(Object o) {
			delegate.create(o);
		}

		public void drop(Object o) {
			delegate.drop(o);
		}

		public void modify(Object o) {
			delegate.modify(o);
		}
	}

	public DBSchemaGenerator_DB2() {
		super("DB2", 128);
	}

	protected String getVendorName() {
		return "DB2";
	}

	private boolean multiByte() {
		return Utils.isTrue(_isMultiByte);
	}

	protected String mapType(String type, int size, int decimalDigits) {
		if (type.equals("CHAR")) {
			return sized(multiByte() ? "GRAPHIC" : "CHAR", size);
		}
		if (type.contains("CHAR") || type.equals("TEXT")) {
			return sized(multiByte() ? "VARGRAPHIC" : "VARCHAR", size);
		}
		if (type.equals("SCI_INT")) {
			return "INTEGER";
		}
		if (type.equals("SCI_LONG")) {
			return "BIGINT";
		}
		if (type.equals("NUMBER") || type.equals("DECIMAL") || type.equals("QUANTITY")) {
			return decimal("DECIMAL", size, decimalDigits);
		}
		if (type.equals("DATE")) {
			return "DATE";
		}
		if (type.equals("TIME")) {
			return "TIME";
		}
		if (type.equals("DATETIME") || type.equals("TIMESTAMP")) {
			return "TIMESTAMP";
		}
		if (type.equals("CLOB")) {
			// DBCLOB holds double-byte text, so the multibyte flag switches CLOB just as it
			// switches CHAR and VARCHAR.
			return multiByte() ? "DBCLOB" : "CLOB";
		}
		if (type.equals("BLOB")) {
			return "BLOB";
		}
		return sized("VARCHAR", size);
	}

	protected String getCurrentTimestamp() {
		return "CURRENT TIMESTAMP";
	}

	protected String tableSpaceClause(String ts) {
		return ts == null ? "" : " IN " + ts;
	}

	protected String addColumnDDL(String table, String columnDef) {
		return "ALTER TABLE " + table + " ADD COLUMN " + columnDef;
	}

	/** DB2 changes a column's type and its nullability in separate clauses. */
	protected String modifyColumnDDL(String table, String columnDef) {
		// The definition comes from getAttributeString as "COLUMN TYPE [DEFAULT value] NULL|NOT
		// NULL". Splitting on the first two spaces gives the column, the type and the rest, so the
		// type must hold no space.
		String[] parts = columnDef.split(" ", 3);
		String type = parts[1];
		String rest = parts.length > 2 ? parts[2] : "";
		StringBuilder sb = new StringBuilder("ALTER TABLE " + table + " ALTER COLUMN " + parts[0] + " SET DATA TYPE " + type);
		// 8 is the length of "DEFAULT "; the nullability words are stripped from what follows,
		// leaving only the value.
		int def = rest.indexOf("DEFAULT ");
		if (def >= 0) {
			String value = rest.substring(def + 8).replace(" NOT NULL", "").replace(" NULL", "");
			sb.append(" ALTER COLUMN ").append(parts[0]).append(" SET DEFAULT ").append(value.trim());
		}
		// Example: "QTY DECIMAL(14,4) DEFAULT 0 NOT NULL" on table T gives ALTER TABLE T ALTER
		// COLUMN QTY SET DATA TYPE DECIMAL(14,4) ALTER COLUMN QTY SET DEFAULT 0 ALTER COLUMN QTY
		// SET NOT NULL. A nullable column gets DROP NOT NULL instead.
		sb.append(" ALTER COLUMN ").append(parts[0]).append(rest.endsWith("NOT NULL") ? " SET NOT NULL" : " DROP NOT NULL");
		return sb.toString();
	}

	protected String createTextIndexDDL(String table, String indexName, String column) {
		return "CREATE INDEX " + indexName + " FOR TEXT ON " + table + " (" + column + ")";
	}

	protected ChangeHandler getTextIndexChangeHandler(com.pelmevel.tools.entityguru.generator.Entity oldEntity,
			com.pelmevel.tools.entityguru.generator.Entity newEntity, String table) {
		// Returns the shared handler wrapped in TextIndexChangeHandler, which forwards each call
		// to it.
		return new TextIndexChangeHandler(super.getTextIndexChangeHandler(oldEntity, newEntity, table));
	}
}
