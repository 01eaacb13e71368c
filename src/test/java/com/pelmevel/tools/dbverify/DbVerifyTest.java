/*
 * Runs the schema tools against a live MariaDB database. @Before opens a connection, or skips the
 * test when none can be made, and drops DV_NOTE and DV_TAG. @After drops them again, so each test
 * starts without them. The synchronizer test calls invoke twice, with a column dropped in between.
 * The DbVerify test drops a column and reads the three files written to the output folder. The
 * type-mapping test needs no tables, but it is still skipped without the server, because the
 * @Before method runs for it too.
 */
package com.pelmevel.tools.dbverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.yfc.dom.YFCDocument;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The schema check against the MariaDB server of .ci/run (database, user and password woodstock):
 * SchemaParticleSynchronizer creates the tables of an entity document, DbVerifyCommandLine finds
 * a column dropped since and writes the statement that adds it back; skipped without the server.
 */
public class DbVerifyTest {

	static final String URL = "jdbc:mariadb://localhost:3306/woodstock";
	static final String ENTITIES = "src/test/resources/002_com/dbverify/entity";
	/**
	 * Unlike ENTITIES, this path does not start under src/test; it is passed to the synchronizer
	 * as it stands.
	 */
	static final String DATA_TYPES = "002_com/src/main/resources/template/resource/YFSDataTypes.xml";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Connection conn;
	private String vendorFile;

	@Before
	public void needsTheDatabase() throws Exception {
		try {
			conn = DriverManager.getConnection(URL, "woodstock", "woodstock");
		} catch (Exception e) {
			// Marks the test as skipped and leaves conn null, which is why @After checks conn
			// before use.
			Assume.assumeNoException("no MariaDB server at " + URL, e);
		}
		dropTables(conn);
		// Records whether the JVM was given vendorFile, so @After removes only a value set during
		// the test.
		vendorFile = System.getProperty("vendorFile");
	}

	@After
	public void dropTheTables() throws Exception {
		if (conn != null) {
			dropTables(conn);
			conn.close();
		}
		if (vendorFile == null) {
			System.clearProperty("vendorFile");
		}
		// A static flag, reset to false so a value set during one test does not carry into the
		// next.
		Entity.forSchemaGeneration = false;
	}

	static void dropTables(Connection c) throws Exception {
		// DROP TABLE IF EXISTS makes this harmless both before the first create and after a test
		// that made no tables.
		for (String t : new String[] { "DV_NOTE", "DV_TAG" }) {
			c.createStatement().execute("DROP TABLE IF EXISTS " + t);
		}
	}

	/**
	 * Lists the columns through JDBC metadata for the connection's current catalog, in the
	 * driver's order, which the assertions take as column position; a missing table gives an empty
	 * list.
	 */
	static List<String> columns(Connection c, String table) throws Exception {
		List<String> ret = new ArrayList<String>();
		ResultSet rs = c.getMetaData().getColumns(c.getCatalog(), null, table, "%");
		while (rs.next()) {
			ret.add(rs.getString("COLUMN_NAME"));
		}
		rs.close();
		return ret;
	}

	@Test
	public void particleSynchronizerCreatesAndMendsTheTables() throws Exception {
		org.w3c.dom.Document entities = YFCDocument.getDocumentFor(new File(ENTITIES, "dv_entities.xml")).getDocument();
		SchemaParticleSynchronizer.getInstance().invoke(conn, "woodstock", entities, DATA_TYPES);
		// The expected order is the order in which the entity document lists the columns.
		assertEquals("[NOTE_KEY, NOTE_TEXT, AMOUNT, CREATETS]", columns(conn, "DV_NOTE").toString());
		assertEquals("[TAG_KEY, TAG_DATA]", columns(conn, "DV_TAG").toString());

		conn.createStatement().execute("ALTER TABLE DV_NOTE DROP COLUMN AMOUNT");
		SchemaParticleSynchronizer.getInstance().invoke(conn, "woodstock", entities, DATA_TYPES);
		// After the second invoke, AMOUNT comes after CREATETS: the missing column was appended to
		// the existing table, not rebuilt in entity order.
		assertEquals("[NOTE_KEY, NOTE_TEXT, CREATETS, AMOUNT]", columns(conn, "DV_NOTE").toString());
	}

	@Test
	public void dbVerifyWritesTheChangesAndReverseXml() throws Exception {
		org.w3c.dom.Document entities = YFCDocument.getDocumentFor(new File(ENTITIES, "dv_entities.xml")).getDocument();
		SchemaParticleSynchronizer.getInstance().invoke(conn, "woodstock", entities, DATA_TYPES);
		// NOTE_TEXT is dropped so that DbVerify has exactly one column to report.
		conn.createStatement().execute("ALTER TABLE DV_NOTE DROP COLUMN NOTE_TEXT");
		File out = tmp.newFolder("out");

		DbVerifyCommandLine.doIt(new String[] { "-url", URL, "-u", "woodstock", "-p", "woodstock", "-d",
				"org.mariadb.jdbc.Driver", "-ED", ENTITIES, "-OUTDIR", out.getPath() });

		String alters = read(new File(out, "EFrame_TableChanges.sql"));
		assertTrue(alters, alters.contains("ALTER TABLE DV_NOTE ADD NOTE_TEXT VARCHAR(40) DEFAULT ' ' NOT NULL"));
		// the columns still there match their entity: no change is written for them
		assertFalse(alters, alters.contains("MODIFY"));
		assertFalse(alters, alters.contains("DV_TAG"));
		String indexAdds = read(new File(out, "EFrame_IndexAdds.sql"));
		// The unique index names the dropped column, so creating that index is written out as
		// well.
		assertTrue(indexAdds, indexAdds.contains("CREATE UNIQUE INDEX DV_NOTE_I1 ON DV_NOTE (NOTE_TEXT)"));
		String reverse = read(new File(out, "reverse.xml"));
		assertTrue(reverse, reverse.contains("TableName=\"DV_NOTE\""));
		// reverse.xml follows the database as it now is, so the table appears without NOTE_TEXT.
		assertFalse(reverse, reverse.contains("Name=\"NOTE_TEXT\""));
	}

	@Test
	public void reverseRulesMatchTheEntityDataTypes() {
		// genericType returns the type, length and scale; DATETIME and LONGTEXT come out with 0
		// and 0 whatever length the database gave.
		assertEquals("[NUMBER, 19, 6]", java.util.Arrays.toString(SchemaSynchronizer.genericType("DECIMAL", 19, 6)));
		assertEquals("[TIMESTAMP, 0, 0]", java.util.Arrays.toString(SchemaSynchronizer.genericType("DATETIME", 23, 3)));
		assertEquals("[CLOB, 0, 0]", java.util.Arrays.toString(SchemaSynchronizer.genericType("LONGTEXT", 0, 0)));
		assertEquals("[CHAR, 24, 0]", java.util.Arrays.toString(SchemaSynchronizer.genericType("CHAR", 24, 0)));
		// defaults as the database gives them, as entity XML writes them
		assertEquals("0", SchemaSynchronizer.defaultValue("0.000000", "NUMBER"));
		assertEquals("sysdate", SchemaSynchronizer.defaultValue("current_timestamp(3)", "TIMESTAMP"));
		assertEquals("' '", SchemaSynchronizer.defaultValue("''", "CHAR"));
		assertEquals("'N'", SchemaSynchronizer.defaultValue("N", "CHAR"));
		// A NULL default gives null, so no default is written.
		assertNull(SchemaSynchronizer.defaultValue("NULL", "CLOB"));
	}

	static String read(File f) throws Exception {
		// Output files are read as UTF-8.
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}
}
