/*
 * Turns the shared schema generator's generic types and statements into Oracle syntax, sizing
 * character columns in characters rather than bytes. Two options steer it: ORACLE_USE_BLOB picks
 * the binary column type, and TSIT picks the Oracle Text index type. Added and changed columns use
 * parenthesized ADD and MODIFY.
 */
package com.pelmevel.tools.entityguru.scriptgenerator;

import com.ibm.sterling.Utils;

/**
 * DDL for Oracle: VARCHAR2 in characters, NUMBER, DATE/TIMESTAMP, CLOB and BLOB (ORACLE_USE_BLOB
 * N keeps binary data in LONG RAW), Oracle Text indices (CTXCAT, or the TSIT option's type),
 * index names at most 30 characters.
 */
public class DBSchemaGenerator_ORACLE extends SQLSchemaGenerator {

	public DBSchemaGenerator_ORACLE() {
		super("ORACLE", 30);
	}

	protected String getVendorName() {
		return "ORACLE";
	}

	protected String mapType(String type, int size, int decimalDigits) {
		if (type.equals("CHAR")) {
			// Example: CHAR of size 10 gives CHAR(10 CHAR); the size is always written, even when
			// it is 0.
			return "CHAR(" + size + " CHAR)";
		}
		if (type.contains("CHAR") || type.equals("TEXT")) {
			return "VARCHAR2(" + size + " CHAR)";
		}
		if (type.equals("SCI_INT")) {
			return "NUMBER(10)";
		}
		if (type.equals("SCI_LONG")) {
			return "NUMBER(19)";
		}
		if (type.equals("NUMBER") || type.equals("DECIMAL") || type.equals("QUANTITY")) {
			return decimal("NUMBER", size, decimalDigits);
		}
		// Oracle's DATE holds a time of day as well, so TIME maps to it too.
		if (type.equals("DATE") || type.equals("TIME")) {
			return "DATE";
		}
		if (type.equals("DATETIME") || type.equals("TIMESTAMP")) {
			return "TIMESTAMP";
		}
		if (type.equals("CLOB")) {
			return "CLOB";
		}
		if (type.equals("BLOB")) {
			// Only a value that Utils.isFalse accepts gives LONG RAW; any other value gives BLOB.
			return Utils.isFalse((String) options.get("ORACLE_USE_BLOB")) ? "LONG RAW" : "BLOB";
		}
		return "VARCHAR2(" + size + " CHAR)";
	}

	protected String getCurrentTimestamp() {
		return "SYSDATE";
	}

	protected String tableSpaceClause(String ts) {
		return ts == null ? "" : " TABLESPACE " + ts;
	}

	protected String addColumnDDL(String table, String columnDef) {
		return "ALTER TABLE " + table + " ADD (" + columnDef + ")";
	}

	protected String modifyColumnDDL(String table, String columnDef) {
		return "ALTER TABLE " + table + " MODIFY (" + columnDef + ")";
	}

	protected String createTextIndexDDL(String table, String indexName, String column) {
		String type = (String) options.get("TSIT");
		// Example: TSIT "context" gives INDEXTYPE IS CTXSYS.CONTEXT, and with no TSIT the type is
		// CTXSYS.CTXCAT.
		return "CREATE INDEX " + indexName + " ON " + table + " (" + column + ") INDEXTYPE IS CTXSYS."
				+ (type == null ? "CTXCAT" : type.toUpperCase());
	}
}
