package com.pelmevel.app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.pelmevel.ycp.common.YLoginFailedException;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.sm.server.YCPSecurityManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The YFC servlets of the program's web application on MariaDB, posted to as 022's configurator
 * client posts (YFCUIUtils.post: the YFC-MethodName header, XML in and out, the session cookie):
 * the configurator back end signs in against YFS_USER, as the console's sign-in manager does
 * through the login API of the local API, the entity servlet runs entity APIs, a
 * permission-controlled servlet refuses a user without the permission. Skipped without the
 * database.
 */
public class YantraConfigServletTest {

	/**
	 * Created for this class and dropped after it.
	 */
	private static final String[] TABLES = { "YFS_USER", "YFS_ORGANIZATION", "YFS_DOCUMENT_PARAMS", "YFS_RESOURCE",
			"YFS_RESOURCE_PERMISSION", "YFS_USER_GROUP_LIST" };

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Server server;
	private static URL base;

	@BeforeClass
	public static void start() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			// Passwords are stored as digests; admin is a super user, clerk is not, and gone is
			// not active.
			st.execute("INSERT INTO YFS_USER (USER_KEY, LOGINID, USERNAME, SUPER_USER, LOCALECODE, PASSWORD, ACTIVATEFLAG) VALUES "
					+ "('U1', 'admin', 'Administrator', 'Y', 'en_US_EST', '" + YCPSecurityManager.digest("secret") + "', 'Y'), "
					+ "('U2', 'clerk', 'Clerk', 'N', 'en_US_EST', '" + YCPSecurityManager.digest("pw") + "', 'Y'), "
					+ "('U3', 'gone', 'Gone', 'N', 'en_US_EST', '" + YCPSecurityManager.digest("pw") + "', 'N')");
			st.execute("INSERT INTO YFS_ORGANIZATION (ORGANIZATION_KEY, ORGANIZATION_CODE, ORGANIZATION_NAME) VALUES ('DEFAULT', 'DEFAULT', 'Hub')");
			// The entity servlet is permission controlled and no permission rows exist, so only
			// the super user may use it.
			st.execute("INSERT INTO YFS_RESOURCE (RESOURCE_KEY, RESOURCE_ID, RESOURCE_TYPE, IS_PERMISSION_CONTROLLED) VALUES "
					+ "('R1', 'com.pelmevel.util.YEntityServlet', 'SERVLET', 'Y')");
		}
		// The locales must be loaded before the web application starts.
		loadLocales();
		// Port 0 takes a free port; the port actually bound is read from the connector.
		server = RestDocJspServer.start(RestDocJspServer.createContext(tmp.newFolder("docs")), 0);
		base = new URL("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app/");
	}

	/**
	 * For a web application started without settings (no -DvendorFile, which a program run earlier
	 * in this JVM may have set): the locales a server's start loads from its database
	 * (InteropHttpServlet), as 018's initializer needs the system locale.
	 */
	public static void loadLocales() {
		System.clearProperty("vendorFile");
		YFCLocale.init(YFCDocument.getDocumentFor("<Locales SystemLocale='en_US_EST'><Locale LocaleCode='en_US_EST' "
				+ "Country='US' Language='en' Timezone='America/New_York' DateFormat='MM/dd/yyyy'/></Locales>"), "en_US_EST");
	}

	@AfterClass
	public static void stop() throws Exception {
		if (server != null) {
			server.stop();
		}
		YCPContextTest.dropTables(TABLES);
	}

	private static YFCDocument post(String servlet, String method, String xml, boolean compressed) throws Exception {
		return YFCUIUtils.post(servlet, method, YFCDocument.getDocumentFor(xml), base, compressed);
	}

	/** The client's cookies (main mode keeps the session's) dropped: the next post starts a session. */
	private static void newSession() {
		// A new CookieManager and a null cookie drop both the JVM's and the client's session
		// cookies.
		CookieHandler.setDefault(new CookieManager());
		YFCUIUtils.setMainMode(true);
		YFCUIUtils.setContextPath("/app");
		YFCUIUtils.setCookie(null);
	}

	private static void signIn(String user, String password) throws Exception {
		newSession();
		// A refused sign-in throws out of post, so signIn throws too.
		post(YantraConfigMain.CONFIG_SERVLET, "login", "<Login UserId='" + user + "' Password='" + password + "'/>", false);
	}

	@Test
	public void theConfiguratorSignsInAndLoadsItsLocaleFormsAndUser() throws Exception {
		signIn("admin", "secret");
		YFCElement locale = post(YantraConfigMain.CONFIG_SERVLET, "getUserLocale", "<Locale/>", false)
				.getDocumentElement().getChildElement("Locale");
		assertEquals("en_US_EST", locale.getAttribute("LocaleCode"));
		// compressed both ways
		YFCElement app = post(YantraConfigMain.CONFIG_SERVLET, "getConfiguratorMenu", "<Application ApplicationId='YFSSYS00002'/>", true)
				.getDocumentElement();
		assertNotNull(app.getChildElement("Forms"));
		assertEquals("YCPPM010", app.getChildElement("Forms").getChildElement("Form").getAttribute("Name"));
		YFCElement user = post(YantraConfigMain.CONFIG_SERVLET, "getUserInformation", "<UserInfo/>", false).getDocumentElement();
		assertEquals("admin", user.getAttribute("UserId"));
		// The name of the DEFAULT organization inserted above.
		assertEquals("Hub", user.getAttribute("HubOrganizationName"));
	}

	@Test
	public void aWrongPasswordOrNoSignInComesBackAsTheServersException() throws Exception {
		try {
			signIn("admin", "wrong");
			fail();
		} catch (YFCException e) {
			// A wrong password gives YCP0047, the same code the console's login reports.
			assertEquals("YCP0047", e.getLastErrorCode());
		}
		// A new session without a sign-in has no user, so the server refuses the call.
		newSession();
		try {
			post(YantraConfigMain.CONFIG_SERVLET, "getUserLocale", "<Locale/>", false);
			fail();
		} catch (YLoginFailedException e) {
			// the session has no user
		}
		try {
			signIn("admin", "secret");
			post(YantraConfigMain.CONFIG_SERVLET, "noSuchMethod", "<X/>", false);
			fail();
		} catch (YFCException e) {
			// The unknown method's name may be in either the message or the error code;
			// String.valueOf keeps a null from failing.
			assertTrue(e.getMessage(), String.valueOf(e.getMessage()).contains("NoSuchMethod")
					|| String.valueOf(e.getLastErrorCode()).contains("NoSuchMethod"));
		}
	}

	@Test
	public void theConsoleSignsInThroughTheLoginApiOfTheLocalApi() throws Exception {
		// The console signs in through the local API, not through the web application's session.
		YFCElement login = YFSUILoginManager.doLogin("admin", "secret");
		assertEquals("admin", login.getAttribute("LoginID"));
		// The token is 32 characters long.
		assertEquals(32, login.getAttribute("UserToken").length());
		try {
			YFSUILoginManager.doLogin("admin", "wrong");
			fail();
		} catch (APIManager.XMLExceptionWrapper e) {
			assertTrue(e.getMessage(), e.getMessage().contains("YCP0047"));
		}
		// a user who is not active is refused as the configurator's sign-in refuses him
		try {
			YFSUILoginManager.doLogin("gone", "pw");
			fail();
		} catch (APIManager.XMLExceptionWrapper e) {
			// A user who is not active is refused with YCP0055.
			assertTrue(e.getMessage(), e.getMessage().contains("YCP0055"));
		}
	}

	@Test
	public void theEntityServletRunsTheEntityApiOfItsUrlForAPermittedUser() throws Exception {
		signIn("admin", "secret");
		// The URL names the entity and the operation; list returns an OrganizationList.
		YFCElement list = post("entities/Organization/list", "entity", "<Organization OrganizationCode='DEFAULT'/>", false)
				.getDocumentElement();
		assertEquals("OrganizationList", list.getTagName());
		assertEquals("Hub", list.getChildElement("Organization").getAttribute("OrganizationName"));
		try {
			// The operation part of the URL is missing.
			post("entities/Organization", "entity", "<Organization/>", false);
			fail();
		} catch (YFCException e) {
			assertTrue(String.valueOf(e.getLastErrorCode()).contains("Entity URL not correct"));
		}
		// the servlet is permission controlled: a user in no group with its permission is refused
		signIn("clerk", "pw");
		try {
			post("entities/Organization/list", "entity", "<Organization/>", false);
			fail();
		} catch (YFCException e) {
			assertEquals("PLT0560", e.getLastErrorCode());
		}
	}
}
