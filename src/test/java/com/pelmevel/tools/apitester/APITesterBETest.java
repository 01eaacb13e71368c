package com.pelmevel.tools.apitester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.sm.server.YCPSecurityManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The API tester's back end: the APIs it offers are those of the API repository (the modules'
 * API sets, as ModuleInitializer registers them), sorted; a run needs an input. Its main, in a
 * JVM of its own on a settings folder for MariaDB, logs in with its fixed (empty) user and
 * prints the output of getLocaleList; runApi's call is rolled back unless doCommit is set.
 */
public class APITesterBETest {

	private static final String[] TABLES = { "YFS_USER", "YFS_LOCALE", "YFS_TRACE_COMPONENT", "YFS_USER_GROUP_LIST",
			"YFS_RESOURCE", "YFS_RESOURCE_PERMISSION", "PLT_USER_UI_STATE" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void offersTheRepositorysApisSorted() {
		List<Object> apis = Arrays.asList(APITesterBE.getApis());
		assertTrue(apis.toString(), apis.contains("getUserUiStateList") && apis.contains("manageUserUiState"));
		Object[] sorted = apis.toArray();
		Arrays.sort(sorted);
		assertEquals(Arrays.asList(sorted), apis);
		// An empty input is answered with this message rather than with an exception.
		assertEquals("Input xml is required.", APITesterBE.runApi("getUserUiStateList", "", null));
	}

	@Test
	public void mainLogsInAndPrintsTheLocales() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		Process p = null;
		try {
			try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
					Statement st = c.createStatement()) {
				// LOGINID is a single space and the password is the digest of an empty string.
				// This is the fixed user main logs in with.
				st.execute("INSERT INTO YFS_USER (USER_KEY, LOGINID, USERNAME, SUPER_USER, LOCALECODE, PASSWORD, ACTIVATEFLAG) VALUES "
						+ "('U0', ' ', 'API tester', 'Y', 'en_US_EST', '" + YCPSecurityManager.digest("") + "', 'Y')");
				st.execute("INSERT INTO YFS_LOCALE VALUES ('L1', 'en_US_EST', 'en', 'US', ' ', 'America/New_York', 'MM/dd/yyyy')");
			}
			p = start(APITesterBE.class);
			// main leaves the JVM running (a timer thread of the API layer): its output is read up to the trace levels
			StringBuilder out = new StringBuilder();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Stopping at the first line that starts with "[" keeps readLine from blocking on a
			// JVM that never exits. The end of the stream also stops it.
			for (String line; (line = in.readLine()) != null && !line.startsWith("[");) {
				out.append(line).append('\n');
			}
			assertTrue(out.toString(), out.toString().contains("<LocaleList>\n    <Locale Country=\"US\" DateFormat=\"MM/dd/yyyy\" Language=\"en\""));
			assertTrue(out.toString(), out.toString().contains("Localecode=\"en_US_EST\""));
		} finally {
			if (p != null) {
				// The tester's JVM doesn't exit by itself, so it is destroyed, and the wait is
				// bounded so a hung process can't hold the build.
				p.destroy();
				p.waitFor(10, TimeUnit.SECONDS);
			}
			YCPContextTest.dropTables(TABLES);
		}
	}

	/** The tester's JVM on a settings folder for MariaDB (and LOG_DIR for its audit). */
	private Process start(Class<?> main) throws Exception {
		File settings = tmp.getRoot();
		// This file is empty; it is passed to the JVM as vendorFile.
		Files.write(new File(settings, "servers.properties").toPath(), new byte[0]);
		// dbPool names the pool "tester", whose keys in jdbc.properties carry the prefix
		// "tester.".
		Files.write(new File(settings, "yfs.properties").toPath(), "dbPool=tester\n".getBytes());
		Files.write(new File(settings, "jdbc.properties").toPath(), ("tester.dbvendor=mysql\ntester.url=" + YCPContextTest.URL
				+ "\ntester.user=woodstock\ntester.password=woodstock\n").getBytes());
		Files.write(new File(settings, "si_config.properties").toPath(), ("LOG_DIR=" + settings).getBytes());
		// The child uses this JVM's java binary and class path. Its error output is merged into
		// the standard output, so one stream carries everything and reading it alone can't stall
		// on a full error pipe.
		return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-DvendorFile=" + new File(settings, "servers.properties"), "-cp", System.getProperty("java.class.path"),
				main.getName()).redirectErrorStream(true).start();
	}

	@Test
	public void runApiKeepsNothingUnlessDoCommit() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		try {
			try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
					Statement st = c.createStatement()) {
				st.execute("INSERT INTO YFS_USER (USER_KEY, LOGINID, USERNAME, SUPER_USER, LOCALECODE, PASSWORD, ACTIVATEFLAG) VALUES "
						+ "('U1', 'ann', 'Ann', 'Y', 'en_US_EST', '" + YCPSecurityManager.digest("pw") + "', 'Y')");
			}
			Process p = start(APITesterBETest.class);
			// readAllBytes returns only at the end of the stream, that is, once main's System.exit
			// closes it.
			String out = new String(p.getInputStream().readAllBytes());
			// waitFor returns false if the process is still running after 60 seconds.
			assertTrue(out, p.waitFor(60, TimeUnit.SECONDS) && out.contains("ScreenName=\"tried\""));
			try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
					Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT SCREEN_NAME FROM PLT_USER_UI_STATE")) {
				// Only "kept" is in the table: the "tried" call without doCommit left nothing
				// behind.
				assertTrue(rs.next());
				assertEquals("kept", rs.getString(1));
				assertFalse(rs.next());
			}
		} finally {
			YCPContextTest.dropTables(TABLES);
		}
	}

	/** runApiKeepsNothingUnlessDoCommit's tester: a UI state created without, then with doCommit. */
	public static void main(String[] args) {
		// These credentials match user U1, which the test inserted with the digest of "pw".
		APITesterBE.setUserName("ann");
		APITesterBE.setPassword("pw");
		String state = "<UserUiState Loginid='ann' ApplicationName='app' ScreenName='%s' ComponentName='grid' Definition='d'/>";
		System.out.println(APITesterBE.runApi("manageUserUiState", String.format(state, "tried"), null));
		APITesterBE.setDoCommit(true);
		System.out.println(APITesterBE.runApi("manageUserUiState", String.format(state, "kept"), null));
		// Without an explicit exit the JVM keeps running, and readAllBytes in the test would never
		// return.
		System.exit(0);
	}
}
