/*
 * Turns the shared schema generator's generic column types and statements into SQL Server syntax.
 * When the multibyte flag is true, it uses N-prefixed character types. Alter scripts are built by
 * the superclass. The sequences output first diffs the old and new repositories' stored
 * procedures, then writes the sequences. A full-text index is keyed on the primary key name of its
 * table's main entity, so that entity must be found in the new repository.
 */
package com.pelmevel.tools.entityguru.scriptgenerator;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.Procedure;

import java.io.IOException;
import java.util.Map;

/**
 * DDL for SQL Server: VARCHAR (NVARCHAR with multibyte support), DECIMAL, DATETIME2,
 * VARCHAR(MAX)/VARBINARY(MAX), full-text indices on the primary key, and the repository's stored
 * procedures, which go to the sequences file; index names at most 128 characters.
 */
public class DBSchemaGen_SQLSERVER extends SQLSchemaGenerator {

	public DBSchemaGen_SQLSERVER() {
		super("SQLSERVER", 128);
	}

	public void generateAlterDBScripts(EntityRepository oldDB, EntityRepository newDB, Map writers) throws IOException {
		// Passes null for the two extra arguments of the five-argument overload, which does the
		// work.
		generateAlterDBScripts(oldDB, newDB, null, null, writers);
	}

	protected String getVendorName() {
		return "SQLSERVER";
	}

	private boolean multiByte() {
		return Utils.isTrue(_isMultiByte);
	}

	/**
	 * The checks run in order, so CHAR alone gives a fixed-width type, while any other name
	 * containing CHAR, such as VARCHAR, gives a variable one. For example, VARCHAR of size 40 with
	 * multibyte on gives NVARCHAR(40). An unknown type falls back to VARCHAR of the given size.
	 */
	protected String mapType(String type, int size, int decimalDigits) {
		if (type.equals("CHAR")) {
			return sized(multiByte() ? "NCHAR" : "CHAR", size);
		}
		if (type.contains("CHAR") || type.equals("TEXT")) {
			return sized(multiByte() ? "NVARCHAR" : "VARCHAR", size);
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
			return "DATETIME2(3)";
		}
		if (type.equals("CLOB")) {
			return multiByte() ? "NVARCHAR(MAX)" : "VARCHAR(MAX)";
		}
		if (type.equals("BLOB")) {
			return "VARBINARY(MAX)";
		}
		return sized("VARCHAR", size);
	}

	protected String getCurrentTimestamp() {
		return "GETDATE()";
	}

	protected String tableSpaceClause(String ts) {
		return ts == null ? "" : " ON " + ts;
	}

	protected String addColumnDDL(String table, String columnDef) {
		return "ALTER TABLE " + table + " ADD " + columnDef;
	}

	/** SQL Server's ALTER COLUMN takes no default; a changed default needs its own constraint. */
	protected String modifyColumnDDL(String table, String columnDef) {
		// Example: "NAME VARCHAR(40) DEFAULT ' ' NOT NULL" becomes "NAME VARCHAR(40) NOT NULL",
		// and an unquoted default such as GETDATE() is removed the same way.
		return "ALTER TABLE " + table + " ALTER COLUMN " + columnDef.replaceAll(" DEFAULT ('[^']*'|\\S+)", "");
	}

	protected String dropIndexDDL(String table, String indexName) {
		return "DROP INDEX " + indexName + " ON " + table;
	}

	protected String createTextIndexDDL(String table, String indexName, String column) {
		// KEY INDEX needs a unique index name, and the entity's primary key name is the constraint
		// that writePrimaryKey creates.
		com.pelmevel.tools.entityguru.generator.Entity e = newRepository.getMainEntityByTableName(table);
		return "CREATE FULLTEXT INDEX ON " + table + " (" + column + ") KEY INDEX " + e.getPrimaryKey();
	}

	protected String dropTextIndexDDL(String table, String indexName) {
		return "DROP FULLTEXT INDEX ON " + table;
	}

	protected String getProcedureCode(Procedure proc) {
		return proc.getSqlServerProcedure().trim();
	}

	protected void writeSequencesOutput() throws IOException {
		// Procedures are diffed before the superclass writes the sequences, so their code comes
		// first in that output.
		checkChanges(getProcedureList(oldRepository), getProcedureList(newRepository), new ProcedureChangeHandler());
		super.writeSequencesOutput();
	}
}
