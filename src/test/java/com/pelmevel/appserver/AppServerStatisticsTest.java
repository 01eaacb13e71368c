/*
 * Starts an application server's helper against a MariaDB schema and follows a request's
 * statistics from collection to output. The setup creates the tables and sets server properties so
 * that the CSV plug-in writes into a temporary folder. The test runs the timers by hand in order:
 * the publish timer writes one CSV line per request, the persist timer sums the values per context
 * into YFS_SNAPSHOT, and a second persist run must add no rows. The query helper flattens a result
 * set into a string, so every database check is a single string comparison.
 */
package com.pelmevel.appserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.statistics.YCPStatisticsTimer;
import com.pelmevel.yfc.statistics.PLTStatisticsTimer;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An application server's start (PostInitHelper) makes its heartbeat row and schedules the
 * statistics: a request's statistics go to the CSV plug-in when the publish timer runs (one line
 * each) and, added up per context, into YFS_SNAPSHOT when the persist timer runs; the server's
 * stop marks its heartbeat down.
 */
public class AppServerStatisticsTest {

	/**
	 * These tables are created before the class runs and dropped after it.
	 */
	private static final String[] TABLES = { "YFS_HEARTBEAT", "YFS_OBJECT_LOCK", "YFS_SNAPSHOT", "YFS_TRACE_COMPONENT" };

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void schema() throws Exception {
		// The whole class is skipped when the tables cannot be created, for example when no
		// MariaDB server is reachable.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		Properties p = new Properties();
		p.setProperty("yfs.servername", "StatServer");
		p.setProperty("yantra.statistics.collect", "Y");
		// The CSV file lands in the class's temporary folder, where the test reads it back.
		p.setProperty("plt.statistics.directory", tmp.getRoot().getPath());
		p.setProperty("plt.statistics.consumer.classname", "com.pelmevel.ycp.statistics.YCPStatisticsCSVSamplePlugin");
		YFCConfigurator.getInstance().addProperties(p);
	}

	@AfterClass
	public static void drop() throws Exception {
		YCPContextTest.dropTables(TABLES);
	}

	private static String query(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			StringBuilder b = new StringBuilder();
			while (rs.next())
				b.append(rs.getString(1)).append(rs.getMetaData().getColumnCount() > 1 ? "|" + rs.getString(2) : "").append(";");
			return b.toString();
		}
	}

	private static void request(double millis) {
		YFCStatisticsContext ctx = YFCStatisticsContextFactory.getTypedContext("HTTP", "HTTP", "Request");
		// The value is stored under Invocations, and the CSV line shows it as ResponseTime.
		ctx.addToStatistic("Invocations", millis);
		ctx.notifyCollector();
	}

	@Test
	public void requestStatisticsGoToTheCsvFileAndTheSnapshots() throws Exception {
		PostInitHelper.getInstance().init();
		// After init the heartbeat row has status 00, and a lock row keyed on SERVER_ID exists for
		// the heartbeat table.
		assertEquals("StatServer_0|00;", query("SELECT SERVER_ID, STATUS FROM YFS_HEARTBEAT WHERE SERVER_NAME = 'StatServer'"));
		assertEquals("HEARTBEAT|SERVER_ID;", query("SELECT TABLE_NAME, TABLE_KEY FROM YFS_OBJECT_LOCK"));

		request(12);
		request(8);
		new PLTStatisticsTimer().run();
		String host = InetAddress.getLocalHost().getHostName();
		// The file name joins the server name, the server id and the host name, with no separator.
		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "StatServerStatServer_0" + host + ".csv").toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith(host + ",StatServer,StatServer_0,HTTP,Request,HTTP,ResponseTime,12.0,"));
		assertTrue(lines.get(1), lines.get(1).startsWith(host + ",StatServer,StatServer_0,HTTP,Request,HTTP,ResponseTime,8.0,"));

		new YCPStatisticsTimer().run();
		assertEquals("HTTP;", query("SELECT DISTINCT SERVICE_NAME FROM YFS_SNAPSHOT"));
		// The two requests add up per context: Invocations counts 2 and ResponseTime sums 12 + 8 =
		// 20.
		assertEquals("Invocations|2;ResponseTime|20;",
				query("SELECT STATISTICS_NAME, STATISTICS_VALUE FROM YFS_SNAPSHOT ORDER BY STATISTICS_NAME"));
		// what was persisted is not written again
		new YCPStatisticsTimer().run();
		// The row count is still 2, so the second run wrote nothing.
		assertEquals("2;", query("SELECT COUNT(*) FROM YFS_SNAPSHOT"));

		PostInitHelper.getInstance().destroy();
		// After destroy the same heartbeat row shows status 01.
		assertEquals("01;", query("SELECT STATUS FROM YFS_HEARTBEAT WHERE SERVER_NAME = 'StatServer'"));
	}
}
