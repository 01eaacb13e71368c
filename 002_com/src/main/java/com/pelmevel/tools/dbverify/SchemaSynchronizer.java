package com.pelmevel.tools.dbverify;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityGeneratorUtil;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGen_SQLSERVER;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_DB2;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_INFORMIX;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_MYSQL;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_ORACLE;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Brings a database schema in line with the entity XML: the schema as it is is read back from the
 * database's JDBC catalog into an entity document (reverse.xml: tables, columns, primary keys,
 * indices, sequences), and the schema generator of the database writes what turns it into the
 * entity repository: tables to create, columns to add or change, indices, sequences (file names
 * or in-memory writers of _fileNameMap). Subclasses say where the options come from and which
 * catalog and schema hold the tables.
 */
public abstract class SchemaSynchronizer {

	protected String _baseSchema = null;
	protected String _username = null;
	protected String _password = null;
	protected String _encryptedUserName = null;
	protected String _encryptedUrl = null;
	protected String _driver = null;
	protected String _url = null;
	protected String _dbName = null;
	protected String _datatypes = null;
	protected File _outdir = null;
	protected String _entityDir = null;
	protected String _oracleUseBlob = null;
	protected String _multibyte = null;
	protected String _separateIndexes = null;
	protected String _caseSensitive = null;
	protected String _textIndexType = null;
	protected String _textSearch = null;
	protected String installDir = null;

	/** The options handed to the schema generator (DT, CS, Dmultibyte, seperateIndices, ...). */
	protected Map _options = new LinkedHashMap();
	/** The generator's outputs: file names under OutputDirectory, or writers when it is in memory. */
	protected Map _fileNameMap = null;
	protected EntityRepository _xmlEntityRepository = null;

	/**
	 * Read once per instance from the Debug system property.
	 */
	protected boolean _debug = Utils.isTrue(System.getProperty("Debug"));
	/** Whether the statements of a partial refresh are run, or only written. */
	protected boolean _applyDDL = true;
	protected boolean _continueOnError = false;
	protected boolean _useCommandLineArguments = true;
	/**
	 * Defaults to ";"; foundSQLDelimiter reads the system property again on every call.
	 */
	protected String _sqlDelimiter = System.getProperty("sql.delimiter", ";");

	protected abstract String getCatalog() throws Exception;

	protected abstract String getSchema() throws Exception;

	protected abstract String getCurrentUsername() throws Exception;

	protected abstract String getSqlServerProcedureOwner() throws Exception;

	/**
	 * The command-line schema check (the arguments of DbVerifyCommandLine), without System.exit;
	 * sql.delimiter tells the callers reading the scripts which delimiter they hold.
	 */
	public static void main(String[] args) {
		// Set before DbVerifyCommandLine runs, so readers of the property see ";" rather than
		// null. A value already given is kept.
		if (System.getProperty("sql.delimiter") == null) {
			System.setProperty("sql.delimiter", ";");
		}
		DbVerifyCommandLine.doIt(args);
	}

	public void addOption(String key, String value) {
		_options.put(key, value);
	}

	protected void printDatedMessage(String message) {
		System.err.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + message);
	}

	/** The entity XML of the entity directory, with the data types of the DT file (or the class path). */
	protected void readXmlEntityRepository() {
		printDatedMessage(G11N.getString("resources/afc", "...Reading entity XML."));
		EntityGeneratorUtil.loadDataTypes(null, _datatypes);
		// A static flag: once set, it stays set for the rest of the JVM.
		Entity.forSchemaGeneration = true;
		_xmlEntityRepository = EntityGeneratorUtil.getEntityRepository(null, _entityDir);
		// A repository that fails validation stops the run before any script is generated.
		if (!_xmlEntityRepository.validateRepository()) {
			throw new YFCException("Entity Repository Validation Failed. Check System errors for messages.");
		}
	}

	/** A line that is the statement delimiter alone (GO too on SQL Server) ends a statement. */
	protected boolean foundSQLDelimiter(String line, String dbType) {
		// Read again on each call, so a delimiter set after construction still applies.
		_sqlDelimiter = System.getProperty("sql.delimiter", _sqlDelimiter);
		String l = line.trim();
		// Only a line holding the delimiter alone ends a statement; a delimiter after SQL on the
		// same line does not.
		if (l.equals(_sqlDelimiter.trim())) {
			return true;
		}
		// On SQL Server (a dbType starting with "Microsoft"), GO in any case also ends a
		// statement.
		return dbType != null && dbType.startsWith("Microsoft") && "GO".equalsIgnoreCase(l);
	}

	/**
	 * A value given as "encrypted:..." goes through the property encrypter of the settings
	 * (servers.properties named by vendorFile); the key only names it in the error.
	 */
	protected String decryptProperties(String key, String value) {
		try {
			return Manager.getDecryptedProperty(value);
		} catch (RuntimeException e) {
			// Any runtime failure is rewrapped so the error names the property key rather than the
			// value.
			YFCException ex = new YFCException(e, "Cannot decrypt the value of " + key);
			ex.setAttribute("Property", key);
			throw ex;
		}
	}

	/** Every table and sequence of the catalog/schema, read back into an entity document. */
	protected YFCDocument getMetaDataDocumentFromDatabase(Connection conn, String dbType, EntityRepository repository)
			throws Exception {
		// Names keep their case only when the CS option is true.
		return getMetaDataDocumentFromDatabase(conn, dbType, repository, null,
				Utils.isTrue((String) _options.get("CS")));
	}

	/**
	 * The tables of the list (all when null) as Entity elements named after their tables: each
	 * column an Attribute of a data type made from its column type (DB_&lt;TYPE&gt;_&lt;size&gt;_&lt;digits&gt;,
	 * parsed into the data type repository and kept in the document's DataTypes), its primary key
	 * and its other indices; sequences as Sequence elements. Names are upper-cased unless the
	 * database keeps mixed case.
	 */
	protected YFCDocument getMetaDataDocumentFromDatabase(Connection conn, String dbType, EntityRepository repository,
			List<String> tableNames, boolean mixedCaseObjectNames) throws Exception {
		// Table lookups in the repository ignore case unless the database keeps mixed case.
		repository.setIgnoreTableNameCase(!mixedCaseObjectNames);
		DatabaseMetaData md = conn.getMetaData();
		String catalog;
		String schema;
		if (isMySql(dbType)) {
			// the database is the catalog here
			boolean given = !YFCCommon.isVoid(_baseSchema) && !"UNDEF_VALUE".equals(_baseSchema);
			catalog = given ? _baseSchema : conn.getCatalog();
			// In JDBC, a null schema means the schema does not narrow the search; the catalog
			// alone selects.
			schema = null;
		} else {
			catalog = getCatalog();
			schema = getSchema();
		}
		YFCDocument doc = YFCDocument.createDocument("DBSchema");
		YFCElement dataTypes = doc.getDocumentElement().createChild("DataTypes");
		YFCElement entities = doc.getDocumentElement().createChild("Entities");
		Map<String, String> typesDone = new LinkedHashMap<String, String>();

		List<String> tables = new ArrayList<String>();
		List<String> sequences = new ArrayList<String>();
		ResultSet rs = md.getTables(catalog, schema, "%", new String[] { "TABLE", "SEQUENCE" });
		try {
			while (rs.next()) {
				// The filter compares upper-cased names unless mixed case is on, so tableNames
				// must be given in that case.
				String name = rs.getString("TABLE_NAME");
				String key = mixedCaseObjectNames ? name : name.toUpperCase();
				if (tableNames != null && !tableNames.contains(key)) {
					continue;
				}
				if ("SEQUENCE".equalsIgnoreCase(rs.getString("TABLE_TYPE"))) {
					sequences.add(name);
				} else {
					tables.add(name);
				}
			}
		} finally {
			rs.close();
		}
		// The table list is collected and its result set closed before the per-table queries, so
		// only one catalog result set is open at a time.
		for (String table : tables) {
			String name = mixedCaseObjectNames ? table : table.toUpperCase();
			YFCElement entity = entities.createChild("Entity");
			entity.setAttribute("Name", name);
			entity.setAttribute("TableName", name);
			if (mixedCaseObjectNames) {
				entity.setAttribute("MixedCaseTableName", "Y");
			}
			// The catalog queries get the table name as the database gave it; the document gets
			// the converted name.
			readColumns(md, catalog, schema, table, entity.createChild("Attributes"), dataTypes, typesDone,
					mixedCaseObjectNames);
			// The primary key is read before the indices so that its own index can be left out of
			// Indices.
			String pkIndex = readPrimaryKey(md, catalog, schema, table, entity, mixedCaseObjectNames);
			readIndices(md, catalog, schema, table, entity, pkIndex, mixedCaseObjectNames);
		}
		for (String seq : sequences) {
			doc.getDocumentElement().createChild("Sequence").setAttribute("Name",
					mixedCaseObjectNames ? seq : seq.toUpperCase());
		}
		// The collected DataTypes go into the data type repository before the document is
		// returned, so its DB_ names are known to anything reading it.
		YFCDataTypeRepository.getInstance().parse(dataTypes);
		return doc;
	}

	private void readColumns(DatabaseMetaData md, String catalog, String schema, String table, YFCElement attrs,
			YFCElement dataTypes, Map<String, String> typesDone, boolean mixed) throws Exception {
		ResultSet rs = md.getColumns(catalog, schema, table, "%");
		try {
			while (rs.next()) {
				String column = rs.getString("COLUMN_NAME");
				if (!mixed) {
					column = column.toUpperCase();
				}
				String[] type = genericType(rs.getString("TYPE_NAME"), rs.getInt("COLUMN_SIZE"),
						rs.getInt("DECIMAL_DIGITS"));
				// For example, VARCHAR2 of size 40 gives DB_VARCHAR_40_0, NUMBER(10,2) gives
				// DB_NUMBER_10_2, and INTEGER gives DB_SCI_INT_0_0.
				String dtName = "DB_" + type[0] + "_" + type[1] + "_" + type[2];
				// Each data type is written once per document, however many columns use it.
				if (!typesDone.containsKey(dtName)) {
					typesDone.put(dtName, dtName);
					YFCElement dt = dataTypes.createChild("DataType");
					dt.setAttribute("Name", dtName);
					dt.setAttribute("Type", type[0]);
					dt.setAttribute("Size", type[1]);
					dt.setAttribute("DecimalDigits", type[2]);
				}
				YFCElement attr = attrs.createChild("Attribute");
				attr.setAttribute("Name", column);
				attr.setAttribute("ColumnName", column);
				attr.setAttribute("DataType", dtName);
				// Only "YES" counts as nullable; "NO" and an unknown, empty value both give N.
				attr.setAttribute("Nullable", "YES".equalsIgnoreCase(rs.getString("IS_NULLABLE")) ? "Y" : "N");
				String def = defaultValue(rs.getString("COLUMN_DEF"), type[0]);
				if (def != null) {
					attr.setAttribute("DefaultValue", def);
				}
			}
		} finally {
			rs.close();
		}
	}

	/** Returns the name of the primary key's own index, if the database names it so. */
	private String readPrimaryKey(DatabaseMetaData md, String catalog, String schema, String table, YFCElement entity,
			boolean mixed) throws Exception {
		ResultSet rs = md.getPrimaryKeys(catalog, schema, table);
		// Sorting by KEY_SEQ puts the key columns in key order, whatever order the driver returns
		// them in.
		Map<Integer, String> cols = new java.util.TreeMap<Integer, String>();
		String pkName = null;
		try {
			while (rs.next()) {
				pkName = rs.getString("PK_NAME");
				String col = rs.getString("COLUMN_NAME");
				cols.put(Integer.valueOf(rs.getInt("KEY_SEQ")), mixed ? col : col.toUpperCase());
			}
		} finally {
			rs.close();
		}
		// No primary key: no PrimaryKey element, and only an index named PRIMARY is left out of
		// the indices.
		if (cols.isEmpty()) {
			return null;
		}
		YFCElement pk = entity.createChild("PrimaryKey");
		// A key without a name is written as <table>_PK.
		pk.setAttribute("Name", pkName == null ? table + "_PK" : pkName);
		for (String col : cols.values()) {
			pk.createChild("Attribute").setAttribute("ColumnName", col);
		}
		// With no name, PRIMARY is returned, which is the name MySQL gives a primary key's index.
		return pkName == null ? "PRIMARY" : pkName;
	}

	private void readIndices(DatabaseMetaData md, String catalog, String schema, String table, YFCElement entity,
			String pkIndex, boolean mixed) throws Exception {
		Map<String, Map<Integer, String>> columns = new LinkedHashMap<String, Map<Integer, String>>();
		Map<String, Boolean> unique = new LinkedHashMap<String, Boolean>();
		// unique false asks for every index, not just unique ones; approximate false asks for
		// exact data.
		ResultSet rs = md.getIndexInfo(catalog, schema, table, false, false);
		try {
			while (rs.next()) {
				String name = rs.getString("INDEX_NAME");
				String col = rs.getString("COLUMN_NAME");
				// Skips statistics rows, rows without an index or column name, and the primary
				// key's index.
				if (name == null || col == null || rs.getShort("TYPE") == DatabaseMetaData.tableIndexStatistic
						|| name.equalsIgnoreCase(pkIndex) || "PRIMARY".equalsIgnoreCase(name)) {
					continue;
				}
				if (!mixed) {
					name = name.toUpperCase();
					col = col.toUpperCase();
				}
				// NON_UNIQUE is taken from the first row of each index.
				if (!columns.containsKey(name)) {
					columns.put(name, new java.util.TreeMap<Integer, String>());
					unique.put(name, Boolean.valueOf(!rs.getBoolean("NON_UNIQUE")));
				}
				// Ordering by ORDINAL_POSITION keeps the columns in index order.
				columns.get(name).put(Integer.valueOf(rs.getInt("ORDINAL_POSITION")), col);
			}
		} finally {
			rs.close();
		}
		// No indices: no Indices element at all.
		if (columns.isEmpty()) {
			return;
		}
		YFCElement indices = entity.createChild("Indices");
		for (Map.Entry<String, Map<Integer, String>> e : columns.entrySet()) {
			YFCElement index = indices.createChild("Index");
			index.setAttribute("Name", e.getKey());
			index.setAttribute("Unique", unique.get(e.getKey()).toString());
			for (String col : e.getValue().values()) {
				index.createChild("Column").setAttribute("Name", col);
			}
		}
	}

	/** {generic type, size, decimal digits} of a column type, sizes kept only where the type has one. */
	static String[] genericType(String typeName, int size, int digits) {
		String t = typeName.toUpperCase();
		// A size written in the name, as in "NUMBER(10)", is dropped; the size comes from
		// COLUMN_SIZE.
		int paren = t.indexOf('(');
		if (paren > 0) {
			t = t.substring(0, paren);
		}
		// MySQL unsigned types map like signed ones, so "INT UNSIGNED" gives SCI_INT.
		t = t.replace(" UNSIGNED", "").trim();
		String generic;
		boolean sized = false;
		boolean decimals = false;
		// The exact fixed-length names are tested first because the contains("CHAR") test below
		// would make them VARCHAR.
		if (t.equals("CHAR") || t.equals("NCHAR") || t.equals("CHARACTER") || t.equals("GRAPHIC")) {
			generic = "CHAR";
			sized = true;
		} else if (t.contains("CHAR") || t.equals("TEXT") && size < 65535) {
			generic = "VARCHAR";
			sized = true;
		} else if (t.equals("DECIMAL") || t.equals("NUMERIC") || t.equals("NUMBER") || t.equals("DEC")) {
			generic = "NUMBER";
			sized = true;
			decimals = true;
		} else if (t.equals("INT") || t.equals("INTEGER") || t.equals("SMALLINT") || t.equals("MEDIUMINT")) {
			generic = "SCI_INT";
		} else if (t.equals("BIGINT")) {
			generic = "SCI_LONG";
		} else if (t.equals("DATE")) {
			generic = "DATE";
		} else if (t.equals("TIME")) {
			generic = "TIME";
		} else if (t.startsWith("DATETIME") || t.startsWith("TIMESTAMP")) {
			generic = "TIMESTAMP";
		} else if (t.contains("CLOB") || t.contains("TEXT")) {
			generic = "CLOB";
		} else if (t.contains("BLOB") || t.contains("BINARY") || t.equals("IMAGE") || t.equals("BYTEA")) {
			generic = "BLOB";
		} else {
			// Any other type becomes a sized VARCHAR.
			generic = "VARCHAR";
			sized = true;
		}
		// Unsized types get size 0 and non-decimal types 0 digits, so every DATE column shares
		// DB_DATE_0_0.
		return new String[] { generic, String.valueOf(sized ? size : 0), String.valueOf(decimals ? digits : 0) };
	}

	/**
	 * The column default as entity XML writes it: none for NULL, the database's current time as
	 * sysdate, text quoted (a blank CHAR as ' '), numbers without trailing zeros.
	 */
	static String defaultValue(String def, String genericType) {
		if (def == null) {
			return null;
		}
		String d = def.trim();
		// A default of blanks alone on a text column is kept and quoted as it is: two blanks give
		// '  '.
		if (d.length() == 0 && !def.isEmpty() && (genericType.contains("CHAR"))) {
			return "'" + def + "'";
		}
		// Any other blank default, or NULL, means no default.
		if (d.length() == 0 || "NULL".equalsIgnoreCase(d)) {
			return null;
		}
		String lower = d.toLowerCase();
		// The current-time functions CURRENT_TIMESTAMP, SYSDATE, NOW() and GETDATE() all become
		// sysdate.
		if (lower.startsWith("current_timestamp") || lower.startsWith("sysdate") || lower.startsWith("now(")
				|| lower.startsWith("getdate(")) {
			return "sysdate";
		}
		if (genericType.equals("NUMBER") || genericType.startsWith("SCI_")) {
			try {
				BigDecimal n = new BigDecimal(d);
				// "10.500" gives "10.5" and "1E+2" gives "100"; zero of any scale gives "0".
				return n.signum() == 0 ? "0" : n.stripTrailingZeros().toPlainString();
			} catch (NumberFormatException e) {
				// A numeric default that is not a plain number, such as a function call, is kept
				// as written.
				return d;
			}
		}
		// Unquoted text is quoted around the untrimmed value, so abc gives 'abc'.
		if (genericType.contains("CHAR") && !d.startsWith("'")) {
			return "'" + def + "'";
		}
		// Reached only by values already quoted. For CHAR, '' and '  ' both give ' '.
		if (genericType.equals("CHAR") && d.length() >= 2 && d.replace("'", "").trim().length() == 0) {
			// a CHAR column pads its value with blanks: '' and ' ' are the same default
			return "' '";
		}
		// Everything else is returned trimmed, such as a quoted VARCHAR default or a DATE default.
		return d;
	}

	static boolean isMySql(String dbType) {
		// MariaDB reports its own product name but follows the MySQL paths.
		return dbType != null && (dbType.contains("MySQL") || dbType.contains("MariaDB"));
	}

	/**
	 * Runs the schema generator of the database on the repository read from the database (old)
	 * and the entity XML (new), with the outputs of _fileNameMap.
	 */
	protected void invokeSchemaGenerator(EntityRepository dbRepository, Connection conn, String dbType)
			throws Exception {
		String tableSpace = (String) _options.get("TS");
		String type = dbType == null ? "" : dbType;
		// _fileNameMap must be set before this call. Without an OutputDirectory, the scripts go to
		// the current directory.
		Object outDir = _fileNameMap.get("OutputDirectory");
		if (outDir == null) {
			_fileNameMap.put("OutputDirectory", new File("."));
		}
		// SQL Server has its own generator: it takes the database name and procedure owner through
		// the options, and no tablespace.
		if (type.startsWith("Microsoft")) {
			DBSchemaGen_SQLSERVER gen = new DBSchemaGen_SQLSERVER();
			_options.put("DBNAME", _dbName);
			_options.put("ProcedureOwner", getSqlServerProcedureOwner());
			gen.setOptions(_options);
			gen.generateAlterDBScripts(dbRepository, _xmlEntityRepository, _fileNameMap);
			return;
		}
		DBSchemaGenerator gen;
		if (isMySql(type)) {
			gen = new DBSchemaGenerator_MYSQL();
		} else if (type.startsWith("DB2")) {
			gen = new DBSchemaGenerator_DB2();
		} else if (type.startsWith("Informix") || type.startsWith("IDS")) {
			gen = new DBSchemaGenerator_INFORMIX();
		} else {
			// Any other product, an empty dbType included, is treated as Oracle.
			gen = new DBSchemaGenerator_ORACLE();
		}
		gen.setOptions(_options);
		// The tablespace comes from the TS option and is null when that option is not given.
		gen.generateAlterDBScripts(dbRepository, _xmlEntityRepository, tableSpace, null, _fileNameMap);
	}
}
