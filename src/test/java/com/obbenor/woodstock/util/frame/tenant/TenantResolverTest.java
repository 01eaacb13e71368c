/*
 * Switches multischema.enabled through YFCConfigurator and asks TenantResolverFactory for a
 * resolver after each switch, so the choice follows the current flag. It then resolves the tenant
 * of one Order input under different facts. The PLT_DBCOLONY table is created for the class, which
 * is skipped when that fails.
 */
package com.obbenor.woodstock.util.frame.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tenants: with one schema the tenant is the first identifying attribute of the input
 * (tenantLookup.xml); with colonies, the OrganizationCode fact, else the colony of the call.
 */
public class TenantResolverTest {

	private static void multischema(boolean on) {
		Properties p = new Properties();
		p.setProperty("multischema.enabled", String.valueOf(on));
		YFCConfigurator.getInstance().addProperties(p);
	}

	@BeforeClass
	public static void db() throws Exception {
		Assume.assumeTrue(YCPContextTest.createTables("PLT_DBCOLONY"));
	}

	@AfterClass
	public static void drop() throws Exception {
		// Resets the flag so later tests run with a single schema.
		multischema(false);
		YCPContextTest.dropTables("PLT_DBCOLONY");
	}

	@Test
	public void tenantOfACall() throws Exception {
		YFCDocument in = YFCDocument.getDocumentFor("<Order EnterpriseCode=\"ACME\" OrderNo=\"1\"/>");
		YCPContext ctx = new YCPContext("admin", "TenantResolverTest");
		try {
			multischema(false);
			TenantResolver simple = TenantResolverFactory.getInstance().getTenantResolver();
			assertTrue(simple instanceof TenantResolverImpl);
			// EnterpriseCode comes before OrderNo in the input, giving ACME.
			assertEquals("ACME", simple.resolveTenantForApi(ctx, "createOrder", in.getDocument()));

			multischema(true);
			TenantResolver ms = TenantResolverFactory.getInstance().getTenantResolver();
			assertEquals("ACME", ms.resolveTenantForApi(ctx, "createOrder", in.getDocument()));
			// No colony fact yet, so createOrder has no colonies.
			assertNull(ctx.getPoolResolver().getColoniesForAPI("createOrder", null));
			ctx.getPoolResolver().addFact("ColonyId", "C2");
			// Once the ColonyId fact is added, the colony C2 becomes the tenant and the API's
			// colony list is [C2].
			assertEquals("C2", ms.resolveTenantForApi(ctx, "createOrder", in.getDocument()));
			assertEquals("[C2]", String.valueOf(ctx.getPoolResolver().getColoniesForAPI("createOrder", null)));
			String partition = ctx.getPoolResolver().pushPartition("call");
			ctx.getPoolResolver().addFact("OrganizationCode", "BETA");
			// Inside the pushed partition, the OrganizationCode fact BETA wins over the colony.
			assertEquals("BETA", ms.resolveTenantForServlet(ctx, Object.class, "list", in.getDocument()));
			ctx.getPoolResolver().popPartition(partition);
			// After the pop, only C2 is left, and a null input still resolves to it.
			assertEquals("C2", ms.resolveTenantForApi(ctx, "createOrder", null));
		} finally {
			multischema(false);
			ctx.close();
		}
	}
}
