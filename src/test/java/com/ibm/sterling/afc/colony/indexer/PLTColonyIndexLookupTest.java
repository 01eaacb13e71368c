/*
 * With multischema enabled and api.colony.indexer set to colonymap, an API input that names no
 * colony is routed to the colonies found by that API's index data. settings points two pools at
 * the same test database and maps colonies C1 and C2 to them. BeforeClass creates the tables and
 * seeds two colonies, the map ORG1 to C1 and ORG2 to C2, and one UI state row. It skips the class
 * when no database server is reachable. Because both pools reach one database, a call sent to both
 * colonies returns the shared row twice.
 */
package com.ibm.sterling.afc.colony.indexer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The colony index lookup on MariaDB (two colonies, two pools on the woodstock database): an API
 * call whose input names no colony goes to the colonies that the search index of its input
 * (/apiIndexerData.xml, test resources) finds, through the Xalan XPath of PLTColonyIndexLookup.
 */
public class PLTColonyIndexLookupTest {

	/**
	 * These tables are created before the class and dropped after it.
	 */
	private static final String[] TABLES = { "PLT_USER_UI_STATE", "PLT_DBCOLONY", "PLT_COLONY_MAP", "YFS_USER",
			"YFS_USER_GROUP_LIST", "YFS_RESOURCE", "YFS_RESOURCE_PERMISSION" };

	private static void settings(boolean enabled, String indexer) {
		Properties p = new Properties();
		p.setProperty("multischema.enabled", String.valueOf(enabled));
		p.setProperty("api.colony.indexer", indexer);
		for (String pool : new String[] { "colony1", "colony2" }) {
			p.setProperty(pool + ".url", YCPContextTest.URL);
			p.setProperty(pool + ".user", "woodstock");
			p.setProperty(pool + ".password", "woodstock");
			p.setProperty(pool + ".dbvendor", "mysql");
		}
		p.setProperty("multischema.colony.C1.pool", "colony1");
		p.setProperty("multischema.colony.C2.pool", "colony2");
		// The properties are merged into the global configuration and stay in force until drop
		// resets them with multischema off.
		YFCConfigurator.getInstance().addProperties(p);
	}

	@BeforeClass
	public static void schema() throws Exception {
		// Assume turns a missing database into a skipped class rather than a failure.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			st.execute("INSERT INTO PLT_DBCOLONY VALUES ('K1','C1','C1'), ('K2','C2','C2')");
			st.execute("INSERT INTO PLT_COLONY_MAP VALUES ('M1','ORDER','ORG1','C1'), ('M2','ORDER','ORG2','C2')");
			st.execute("INSERT INTO PLT_USER_UI_STATE VALUES ('S1','admin','app','orders','grid',NULL)");
		}
		YFCConfigurator.getInstance().setProperty("plt.statistics.thread.data.enabled", "true");
	}

	@AfterClass
	public static void drop() throws Exception {
		settings(false, "disabled");
		YCPContextTest.dropTables(TABLES);
	}

	private static int rows(YIFApi api, YFSEnvironment env, String in) throws Exception {
		// Invokes the API locally and counts the children of the output root, one per UserUiState
		// row returned.
		Document out = api.invoke(env, "listUserUiState", YFCDocument.getDocumentFor(in).getDocument());
		return YFCDocument.getDocumentFor(out).getDocumentElement().getChildNodes().getLength();
	}

	@Test
	public void aCallGoesToTheColoniesItsIndexFinds() throws Exception {
		settings(true, "colonymap");
		YCPContext ctx = new YCPContext("admin", "PLTColonyIndexLookupTest");
		try {
			Object[] args = { YFCDocument.getDocumentFor("<UserUiState EnterpriseCode='ORG2'/>").getDocument() };
			// EnterpriseCode ORG2 maps to colony C2 through PLT_COLONY_MAP, so the resolver
			// returns only C2.
			assertEquals("[C2]", String.valueOf(ctx.getPoolResolver().getColoniesForAPI("listUserUiState", args)));
			// an API without index data is not routed
			assertNull(ctx.getPoolResolver().getColoniesForAPI("getUserUiState", args));
		} finally {
			// The context is closed even when an assertion above fails.
			ctx.close();
		}
		YIFApi api = YIFClientFactory.getInstance().getLocalApi();
		YFSEnvironment env = api.createEnvironment(YFCDocument.getDocumentFor(
				"<YFSEnvironment userId='admin' progId='PLTColonyIndexLookupTest'/>").getDocument());
		// one colony: the row once; no organization: every colony (both on this database), the row twice
		assertEquals(1, rows(api, env, "<UserUiState ApplicationName='app' EnterpriseCode='ORG1'/>"));
		// Leaving out EnterpriseCode sends the call to C1 and C2. Both read the same table, so the
		// count is 2.
		assertEquals(2, rows(api, env, "<UserUiState ApplicationName='app'/>"));
		settings(true, "disabled");
		// With the indexer set to disabled, the same call is not fanned out and the row comes back
		// once.
		assertEquals(1, rows(api, env, "<UserUiState ApplicationName='app'/>"));
	}
}
