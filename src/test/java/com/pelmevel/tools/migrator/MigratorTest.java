package com.pelmevel.tools.migrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ycp.core.YCPContextTest;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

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
		File f = new File(dir, "tasks.xml");
		String xml = new String(Files.readAllBytes(new File(DATA, "load.xml").toPath()), "UTF-8");
		Files.write(f.toPath(), xml.replace("@DIR@", xmlDir.getPath()).getBytes("UTF-8"));
		return f;
	}

	static String definitions() throws Exception {
		StringBuilder sb = new StringBuilder();
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				ResultSet rs = c.createStatement().executeQuery(
						"SELECT SCREEN_NAME, DEFINITION FROM PLT_USER_UI_STATE ORDER BY USER_UI_STATE_KEY")) {
			while (rs.next()) {
				sb.append(rs.getString(1)).append('=').append(rs.getString(2)).append(' ');
			}
		}
		return sb.toString().trim();
	}

	@Test
	public void loadsRestartsAndExtracts() throws Exception {
		File load = taskFile(tmp.newFolder("load"), new File(DATA).getAbsoluteFile());
		String stats = new File(tmp.getRoot(), "stats.xml").getPath();
		MigratorMain.performMigration(new String[] { "-xml", load.getPath(), "-statFile", stats });
		assertEquals("orders=cols=3 items=open=1", definitions());
		String restart = new String(Files.readAllBytes(new File(load.getPath() + ".restart").toPath()), "UTF-8");
		assertTrue(restart, restart.contains("Completed=\"Y\""));
		String counts = new String(Files.readAllBytes(new File(stats).toPath()), "UTF-8");
		assertTrue(counts, counts.contains("NumRecordsProcessed=\"2\""));

		// the restart file says the task is done: nothing is loaded again
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock")) {
			c.createStatement().execute("UPDATE PLT_USER_UI_STATE SET DEFINITION = 'changed'");
		}
		MigratorMain.performMigration(new String[] { "-xml", load.getPath(), "-statFile", stats });
		assertEquals("orders=changed items=changed", definitions());

		File out = tmp.newFolder("out");
		File extract = taskFile(tmp.newFolder("extract"), out);
		MigratorMain.performMigration(new String[] { "-xml", extract.getPath(), "-extract", "-statFile", stats });
		String xml = new String(Files.readAllBytes(new File(out, "Plt_User_Ui_State.xml").toPath()), "UTF-8");
		assertTrue(xml, xml.contains("UserUiStateKey=\"MIGTEST00000000000000002\"") && xml.contains("Definition=\"changed\""));

		// the server migrator reads its tasks and data from the class path and commits at the end
		ServerMigratorMain.main(new String[] { "-xmlJarPath", "002_com/migrator/server.xml" });
		assertEquals("orders=cols=3 items=open=1", definitions());
	}
}
