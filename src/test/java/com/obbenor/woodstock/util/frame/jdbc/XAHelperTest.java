/*
 * Before the tests, creates the table over plain JDBC and registers the xatest pool's URL and
 * credentials with YFCConfigurator. This lets XAHelper.getNonXAConnection("xatest", ...) open
 * connections. The class is skipped when the server cannot be reached. count() reads through its
 * own DriverManager connection, outside any transaction, so it sees only committed rows. The tests
 * then compare those counts before and after commit or rollback.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obbenor.woodstock.jta.EngineTransactionManager;
import com.obbenor.woodstock.jta.TransactionImpl;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.XAConnection;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * XAHelper on MariaDB: outside a transaction a pool connection runs in autocommit; inside one the
 * thread gets one enlisted connection, committed in two phases together with MariaDB's own XA
 * resource, or rolled back, and given back to the pool when the transaction ends.
 */
public class XAHelperTest {

	private static final String TABLE = "XA_HELPER_TEST";

	@BeforeClass
	public static void table() throws Exception {
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock"); Statement st = c.createStatement()) {
			st.execute("DROP TABLE IF EXISTS " + TABLE);
			// InnoDB is needed because MariaDB's non-transactional engines would keep rolled-back
			// rows.
			st.execute("CREATE TABLE " + TABLE + " (NAME VARCHAR(20)) ENGINE=InnoDB");
		} catch (java.sql.SQLException e) {
			// An assumption failing inside the catch marks the class as skipped rather than
			// failed.
			Assume.assumeTrue("no MariaDB server", false);
		}
		Properties p = new Properties();
		p.setProperty("xatest.url", YCPContextTest.URL);
		p.setProperty("xatest.user", "woodstock");
		p.setProperty("xatest.password", "woodstock");
		YFCConfigurator.getInstance().addProperties(p);
	}

	@AfterClass
	public static void drop() throws Exception {
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock"); Statement st = c.createStatement()) {
			st.execute("DROP TABLE IF EXISTS " + TABLE);
		}
	}

	private static void insert(Connection c, String name) throws Exception {
		try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + TABLE + " (NAME) VALUES (?)")) {
			ps.setString(1, name);
			ps.executeUpdate();
		}
	}

	private static int count() throws Exception {
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM " + TABLE)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void transactionCommitsInTwoPhasesWithMariaDbXaAndRollsBack() throws Exception {
		Connection plain = XAHelper.getNonXAConnection("xatest", null, false);
		assertTrue(plain.getAutoCommit());
		assertFalse(XAHelper.isInTransPool(null, plain));
		plain.close();

		JDBCProps props = new JDBCProps();
		// The connection is checked with SELECT 1 when it is reserved.
		props.testOnReserve = true;
		props.testQuery = "SELECT 1";
		TransactionImpl tran = EngineTransactionManager.getInstance().begin();
		Connection c1 = XAHelper.getNonXAConnection("xatest", props, false);
		assertFalse(c1.getAutoCommit());
		assertTrue(XAHelper.isInTransPool(null, c1));
		insert(c1, "pool");
		c1.close();
		// close does not release a transaction's connection: the same object comes back until the
		// transaction ends.
		assertSame(c1, XAHelper.getNonXAConnection("xatest", props, false));

		MariaDbDataSource ds = new MariaDbDataSource(YCPContextTest.URL);
		ds.setUser("woodstock");
		ds.setPassword("woodstock");
		XAConnection xac = ds.getXAConnection();
		try {
			// The MariaDB resource makes a second participant, so the commit goes through both
			// phases.
			tran.enlistResource(xac.getXAResource());
			insert(xac.getConnection(), "xa");
			// 0 because neither the pool insert nor the XA insert has committed yet.
			assertEquals(0, count());
			tran.commit();
		} finally {
			xac.close();
		}
		// 2 = the "pool" row plus the "xa" row; afterwards the thread has no transaction and c1
		// has left the transaction pool.
		assertEquals(2, count());
		assertNull(XAHelper.getTransaction());
		assertFalse(XAHelper.isInTransPool("xatest", c1));

		EngineTransactionManager.getInstance().begin();
		Connection c2 = XAHelper.getNonXAConnection("xatest", null, false);
		insert(c2, "undone");
		// The rollback is reached through the thread's current transaction, and the count stays at
		// 2.
		XAHelper.getTransaction().rollback();
		assertEquals(2, count());
	}

	@Test
	public void aSynchronizationThatMarksRollbackOnlyUndoesTheCommit() throws Exception {
		// Taken first because the other test may have left rows.
		int before = count();
		final TransactionImpl tran = EngineTransactionManager.getInstance().begin();
		tran.registerSynchronization(new Synchronization() {
			public void beforeCompletion() {
				// Runs inside commit, so the commit turns into a rollback and throws
				// RollbackException.
				tran.setRollbackOnly();
			}

			public void afterCompletion(int status) {
			}
		});
		insert(XAHelper.getNonXAConnection("xatest", null, false), "marked");
		try {
			tran.commit();
			fail("committed");
		} catch (RollbackException expected) {
		}
		assertEquals(before, count());
		assertNull(XAHelper.getTransaction());
	}
}
