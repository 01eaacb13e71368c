/*
 * Runs the local API against MariaDB tables that are created once for the class and dropped after
 * it. Each test keeps its UI state rows apart by using its own ApplicationName, because rows
 * written by one test stay in the shared tables. The same local API is also reached through the
 * XApi LOCAL client and an AUTO client. Security and token settings are switched on through
 * YFCConfigurator for a single test and set back to N in a finally block, so the other tests run
 * with them off.
 */
package com.pelmevel.interop.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.sterling.afc.xapiclient.japi.XApi;
import com.ibm.sterling.afc.xapiclient.japi.XApiClientFactory;
import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.sm.server.YCPSecurityManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The local API on MariaDB (YIFClientFactory.getInstance().getLocalApi()): 019's UI state APIs and an entity
 * API run through the API repository of the ycp module (ycp_config.xml), an API it does not hold
 * fails, and a permission-controlled API runs only for a user whose group may run it; out-of-band
 * data is kept and read back locally.
 */
public class LocalApiTest {

	/**
	 * Only the permission and token tests insert rows into the user and resource tables, and
	 * nothing deletes those rows before the class drops the tables. The keys U1, U2 and U3 differ,
	 * so the inserts never collide.
	 */
	private static final String[] TABLES = { "PLT_USER_UI_STATE", "YFS_USER", "YFS_USER_GROUP_LIST", "YFS_RESOURCE",
			"YFS_RESOURCE_PERMISSION" };

	private static YIFApi api;

	@BeforeClass
	public static void localApi() throws Exception {
		// When createTables reports false, the assumption skips every test of the class instead of
		// failing it.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		// an API call loads the thread statistics (YFCThreadInfo), which read this setting once:
		// on, as YFCThreadInfoTest in the same JVM wants it
		YFCConfigurator.getInstance().setProperty("plt.statistics.thread.data.enabled", "true");
		api = YIFClientFactory.getInstance().getLocalApi();
	}

	@AfterClass
	public static void drop() throws Exception {
		YCPContextTest.dropTables(TABLES);
	}

	/**
	 * Parses an XML string into the W3C Document that invoke takes.
	 */
	private static Document doc(String xml) {
		return YFCDocument.getDocumentFor(xml).getDocument();
	}

	/**
	 * Wraps an API's output Document so its attributes and children can be read.
	 */
	private static YFCElement root(Document out) {
		return YFCDocument.getDocumentFor(out).getDocumentElement();
	}

	/**
	 * The user id is pasted into a single-quoted attribute, so it must not contain a quote.
	 */
	private static YFSEnvironment env(String user) throws Exception {
		return api.createEnvironment(doc("<YFSEnvironment userId='" + user + "' progId='LocalApiTest'/>"));
	}

	/**
	 * Fixes the login ann, application app, screen orders and component grid. Tests derive
	 * variants by text replacement: replacing "'app'" with "'tryout'" changes only
	 * ApplicationName, because the quotes keep it from matching other values.
	 */
	private static String uiState(String action, String definition) {
		return "<UserUiState Loginid='ann' ApplicationName='app' ScreenName='orders' ComponentName='grid' Definition='"
				+ definition + "' Action='" + action + "'/>";
	}

	@Test
	public void uiStateCreatedListedModifiedDeleted() throws Exception {
		YFSEnvironment env = env("ann");
		YFCElement created = root(api.invoke(env, "manageUserUiState", doc(uiState("Create", "cols=3"))));
		assertEquals("cols=3", created.getAttribute("Definition"));
		// The generated key of a new row is expected to be 24 characters long.
		assertEquals(24, created.getAttribute("UserUiStateKey").length());

		// The list is filtered by Loginid and ApplicationName, so exactly the one row created
		// above matches.
		YFCElement list = root(api.invoke(env, "getUserUiStateList", doc("<UserUiState Loginid='ann' ApplicationName='app'/>")));
		assertEquals(1, list.getElementsByTagName("UserUiState").getLength());

		// No key is passed, so the row to modify is found by the same login, application, screen
		// and component as the Create.
		api.invoke(env, "manageUserUiState", doc(uiState("Modify", "cols=5")));
		// listUserUiState gets no Loginid here and still returns the row of the environment's
		// user.
		list = root(api.invoke(env, "listUserUiState", doc("<UserUiState ApplicationName='app'/>")));
		assertEquals("cols=5", list.getChildElement("UserUiState").getAttribute("Definition"));

		api.invoke(env, "manageUserUiState", doc(uiState("Delete", "cols=5")));
		list = root(api.invoke(env, "getUserUiStateList", doc("<UserUiState Loginid='ann' ApplicationName='app'/>")));
		assertNull(list.getChildElement("UserUiState"));
	}

	@Test
	public void rollbackOnlyCallKeepsNothing() throws Exception {
		YFSEnvironment env = env("ann");
		// The call runs, and its output shows the new row, but nothing it wrote is kept.
		env.setRollbackOnly(true);
		YFCElement created = root(api.invoke(env, "manageUserUiState", doc(uiState("Create", "tried").replace("'app'", "'tryout'"))));
		assertEquals("tried", created.getAttribute("Definition"));
		// A fresh environment reads the table, so the empty list shows that the rolled-back row
		// was never committed.
		YFCElement list = root(api.invoke(env("ann"), "listUserUiState", doc("<UserUiState ApplicationName='tryout'/>")));
		assertNull(list.getChildElement("UserUiState"));
	}

	@Test
	public void uiStateErrors() throws Exception {
		YFSEnvironment env = env("ann");
		// Each pair holds an input and the error code it must raise. The first input has no
		// Loginid, Definition or Action; the second modifies a screen that no row has; the third
		// has the wrong root element.
		String[][] cases = { { "<UserUiState ApplicationName='app' ScreenName='orders' ComponentName='grid'/>", "Mandatory parameters not passed" },
				{ uiState("Modify", "x").replace("orders", "nosuch"), "UI State not found" },
				{ "<Order ApplicationName='app'/>", "Invalid Input XML" } };
		for (String[] c : cases) {
			try {
				api.invoke(env, "manageUserUiState", doc(c[0]));
				// Reached only when no exception was thrown; the expected code becomes the failure
				// message.
				fail(c[1]);
			} catch (YFSException e) {
				// The error code must match the expected text exactly.
				assertEquals(c[1], e.getErrorCode());
			}
		}
	}

	@Test
	public void eachUserKeepsOwnUiState() throws Exception {
		api.invoke(env("ann"), "manageUserUiState", doc(uiState("Create", "by ann").replace("'app'", "'own'")));
		// Both rows share the application, screen and component and differ only in Loginid, so
		// each user gets a row of their own instead of one overwriting the other.
		api.invoke(env("bob"), "manageUserUiState", doc(uiState("Create", "by bob").replace("'app'", "'own'").replace("'ann'", "'bob'")));
		YFCElement list = root(api.invoke(env("ann"), "getUserUiStateList", doc("<UserUiState Loginid='ann' ApplicationName='own'/>")));
		// getChildElement gives the first row, which must be ann's.
		assertEquals("by ann", list.getChildElement("UserUiState").getAttribute("Definition"));
	}

	@Test
	public void xapiClientsLocalProtocolRunsThisLocalApi() throws Exception {
		// 013's factory loads this part's YIFClientFactoryImpl by name
		XApi xapi = XApiClientFactory.getInstance().getApi("LOCAL");
		// The row is written through the XApi client and read back through the local API, which
		// shows that both reach the same tables.
		xapi.invoke(xapi.createEnvironment(doc("<YFSEnvironment userId='ann' progId='xapi'/>")), "manageUserUiState",
				doc(uiState("Create", "by xapi").replace("'app'", "'xapi'")));
		YFCElement list = root(api.invoke(env("ann"), "getUserUiStateList", doc("<UserUiState Loginid='ann' ApplicationName='xapi'/>")));
		assertEquals("by xapi", list.getChildElement("UserUiState").getAttribute("Definition"));
	}

	@Test
	public void autoClientWithLowerCaseDefaultProtocolRunsTheLocalApi() throws Exception {
		// Overrides the protocol setting with lower-case auto, which the AUTO client must still
		// resolve to the local API.
		Map<String, String> lowerCaseAuto = new HashMap<String, String>();
		lowerCaseAuto.put("yif.apifactory.protocol", "auto");
		YIFApi auto = YIFClientFactory.getInstance().getApi("AUTO", lowerCaseAuto);
		auto.invoke(env("ann"), "manageUserUiState", doc(uiState("Create", "by auto").replace("'app'", "'auto'")));
		YFCElement list = root(api.invoke(env("ann"), "getUserUiStateList", doc("<UserUiState Loginid='ann' ApplicationName='auto'/>")));
		assertEquals("by auto", list.getChildElement("UserUiState").getAttribute("Definition"));
	}

	@Test
	public void entityApiAndUnknownApi() throws Exception {
		YFSEnvironment env = env("ann");
		// createUserUiState is an entity API, and the key it generates is used to read the row
		// back with getUserUiState.
		YFCElement created = root(api.invoke(env, "createUserUiState",
				doc("<UserUiState Loginid='ann' ApplicationName='entity' ScreenName='s' ComponentName='c' Definition='d'/>")));
		YFCElement read = root(api.invoke(env, "getUserUiState",
				doc("<UserUiState UserUiStateKey='" + created.getAttribute("UserUiStateKey") + "'/>")));
		assertEquals("entity", read.getAttribute("ApplicationName"));
		// An API name the repository does not hold raises UnsupportedOperationException, with the
		// API name as its message.
		try {
			api.invoke(env, "getOrderList", doc("<Order/>"));
			fail("the program holds no getOrderList");
		} catch (UnsupportedOperationException e) {
			assertEquals("getOrderList", e.getMessage());
		}
	}

	@Test
	public void outOfBandDataKeptAndReadLocally() throws Exception {
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			// Both blob tables are dropped first, so the CREATE statements from the schema file
			// never meet an existing table.
			st.execute("DROP TABLE IF EXISTS PLT_CONFIG_BLOB, PLT_TRANSACTION_BLOB");
			// The schema file ends each statement with a semicolon on a line of its own, so
			// splitting on a newline followed by a semicolon yields one statement per piece. Only
			// pieces that contain CREATE are run.
			for (String stmt : new String(Files.readAllBytes(Paths.get(YCPContextTest.SCHEMA + "blob_tables.sql")),
					StandardCharsets.UTF_8).split("\n;")) {
				if (stmt.contains("CREATE")) {
					st.execute(stmt);
				}
			}
		}
		try {
			YIFClientFactory factory = YIFClientFactory.getInstance();
			// Stores the bytes locally and returns the token that reads them back.
			String token = factory.setOutOfBandBlob(new ByteArrayInputStream("<Template/>".getBytes(StandardCharsets.UTF_8)), -1,
					"LOCAL", null, JDBCBlobTable.TRANSACTIONAL_DATA, "YFS_FLOW");
			// The same -1, LOCAL, null and table type are passed as for the store, with the token
			// from it.
			InputStream in = factory.getOutOfBandBlob(token, -1, "LOCAL", null, JDBCBlobTable.TRANSACTIONAL_DATA);
			assertEquals("<Template/>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			// Dropped even on failure, so later runs start without these tables.
			YCPContextTest.dropTables("PLT_CONFIG_BLOB", "PLT_TRANSACTION_BLOB");
		}
	}

	@Test
	public void controlledApiRunsForPermittedGroupsOnly() throws Exception {
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			// ann is user U1 and bob is user U2.
			st.execute("INSERT INTO YFS_USER (USER_KEY, LOGINID) VALUES ('U1', 'ann'), ('U2', 'bob')");
			// ann belongs to group G1, and bob belongs to group G2.
			st.execute("INSERT INTO YFS_USER_GROUP_LIST (USER_GROUP_LIST_KEY, USER_KEY, USERGROUP_KEY) VALUES ('L1', 'U1', 'G1'), ('L2', 'U2', 'G2')");
			// Only listUserUiState is permission-controlled; manageUserUiState runs for any user.
			st.execute("INSERT INTO YFS_RESOURCE (RESOURCE_KEY, RESOURCE_ID, RESOURCE_TYPE, API_NAME, IS_PERMISSION_CONTROLLED) VALUES "
					+ "('R1', 'list', 'API', 'listUserUiState', 'Y'), ('R2', 'manage', 'API', 'manageUserUiState', 'N')");
			// The permission on listUserUiState is active for G1 and inactive for G2.
			st.execute("INSERT INTO YFS_RESOURCE_PERMISSION (RESOURCE_PERMISSION_KEY, RESOURCE_KEY, USERGROUP_KEY, ACTIVATE_FLAG) VALUES "
					+ "('P1', 'R1', 'G1', 'Y'), ('P2', 'R1', 'G2', 'N')");
		}
		Properties p = new Properties();
		p.setProperty("yfs.api.security.enabled", "Y");
		YFCConfigurator.getInstance().addProperties(p);
		try {
			Document in = doc("<UserUiState ApplicationName='none'/>");
			// Allowed for ann through G1's active permission.
			api.invoke(env("ann"), "listUserUiState", in);
			// Allowed for bob because manageUserUiState is not permission-controlled.
			api.invoke(env("bob"), "manageUserUiState", doc(uiState("Create", "x").replace("'app'", "'bobs'")));
			try {
				// bob's group holds the permission, but not active
				api.invoke(env("bob"), "listUserUiState", in);
				fail("bob may not list");
			} catch (YFSException e) {
				// An inactive permission refuses the call with YCP0205.
				assertEquals("YCP0205", e.getErrorCode());
			}
		} finally {
			// Security is switched back off even when an assertion fails, so the later tests run
			// without permission checks.
			p.setProperty("yfs.api.security.enabled", "N");
			YFCConfigurator.getInstance().addProperties(p);
		}
	}

	/** With user tokens on, a call runs with a token login issued to its user, until the session's logout drops it, or with its token ignored. */
	@Test
	public void userTokenRunsForItsUserUntilLogout() throws Exception {
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			// tina is stored active, with the digest of her password, so the login API can check
			// pw against it.
			st.execute("INSERT INTO YFS_USER (USER_KEY, LOGINID, PASSWORD, ACTIVATEFLAG) VALUES ('U3', 'tina', '"
					+ YCPSecurityManager.digest("pw") + "', 'Y')");
		}
		Properties p = new Properties();
		p.setProperty("yfs.api.security.token.enabled", "Y");
		YFCConfigurator.getInstance().addProperties(p);
		try {
			YFSEnvironment env = env("tina");
			// The login API returns the token issued to tina, which the environment then carries.
			String token = root(api.invoke(env, "login", doc("<Login LoginID='tina' Password='pw'/>"))).getAttribute("UserToken");
			env.setTokenID(token);
			api.invoke(env, "listUserUiState", doc("<UserUiState ApplicationName='none'/>"));
			// A valid token is still refused when the environment's user is not the user it was
			// issued to.
			assertTokenRefused("ann", token);
			assertTokenRefused("tina", "forged-token");
			// a console session signed in without the login API (single sign-on: IgnoreUserToken) runs with none
			Map<String, Object> session = new HashMap<>();
			session.put("CurrentUser", YFCDocument.getDocumentFor("<User Loginid='tina'/>").getDocumentElement());
			session.put("IgnoreUserToken", "true");
			// The session proxy answers each call with the map entry named by its first argument,
			// so getAttribute returns the current user and the IgnoreUserToken flag.
			Object httpSession = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
					(o, m, a) -> session.get(a[0]));
			// The request proxy returns the session proxy from every method, including getSession.
			YFSEnvironment signedIn = (YFSEnvironment) APIManager.getInstance().login((HttpServletRequest) Proxy
					.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class }, (o, m, a) -> httpSession));
			// This environment carries no token and still runs while tokens are enabled.
			api.invoke(signedIn, "listUserUiState", doc("<UserUiState ApplicationName='none'/>"));
			// After the logout, the token issued at login is refused.
			api.invoke(env, "registerLogout", doc("<registerLogout UserId='tina' UserToken='" + token + "'/>"));
			assertTokenRefused("tina", token);
		} finally {
			// Token checks are switched back off even on failure.
			p.setProperty("yfs.api.security.token.enabled", "N");
			YFCConfigurator.getInstance().addProperties(p);
		}
	}

	/**
	 * Expects the call to fail with YCP0427 when the given user runs with the given token.
	 */
	private static void assertTokenRefused(String user, String token) throws Exception {
		YFSEnvironment env = env(user);
		env.setTokenID(token);
		try {
			api.invoke(env, "listUserUiState", doc("<UserUiState ApplicationName='none'/>"));
			fail(user + " ran with the token " + token);
		} catch (YFSException e) {
			assertEquals("YCP0427", e.getErrorCode());
		}
	}
}
