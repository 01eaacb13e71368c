/*
 * Opens a JDBC connection and hands it to the generated home through a proxy context. It creates
 * only the YFS_USER table and its indexes, then runs a single user record through insert, finder,
 * update, count, key select and delete. Each step reads what the step before it wrote. The finally
 * block drops the table and closes the connection.
 */
package com.pelmevel.yfc.dblayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmevel.shared.dbclasses.YFS_UserBase;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.yfc.dom.YFCDocument;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Assume;
import org.junit.Test;

/**
 * A generated home on MariaDB: the YFS_USER table from the program's schema file, and insert
 * (with a new key), the LoginID finder, update, count, select by key element and delete through
 * YFS_UserDBHome, its SQL built by the query builder. Skipped without the woodstock database.
 */
public class YFCEntityDBHomeTest {

	static final String URL = "jdbc:mariadb://localhost:3306/woodstock";
	/**
	 * This is a relative path resolved against the working directory, so the test has to run from
	 * the directory that contains 002_com.
	 */
	static final String SCHEMA = "002_com/src/main/resources/sql/mariadb/";

	@Test
	public void generatedUserHomeRoundTrip() throws Exception {
		Connection c;
		try {
			c = DriverManager.getConnection(URL, "woodstock", "woodstock");
		} catch (Exception e) {
			// assumeNoException throws, which marks the test as skipped; the return is still
			// required because c would otherwise be unassigned for the compiler.
			Assume.assumeNoException("no MariaDB server at " + URL, e);
			return;
		}
		String ddl = new String(Files.readAllBytes(Paths.get(SCHEMA + "ycp_tables.sql")), StandardCharsets.UTF_8)
				+ new String(Files.readAllBytes(Paths.get(SCHEMA + "ycp_indexes.sql")), StandardCharsets.UTF_8);
		final Connection conn = c;
		// The proxy answers every method whose name starts with getConnection with the one open
		// connection. Methods that return int get 0, methods that return boolean get false, and
		// all the others get null.
		YFCDBContext ctx = (YFCDBContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { YFCDBContext.class }, (proxy, m, args) -> m.getName().startsWith("getConnection") ? conn
						: m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null);
		try (Statement st = c.createStatement()) {
			try {
				// Windows line endings are folded first so the split on "\n;" finds every
				// statement end; only statements that create, alter or index YFS_USER are run.
				for (String stmt : ddl.replace("\r\n", "\n").split("\n;")) {
					if (stmt.contains(" YFS_USER (") || stmt.contains(" YFS_USER ADD") || stmt.contains(" ON YFS_USER ")) {
						st.execute(stmt);
					}
				}
				YFS_UserDBHome home = YFS_UserDBHome.getInstance();
				YFS_User u = YFS_UserBase.newInstance(ctx);
				u.setLoginid("admin");
				u.setUsername("O'Neil");
				home.insert(ctx, u);
				// The insert assigns the record a new 24-character key.
				assertEquals(24, u.getUser_Key().length());
				assertEquals("com.pelmevel.ycp.customdb.YFS_UserImpl", u.getClass().getName());

				YFS_User read = home.selectWithLoginID(ctx, "admin");
				assertEquals("O'Neil", read.getUsername());
				// A record read back is neither new nor changed; the next setter is what makes
				// hasChanged true.
				assertFalse(read.isNewRecord());
				assertFalse(read.hasChanged());
				read.setSuper_User("Y");
				assertTrue(read.hasChanged());
				home.update(ctx, read);

				PLTQueryBuilder qb = new PLTQueryBuilder();
				qb.appendString("SUPER_USER", "=", "Y");
				assertEquals(1, home.countWithWhere(ctx, qb));
				// The key element carries only Loginid, and the select finds the same record
				// through it.
				YFS_User byKey = home.selectWithKey(ctx, YFCDocument.parse("<User Loginid='admin'/>").getDocumentElement());
				assertEquals(u.getUser_Key(), byKey.getUser_Key());
				assertEquals("admin", byKey.getXML(YFCDocument.createDocument("Users"), null).getAttribute("Loginid"));

				home.delete(ctx, byKey);
				// After the delete, selecting by the primary key returns null.
				assertNull(home.selectWithPK(ctx, u.getUser_Key()));
				assertNotNull(YFCEntityDBHome.lookupDBHome("YFS_USER"));
			} finally {
				st.execute("DROP TABLE IF EXISTS YFS_USER");
				c.close();
			}
		}
	}
}
