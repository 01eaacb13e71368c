/*
 * Runs the data loader agent and the inbox purge agent against MariaDB tables that are built once
 * per class and skipped when no server answers. Before each test, rows() resets the tables to the
 * same fixed rows. Each agent runs inside its own YCPContext, which is closed in a finally block.
 * The test then reads the results back over a separate JDBC connection, flattened into
 * space-joined strings, so one assertEquals checks a whole table.
 */
package com.pelmevel.ycp.agent.server;

import static org.junit.Assert.assertEquals;

import com.pelmevel.ycp.agent.server.purge.YCPInboxPurgeAgent;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dom.YFCDocument;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The agents run once over rows of MariaDB: the case-insensitive data loader fills the empty
 * lower-case copy of a column (paging one row at a time); the inbox purge deletes the closed
 * alerts resolved before the retention days, with their audits, notes and references, closes the
 * open alerts past their expiration days, and in test mode deletes nothing.
 */
public class YCPAgentsTest {

	/**
	 * createTables drops and rebuilds each of these tables from the schema DDL before the class
	 * runs, and dropTables removes them afterwards.
	 */
	private static final String[] TABLES = { "YFS_PERSON_INFO", "YFS_INBOX", "YFS_INBOX_AUDIT", "YFS_INBOX_NOTES",
			"YFS_INBOX_REFERENCES", "YFS_USER_EXIT", "YFS_USER_EXIT_IMPL" };

	@BeforeClass
	public static void schema() throws Exception {
		// createTables returns false when it cannot connect, so the whole class is skipped instead
		// of failing.
		Assume.assumeTrue(YCPContextTest.createTables(TABLES));
	}

	@AfterClass
	public static void drop() throws Exception {
		YCPContextTest.dropTables(TABLES);
	}

	@Before
	public void rows() throws Exception {
		// In the fixture, P1 and P4 lack a lower-case copy, P2 already has one and P3's name is a
		// single blank. I1 was resolved 10 days ago and I2 1 day ago. I4 expires after 1 day but
		// was modified 10 days ago, while I5 has 30 days left.
		sql("DELETE FROM YFS_PERSON_INFO", "DELETE FROM YFS_INBOX", "DELETE FROM YFS_INBOX_AUDIT",
				"DELETE FROM YFS_INBOX_NOTES", "DELETE FROM YFS_INBOX_REFERENCES",
				"INSERT INTO YFS_PERSON_INFO (PERSON_INFO_KEY, LAST_NAME, LC_LAST_NAME) VALUES ('P1','Smith',NULL),"
						+ " ('P2','Jones','jones'), ('P3',' ',NULL), ('P4','McKay',NULL)",
				"INSERT INTO YFS_INBOX (INBOX_KEY, ACTIVE_FLAG, STATUS, RESOLUTION_DATE) VALUES"
						+ " ('I1','N','CLOSED',NOW() - INTERVAL 10 DAY), ('I2','N','CLOSED',NOW() - INTERVAL 1 DAY),"
						+ " ('I3','Y','OPEN',NULL)",
				"INSERT INTO YFS_INBOX (INBOX_KEY, ACTIVE_FLAG, STATUS, EXPIRATION_DAYS, MODIFYTS) VALUES"
						+ " ('I4','Y','OPEN',1,NOW() - INTERVAL 10 DAY), ('I5','Y','OPEN',30,NOW() - INTERVAL 10 DAY)",
				"INSERT INTO YFS_INBOX_AUDIT VALUES ('A1','I1','opened'), ('A2','I2','opened')",
				"INSERT INTO YFS_INBOX_NOTES (INBOX_NOTES_KEY, INBOX_KEY, NOTE_TEXT) VALUES ('N1','I1','called')",
				"INSERT INTO YFS_INBOX_REFERENCES VALUES ('R1','I1','OrderNo','O1')");
	}

	@Test
	public void caseInsensitiveLoaderFillsEmptyCopies() throws Exception {
		YCPContext ctx = new YCPContext("admin", "YCPAgentsTest");
		try {
			// A buffer of one row forces one page per row. The count of 2 is P1 and P4, because P2
			// already had its copy and P3 stays null.
			int jobs = new YCPCaseInsensitiveDataLoaderAgent().execute(ctx,
					YFCDocument.getDocumentFor("<Criteria TableName='YFS_PERSON_INFO' NumRecordsToBuffer='1'/>").getDocument());
			assertEquals(2, jobs);
		} finally {
			ctx.close();
		}
		// IFNULL turns the still-empty copy of P3 into the text null so it shows in the joined
		// string.
		assertEquals("P1=smith P2=jones P3=null P4=mckay",
				query("SELECT CONCAT(PERSON_INFO_KEY,'=',IFNULL(LC_LAST_NAME,'null')) FROM YFS_PERSON_INFO ORDER BY 1"));
	}

	@Test
	public void inboxPurgeDeletesOldClosedAlertsWithTheirRows() throws Exception {
		// With 5 retention days, the count of 2 is the deletion of I1 plus the closing of I4. I2
		// was resolved too recently, and I5 and I3 have not expired.
		assertEquals(2, purge("<Criteria RetentionDays='5'/>"));
		assertEquals("I2:N I3:Y I4:N I5:Y", query("SELECT CONCAT(INBOX_KEY,':',ACTIVE_FLAG) FROM YFS_INBOX ORDER BY 1"));
		// Only the audit of I1 goes, and I2's audit A2 stays.
		assertEquals("A2", query("SELECT INBOX_AUDIT_KEY FROM YFS_INBOX_AUDIT"));
		// Both queries return the empty string only if the note N1 and the reference R1 of I1 were
		// deleted.
		assertEquals("", query("SELECT INBOX_NOTES_KEY FROM YFS_INBOX_NOTES")
				+ query("SELECT INBOX_REFERENCES_KEY FROM YFS_INBOX_REFERENCES"));
	}

	@Test
	public void inboxPurgeInTestModeDeletesNothing() throws Exception {
		// Removing the two expiring alerts leaves I1 as the only candidate, so the count measures
		// only the purge.
		sql("DELETE FROM YFS_INBOX WHERE INBOX_KEY IN ('I4','I5')");
		// Test mode still counts I1 as a purge candidate, but the following queries show that
		// every row survives.
		assertEquals(1, purge("<Criteria RetentionDays='5' Live='N'/>"));
		assertEquals("I1 I2 I3", query("SELECT INBOX_KEY FROM YFS_INBOX ORDER BY 1"));
		assertEquals("A1 A2", query("SELECT INBOX_AUDIT_KEY FROM YFS_INBOX_AUDIT ORDER BY 1"));
	}

	/**
	 * Uses a fresh context per call and closes it even when the agent throws, then passes the
	 * agent's count through.
	 */
	private static int purge(String criteria) throws Exception {
		YCPContext ctx = new YCPContext("admin", "YCPAgentsTest");
		try {
			return new YCPInboxPurgeAgent().execute(ctx, YFCDocument.getDocumentFor(criteria).getDocument());
		} finally {
			ctx.close();
		}
	}

	/**
	 * Runs the statements in order on a direct connection outside the context's pool, with JDBC's
	 * default auto-commit. The first failing statement stops the rest.
	 */
	private static void sql(String... statements) throws Exception {
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
	}

	/**
	 * Joins the first column of every row with single spaces and returns the empty string for no
	 * rows. A SQL NULL would append the text null.
	 */
	private static String query(String select) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement(); ResultSet rs = st.executeQuery(select)) {
			while (rs.next()) {
				sb.append(sb.length() == 0 ? "" : " ").append(rs.getString(1));
			}
		}
		return sb.toString();
	}
}
