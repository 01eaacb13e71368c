/*
 * Builds an old and a new EntityRepository from the inline XML OLD and NEW. A DBSchemaGenerator
 * subclass then runs generateAlterDBScripts over them, and its output is captured in named
 * StringWriters. The MySQL and Oracle tests check that given statements appear in that output. The
 * last test calls compareIndexes directly. Data types must be loaded into the shared
 * YFCDataTypeRepository first, once for the class.
 */
package com.pelmevel.tools.entityguru;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_MYSQL;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_ORACLE;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The schema generators' rules: a table only in the new repository is created with the
 * database's own types; between an old and a new table, columns are added, changed and dropped
 * and a widened index replaces the old one; sequences are created.
 */
public class DBSchemaGeneratorTest {

	/**
	 * Old table TST_A: a Key column, Name as Text-40, Old_Col as Number, and index TST_A_I1 on
	 * NAME alone.
	 */
	static final String OLD = "<Entities><Entity Name='TST_A' TableName='TST_A'><Attributes>"
			+ "<Attribute Name='A_Key' DataType='Key'/><Attribute Name='Name' DataType='Text-40'/>"
			+ "<Attribute Name='Old_Col' DataType='Number'/></Attributes>"
			+ "<PrimaryKey Name='TST_A_PK'><Attribute ColumnName='A_KEY'/></PrimaryKey>"
			+ "<Indices><Index Name='TST_A_I1'><Column Name='NAME'/></Index></Indices></Entity></Entities>";

	/**
	 * Compared with OLD: Name widens to Text-100, Old_Col is gone, New_Col and Stamp are new,
	 * TST_A_I1 gains STAMP, and TST_B and TST_SEQ appear only here. Each difference is matched by
	 * an assert below.
	 */
	static final String NEW = "<Entities><Sequence Name='TST_SEQ' StartWith='100' IncrementBy='10'/>"
			+ "<Entity Name='TST_A' TableName='TST_A'><Attributes>"
			+ "<Attribute Name='A_Key' DataType='Key'/><Attribute Name='Name' DataType='Text-100'/>"
			+ "<Attribute Name='New_Col' DataType='Decimal' Nullable='Y'/><Attribute Name='Stamp' DataType='TimeStamp'/></Attributes>"
			+ "<PrimaryKey Name='TST_A_PK'><Attribute ColumnName='A_KEY'/></PrimaryKey>"
			+ "<Indices><Index Name='TST_A_I1'><Column Name='NAME'/><Column Name='STAMP'/></Index></Indices></Entity>"
			+ "<Entity Name='TST_B' TableName='TST_B'><Attributes><Attribute Name='B_Key' DataType='Key'/>"
			+ "<Attribute Name='Note' DataType='Clob' Nullable='Y'/></Attributes>"
			+ "<PrimaryKey Name='TST_B_PK'><Attribute ColumnName='B_KEY'/></PrimaryKey></Entity></Entities>";

	@BeforeClass
	public static void dataTypes() throws Exception {
		// The repository is a singleton, so the types loaded here stay for every test in the JVM.
		YFCDataTypeRepository.getInstance().parse(YFCDocument.getDocumentFor(
				new java.io.File(EntityGeneratorTest.DATA_TYPES)).getDocumentElement());
	}

	/**
	 * Parses fresh repositories on each call, so no test sees another's parsed state.
	 */
	static Map<String, StringWriter> run(DBSchemaGenerator gen) throws Exception {
		EntityRepository oldER = new EntityRepository();
		oldER.processXML(YFCDocument.parse(OLD));
		EntityRepository newER = new EntityRepository();
		newER.processXML(YFCDocument.parse(NEW));
		Map<String, StringWriter> w = new HashMap<String, StringWriter>();
		// The generator writes to each of these three keys by name, and the tests read them back
		// from w.
		for (String k : new String[] { "TableChanges", "DropList", "Sequences" }) {
			w.put(k, new StringWriter());
		}
		// The map passed in also carries the "OutputDirectory" string, so it is a Map<String,
		// Object> copy. w keeps only the writers for the caller.
		Map<String, Object> writers = new HashMap<String, Object>(w);
		writers.put("OutputDirectory", "memory");
		gen.setOptions(new HashMap());
		gen.generateAlterDBScripts(oldER, newER, null, null, writers);
		return w;
	}

	@Test
	public void mariaDbAltersAnOldTableAndCreatesANewOne() throws Exception {
		Map<String, StringWriter> w = run(new DBSchemaGenerator_MYSQL());
		String ddl = w.get("TableChanges").toString();
		// Exact text, including newlines and two-space indents. Key becomes CHAR(24) DEFAULT ' '
		// NOT NULL, and a nullable Clob becomes LONGTEXT NULL.
		assertTrue(ddl, ddl.contains("CREATE TABLE TST_B (\n  B_KEY CHAR(24) DEFAULT ' ' NOT NULL,\n  NOTE LONGTEXT NULL\n)"));
		assertTrue(ddl, ddl.contains("ALTER TABLE TST_A ADD NEW_COL DECIMAL(19,6) DEFAULT 0 NULL"));
		assertTrue(ddl, ddl.contains("ALTER TABLE TST_A ADD STAMP DATETIME(3) DEFAULT CURRENT_TIMESTAMP(3) NOT NULL"));
		// Only the widened Name column is modified. A_Key is unchanged in both repositories, so no
		// MODIFY is written for it.
		assertTrue(ddl, ddl.contains("ALTER TABLE TST_A MODIFY NAME VARCHAR(100) DEFAULT ' ' NOT NULL"));
		assertFalse(ddl, ddl.contains("MODIFY A_KEY"));
		// Index TST_A_I1 went from (NAME) to (NAME, STAMP), so it is created again with both
		// columns and the old one is dropped.
		assertTrue(ddl, ddl.contains("CREATE INDEX TST_A_I1 ON TST_A (NAME, STAMP)"));
		assertTrue(ddl, ddl.contains("DROP INDEX TST_A_I1 ON TST_A"));
		// The primary key constraint is written only for the new table, not for TST_A, whose key
		// is unchanged.
		assertTrue(ddl, ddl.contains("ALTER TABLE TST_B ADD CONSTRAINT TST_B_PK PRIMARY KEY (B_KEY)"));
		assertFalse(ddl, ddl.contains("CONSTRAINT TST_A_PK"));
		// A dropped column goes to DropList, not TableChanges.
		assertTrue(w.get("DropList").toString(), w.get("DropList").toString().contains("ALTER TABLE TST_A DROP COLUMN OLD_COL"));
		assertTrue(w.get("Sequences").toString(),
				w.get("Sequences").toString().contains("CREATE SEQUENCE TST_SEQ START WITH 100 INCREMENT BY 10"));
	}

	@Test
	public void oracleUsesItsOwnTypesAndSyntax() throws Exception {
		String ddl = run(new DBSchemaGenerator_ORACLE()).get("TableChanges").toString();
		assertTrue(ddl, ddl.contains("NOTE CLOB NULL"));
		assertTrue(ddl, ddl.contains("ALTER TABLE TST_A MODIFY (NAME VARCHAR2(100 CHAR) DEFAULT ' ' NOT NULL)"));
		assertTrue(ddl, ddl.contains("ALTER TABLE TST_A ADD (STAMP TIMESTAMP DEFAULT SYSDATE NOT NULL)"));
		// The trailing newline checks that Oracle's DROP INDEX ends at the index name, with no ON
		// clause.
		assertTrue(ddl, ddl.contains("DROP INDEX TST_A_I1\n"));
	}

	/** An index whose columns change, with the same count and uniqueness, is not the same index. */
	@Test
	public void anIndexOnOtherColumnsDiffers() throws Exception {
		EntityRepository oldER = new EntityRepository();
		oldER.processXML(YFCDocument.parse(OLD));
		EntityRepository newER = new EntityRepository();
		// The new index keeps only STAMP. Old (NAME) and new (STAMP) then have one column each.
		newER.processXML(YFCDocument.parse(NEW.replace("<Column Name='NAME'/><Column Name='STAMP'/>", "<Column Name='STAMP'/>")));
		DBSchemaGenerator gen = new DBSchemaGenerator_MYSQL();
		assertFalse(gen.compareIndexes(oldER.getEntity("TST_A").getIndexByIndexNameIncludingSubclasses("TST_A_I1"),
				newER.getEntity("TST_A").getIndexByIndexNameIncludingSubclasses("TST_A_I1")));
		// An index compared with itself counts as the same.
		assertTrue(gen.compareIndexes(oldER.getEntity("TST_A").getIndexByIndexNameIncludingSubclasses("TST_A_I1"),
				oldER.getEntity("TST_A").getIndexByIndexNameIncludingSubclasses("TST_A_I1")));
	}
}
