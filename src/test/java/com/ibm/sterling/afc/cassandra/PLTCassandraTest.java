/*
 * These tests run the Cassandra classes against a live node that CassandraNode starts once per
 * JVM. The BeforeClass step also creates the items table that most tests share. The tests run in
 * name order because state carries from one to the next: rows written in c_ are read in f_, and z_
 * closes the shared session, so any test sorting after it would find no session. Data store
 * failures are checked by their error code through the code helper. Asynchronous calls are checked
 * through Handler, which only collects rows and exceptions.
 */
package com.ibm.sterling.afc.cassandra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The Cassandra classes on a real node (CassandraNode): the session over TLS, the data store's
 * statements, the query builder bound to a prepared statement, schema listings, main, the printer;
 * the last test closes the session through the shutdown extension point.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PLTCassandraTest {

	private static Path dir;
	/**
	 * This single data store instance is taken when the class loads and is shared by every test.
	 */
	private static final PLTCassandraDataStore store = PLTCassandraDataStore.getInstance();

	@BeforeClass
	public static void node() throws Exception {
		// start returns the same folder on later calls, so this class reuses a node that is
		// already running in the JVM.
		dir = CassandraNode.start();
		// IF NOT EXISTS lets this run on a node where the table already exists.
		store.execute("CREATE TABLE IF NOT EXISTS items (id text PRIMARY KEY, name text, qty int)");
	}

	/** Collects what the handler is given. */
	static class Handler implements IPLTCassandraResultSetHandler {
		final List<Row> rows = new ArrayList<Row>();
		final List<Throwable> errors = new ArrayList<Throwable>();

		public void handleResultSet(ResultSet rs) {
			// all() pulls every row of the result set into the list, so the rows can still be read
			// after the callback returns.
			rows.addAll(rs.all());
		}

		public void handleException(Throwable t) {
			errors.add(t);
		}
	}

	private static Map<String, Object> item(String id, String name, int qty) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("id", id);
		m.put("name", name);
		m.put("qty", qty);
		return m;
	}

	private static Row row(String id) {
		// Returns null when no id matches, which b_ checks after its delete. The id is pasted into
		// the CQL text, so only fixed test literals are passed.
		return ((ResultSet) store.query("SELECT name, qty FROM items WHERE id = '" + id + "'")).one();
	}

	private static String code(YFCException e) {
		return e.getAttribute(YFCException.ERROR_CODE);
	}

	@Test
	public void a_sessionOverTlsWithTheSettings() throws Exception {
		assertTrue(PLTCassandraUtil.isEnabled());
		assertEquals(CassandraNode.KEYSPACE, PLTCassandraUtil.getKeyspaceName());
		assertEquals(CassandraNode.KEYSPACE, PLTCassandraUtil.getSession().getLoggedKeyspace());
		// The node must report a release starting with 5.0.
		assertTrue(PLTCassandraUtil.getSession().execute("SELECT release_version FROM system.local").one()
				.getString(0).startsWith("5.0."));
		assertTrue(PLTCassandraUtil.getOpenConnections() > 0);
		// The SSL context built from the settings uses TLSv1.2.
		assertEquals("TLSv1.2", PLTCassandraUtil.getCassandraConfigObject().createSSLContext().getProtocol());
		// the node sees this session's connections encrypted with the cipher of the settings
		List<String> ciphers = new ArrayList<String>();
		for (Row r : PLTCassandraUtil.getSession().execute("SELECT ssl_enabled, ssl_cipher_suite FROM system_views.clients")) {
			assertTrue(r.getBool(0));
			ciphers.add(r.getString(1));
		}
		assertFalse(ciphers.isEmpty());
		// The TreeSet drops duplicates, so many connections on the same suite compare equal to
		// this one-element set.
		assertEquals(Collections.singleton("TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"), new TreeSet<String>(ciphers));
	}

	@Test
	public void b_insertUpdateQueryDeleteBatchTruncate() {
		store.insert("items", item("a", "anvil", 1));
		// An update on an existing key overwrites qty, so 1 becomes 5.
		store.update("items", item("a", "anvil", 5));
		assertEquals(5, row("a").getInt("qty"));
		// The text holds an empty piece between two semicolons, and the batch must still succeed.
		store.executeBatch("INSERT INTO items (id, name, qty) VALUES ('b', 'bolt', 2); ;"
				+ " INSERT INTO items (id, name, qty) VALUES ('c', 'cog', 3);");
		assertEquals("cog", row("c").getString("name"));
		store.delete("DELETE FROM items WHERE id = 'b'");
		assertEquals(null, row("b"));
		// truncateTable is static and takes the keyspace. It empties items for the tests that
		// follow.
		PLTCassandraDataStore.truncateTable(CassandraNode.KEYSPACE, "items");
		assertEquals(0, ((ResultSet) store.query("SELECT * FROM items")).all().size());
	}

	@Test
	public void c_queryBuilderPreparedAndAsync() {
		// This constructor takes a finished statement with its bind values in placeholder order.
		PLTCassandraQueryBuilder insert = new PLTCassandraQueryBuilder("INSERT INTO items (id, name) VALUES (?, ?)",
				new Object[] { "q1", "quill" });
		PLTCassandraDataStore.execute(insert);
		PLTCassandraQueryBuilder select = new PLTCassandraQueryBuilder(false);
		select.append("SELECT name FROM items WHERE");
		select.appendString("id", "=", "q1");
		// execute binds the recorded q1 to the placeholder built by appendString.
		assertEquals("quill", PLTCassandraDataStore.execute(select).one().getString(0));

		// one builder with a handler: the statement runs and the handler gets its rows
		Handler h = new Handler();
		PLTCassandraDataStore.executeAsync(new PLTCassandraQueryBuilder("INSERT INTO items (id, name) VALUES (?, ?)",
				new Object[] { "q2", "quern" }), h);
		// The next line reads h.rows at once, so the test relies on the handler having run before
		// executeAsync returns.
		PLTCassandraDataStore.executeAsync(select, h);
		assertEquals("quill", h.rows.get(0).getString(0));
		// Without a handler, the update has also finished by the time the call returns, as the row
		// read right after shows.
		PLTCassandraDataStore.executeAsync(new PLTCassandraQueryBuilder("UPDATE items SET name = ? WHERE id = ?",
				new Object[] { "quire", "q2" }));
		assertEquals("quire", row("q2").getString("name"));

		h = new Handler();
		PLTCassandraQueryBuilder select2 = new PLTCassandraQueryBuilder("SELECT name FROM items WHERE id = ?",
				new Object[] { "q2" });
		// A list of builders runs each one into the same handler. Each query finds one row, so the
		// handler holds two.
		PLTCassandraDataStore.executeAsync(Arrays.<com.pelmevel.yfc.dblayer.PLTQueryBuilder>asList(select, select2), h);
		assertEquals(2, h.rows.size());

		h = new Handler();
		// One statement text with a list of value arrays inserts one row per array, here p1 and
		// p2.
		PLTCassandraDataStore.executeAsync("INSERT INTO items (id, name) VALUES (?, ?)", h,
				Arrays.asList(new Object[] { "p1", "pin" }, new Object[] { "p2", "peg" }));
		PLTCassandraDataStore.executeAsync("UPDATE items SET qty = 9 WHERE id = 'p1'");
		PLTCassandraDataStore.executeAsync("SELECT qty FROM items WHERE id = 'p1'", h);
		assertEquals(9, h.rows.get(0).getInt(0));
		assertEquals("peg", row("p2").getString("name"));
		// None of these asynchronous calls passed an exception to the handler.
		assertTrue(h.errors.isEmpty());
		// parameter values without a handler are bound as well
		PLTCassandraDataStore.executeAsync("INSERT INTO items (id, name) VALUES (?, ?)", null,
				Collections.singletonList(new Object[] { "p3", "pan" }));
		assertEquals("pan", row("p3").getString("name"));
	}

	@Test
	public void d_errorsCarryTheOperationsCode() {
		// Each operation turns a failure into its own code: insert YFC0011, update YFC0009, delete
		// YFC0010, and query and prepared execute YFC0006.
		try {
			store.insert("nosuch", item("x", "x", 0));
			fail();
		} catch (YFCException e) {
			assertEquals("YFC0011", code(e));
		}
		try {
			store.update("nosuch", item("x", "x", 0));
			fail();
		} catch (YFCException e) {
			assertEquals("YFC0009", code(e));
		}
		try {
			store.delete("DELETE FROM nosuch WHERE id = 'x'");
			fail();
		} catch (YFCException e) {
			assertEquals("YFC0010", code(e));
		}
		try {
			store.query("SELECT * FROM nosuch");
			fail();
		} catch (YFCException e) {
			assertEquals("YFC0006", code(e));
		}
		try {
			PLTCassandraDataStore.execute(new PLTCassandraQueryBuilder("SELECT * FROM nosuch WHERE id = ?",
					new Object[] { "x" }));
			fail();
		} catch (YFCException e) {
			assertEquals("YFC0006", code(e));
		}
		// an asynchronous failure reaches the handler and the caller
		Handler h = new Handler();
		try {
			PLTCassandraDataStore.executeAsync("SELECT * FROM nosuch", h);
			fail();
		} catch (YFCException e) {
			assertEquals("YFC0006", code(e));
		}
		// The handler got exactly one exception, in addition to the one thrown to the caller.
		assertEquals(1, h.errors.size());
		h = new Handler();
		try {
			PLTCassandraDataStore.executeAsync(new PLTCassandraQueryBuilder("SELECT * FROM nosuch", null), h);
			fail();
		} catch (YFCException e) {
			// The exception thrown to the caller is the same object the handler received.
			assertEquals(Collections.singletonList(e), h.errors);
		}
		// without a handler the caller gets the same error
		try {
			PLTCassandraDataStore.executeAsync(new PLTCassandraQueryBuilder("SELECT * FROM nosuch", null));
			fail();
		} catch (YFCException e) {
			assertEquals("YFC0006", code(e));
		}
	}

	@Test
	public void e_schemasTablesHostsAndMain() throws Exception {
		// createKeyspace is static. The table is then created under its keyspace-qualified name.
		PLTCassandraDataStore.createKeyspace("demo");
		store.execute("CREATE TABLE demo.cities (name text PRIMARY KEY)");
		assertTrue(store.getAllSchemas().containsAll(Arrays.asList("demo", CassandraNode.KEYSPACE, "system")));
		assertEquals(Collections.singletonList("cities"), PLTCassandraDataStore.getAllTables("demo"));
		assertEquals(Collections.singletonList("cities"), store.getAllCassandraTableNames("demo"));
		// an unknown keyspace lists the tables of every keyspace
		List<String> all = store.getAllCassandraTableNames("nosuch");
		// local and peers_v2 come from system keyspaces, so the fallback covers them as well.
		assertTrue(all.containsAll(Arrays.asList("cities", "items", "local", "peers_v2")));
		// The single local node is the only host.
		assertEquals(1, store.getAllHosts().size());
		store.getSchema("demo");
		try {
			store.getSchema("nosuch");
			fail();
		} catch (YFCException e) {
			// The description is matched character for character, including the missing space
			// before Not.
			assertEquals("Message:Schema=nosuchNot Found", e.getAttribute(YFCException.ERROR_DESCRIPTION));
		}

		// main in a JVM of its own, with the settings files of the node's folder
		String out = CassandraNode.exec(java(), "-cp", System.getProperty("java.class.path"),
				"-DvendorFile=" + dir.resolve("servers.properties"), PLTCassandraUtil.class.getName());
		// main gets only the folder's empty servers.properties through -DvendorFile. It must print
		// the keyspace it connected to and end its output with the cities table, so demo must
		// still exist at this point.
		assertTrue(out, out.contains("Connection Established: keyspace=afctest\n"));
		assertTrue(out, out.endsWith("Table:cities\n"));

		// dropSchema removes the whole keyspace, as the schema list then shows.
		store.dropSchema("demo");
		assertFalse(store.getAllSchemas().contains("demo"));
	}

	private static String java() {
		// This is the launcher of the running JVM, used to start main in a child JVM.
		return System.getProperty("java.home") + "/bin/java";
	}

	@Test
	public void f_printerLogsMetricsAndTraces() {
		final List<String> lines = new ArrayList<String>();
		// The printer logs through this category. The anonymous appender keeps each rendered
		// message in lines.
		YFCLogCategory cat = YFCLogCategory.instance(PLTCassandraPrinter.class);
		AppenderSkeleton collect = new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				lines.add(e.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		cat.addAppender(collect);
		cat.setLevel(Level.DEBUG);
		// DEBUG level plus setLogAll let the printer's lines through. The finally block undoes
		// both and detaches the appender, so later tests log as before.
		cat.setLogAll(true);
		try {
			PLTCassandraPrinter.printMetrics();
			// printMetrics reports the one host, with a trailing newline included.
			assertTrue(lines.toString(), lines.contains("---Number of hosts: 1\n"));
			lines.clear();
			// p1 is the row inserted in c_, so exactly one row comes back.
			store.query("SELECT * FROM items WHERE id = 'p1'");
			assertTrue(lines.toString(), lines.contains("Number of rows Fetched: 1"));
			assertTrue(lines.toString(), lines.get(1).matches("Host \\(queried\\): .*/127.0.0.1:\\d+"));
		} finally {
			cat.setLogAll(false);
			cat.setLevel(null);
			cat.removeAppender(collect);
		}
	}

	@Test
	public void z_shutdownExtensionPointClosesTheSession() {
		assertNotNull(PLTCassandraUtil.getSession());
		// Invoking the RuntimeShutdownEP extensions, with null arguments, closes the Cassandra
		// session.
		YCPExtensionPointRegistry.getInstance().invokeExtensions(null, "RuntimeShutdownEP", null);
		assertTrue(PLTCassandraUtil.getInstance().isConnToCassandraClosed());
		// After the close, getSession returns null rather than a closed session, which is why this
		// test must sort last.
		assertEquals(null, PLTCassandraUtil.getSession());
	}
}
