package com.pelmevel.interop.services.security.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Assume;
import org.junit.Test;

/**
 * API authorization on MariaDB: with yfs.api.security.enabled, a permission-controlled API runs
 * only for a user whose group holds an active permission on its resource; an API that is not
 * controlled, an internal call, and any call with security off need no check; login and the
 * delegating APIs are pre-authorized.
 */
public class APIAuthorizationHelperTest {

	private static final String[] TABLES = { "YFS_USER", "YFS_USER_GROUP_LIST", "YFS_RESOURCE", "YFS_RESOURCE_PERMISSION" };

	private static void security(boolean on) {
		Properties p = new Properties();
		p.setProperty("yfs.api.security.enabled", on ? "Y" : "N");
		YFCConfigurator.getInstance().addProperties(p);
	}

	@Test
	public void controlledApiNeedsAGroupPermission() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			st.execute("INSERT INTO YFS_USER (USER_KEY, LOGINID) VALUES ('U1', 'ann'), ('U2', 'bob')");
			st.execute("INSERT INTO YFS_USER_GROUP_LIST (USER_GROUP_LIST_KEY, USER_KEY, USERGROUP_KEY) VALUES ('L1', 'U1', 'G1'), ('L2', 'U2', 'G2')");
			st.execute("INSERT INTO YFS_RESOURCE (RESOURCE_KEY, RESOURCE_ID, RESOURCE_TYPE, API_NAME, IS_PERMISSION_CONTROLLED) VALUES "
					+ "('R1', 'uistate', 'API', 'manageUserUiState', 'Y'), ('R2', 'uilist', 'API', 'getUserUiStateList', 'N')");
			st.execute("INSERT INTO YFS_RESOURCE_PERMISSION (RESOURCE_PERMISSION_KEY, RESOURCE_KEY, USERGROUP_KEY, ACTIVATE_FLAG) VALUES "
					+ "('P1', 'R1', 'G1', 'Y'), ('P2', 'R1', 'G2', 'N')");
		}
		YCPContext ctx = new YCPContext("ann", "APIAuthorizationHelperTest");
		try {
			YFS_User ann = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, "ann");
			YFS_User bob = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, "bob");

			security(false);
			assertFalse(APIAuthorizationHelper.isAuthorizationRequired(ctx, "manageUserUiState", ann));

			security(true);
			assertTrue(APIAuthorizationHelper.isAuthorizationRequired(ctx, "manageUserUiState", ann));
			assertFalse(APIAuthorizationHelper.isAuthorizationRequired(ctx, "getUserUiStateList", ann));
			assertTrue(APIAuthorizationHelper.isPreAuthorized(ctx, "login", true));
			assertFalse(APIAuthorizationHelper.isPreAuthorized(ctx, "manageUserUiState", true));

			Object[] params = new Object[0];
			APIAuthorizationHelper.applyInputTemplates(ctx, params,
					APIAuthorizationHelper.getApiPermission(ctx, "manageUserUiState", true), "manageUserUiState", ann);
			try {
				// bob's group holds the permission, but it is not active
				APIAuthorizationHelper.applyInputTemplates(ctx, params,
						APIAuthorizationHelper.getApiPermission(ctx, "manageUserUiState", true), "manageUserUiState", bob);
				fail("bob may not run manageUserUiState");
			} catch (YFSException e) {
				assertEquals("YCP0205", e.getErrorCode());
			}

			APIAuthorizationHelper.setInternalApiCall(ctx, "manageUserUiState");
			assertFalse("the calls an API makes itself are not checked",
					APIAuthorizationHelper.isAuthorizationRequired(ctx, "manageUserUiState", bob));
		} finally {
			security(false);
			ctx.close();
			YCPContextTest.dropTables(TABLES);
		}
	}
}
