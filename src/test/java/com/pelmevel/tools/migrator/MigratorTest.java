/*
 * Three database tests built on YCPContextTest's URL and table helpers. PLT_USER_UI_STATE is
 * created before each test and dropped after it, and the tests are skipped when createTables
 * reports no server. taskFile turns load.xml into a task file whose @DIR@ names either the data
 * source for a load or the output directory for an extract. definitions flattens the table into
 * "screen=definition" pairs in key order for one-line assertions. resourcesOf lists the resource
 * ids granted to a user group. The permission test creates four more tables and drops them in its
 * own finally block.
 */
package com.pelmevel.tools.migrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ycp.core.YCPContextTest;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configuration migrator on MariaDB (woodstock): a task file loads UI states through their
 * entity classes, marks its work Completed in the restart file (a second run does nothing),
 * and -extract writes the rows back as XML; the server migrator loads them from the class path.
 * Skipped without the database.
 */
public class MigratorTest {

	static final String DATA = "src/test/resources/002_com/migrator";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void needsTheDatabase() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables("PLT_USER_UI_STATE"));
	}

	@After
	public void dropTheTable() throws Exception {
		YCPContextTest.dropTables("PLT_USER_UI_STATE");
	}

	static File taskFile(File dir, File xmlDir) throws Exception {
		// The task file is always named tasks.xml, so the migrator's restart file becomes
		// tasks.xml.restart next to it.
		File f = new File(dir, "tasks.xml");
		String xml = new String(Files.readAllBytes(new File(DATA, "load.xml").toPath()), "UTF-8");
		// Every @DIR@ in the template is replaced with the given directory.
		Files.write(f.toPath(), xml.replace("@DIR@", xmlDir.getPath()).getBytes("UTF-8"));
		return f;
	}

	static String definitions() throws Exception {
		StringBuilder sb = new StringBuilder();
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				ResultSet rs = c.createStatement().executeQuery(
						"SELECT SCREEN_NAME, DEFINITION FROM PLT_USER_UI_STATE ORDER BY USER_UI_STATE_KEY")) {
			while (rs.next()) {
				// For example, rows (orders, cols=3) and (items, open=1) become "orders=cols=3
				// items=open=1" once the trailing space is trimmed.
				sb.append(rs.getString(1)).append('=').append(rs.getString(2)).append(' ');
			}
		}
		return sb.toString().trim();
	}

	@Test
	public void loadsRestartsAndExtracts() throws Exception {
		File load = taskFile(tmp.newFolder("load"), new File(DATA).getAbsoluteFile());
		String stats = new File(tmp.getRoot(), "stats.xml").getPath();
		// The first run loads the two records from DATA, and the stats file counts them as
		// NumRecordsProcessed="2".
		MigratorMain.performMigration(new String[] { "-xml", load.getPath(), "-statFile", stats });
		assertEquals("orders=cols=3 items=open=1", definitions());
		// The restart file's path is the task file's path plus ".restart".
		String restart = new String(Files.readAllBytes(new File(load.getPath() + ".restart").toPath()), "UTF-8");
		assertTrue(restart, restart.contains("Completed=\"Y\""));
		String counts = new String(Files.readAllBytes(new File(stats).toPath()), "UTF-8");
		assertTrue(counts, counts.contains("NumRecordsProcessed=\"2\""));

		// the restart file says the task is done: nothing is loaded again
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock")) {
			// Overwriting every definition makes any reload visible: a second load would bring
			// back the original values.
			c.createStatement().execute("UPDATE PLT_USER_UI_STATE SET DEFINITION = 'changed'");
		}
		MigratorMain.performMigration(new String[] { "-xml", load.getPath(), "-statFile", stats });
		assertEquals("orders=changed items=changed", definitions());

		File out = tmp.newFolder("out");
		// The same template is used, but @DIR@ now points at out, so the extract writes
		// Plt_User_Ui_State.xml there.
		File extract = taskFile(tmp.newFolder("extract"), out);
		MigratorMain.performMigration(new String[] { "-xml", extract.getPath(), "-extract", "-statFile", stats });
		String xml = new String(Files.readAllBytes(new File(out, "Plt_User_Ui_State.xml").toPath()), "UTF-8");
		// Key ...0002 is the second loaded row, and it carries the definition changed above.
		assertTrue(xml, xml.contains("UserUiStateKey=\"MIGTEST00000000000000002\"") && xml.contains("Definition=\"changed\""));

		// the server migrator reads its tasks and data from the class path and commits at the end
		ServerMigratorMain.main(new String[] { "-xmlJarPath", "002_com/migrator/server.xml" });
		assertEquals("orders=cols=3 items=open=1", definitions());
	}

	@Test
	public void resetChangedAttributesInsertsNewRows() throws Exception {
		File f = taskFile(tmp.newFolder("reset"), new File(DATA).getAbsoluteFile());
		String xml = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		// replace touches every XMLFile attribute, so each load task gets
		// ResetChangedAttributes="Y". On the empty table both rows are still inserted.
		Files.write(f.toPath(), xml.replace("XMLFile=", "ResetChangedAttributes=\"Y\" XMLFile=").getBytes("UTF-8"));
		MigratorMain.performMigration(new String[] { "-xml", f.getPath(), "-statFile", new File(tmp.getRoot(), "stats.xml").getPath() });
		assertEquals("orders=cols=3 items=open=1", definitions());
	}

	static TreeSet<String> resourcesOf(String group) throws Exception {
		// A TreeSet makes the result sorted and free of duplicates, so it can be compared with
		// equals whatever order the rows come in.
		TreeSet<String> ids = new TreeSet<>();
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				ResultSet rs = c.createStatement().executeQuery("SELECT R.RESOURCE_ID FROM YFS_RESOURCE_PERMISSION P JOIN YFS_RESOURCE R"
						+ " ON R.RESOURCE_KEY = P.RESOURCE_KEY WHERE P.USERGROUP_KEY = '" + group + "'")) {
			while (rs.next()) {
				ids.add(rs.getString(1).trim());
			}
		}
		return ids;
	}

	@Test
	public void grantsApiPermissionsByGroupAndGrantsFile() throws Exception {
		String[] tables = { "YFS_USER_GROUP", "YFS_RESOURCE", "YFS_RESOURCE_PERMISSION", "YFS_FLOW" };
		// The return value is ignored because @Before has already established that the server is
		// there.
		YCPContextTest.createTables(tables);
		try {
			try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock")) {
				c.createStatement().execute("INSERT INTO YFS_USER_GROUP (USERGROUP_KEY, USERGROUP_ID, USERGROUP_NAME)"
						+ " VALUES ('UG1', 'ADMINS', 'all'), ('UG2', 'CSR', 'some')");
			}
			// a group named in the task gets every API; one of the grants file only those listed
			File grants = tmp.newFile("grants.txt");
			// The grants file names group UG2, then lists one API by name and one pattern.
			// list.*UiState matches listUserUiState but not createUserUiState.
			Files.write(grants.toPath(), "group:UG2\n  api:getUserUiStateList\n  api.regex:list.*UiState\n".getBytes("UTF-8"));
			File tasks = tmp.newFile("api.xml");
			Files.write(tasks.toPath(), ("<Tasks Description='API permissions' Class='ApiResourceMigrator' When='First'><TaskInfo>"
					+ "<Grant UsergroupId='ADMINS'/><Grant File='system:apiresource.infile'/></TaskInfo></Tasks>").getBytes("UTF-8"));
			// The task's File='system:apiresource.infile' points at this system property, which
			// holds the grants file path.
			System.setProperty("apiresource.infile", grants.getPath());
			MigratorMain.performMigration(new String[] { "-xml", tasks.getPath(), "-statFile", new File(tmp.getRoot(), "stats.xml").getPath() });
			// UG2 gets API_ROOT plus exactly the named API and the one the pattern matched. UG1,
			// named in the task by its id ADMINS, must have at least all four.
			assertEquals(new TreeSet<>(Arrays.asList("API_ROOT", "getUserUiStateList", "listUserUiState")), resourcesOf("UG2"));
			List<String> all = Arrays.asList("API_ROOT", "createUserUiState", "getUserUiStateList", "listUserUiState");
			assertTrue(resourcesOf("UG1").toString(), resourcesOf("UG1").containsAll(all));

			// an empty ApiList grants no API, also when its log is read back as the grants file
			File log = new File(tmp.getRoot(), "grants.log");
			File none = tmp.newFile("none.xml");
			Files.write(none.toPath(), ("<Tasks Description='No APIs' Class='ApiResourceMigrator' When='First'><TaskInfo>"
					+ "<Grant UsergroupId='NONE'><ApiList/></Grant></TaskInfo></Tasks>").getBytes("UTF-8"));
			try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock")) {
				c.createStatement().execute("INSERT INTO YFS_USER_GROUP (USERGROUP_KEY, USERGROUP_ID, USERGROUP_NAME) VALUES ('UG3', 'NONE', 'none')");
			}
			// Both properties apply only to this run and are cleared straight after it, so the
			// next run sees neither.
			System.setProperty("apiresource.logfile", log.getPath());
			System.setProperty("apiresource.skip", "true");
			MigratorMain.performMigration(new String[] { "-xml", none.getPath(), "-statFile", new File(tmp.getRoot(), "stats.xml").getPath() });
			System.clearProperty("apiresource.logfile");
			System.clearProperty("apiresource.skip");
			Files.write(tasks.toPath(), ("<Tasks Description='API permissions' Class='ApiResourceMigrator' When='First'><TaskInfo>"
					+ "<Grant File='system:apiresource.infile'/></TaskInfo></Tasks>").getBytes("UTF-8"));
			// The earlier run marked api.xml Completed in its restart file. Without deleting that
			// file, this run would do nothing.
			new File(tasks.getPath() + ".restart").delete();
			// The grants file is now the log written by the empty-ApiList run.
			System.setProperty("apiresource.infile", log.getPath());
			MigratorMain.performMigration(new String[] { "-xml", tasks.getPath(), "-statFile", new File(tmp.getRoot(), "stats.xml").getPath() });
			assertEquals(new TreeSet<>(Arrays.asList("API_ROOT")), resourcesOf("UG3"));
		} finally {
			// System properties are JVM-wide, so all three are cleared even when an assertion
			// fails.
			System.clearProperty("apiresource.logfile");
			System.clearProperty("apiresource.skip");
			System.clearProperty("apiresource.infile");
			YCPContextTest.dropTables(tables);
		}
	}
}
