/*
 * Turns the shared schema generator's generic types and statements into MySQL syntax. Every table
 * gets the InnoDB engine and the utf8mb4 character set, whatever tablespace is set. An index takes
 * its own MySqlName when it has one, otherwise the generated name. Indices, full-text ones
 * included, are dropped with their table named.
 */
package com.pelmevel.tools.entityguru.scriptgenerator;

/**
 * DDL for MySQL and MariaDB (sequences need MariaDB 10.3 or later): InnoDB tables, DECIMAL
 * numbers, DATETIME timestamps, LONGTEXT/LONGBLOB, FULLTEXT text indices; index names at most
 * 64 characters (an index's MySqlName when it gives one).
 */
public class DBSchemaGenerator_MYSQL extends SQLSchemaGenerator {

	public DBSchemaGenerator_MYSQL() {
		super("MYSQL", 64);
	}

	protected String getVendorName() {
		return "MYSQL";
	}

	protected String mapType(String type, int size, int decimalDigits) {
		if (type.equals("CHAR")) {
			return sized("CHAR", size);
		}
		if (type.contains("CHAR") || type.equals("TEXT")) {
			return sized("VARCHAR", size);
		}
		if (type.equals("SCI_INT")) {
			return "INT";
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
			return "DATETIME(3)";
		}
		if (type.equals("CLOB")) {
			return "LONGTEXT";
		}
		if (type.equals("BLOB")) {
			return "LONGBLOB";
		}
		return sized("VARCHAR", size);
	}

	protected String getCurrentTimestamp() {
		return "CURRENT_TIMESTAMP(3)";
	}

	protected String tableSpaceClause(String ts) {
		// The tablespace argument is ignored; every MySQL table takes this engine and charset
		// clause instead.
		return " ENGINE=InnoDB DEFAULT CHARSET=utf8mb4";
	}

	protected String addColumnDDL(String table, String columnDef) {
		return "ALTER TABLE " + table + " ADD " + columnDef;
	}

	protected String modifyColumnDDL(String table, String columnDef) {
		return "ALTER TABLE " + table + " MODIFY " + columnDef;
	}

	protected String dropIndexDDL(String table, String indexName) {
		// MySQL index names are scoped to a table, so DROP INDEX must name the table.
		return "DROP INDEX " + indexName + " ON " + table;
	}

	protected String getIndexDDLName(DBSchemaGenerator.IndexChangeHandler ch, com.pelmevel.tools.entityguru.generator.Index index) {
		// A null or empty MySqlName falls back to the generated name. The shared handler calls
		// this for both create and drop, so both statements use the same name.
		String name = index.getMySqlName();
		return name == null || name.length() == 0 ? ch.getIndexName(index, false) : name;
	}

	protected String createTextIndexDDL(String table, String indexName, String column) {
		return "CREATE FULLTEXT INDEX " + indexName + " ON " + table + " (" + column + ")";
	}

	/**
	 * A full-text index is an ordinary index in MySQL and is dropped like any other.
	 */
	protected String dropTextIndexDDL(String table, String indexName) {
		return "DROP INDEX " + indexName + " ON " + table;
	}
}
