/*
 * Holds the database helpers that the other test classes call, and tests YCPContext transactions
 * through the entity API. createTables reads the tables DDL and then the indexes DDL, and runs
 * only the statements naming the requested tables. It then points the configurator's pool at the
 * same database and runs the entity initializer, and it returns false when no connection opens so
 * callers can skip. The test commits and rolls back in one context, then checks the committed
 * state from a second context.
 */
package com.pelmevel.ycp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelmevel.ycp.core.initializer.YCPEntityInitializer;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The transaction context on MariaDB: YCPContext opens its connection from the configured pool
 * (woodstock database), and the entity API writes UI state rows (PLT_USER_UI_STATE, loaded from
 * the program's schema file) that commit keeps and rollback drops, also after a failed write.
 * Skipped without the database.
 */
public class YCPContextTest {

	/**
	 * Also used by the other test classes for their direct JDBC setup and checks.
	 */
	public static final String URL = "jdbc:mariadb://localhost:3306/woodstock";
	/**
	 * This is a relative path, so the tests must run with the working directory that contains it.
	 */
	public static final String SCHEMA = "002_com/src/main/resources/sql/mariadb/";

	/** Loads the generated DDL of the tables whose names are given. */
	public static boolean createTables(String... tables) throws Exception {
		Connection c;
		try {
			// A failed connection yields false, which the callers' Assume turns into a skipped
			// class.
			c = DriverManager.getConnection(URL, "woodstock", "woodstock");
		} catch (Exception e) {
			return false;
		}
		// Index statements come after the table statements, so each table exists before its
		// indexes are created.
		String ddl = new String(Files.readAllBytes(Paths.get(SCHEMA + "ycp_tables.sql")), StandardCharsets.UTF_8)
				+ new String(Files.readAllBytes(Paths.get(SCHEMA + "ycp_indexes.sql")), StandardCharsets.UTF_8);
		try (Statement st = c.createStatement()) {
			for (String t : tables) {
				// Dropping first rebuilds a table left over from an earlier run.
				st.execute("DROP TABLE IF EXISTS " + t);
				// Line endings are normalized so that splitting on a newline followed by a
				// semicolon cuts statements apart. The space and parenthesis guard stops YFS_INBOX
				// from also matching the DDL of YFS_INBOX_AUDIT, which continues with _AUDIT
				// rather than a space and parenthesis.
				for (String stmt : ddl.replace("\r\n", "\n").split("\n;")) {
					if (stmt.contains(" " + t + " (") || stmt.contains(" " + t + " ADD") || stmt.contains(" ON " + t + " ")) {
						st.execute(stmt);
					}
				}
			}
		} finally {
			c.close();
		}
		Properties p = new Properties();
		p.setProperty("dbPool", "woodstock");
		p.setProperty("woodstock.url", URL);
		p.setProperty("woodstock.user", "woodstock");
		p.setProperty("woodstock.password", "woodstock");
		p.setProperty("woodstock.dbvendor", "mysql");
		YFCConfigurator.getInstance().addProperties(p);
		// The initializer runs only once the pool properties are in the configurator.
		new YCPEntityInitializer().initialize();
		return true;
	}

	/**
	 * dbPool is cleared before the tables are dropped.
	 */
	public static void dropTables(String... tables) throws Exception {
		Properties p = new Properties();
		p.setProperty("dbPool", "");
		YFCConfigurator.getInstance().addProperties(p);
		try (Connection c = DriverManager.getConnection(URL, "woodstock", "woodstock"); Statement st = c.createStatement()) {
			for (String t : tables) {
				st.execute("DROP TABLE IF EXISTS " + t);
			}
		}
	}

	@BeforeClass
	public static void schema() throws Exception {
		Assume.assumeTrue("no MariaDB server at " + URL, createTables("PLT_USER_UI_STATE"));
	}

	@AfterClass
	public static void drop() throws Exception {
		dropTables("PLT_USER_UI_STATE");
	}

	private static YFCDocument state(String screen, String definition) {
		YFCDocument d = YFCDocument.createDocument("UserUiState");
		d.getDocumentElement().setAttribute("Loginid", "admin");
		d.getDocumentElement().setAttribute("ApplicationName", "app");
		d.getDocumentElement().setAttribute("ScreenName", screen);
		d.getDocumentElement().setAttribute("ComponentName", "grid");
		d.getDocumentElement().setAttribute("Definition", definition);
		return d;
	}

	/**
	 * Lists the rows of application app and counts the child elements of the returned document.
	 */
	private static int count(YCPContext ctx) {
		YFCDocument in = YFCDocument.createDocument("UserUiState");
		in.getDocumentElement().setAttribute("ApplicationName", "app");
		return YCPEntityApi.getInstance().invoke(ctx, "listUserUiState", in).getDocumentElement()
				.getChildNodes().getLength();
	}

	@Test
	public void commitKeepsRollbackDropsAndEntityApiWritesRows() throws Exception {
		YCPContext ctx = new YCPContext("admin", "YCPContextTest");
		try {
			YCPEntityApi api = YCPEntityApi.getInstance();
			api.invoke(ctx, "createUserUiState", state("orders", "v1"));
			// The uncommitted row is already visible within its own context.
			assertEquals(1, count(ctx));
			ctx.rollback();
			assertEquals(0, count(ctx));

			YFCElement created = api.invoke(ctx, "createUserUiState", state("orders", "v1")).getDocumentElement();
			// The generated key is expected to be 24 characters long.
			assertEquals(24, created.getAttribute("UserUiStateKey").length());
			ctx.commit();
		} finally {
			ctx.close();
		}

		// A second context sees only committed data, so a count of 1 shows the commit persisted.
		YCPContext other = new YCPContext("admin", "YCPContextTest");
		try {
			YCPEntityApi api = YCPEntityApi.getInstance();
			assertEquals(1, count(other));
			// The key document carries the same identifying attributes without Definition and
			// serves as the lookup key.
			YFCDocument key = state("orders", "");
			key.getDocumentElement().removeAttribute("Definition");
			// This modify is undone by the rollback below, which is why the read that follows
			// still returns v1.
			api.invoke(other, "modifyUserUiState", state("orders", "v2"));
			try {
				api.invoke(other, "createUserUiState", state("orders", "again"));
				fail("a second row with the same unique key");
			} catch (YFCException e) {
				other.rollback();
			}
			assertEquals("v1", api.invoke(other, "getUserUiState", key).getDocumentElement().getAttribute("Definition"));
			api.invoke(other, "modifyUserUiState", state("orders", "v2"));
			assertEquals("v2", api.invoke(other, "getUserUiState", key).getDocumentElement().getAttribute("Definition"));
			api.invoke(other, "deleteUserUiState", key);
			// A get of a deleted row returns null rather than throwing.
			assertNull(api.invoke(other, "getUserUiState", key));
			try {
				api.invoke(other, "modifyUserUiState", state("orders", "v3"));
				fail("modify of a missing row");
			} catch (YFCException e) {
				// The failed modify must leave no row behind.
				assertEquals(0, count(other));
			}
			try {
				api.invoke(other, "listNoSuchEntity", key);
				fail("unknown entity API");
			} catch (YFCException e) {
				// expected
			}
			other.commit();
		} finally {
			other.close();
		}
	}
}
