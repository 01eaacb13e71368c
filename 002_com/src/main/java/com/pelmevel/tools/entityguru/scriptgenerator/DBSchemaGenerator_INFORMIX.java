/*
 * Turns the shared schema generator's generic types and statements into Informix syntax. Added,
 * changed and dropped columns are written inside parentheses. Text indices use the bts access
 * method with the lvarchar operator class. All other statements come from the superclass.
 */
package com.pelmevel.tools.entityguru.scriptgenerator;

/**
 * DDL for Informix: VARCHAR up to 255 and LVARCHAR above, DECIMAL, DATETIME YEAR TO FRACTION,
 * CLOB/BLOB, bts text indices, index names at most 128 characters.
 */
public class DBSchemaGenerator_INFORMIX extends SQLSchemaGenerator {

	public DBSchemaGenerator_INFORMIX() {
		super("INFORMIX", 128);
	}

	protected String getVendorName() {
		return "INFORMIX";
	}

	protected String mapType(String type, int size, int decimalDigits) {
		if (type.equals("CHAR")) {
			return sized("CHAR", size);
		}
		if (type.contains("CHAR") || type.equals("TEXT")) {
			// Sizes above 255 switch to LVARCHAR: size 255 gives VARCHAR(255), while size 300
			// gives LVARCHAR(300).
			return sized(size > 255 ? "LVARCHAR" : "VARCHAR", size);
		}
		if (type.equals("SCI_INT")) {
			return "INTEGER";
		}
		if (type.equals("SCI_LONG")) {
			return "INT8";
		}
		if (type.equals("NUMBER") || type.equals("DECIMAL") || type.equals("QUANTITY")) {
			return decimal("DECIMAL", size, decimalDigits);
		}
		if (type.equals("DATE")) {
			return "DATE";
		}
		if (type.equals("TIME")) {
			// TIME keeps only hour to second, while DATETIME and TIMESTAMP go down to three
			// fraction digits, as the current-time default below does.
			return "DATETIME HOUR TO SECOND";
		}
		if (type.equals("DATETIME") || type.equals("TIMESTAMP")) {
			return "DATETIME YEAR TO FRACTION(3)";
		}
		if (type.equals("CLOB")) {
			return "CLOB";
		}
		if (type.equals("BLOB")) {
			return "BLOB";
		}
		return sized("VARCHAR", size);
	}

	protected String getCurrentTimestamp() {
		return "CURRENT YEAR TO FRACTION(3)";
	}

	protected String tableSpaceClause(String ts) {
		return ts == null ? "" : " IN " + ts;
	}

	protected String addColumnDDL(String table, String columnDef) {
		return "ALTER TABLE " + table + " ADD (" + columnDef + ")";
	}

	protected String modifyColumnDDL(String table, String columnDef) {
		return "ALTER TABLE " + table + " MODIFY (" + columnDef + ")";
	}

	/**
	 * Replaces the shared DROP COLUMN form with Informix's parenthesized DROP.
	 */
	protected String dropColumnDDL(String table, String column) {
		return "ALTER TABLE " + table + " DROP (" + column + ")";
	}

	protected String createTextIndexDDL(String table, String indexName, String column) {
		return "CREATE INDEX " + indexName + " ON " + table + " (" + column + " bts_lvarchar_ops) USING bts";
	}
}
