/*
 * Checks SchedulableHeartbeat against YFS_HEARTBEAT and YFS_OBJECT_LOCK through a small query
 * helper. Seeded rows for two other servers decide which server id is free. createRecord then
 * inserts one row per service, run refreshes those rows, and updateRecord sets their status. The
 * steps must run in this order, because each assertion reads the rows that the step before it
 * wrote.
 */
package com.pelmevel.interop.util;

import static org.junit.Assert.assertEquals;

import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.rmi.YFCRemoteManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An integration server's heartbeat: one YFS_HEARTBEAT row per service, under the first server id
 * of its name that no running server holds (taken under the HEARTBEAT lock record); each beat
 * refreshes the rows' time, and a stop marks them "01".
 */
public class SchedulableHeartbeatTest {

	private static final String[] TABLES = { "YFS_HEARTBEAT", "YFS_OBJECT_LOCK" };

	@BeforeClass
	public static void schema() throws Exception {
		// Because this runs before the class, a false result from createTables skips every test in
		// it.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
	}

	@AfterClass
	public static void drop() throws Exception {
		YCPContextTest.dropTables(TABLES);
	}

	/**
	 * Each call opens its own connection. A statement starting with the upper case "SELECT"
	 * returns the first two columns of each row as "a|b;", so two rows give
	 * "OrderFlow_in|00;OrderFlow_out|00;". Any other statement is executed and returns null.
	 */
	private static String query(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			if (!sql.startsWith("SELECT")) {
				st.execute(sql);
				return null;
			}
			StringBuilder b = new StringBuilder();
			try (ResultSet rs = st.executeQuery(sql)) {
				while (rs.next())
					b.append(rs.getString(1)).append("|").append(rs.getString(2)).append(";");
			}
			return b.toString();
		}
	}

	@Test
	public void theServersRowsAreMadeRefreshedAndStopped() throws Exception {
		// H0 is a running ("00") OrderServer_0 and H1 a stopped ("01") OrderServer_1; later
		// queries leave out these keys so they see only the rows that hb creates.
		query("INSERT INTO YFS_HEARTBEAT (HEARTBEAT_KEY, SERVER_ID, SERVER_NAME, STATUS) VALUES"
				+ " ('H0', 'OrderServer_0', 'OrderServer', '00'), ('H1', 'OrderServer_1', 'OrderServer', '01')");
		// LinkedHashMap keeps insertion order; the map's keys come back as the rows' SERVICE_NAME
		// values.
		Map services = new LinkedHashMap();
		services.put("OrderFlow_in", "");
		services.put("OrderFlow_out", "");
		SchedulableHeartbeat hb = new SchedulableHeartbeat(null, "OrderServer", "OrderServer", "host1", services, "IntegrationServer");
		// the running server holds _0; the stopped one's _1 is free again
		assertEquals("OrderServer_1", hb.createRecord());
		YFCRemoteManager.getInstance();
		String mine = "SELECT SERVICE_NAME, STATUS FROM YFS_HEARTBEAT WHERE HEARTBEAT_KEY NOT IN ('H0', 'H1') ORDER BY SERVICE_NAME";
		assertEquals("OrderFlow_in|00;OrderFlow_out|00;", query(mine));
		// createRecord leaves one lock row, with TABLE_NAME HEARTBEAT and TABLE_KEY SERVER_ID.
		assertEquals("HEARTBEAT|SERVER_ID;", query("SELECT TABLE_NAME, TABLE_KEY FROM YFS_OBJECT_LOCK"));

		// Sets the new rows an hour back, so only a refresh by run can bring them within the last
		// minute.
		query("UPDATE YFS_HEARTBEAT SET LAST_HEARTBEAT = NOW() - INTERVAL 1 HOUR WHERE HEARTBEAT_KEY NOT IN ('H0', 'H1')");
		hb.run();
		// Both rows must now be under OrderServer_1, on host1 and refreshed: one group with a
		// count of 2.
		assertEquals("OrderServer_1|2;", query("SELECT SERVER_ID, COUNT(*) FROM YFS_HEARTBEAT WHERE HEARTBEAT_KEY NOT IN ('H0', 'H1')"
				+ " AND LAST_HEARTBEAT > NOW() - INTERVAL 1 MINUTE AND HOST_NAME = 'host1' GROUP BY SERVER_ID"));

		hb.updateRecord("01");
		assertEquals("OrderFlow_in|01;OrderFlow_out|01;", query(mine));
	}
}
