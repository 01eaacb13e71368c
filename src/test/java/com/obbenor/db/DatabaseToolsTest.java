/*
 * Runs the database tools against a live MariaDB database at URL, skipping each test when no
 * connection opens. Setup drops the tables the tests create and writes a jdbc.properties whose
 * mysqlPool entries siProps points to through PROP_DIR and DB_POOL. The tests cover DBUtil's
 * connection check and schema owner, the DiscoverSchema sample, the version validator against a
 * matrix read from a jar, the SQL task with a missing file and an aborting error, and the version
 * row that ServiceInstall writes and UpgradeHelper reads back.
 */
package com.obbenor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obbenor.woodstock.install.SaneSQLExec;
import com.obbenor.woodstock.install.module_loader.ServiceInstall;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.UpgradeHelper;
import com.obbenor.woodstock.install.validate.DatabaseVersionValidator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.SQLExec;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The database tools against the MariaDB server that .ci/run starts (database, user and password
 * woodstock on localhost:3306); skipped where no such server runs.
 */
public class DatabaseToolsTest {

	static final String URL = "jdbc:mariadb://localhost:3306/woodstock";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Built afresh before each test, so keys a test adds, such as INSTALL_DIR, touch only that
	 * test.
	 */
	private Properties siProps;

	@Before
	public void needsTheDatabase() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "woodstock", "woodstock")) {
			// Dropping these first lets each test create them anew, whatever an earlier run left
			// behind.
			c.createStatement().execute("DROP TABLE IF EXISTS SANE_T");
			c.createStatement().execute("DROP TABLE IF EXISTS SI_VERSION");
		} catch (Exception e) {
			// Turns a failed connection into a skipped test rather than a failure.
			Assume.assumeNoException("no MariaDB server at " + URL, e);
		}
		File propDir = tmp.newFolder("properties");
		// Each key starts with the pool name, which DB_POOL selects below.
		Files.write(new File(propDir, "jdbc.properties").toPath(), ("mysqlPool.driver=org.mariadb.jdbc.Driver\n"
				+ "mysqlPool.url=" + URL + "\nmysqlPool.user=woodstock\nmysqlPool.password=woodstock\n").getBytes());
		siProps = new Properties();
		siProps.setProperty("PROP_DIR", propDir.getPath());
		siProps.setProperty("DB_POOL", "mysqlPool");
		siProps.setProperty("DB_VENDOR", "MySQL");
	}

	@Test
	public void dbUtilConnectsAndDiscoversTheSchemaOwner() throws Exception {
		// testConnection returns 0 when the pool's settings connect; with a wrong password the
		// next test gets 3.
		assertEquals(0, new DBUtil(siProps).testConnection());
		assertEquals("woodstock", new DBUtil(siProps).getDBSchemaOwner());

		// the sample main, pointed at this machine by its settings
		System.setProperty("discoverSchema.driver", "org.mariadb.jdbc.Driver");
		System.setProperty("discoverSchema.url", URL);
		System.setProperty("discoverSchema.user", "woodstock");
		System.setProperty("discoverSchema.password", "woodstock");
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			DiscoverSchema.main(new String[0]);
		} finally {
			System.setOut(out);
			for (String key : new String[] { "driver", "url", "user", "password" }) {
				System.clearProperty("discoverSchema." + key);
			}
		}
		// The last two output lines are the user in use and the schema owner found, both woodstock
		// here.
		assertTrue(buf.toString().endsWith("Using: woodstock" + System.lineSeparator() + "woodstock" + System.lineSeparator()));
	}

	@Test
	public void aWrongPasswordFailsAndAnEncryptedOneLosesItsMarkerWithoutADecrypter() throws Exception {
		File jdbc = new File(siProps.getProperty("PROP_DIR"), "jdbc.properties");
		String good = new String(Files.readAllBytes(jdbc.toPath()));
		Files.write(jdbc.toPath(), good.replace("password=woodstock", "password=wrong").getBytes());
		assertEquals(3, new DBUtil(siProps).testConnection());
		// With no decrypter present, the ENCRYPTED: marker is dropped and the rest used as the
		// plain password, so the connection still succeeds.
		Files.write(jdbc.toPath(), good.replace("password=woodstock", "password=ENCRYPTED:woodstock").getBytes());
		assertEquals(0, new DBUtil(siProps).testConnection());
	}

	/**
	 * Writes a jar holding only a matrix.properties entry with the given text, which the validator
	 * reaches through INSTALL_JAR.
	 */
	private File matrixJar(String name, String matrix) throws Exception {
		File jar = tmp.newFile(name);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
			zip.putNextEntry(new ZipEntry("matrix.properties"));
			zip.write(matrix.getBytes());
		}
		return jar;
	}

	@Test
	public void theVersionValidatorComparesTheServerWithTheMatrix() throws Exception {
		Properties install = new Properties();
		install.setProperty("DB_VENDOR", "MySQL");
		// A range with no upper bound; the running server is expected to satisfy it.
		install.setProperty("INSTALL_JAR", matrixJar("new.jar", "MySQL.version=10-\n").getPath());
		try (Connection c = DriverManager.getConnection(URL, "woodstock", "woodstock")) {
			DatabaseVersionValidator validator = new DatabaseVersionValidator(install);
			assertTrue(validator.getMessage(), validator.validate(c));
			// Changed on the same Properties object after construction, so the validator reads
			// INSTALL_JAR when it validates; the list 5.1,5.7 leaves out the server's version and
			// the message says so.
			install.setProperty("INSTALL_JAR", matrixJar("old.jar", "MySQL.version=5.1,5.7\n").getPath());
			assertFalse(validator.validate(c));
			assertTrue(validator.getMessage(), validator.getMessage().contains("is not a supported version"));
		}
	}

	/**
	 * Builds an SQL task bound to the given Ant project and the test database, running the
	 * statements of src.
	 */
	private static SaneSQLExec sqlTask(Project project, File src) {
		SaneSQLExec task = new SaneSQLExec();
		task.setProject(project);
		task.setDriver("org.mariadb.jdbc.Driver");
		task.setUrl(URL);
		task.setUserid("woodstock");
		task.setPassword("woodstock");
		task.setSrc(src);
		return task;
	}

	@Test
	public void theSqlTaskRunsAFileAndSkipsAMissingOne() throws Exception {
		File sql = tmp.newFile("create.sql");
		Files.write(sql.toPath(), "CREATE TABLE SANE_T (ID INT);\nINSERT INTO SANE_T VALUES (7);\n".getBytes());
		Project project = new Project();
		project.init();
		SaneSQLExec task = sqlTask(project, sql);
		task.execute();
		try (Connection c = DriverManager.getConnection(URL, "woodstock", "woodstock");
				ResultSet rs = c.createStatement().executeQuery("SELECT ID FROM SANE_T")) {
			assertTrue(rs.next());
			assertEquals(7, rs.getInt(1));
		}

		// A source file that does not exist: execute must return without an exception.
		SaneSQLExec missing = sqlTask(project, new File(tmp.getRoot(), "absent.sql"));
		missing.execute();
	}

	@Test
	public void theSqlTaskStopsTheBuildOnAnErrorWhenOnerrorIsAbort() throws Exception {
		File sql = tmp.newFile("bad.sql");
		Files.write(sql.toPath(), "INSERT INTO NO_SUCH_TABLE VALUES (7);\n".getBytes());
		Project project = new Project();
		project.init();
		SaneSQLExec task = sqlTask(project, sql);
		// With onerror set to abort, a failed statement throws a BuildException whose message
		// names the missing table.
		SQLExec.OnError abort = new SQLExec.OnError();
		abort.setValue("abort");
		task.setOnerror(abort);
		try {
			task.execute();
			fail("the error was dropped");
		} catch (BuildException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("NO_SUCH_TABLE"));
		}
	}

	@Test
	public void theModuleLoaderWritesAPackagesVersionRowThatTheUpgradeHelperReads() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "woodstock", "woodstock")) {
			// A row for another product label, which must survive the installs below.
			c.createStatement().execute("CREATE TABLE SI_VERSION (PRODUCT_LABEL VARCHAR(40), LIC_PROD_VER VARCHAR(20))");
			c.createStatement().execute("INSERT INTO SI_VERSION VALUES ('Other', '9.1')");
		}
		siProps.setProperty("INSTALL_DIR", tmp.getRoot().getPath());
		// The install properties are stored as sandbox.cfg, which addVersionInfo reads and
		// updates.
		String cfg = siProps.getProperty("PROP_DIR") + "/sandbox.cfg";
		CommonUtils.storePropertiesToFile(siProps, cfg);
		// the package's scripts/app.versions, installed twice: its row is replaced
		File scripts = tmp.newFolder("scripts");
		// Each pass rewrites app.versions under INSTALL_DIR/scripts and installs it; its
		// VAR_PREFIX PLT gives the PLT_LIC_PROD_VER key checked after the loop.
		for (String version : new String[] { "5.2.5", "5.2.6" }) {
			Files.write(new File(scripts, "app.versions").toPath(),
					("VAR_PREFIX=PLT\nPRODUCT_LABEL=Platform 5.2\nLIC_PROD_VER=" + version + "\n").getBytes());
			new ServiceInstall().addVersionInfo(tmp.getRoot().getPath(), cfg);
		}
		assertEquals("5.2.6", CommonUtils.LoadPropertiesFile(cfg).getProperty("PLT_LIC_PROD_VER"));
		try (Connection c = DriverManager.getConnection(URL, "woodstock", "woodstock");
				ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM SI_VERSION")) {
			assertTrue(rs.next());
			// Two rows, the Other row and one for Platform 5.2, so the second install replaced its
			// row rather than adding one.
			assertEquals(2, rs.getInt(1));
		}
		// Loads the version into static state that the getters below read; 5.2.6 splits into major
		// 5 and minor 2.
		new UpgradeHelper(siProps).getCurrentVersionInfo();
		// the old schema's SI_VERSION column is missing, so the row of the product label counts
		assertFalse(UpgradeHelper.getIsOldSchema());
		assertEquals("5.2.6", UpgradeHelper.getCurrentSIVersion());
		assertEquals(5, UpgradeHelper.getCurrentSIMajorVersion());
		assertEquals(2, UpgradeHelper.getCurrentSIMinorVersion());
	}
}
