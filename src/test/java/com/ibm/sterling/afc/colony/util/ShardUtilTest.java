/*
 * ShardUtil fans one call out over colonies C1 and C2 from PLT_DBCOLONY. ListCall runs
 * listUserUiState on the context parallelExec gives it and stamps the output with that context's
 * pool id, which shows where each colony ran. Both pools reach one database, so each colony
 * returns the same two rows. Those rows are merged, sorted by ScreenName descending and capped at
 * three. The second test shows that one failing colony fails the whole call, and that cardinality
 * ONE rejects answers from two colonies.
 */
package com.ibm.sterling.afc.colony.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.page.YCPSortManager;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Colonies on MariaDB: one call fanned out over the two colonies of PLT_DBCOLONY, each run on
 * its colony's pool (two pools on the woodstock database); the merged lists sorted and capped;
 * a failing colony.
 */
public class ShardUtilTest {

	/** Lists the UI states of the colony's pool; the output names the pool it ran on. */
	static class ListCall implements ShardUtil.BasicCall<YFCDocument> {
		/**
		 * Called with a context bound to the colony's pool. colonyId is only checked so that BAD
		 * fails after its query has already run.
		 */
		public YFCDocument invokeBasic(YFSContext ctx, String colonyId) {
			YFCDocument in = YFCDocument.createDocument("UserUiState");
			in.getDocumentElement().setAttribute("ApplicationName", "app");
			YFCDocument out = YCPEntityApi.getInstance().invoke(ctx, "listUserUiState", in);
			try {
				// getPoolId can throw a checked exception, which is wrapped here because
				// invokeBasic declares none.
				out.getDocumentElement().setAttribute("Pool", ctx.getPoolResolver().getPoolId());
			} catch (Exception e) {
				throw new YFCException(e);
			}
			// BAD maps to colony2 in settings, so its query succeeds and only this check makes it
			// fail.
			if ("BAD".equals(colonyId)) {
				throw new YFCException("YFC0001");
			}
			return out;
		}

		public ListCall clone() {
			// ListCall holds no state, so a fresh instance serves as the clone.
			return new ListCall();
		}
	}

	private static void settings(boolean enabled) {
		Properties p = new Properties();
		p.setProperty("multischema.enabled", String.valueOf(enabled));
		for (String pool : new String[] { "colony1", "colony2" }) {
			p.setProperty(pool + ".url", YCPContextTest.URL);
			p.setProperty(pool + ".user", "woodstock");
			p.setProperty(pool + ".password", "woodstock");
			p.setProperty(pool + ".dbvendor", "mysql");
		}
		p.setProperty("multischema.colony.C1.pool", "colony1");
		p.setProperty("multischema.colony.C2.pool", "colony2");
		// BAD gets a real pool so that the failure comes from ListCall, not from a missing pool.
		p.setProperty("multischema.colony.BAD.pool", "colony2");
		YFCConfigurator.getInstance().addProperties(p);
	}

	@BeforeClass
	public static void schema() throws Exception {
		// The class is skipped when the tables cannot be created, as happens with no database
		// server.
		Assume.assumeTrue(YCPContextTest.createTables("PLT_USER_UI_STATE", "PLT_DBCOLONY"));
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			st.execute("INSERT INTO PLT_DBCOLONY VALUES ('K1','C1','C1'), ('K2','C2','C2')");
			st.execute("INSERT INTO PLT_USER_UI_STATE VALUES ('S1','admin','app','orders','grid',NULL),"
					+ " ('S2','admin','app','items','grid',NULL)");
		}
		// The colony settings are applied after the rows are seeded.
		settings(true);
	}

	@AfterClass
	public static void drop() throws Exception {
		settings(false);
		YCPContextTest.dropTables("PLT_USER_UI_STATE", "PLT_DBCOLONY");
	}

	@Test
	public void callFannedOutOverTwoColonies() throws Exception {
		YCPContext ctx = new YCPContext("admin", "ShardUtilTest");
		try {
			Collection<String> colonies = ShardUtil.getAllColonies(ctx);
			// getAllColonies reads PLT_DBCOLONY and yields C1 then C2.
			assertEquals("[C1, C2]", colonies.toString());
			List<YFCDocument> out = ShardUtil.parallelExec(ctx, "listUserUiState", ShardUtil.Cardinality.ZERO_TO_MANY,
					colonies, new ListCall()).getResult();
			TreeSet<String> pools = new TreeSet<String>();
			YFCDocument merged = YFCDocument.createDocument("UserUiStateList");
			for (YFCDocument d : out) {
				pools.add(d.getDocumentElement().getAttribute("Pool"));
				// Each colony sees both seeded rows, since both pools reach the same tables.
				assertEquals(2, d.getDocumentElement().getChildNodes().getLength());
				for (YFCElement e : d.getDocumentElement().getChildren()) {
					merged.getDocumentElement().importNode(e);
				}
			}
			// Two distinct pool ids show that each colony ran on its own pool.
			assertEquals("[colony1, colony2]", pools.toString());

			YFCElement orderBy = YFCDocument.getDocumentFor(
					"<OrderBy><Attribute Name=\"ScreenName\" Desc=\"Y\"/></OrderBy>").getDocumentElement();
			YFCEntityDBHome home = YFCEntityDBHome.lookupDBHome("PLT_USER_UI_STATE");
			// The sort groups are built from the OrderBy element with the table's entity home.
			List<YCPSortManager.SortGroup> groups = YCPSortManager.getGroupsFromOrderBy(home, orderBy,
					merged.getDocumentElement(), "UserUiState");
			// The four merged rows, orders and items from each colony, sorted by ScreenName
			// descending and capped at 3, leave orders, orders, items. The call returns that
			// count, 3.
			assertEquals(3, new YCPSortManager().sortDocument(null, groups, merged.getDocumentElement(), 3));
			List<String> screens = new ArrayList<String>();
			for (YFCElement e : merged.getDocumentElement().getChildren()) {
				screens.add(e.getAttribute("ScreenName"));
			}
			assertEquals(Arrays.asList("orders", "orders", "items"), screens);
		} finally {
			ctx.close();
		}
	}

	@Test
	public void aFailingColonyFailsTheCallAndOneResultIsEnforced() throws Exception {
		YCPContext ctx = new YCPContext("admin", "ShardUtilTest");
		try {
			try {
				ShardUtil.parallelExec(ctx, "listUserUiState", ShardUtil.Cardinality.ZERO_TO_MANY,
						Arrays.asList("C1", "BAD"), new ListCall());
				fail("colony BAD fails");
			} catch (YFCException e) {
				assertEquals("YFC0001", e.getLastErrorCode());
			}
			try {
				ShardUtil.parallelExec(ctx, "getUserUiState", ShardUtil.Cardinality.ONE, Arrays.asList("C1", "C2"),
						new ListCall());
				fail("two colonies answered a call of cardinality ONE");
			} catch (YFCException e) {
				assertEquals("YFC0003", e.getLastErrorCode());
			}
		} finally {
			// The context is closed whichever branch fails.
			ctx.close();
		}
	}
}
