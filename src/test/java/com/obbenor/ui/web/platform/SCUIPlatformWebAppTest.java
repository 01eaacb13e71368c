package com.obbenor.ui.web.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.backend.WebConsoleApiTest;

import com.pelmevel.ycp.sm.server.YCPSecurityManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * The platform layer in the web application on the local API and MariaDB: a yfc-filter leaves the
 * user ann signed in to the session; the platform's initializer has loaded its mashups, which run
 * the ycp module's UI state APIs in the user's transaction; the include servlets answer the
 * scripts the tags link to.
 */
public class SCUIPlatformWebAppTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static final String[] TABLES = { "PLT_USER_UI_STATE", "YFS_USER", "YFS_USER_GROUP_LIST", "YFS_RESOURCE",
			"YFS_RESOURCE_PERMISSION", "YFS_ORGANIZATION" };

	private static Server server;
	private static String base;
	private static boolean tables;

	/** The console test's sign-in, with the user's enterprise and organization. */
	public static class SignedInAsAnn extends WebConsoleApiTest.SignedInAsAnn {
		public boolean processRequest(HttpServletRequest request, HttpServletResponse response) {
			super.processRequest(request, response);
			request.getSession().setAttribute("CurrentEnterprise",
					YFCDocument.getDocumentFor("<Organization OrganizationCode=\"DEFAULT\"/>").getDocumentElement());
			request.getSession().setAttribute("CurrentOrganization",
					YFCDocument.getDocumentFor("<Organization OrganizationCode=\"HQ\"/>").getDocumentElement());
			return true;
		}
	}

	/** Plays a platform action: runs the mashup ?id= on the XML ?input= and writes its output. */
	public static class MashupCaller extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
			Element input = SCXmlUtil.createFromString(request.getParameter("input")).getDocumentElement();
			String answer;
			try {
				answer = SCXmlUtil.getString((Element) SCUIMashupHelper.invokeMashup(request.getParameter("id"), input, uiContext));
			} catch (RuntimeException e) {
				answer = e.getClass().getSimpleName() + ": " + e.getMessage();
			}
			response.getWriter().write(answer);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		Assume.assumeNotNull("no local API", YIFClientFactory.getInstance());
		tables = YCPContextTest.createTables(TABLES);
		Assume.assumeTrue("no MariaDB server", tables);
		// the API calls load YFCThreadInfo, which reads this setting once per JVM; keep it as
		// YFCThreadInfoTest (later in the same JVM) needs it
		com.pelmevel.yfc.util.YFCConfigurator.getInstance().setProperty("plt.statistics.thread.data.enabled", "true");
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			st.execute("INSERT INTO YFS_USER (USER_KEY, LOGINID, USERNAME, SUPER_USER, LOCALECODE, PASSWORD, ACTIVATEFLAG) VALUES "
					+ "('U1', 'ann', 'Ann', 'Y', 'en_US_EST', '" + YCPSecurityManager.digest("secret") + "', 'Y')");
			st.execute("INSERT INTO YFS_ORGANIZATION (ORGANIZATION_KEY, ORGANIZATION_CODE, ORGANIZATION_NAME) VALUES ('DEFAULT', 'DEFAULT', 'Hub')");
			st.execute("INSERT INTO YFS_RESOURCE (RESOURCE_KEY, RESOURCE_ID, RESOURCE_TYPE, IS_PERMISSION_CONTROLLED) VALUES "
					+ "('R1', 'orders.view', 'SCREEN', 'Y')");
		}
		WebAppContext context = RestDocJspServer.createContext(tmp.newFolder("docs"));
		context.setInitParameter("yfc-filter-signin", SignedInAsAnn.class.getName());
		context.addServlet(MashupCaller.class, "/mashupcaller");
		server = RestDocJspServer.start(context, 0);
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
	}

	@AfterClass
	public static void stop() throws Exception {
		if (server != null) {
			server.stop();
		}
		if (tables) {
			YCPContextTest.dropTables(TABLES);
		}
	}

	private static String get(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		try (InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			return conn.getResponseCode() + " " + (is == null ? "" : new String(is.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static String mashup(String id, String input) throws IOException {
		return get("/mashupcaller?id=" + id + "&input=" + java.net.URLEncoder.encode(input, "UTF-8"));
	}

	/** The initializer's uistate mashups: create a UI state, then list it (SCUIXAPIMashup). */
	@Test
	public void xapiMashupsCallTheUiStateApis() throws Exception {
		String out = mashup("uistate_manageUserUiState", "<UserUiState Loginid='ann' ApplicationName='app'"
				+ " ScreenName='orders' ComponentName='grid' Definition='cols=3' Action='Create'/>");
		assertTrue(out, out.startsWith("200 "));
		out = mashup("uistate_getUserUiStateList", "<UserUiState Loginid='ann' ApplicationName='app'/>");
		assertTrue(out, out.startsWith("200 <UserUiStateList"));
		assertTrue(out, out.contains("ScreenName=\"orders\""));
	}

	/** The scripts 001's tags link to: the user's information and permissions. */
	@Test
	public void includeServletsAnswerTheTagsScripts() throws Exception {
		String info = get("/permission/userInfo.js");
		assertTrue(info, info.startsWith("200 scRequire("));
		assertTrue(info, info.contains("scCache.put(\"userInformation\",\"CurrentUser\",{\"User\":{\"Loginid\":\"ann\"}});"));
		String perms = get("/dojo/permission/resource.js");
		assertTrue(perms, perms.startsWith("200 "));
		assertTrue(perms, perms.contains("orders.view"));
		assertEquals(perms, get("/permission/resource.js"));
	}

	/** The RCP client's sign-in without a page: the console's sign-in manager, then a CSRF token. */
	@Test
	public void rcpNoUiLoginSignsInAndHandsOutACsrfToken() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + "/RCPNoUILogin").openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write("LoginID=ann&Password=secret".getBytes(StandardCharsets.UTF_8));
		assertEquals(200, conn.getResponseCode());
		assertEquals(conn.getHeaderFields().toString(), "Login_Success", conn.getHeaderField("yfsNoUILoginStatus"));
		assertTrue(conn.getHeaderField("sc_csrf_token_value"), conn.getHeaderField("sc_csrf_token_value").matches("[A-Za-z0-9]+"));
	}

	/** The Struts2 action of the list mashup: its input from ns: parameters, its output by the page. */
	@Test
	public void xapiMashupActionAnswersTheMashupsOutput() throws Exception {
		mashup("uistate_manageUserUiState", "<UserUiState Loginid='ann' ApplicationName='act'"
				+ " ScreenName='items' ComponentName='grid' Definition='x' Action='Create'/>");
		String out = get("/platform/getUserUiStateList.action?ns:uiState:UserUiState.Loginid=ann"
				+ "&ns:uiState:UserUiState.ApplicationName=act");
		assertTrue(out, out.startsWith("200 <UserUiStateList"));
		assertTrue(out, out.contains("ScreenName=\"items\""));
	}
}
