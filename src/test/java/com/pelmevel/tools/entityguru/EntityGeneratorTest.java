/*
 * Runs the entity generator twice over the same entity directory. The first run writes Java
 * sources: the test checks that each expected file exists, looks for two signatures, and compiles
 * everything in process with the system compiler against the test class path. The second run, in
 * scripts mode, writes table and index SQL, which is checked for exact text fragments. When a
 * MariaDB connection succeeds, the test executes every statement, reads back the unique indexes
 * and drops both tables. All output lives under the TemporaryFolder rule, which deletes it after
 * the test.
 */
package com.pelmevel.tools.entityguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.tools.entityguru.generator.EntityGenerator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * EntityGenerator makes the entity classes and the MariaDB DDL of a two-entity XML; the
 * classes compile and the DDL loads into the woodstock database (skipped without one).
 */
public class EntityGeneratorTest {

	static final String ENTITY_DIR = "src/test/resources/002_com/entity";
	static final String DATA_TYPES = "002_com/src/main/resources/template/resource/YFSDataTypes.xml";
	static final String URL = "jdbc:mariadb://localhost:3306/woodstock";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generatesCompilingClassesAndLoadableDDL() throws Exception {
		File out = tmp.newFolder("src");
		// The options are passed as the generator's command line reads them, and the sources land
		// in package folders under out.
		EntityGenerator.main(new String[] { "-ED", ENTITY_DIR, "-DT", DATA_TYPES, "-O", out.getPath(), "-DBI", "Y" });

		List<String> sources = new ArrayList<String>();
		// Eleven paths relative to com/pelmevel. Checking that each file exists before compiling
		// makes a missing file fail with its own path as the message, not with a compiler error.
		for (String f : new String[] { "shared/dbclasses/TST_OrderBase", "shared/dbclasses/TST_OrderDBHome",
				"shared/dbbean/ITST_Order", "shared/dbi/TST_Order", "ycp/customdb/TST_OrderImpl",
				"shared/dbclasses/TST_Order_LineBase", "shared/dbclasses/TST_Order_LineDBHome",
				"shared/dbbean/ITST_Order_Line", "shared/dbi/TST_Order_Line", "ycp/customdb/TST_Order_LineImpl",
				"shared/dbclasses/TableTypeLookup" }) {
			File src = new File(out, "com/pelmevel/" + f + ".java");
			assertTrue(src.getPath(), src.isFile());
			sources.add(src.getPath());
		}
		String home = read(new File(out, "com/pelmevel/shared/dbclasses/TST_OrderDBHome.java"));
		assertTrue(home, home.contains("public TST_Order selectWithOrderNo(YFCDBContext ctx, String aOrderNo)"));
		String base = read(new File(out, "com/pelmevel/shared/dbclasses/TST_OrderBase.java"));
		assertTrue(base, base.contains("public List<TST_Order_Line> getOrderLineList()"));

		// Needs a JDK, because getSystemJavaCompiler returns null on a runtime that ships no
		// compiler.
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		List<String> args = new ArrayList<String>();
		// -proc:none stops annotation processors found on the class path from running over the
		// generated sources.
		args.add("-proc:none");
		args.add("-d");
		args.add(tmp.newFolder("classes").getPath());
		args.add("-cp");
		// The test JVM's own class path supplies the runtime classes the generated code refers to,
		// such as YFCDBContext.
		args.add(System.getProperty("java.class.path"));
		args.addAll(sources);
		// run returns 0 only when compilation succeeds, and the null streams send diagnostics to
		// the standard streams.
		assertEquals("generated classes compile", 0, javac.run(null, null, null, args.toArray(new String[0])));

		File sql = tmp.newFolder("sql");
		EntityGenerator.main(new String[] { "-AC", "scripts", "-DB", "MySQL", "-ED", ENTITY_DIR, "-DT", DATA_TYPES,
				"-O", out.getPath(), "-OUTDIR", sql.getPath(), "-OF", "tables.sql", "-IA", "indexes.sql", "-SQ",
				"sequences.sql" });
		String tables = read(new File(sql, "tables.sql"));
		String indexes = read(new File(sql, "indexes.sql"));
		// These are exact matches that include newlines, which works because read() has already
		// turned CRLF into LF.
		assertTrue(tables, tables.contains("CREATE TABLE TST_ORDER (\n  ORDER_KEY CHAR(24) DEFAULT ' ' NOT NULL,"));
		assertTrue(tables, tables.contains("  ITEM_ID VARCHAR(40) DEFAULT ' ' NULL\n) ENGINE=InnoDB"));
		assertTrue(tables, tables.contains("ALTER TABLE TST_ORDER ADD CONSTRAINT TST_ORDER_PK PRIMARY KEY (ORDER_KEY)"));
		assertTrue(indexes, indexes.contains("CREATE UNIQUE INDEX TST_ORDER_I1 ON TST_ORDER (ORDER_NO)"));

		Connection c;
		// A failed connection becomes an assumption failure, so the database part is skipped
		// rather than failed.
		try {
			c = DriverManager.getConnection(URL, "woodstock", "woodstock");
		} catch (Exception e) {
			Assume.assumeNoException("no MariaDB server at " + URL, e);
			// assumeNoException always throws, but without this return the compiler would treat c
			// as possibly unassigned below.
			return;
		}
		try (Statement st = c.createStatement()) {
			try {
				// The split on "\n;" means each statement must end with a semicolon on a line of
				// its own. Pieces that are blank after trimming, such as a lone newline after the
				// last separator, are skipped.
				for (String stmt : (tables + indexes).split("\n;")) {
					if (stmt.trim().length() > 0) {
						st.execute(stmt);
					}
				}
				// With unique=true only unique indexes are listed, and MariaDB reports the primary
				// key under the index name PRIMARY.
				ResultSet rs = c.getMetaData().getIndexInfo(null, null, "TST_ORDER", true, false);
				List<String> unique = new ArrayList<String>();
				while (rs.next()) {
					unique.add(rs.getString("INDEX_NAME"));
				}
				assertTrue(unique.toString(), unique.contains("TST_ORDER_I1") && unique.contains("PRIMARY"));
			} finally {
				// The tables are dropped in finally whether the assertions pass or fail, so the
				// next run starts clean. IF EXISTS tolerates a CREATE that never succeeded.
				st.execute("DROP TABLE IF EXISTS TST_ORDER_LINE");
				st.execute("DROP TABLE IF EXISTS TST_ORDER");
			}
		} finally {
			c.close();
		}
	}

	static String read(File f) throws Exception {
		// Turning CRLF into LF lets the newline-exact assertions hold whatever line endings the
		// generator wrote.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("\r\n", "\n");
	}
}
