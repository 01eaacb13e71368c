/*
 * Holds the DDL logic the database generators share, leaving each one only its type mapping and
 * the statements whose syntax differs. Table work starts in generateCreateModifyTable. A new
 * entity gets CREATE TABLE plus a separate primary key constraint. An existing one gets
 * column-by-column add, modify and drop through checkChanges, then its indices go through the
 * IndexChangeManager and the handler built here. Text indices and sequences follow the same
 * diff-and-write pattern, and every column definition and comparison goes through getDBDataType
 * and getDefaultClause, so vendor overrides and default rules apply alike to creates, alters and
 * change checks.
 */
package com.pelmevel.tools.entityguru.scriptgenerator;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.tools.entityguru.generator.Sequence;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The DDL the five database generators share: CREATE TABLE with the primary key, columns added,
 * changed and dropped between an old and a new entity, indices through the IndexChangeManager,
 * text indices and sequences. Each database gives its column types and the few statements whose
 * syntax differs.
 */
abstract class SQLSchemaGenerator extends DBSchemaGenerator {

	/**
	 * Stores the database type and the longest index name the database allows in the superclass's
	 * fields.
	 */
	SQLSchemaGenerator(String databaseType, long maxIndexNameLength) {
		_databasetype = databaseType;
		_maxIndexNameLength = maxIndexNameLength;
	}

	/** The column type of a generic data type (CHAR, VARCHAR, NUMBER, DATE, ...) and its size. */
	protected abstract String mapType(String type, int size, int decimalDigits);

	/** The name of the database in a data type's DBType children. */
	protected abstract String getVendorName();

	/**
	 * The expression that a "sysdate" or "CURRENT_TIMESTAMP" default is turned into.
	 */
	protected abstract String getCurrentTimestamp();

	/**
	 * Both this and modifyColumnDDL take the whole definition from getAttributeString and return
	 * one statement without a delimiter; the caller appends the delimiter and line breaks.
	 */
	protected abstract String addColumnDDL(String table, String columnDef);

	protected abstract String modifyColumnDDL(String table, String columnDef);

	protected String dropColumnDDL(String table, String column) {
		return "ALTER TABLE " + table + " DROP COLUMN " + column;
	}

	protected String tableSpaceClause(String ts) {
		return "";
	}

	protected String dropIndexDDL(String table, String indexName) {
		return "DROP INDEX " + indexName;
	}

	protected abstract String createTextIndexDDL(String table, String indexName, String column);

	protected String dropTextIndexDDL(String table, String indexName) {
		return "DROP INDEX " + indexName;
	}

	/** The index name the database uses. */
	protected String getIndexDDLName(DBSchemaGenerator.IndexChangeHandler ch, Index index) {
		return ch.getIndexName(index, false);
	}

	/** The databases here keep keys in sequences: there is no key table to create. */
	protected void writeTableKeyDDL() {
	}

	/**
	 * A DBType given for this vendor in the data type wins, and only without one is the generic
	 * type mapped, so a repository can pin a column type per database.
	 */
	protected String getDBDataType(Attribute attr) {
		YFCDataTypeRepository.DataType dt = attr.getDataTypeObject();
		String own = dt.getDBType(getVendorName());
		if (own != null) {
			return own;
		}
		return mapType(dt.getType(), dt.getSize(), dt.getDecimalDigits());
	}

	/** "COLUMN type [DEFAULT value] NULL|NOT NULL" of the new attribute. */
	protected String getAttributeString(Attribute oldAttr, Attribute newAttr) {
		// Example: a nullable column NAME of generic type VARCHAR, size 40, with no default and no
		// MYSQL DBType, gives "NAME VARCHAR(40) NULL" on MySQL.
		StringBuilder sb = new StringBuilder(newAttr.getColumnName()).append(' ').append(getDBDataType(newAttr));
		String def = getDefaultClause(newAttr);
		if (def != null) {
			sb.append(" DEFAULT ").append(def);
		}
		sb.append(newAttr.isNullable() ? " NULL" : " NOT NULL");
		return sb.toString();
	}

	/** Text defaults quoted; "sysdate" is the database's current time; numbers as they are. */
	protected String getDefaultClause(Attribute attr) {
		String def = attr.getDefaultValue();
		if (def == null) {
			return null;
		}
		YFCDataTypeRepository.DataType dt = attr.getDataTypeObject();
		String type = dt.getType();
		// The current-time check runs before the type checks, so such a default gives the
		// database's current-time expression whatever the column's type.
		if ("sysdate".equalsIgnoreCase(def.trim()) || "CURRENT_TIMESTAMP".equalsIgnoreCase(def.trim())) {
			return getCurrentTimestamp();
		}
		if (dt.isString()) {
			// CLOB and BLOB columns never get a default, even when the attribute has one.
			if ("CLOB".equals(type)) {
				return null;
			}
			return addQuotesToDefault(def);
		}
		if ("BLOB".equals(type)) {
			return null;
		}
		if (dt.isNumeric()) {
			return def.trim();
		}
		// Numeric defaults are only trimmed, while types that are neither string nor numeric go
		// through addQuotesToDefault.
		return addQuotesToDefault(def);
	}

	boolean compareAttributes(Attribute myCol, Attribute othCol, boolean ignoreSizeReduced) {
		// Feeds the superclass comparison the database column types and default clauses computed
		// here, alongside sizes, decimal digits and nullability.
		return compareAttributes(myCol, othCol, getDBDataType(myCol), getDBDataType(othCol), myCol.getSize(),
				othCol.getSize(), myCol.getDecimalDigits(), othCol.getDecimalDigits(), myCol.isNullable(),
				othCol.isNullable(), getDefaultClause(myCol), getDefaultClause(othCol), ignoreSizeReduced);
	}

	protected void generateCreateModifyTable(Entity oldEntity, Entity newEntity) {
		String table = newEntity.getTableName();
		// A null old entity means the table is new.
		if (oldEntity == null) {
			logTableCreationDDLNotice(table, "alters");
			wrtCreateTable.write("CREATE TABLE " + table + " (" + EOL);
			List<Attribute> cols = columns(newEntity);
			for (int i = 0; i < cols.size(); i++) {
				// Every column but the last ends with a comma; the primary key is not inline but a
				// separate ALTER TABLE from writePrimaryKey.
				wrtCreateTable.write("  " + getAttributeString(null, cols.get(i)) + (i < cols.size() - 1 ? "," : "")
						+ EOL);
			}
			wrtCreateTable.write(")" + tableSpaceClause(tableSpace) + _sqlDelimiter + EOL + EOL);
			writePrimaryKey(newEntity);
		} else {
			checkColumns(oldEntity, newEntity);
			// An existing table gets a primary key only when the old entity had none, so a changed
			// key on a table that already had one writes nothing here.
			if (oldEntity.getPrimaryKeyAttributes().length == 0 && newEntity.getPrimaryKeyAttributes().length > 0) {
				writePrimaryKey(newEntity);
			}
		}
		// Runs for new and existing tables alike; for a new table the old entity passed is null.
		IndexChangeManager.getInstance(this).manageIndexes(oldEntity, newEntity);
		if (oldEntity != null) {
			IndexChangeHandler ch = getIndexChangeHandler(table);
			for (Index oldIndex : oldEntity.getIndices()) {
				// An old index flagged for Oracle is dropped only when the new entity has no index
				// of that name, subclasses included, and the IndexChangeManager finds no best
				// match for it.
				if (oldIndex.getForOracle() && newEntity.getIndexByIndexNameIncludingSubclasses(oldIndex.getName()) == null
						&& IndexChangeManager.getInstance(this).findBestMatchIndex(oldIndex, newEntity, ch, false) == null) {
					ch.drop(oldIndex);
				}
			}
		}
	}

	private List<Attribute> columns(Entity e) {
		List<Attribute> ret = new ArrayList<Attribute>();
		for (Attribute a : e.allAttributes()) {
			// Attributes with no column name, or marked virtual, get no column.
			if (a.getColumnName() != null && !a.isVirtual()) {
				ret.add(a);
			}
		}
		return ret;
	}

	private void writePrimaryKey(Entity e) {
		Attribute[] pk = e.getPrimaryKeyAttributes();
		if (pk.length == 0) {
			return;
		}
		StringBuilder cols = new StringBuilder();
		for (Attribute a : pk) {
			// Joins the key columns with commas, so A and B give "A, B"; the constraint takes the
			// entity's primary key name.
			cols.append(cols.length() == 0 ? "" : ", ").append(a.getColumnName());
		}
		logPrimaryKeyDDLChangeNotice(e.getTableName(), e.getPrimaryKey(), cols.toString());
		wrtCreatePK.write("ALTER TABLE " + e.getTableName() + " ADD CONSTRAINT " + e.getPrimaryKey() + " PRIMARY KEY ("
				+ cols + ")" + _sqlDelimiter + EOL + EOL);
	}

	/** Columns only in the new entity are added, changed ones modified, gone ones dropped. */
	private void checkColumns(final Entity oldEntity, final Entity newEntity) {
		final String table = newEntity.getTableName();
		// checkChanges passes column names to each callback, which looks the attribute up again by
		// name in the entity on its own side.
		checkChanges(getColumnList(oldEntity), getColumnList(newEntity), new ChangeHandler() {
			public void create(Object o) {
				Attribute a = newEntity.getAttributeByColumnName((String) o);
				logTableChangeDDLNotice(table, (String) o, true, "alters");
				wrtAlterTable.write(addColumnDDL(table, getAttributeString(null, a)) + _sqlDelimiter + EOL + EOL);
			}

			public void modify(Object o) {
				Attribute oldA = oldEntity.getAttributeByColumnName((String) o);
				Attribute newA = newEntity.getAttributeByColumnName((String) o);
				// A column present in both entities is rewritten only when compareAttributes
				// reports a difference.
				if (!compareAttributes(oldA, newA)) {
					logTableChangeDDLNotice(table, (String) o, false, "alters");
					wrtAlterTable.write(modifyColumnDDL(table, getAttributeString(oldA, newA)) + _sqlDelimiter + EOL + EOL);
				}
			}

			public void drop(Object o) {
				// Drop statements end with a single line break rather than the blank line the
				// creates get.
				wrtDropColumn.write(dropColumnDDL(table, (String) o) + _sqlDelimiter + EOL);
			}
		});
	}

	IndexChangeHandler getIndexChangeHandler(String tableName) {
		IndexChangeHandler ch = new IndexChangeHandler() {
			void createIndex(Index ind) {
				String name = getIndexDDLName(this, ind);
				StringBuilder cols = new StringBuilder();
				for (Attribute a : ind.getAttributes()) {
					cols.append(cols.length() == 0 ? "" : ", ").append(a.getColumnName());
				}
				String ddl = "CREATE " + (ind.isUnique() ? "UNIQUE " : "") + "INDEX " + name + " ON " + this.tableName
						+ " (" + cols + ")" + _sqlDelimiter + EOL + EOL;
				logIndexChangeDDLNotice(this.tableName, false, ind.isUnique(), name, "IndexAdds");
				// With the separate-indices setting on, unique indices go to their own create and
				// drop outputs, while other indices always go to the general ones.
				if (ind.isUnique() && com.ibm.sterling.Utils.isTrue(_seperateIndices)) {
					wrtCreateUniqueIndex.write(ddl);
				} else {
					wrtCreateIndex.write(ddl);
				}
			}

			void dropIndex(Index ind) {
				String ddl = dropIndexDDL(this.tableName, getIndexDDLName(this, ind)) + _sqlDelimiter + EOL;
				if (ind.isUnique() && com.ibm.sterling.Utils.isTrue(_seperateIndices)) {
					wrtDropUniqueIndex.write(ddl);
				} else {
					wrtDropIndex.write(ddl);
				}
			}
		};
		// The handler's methods read tableName, so it must be set before the handler is returned
		// and used.
		ch.tableName = tableName;
		return ch;
	}

	protected void generateCreateModifyTextIndices(final Entity oldEntity, final Entity newEntity) {
		final String table = newEntity.getTableName();
		checkChanges(getTextIndexList(oldEntity), getTextIndexList(newEntity), getTextIndexChangeHandler(oldEntity,
				newEntity, table));
	}

	protected ChangeHandler getTextIndexChangeHandler(final Entity oldEntity, final Entity newEntity, final String table) {
		return new ChangeHandler() {
			public void create(Object o) {
				Index ts = find(newEntity, (String) o);
				logIndexChangeDDLNotice(table, true, false, (String) o, "TextIndexAdds");
				// Only the index's first attribute is used, since the statement takes a single
				// column.
				wrtCreateTextIndex.write(createTextIndexDDL(table, (String) o, ts.getAttributes()[0].getColumnName())
						+ _sqlDelimiter + EOL + EOL);
			}

			public void modify(Object o) {
				Index oldTs = find(oldEntity, (String) o);
				Index newTs = find(newEntity, (String) o);
				// The index is rebuilt, as a drop followed by a create in the modify output, only
				// when its first column changed, compared case-insensitively.
				if (!oldTs.getAttributes()[0].getColumnName().equalsIgnoreCase(newTs.getAttributes()[0].getColumnName())) {
					wrtModifyTextIndex.write(dropTextIndexDDL(table, (String) o) + _sqlDelimiter + EOL);
					wrtModifyTextIndex.write(createTextIndexDDL(table, (String) o,
							newTs.getAttributes()[0].getColumnName()) + _sqlDelimiter + EOL + EOL);
				}
			}

			public void drop(Object o) {
				wrtDropTextIndex.write(dropTextIndexDDL(table, (String) o) + _sqlDelimiter + EOL);
			}
		};
	}

	/**
	 * Looks up a text index by name, ignoring case, and returns null when none matches; the
	 * callers above use the result without checking for null.
	 */
	static Index find(Entity e, String name) {
		for (Index i : e.allTextIndices()) {
			if (i.getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return null;
	}

	protected String getSequenceDDL(Sequence seq) {
		StringBuilder sb = new StringBuilder("CREATE SEQUENCE ").append(seq.getName());
		sb.append(" START WITH ").append(seq.getStartWith()).append(" INCREMENT BY ").append(seq.getIncrementBy());
		// A zero maximum or cache leaves that clause out. Example: start 1, increment 1, cache 20
		// and no cycle give "CREATE SEQUENCE S START WITH 1 INCREMENT BY 1 CACHE 20".
		if (seq.getMaxValue() > 0) {
			sb.append(" MAXVALUE ").append(seq.getMaxValue());
		}
		if (seq.getCache() > 0) {
			sb.append(" CACHE ").append(seq.getCache());
		}
		if (seq.isCycle()) {
			sb.append(" CYCLE");
		}
		return sb.append(_sqlDelimiter).append(EOL).append(EOL).toString();
	}

	static String sized(String type, int size) {
		// Example: "VARCHAR" and 40 give VARCHAR(40).
		return type + "(" + size + ")";
	}

	static String decimal(String type, int size, int decimalDigits) {
		// A size of 0 gives the bare type, such as DECIMAL, while size 14 with 4 digits gives
		// DECIMAL(14,4).
		return size == 0 ? type : type + "(" + size + "," + decimalDigits + ")";
	}
}
