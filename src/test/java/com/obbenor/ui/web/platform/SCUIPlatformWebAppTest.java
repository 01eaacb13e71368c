package com.obbenor.ui.web.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.security.dv.SCRegexValidationRule;
import com.obbenor.security.dv.SCValidationContext;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.security.dv.web.SCUIWebValidationUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.page.generic.LocalePageCacheImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfc.ui.backend.WebConsoleApiTest;

import com.pelmevel.ycp.sm.server.YCPSecurityManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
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
 * the ycp module's UI state APIs in the user's transaction, and its controllers; the include
 * servlets answer the scripts the tags link to; the Struts2 actions run mashups, controllers and
 * the wizard (its Greex rule from YFS_CONDITION); the server settings (vendorFile, yfs.properties
 * of src/test/resources/018_platform) are the tags' and give the system locale of the locales the
 * start loads (YFS_LOCALE).
 */
public class SCUIPlatformWebAppTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static final String[] TABLES = { "PLT_USER_UI_STATE", "YFS_USER", "YFS_USER_GROUP_LIST", "YFS_RESOURCE",
			"YFS_RESOURCE_PERMISSION", "YFS_ORGANIZATION", "YFS_CONDITION", "YFS_LOCALE" };

	/** The Greex rule of the wizard's rule entity: more than 10 columns is a large grid. */
	private static final String GRID_SIZE = "<Rule id=\"GRID_SIZE\"><If><Condition name=\"wide\"><Expression>"
			+ "fn:intGreater(fn:evalXPath(\"/AdvancedCondition/Input/Grid/@Columns\"),\"10\")</Expression></Condition></If>"
			+ "<Then><Output value=\"large\"/></Then><Else><Output value=\"small\"/></Else></Rule>";

	private static Server server;
	private static String base;
	private static boolean tables;
	private static String vendorFile;
	private static String applicationId;

	/** The console test's sign-in, with the user's enterprise and organization, in a session no sign-in signed in. */
	public static class SignedInAsAnn extends WebConsoleApiTest.SignedInAsAnn {
		public boolean processRequest(HttpServletRequest request, HttpServletResponse response) {
			if (request.getSession().getAttribute("CurrentUser") != null
					|| request.getSession().getAttribute("SCUI_SECURITY_CONTEXT") != null) {
				return true;
			}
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
		vendorFile = System.getProperty("vendorFile");
		System.setProperty("vendorFile", "src/test/resources/018_platform/servers.properties");
		Manager.doStaticInit();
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
			st.execute("INSERT INTO YFS_LOCALE VALUES ('L1', 'en_US_EST', 'en', 'US', ' ', 'America/New_York', 'MM/dd/yyyy'), "
					+ "('L2', 'de_DE_CET', 'de', 'DE', ' ', 'Europe/Berlin', 'dd.MM.yyyy')");
			st.execute("INSERT INTO YFS_RESOURCE (RESOURCE_KEY, RESOURCE_ID, RESOURCE_TYPE, IS_PERMISSION_CONTROLLED) VALUES "
					+ "('R1', 'orders.view', 'SCREEN', 'Y')");
		}
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				PreparedStatement ps = c.prepareStatement("INSERT INTO YFS_CONDITION (CONDITION_KEY, CONDITION_ID, CONDITION_VALUE, TYPE) VALUES (?, ?, ?, ?)")) {
			ps.setString(1, "GRID_SIZE");
			ps.setString(2, "GRID_SIZE");
			ps.setString(3, GRID_SIZE);
			ps.setString(4, "ADVANCED_XML");
			ps.execute();
		}
		File docs = tmp.newFolder("docs");
		// a screen controller whose mashup ref is the page mashup, NEXTPAGE by the ref
		File controllers = new File(docs, "controller/default");
		controllers.mkdirs();
		Files.write(new File(controllers, "uistatepage.xml").toPath(), ("<Controller controllerId=\"uistatepage\""
				+ " screenId=\"uistatepage\" requestMethodSupported=\"ALL\" className=\"com.obbenor.ui.web.platform.controller.SCUIXAPIMashupController\">"
				+ "<MashupRefs><MashupRef mashupRefId=\"page\" mashupId=\"uistate_getUserUiStatePage\" callSequence=\"1\""
				+ " paginationStrategy=\"NEXTPAGE\" pageSize=\"2\"/></MashupRefs></Controller>").getBytes(StandardCharsets.UTF_8));
		WebAppContext context = RestDocJspServer.createContext(docs);
		context.setInitParameter("yfc-filter-signin", SignedInAsAnn.class.getName());
		context.addServlet(MashupCaller.class, "/mashupcaller");
		server = RestDocJspServer.start(context, 0);
		applicationId = SCUIWebValidationUtils.getApplicationID(context.getServletContext());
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
		if (vendorFile == null) {
			System.clearProperty("vendorFile");
		} else {
			System.setProperty("vendorFile", vendorFile);
		}
		Manager.doStaticInit();
	}

	private static String get(String path) throws IOException {
		return get(path, null);
	}

	/** GETs the path in the session of the cookie (none: a new session). */
	private static String get(String path, String cookie) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		return answer(conn);
	}

	/** POSTs the form to the path in the session of the cookie (none: a new session). */
	private static HttpURLConnection post(String path, String form, String cookie) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		conn.setDoOutput(true);
		conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return conn;
	}

	/** The session cookie the answer sets (null: none). */
	private static String cookie(HttpURLConnection conn) {
		String cookie = conn.getHeaderField("Set-Cookie");
		return cookie == null ? null : cookie.split(";")[0];
	}

	private static String answer(HttpURLConnection conn) throws IOException {
		try (InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			return conn.getResponseCode() + " " + (is == null ? "" : new String(is.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static String mashup(String id, String input) throws IOException {
		return get("/mashupcaller?id=" + id + "&input=" + java.net.URLEncoder.encode(input, "UTF-8"));
	}

	/** The initializer's uistate mashups: create a UI state, then list it (SCUIXAPIMashup). */
	@Test
	public void theStartLoadsTheServersLocales() {
		// the rows of YFS_LOCALE and the system locale of yfs.properties (yfs.install.localecode)
		assertEquals("de", YFCLocale.getYFCLocale("de_DE_CET").getLanguage());
		assertEquals("en_US_EST", YFCLocale.getSysYFCLocale().getLocaleCode());
	}

	@Test
	public void xapiMashupsCallTheUiStateApis() throws Exception {
		String out = mashup("uistate_manageUserUiState", "<UserUiState Loginid='ann' ApplicationName='app'"
				+ " ScreenName='orders' ComponentName='grid' Definition='cols=3' Action='Create'/>");
		assertTrue(out, out.startsWith("200 "));
		out = mashup("uistate_getUserUiStateList", "<UserUiState Loginid='ann' ApplicationName='app'/>");
		assertTrue(out, out.startsWith("200 <UserUiStateList"));
		assertTrue(out, out.contains("ScreenName=\"orders\""));
	}

	/**
	 * The scripts 001's tags link to: the information and permissions of the user of 001's sign-in
	 * or of the program's (his organization's row), 001's page and libraries in his locale; the
	 * login page for a visitor of neither.
	 */
	@Test
	public void includeServletsAnswerTheSignedInUsersScripts() throws Exception {
		for (String path : new String[] { "/permission/userInfo.js", "/dojo/permission/resource.js", "/dataType/DataType.js" }) {
			assertTrue(path, get(path).contains("<title>Sign in</title>"));
		}
		String[][] signIns = { { "/uifwk/index.jsp", "UserId=ann&Password=secret" }, { "/RCPNoUILogin", "LoginID=ann&Password=secret" } };
		for (String[] signIn : signIns) {
			String cookie = cookie(post(signIn[0], signIn[1], null));
			String info = get("/permission/userInfo.js", cookie);
			assertTrue(info, info.startsWith("200 scRequire(") && info.contains("\"Loginid\":\"ann\""));
			assertTrue(info, info.contains("\"CurrentOrganization\",{\"Organization\":{") && info.contains("\"OrganizationName\":\"Hub\""));
			String perms = get("/dojo/permission/resource.js", cookie);
			assertTrue(perms, perms.startsWith("200 ") && perms.contains("orders.view"));
			assertEquals(perms, get("/permission/resource.js", cookie));
			assertTrue(get("/uifwk/index.jsp", cookie).startsWith("200 ") && get("/loadJSLib/jsLib.js", cookie).startsWith("200 "));
		}
		String failed = cookie(post(signIns[0][0], "UserId=ann&Password=wrong", null));
		assertTrue(get("/permission/userInfo.js", failed).contains("<title>Sign in</title>"));
	}

	/** The RCP client's sign-in without a page: the console's sign-in manager, then a CSRF token. */
	@Test
	public void rcpNoUiLoginSignsInAndHandsOutACsrfToken() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + "/RCPNoUILogin").openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write("LoginID=ann&Password=secret".getBytes(StandardCharsets.UTF_8));
		assertEquals(200, conn.getResponseCode());
		assertEquals(conn.getHeaderFields().toString(), "Login_Success", conn.getHeaderField("yfsNoUILoginStatus"));
		String token = conn.getHeaderField("sc_csrf_token_value");
		assertTrue(token, token.matches("[A-Za-z0-9]+"));
		// the token does not hand out the session's id
		String session = cookie(conn).split("=")[1].split("\\.")[0];
		assertTrue(token + " " + session, !token.contains(session));
	}

	/** The RCP client hands its cookies to its browser: the application's own are set, the others not. */
	@Test
	public void rcpAddCookiesSetsTheApplicationsCookiesOnly() throws Exception {
		String session = post("/RCPNoUILogin", "LoginID=ann&Password=secret", null).getHeaderField("Set-Cookie");
		String cookies = "<Cookies><Cookie Value=\"" + session + "\"/><Cookie Value=\"theme=dark; Path=/\"/></Cookies>";
		HttpURLConnection conn = post("/RCPNoUILogin", "operation=addcookies&cookies=" + URLEncoder.encode(cookies, "UTF-8"), null);
		String set = conn.getHeaderFields().get("Set-Cookie").toString();
		assertTrue(set, set.contains(session.split(";")[0] + "; Path=/app") && !set.contains("theme"));
		assertTrue(get("/permission/userInfo.js", session.split(";")[0]).contains("\"Loginid\":\"ann\""));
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

	private static void states(String application, String... screens) throws IOException {
		for (String screen : screens) {
			mashup("uistate_manageUserUiState", "<UserUiState Loginid='ann' ApplicationName='" + application + "' ScreenName='"
					+ screen + "' ComponentName='grid' Definition='x' Action='Create'/>");
		}
	}

	/** The controller of /controller/default/uistate.xml runs its mashup ref on the input it is given. */
	@Test
	public void controllerActionRunsItsMashupRefs() throws Exception {
		states("ctl", "notes");
		String data = "{\"controllerId\":\"uistate\",\"MashupRefs\":{\"MashupRef\":[{\"mashupRefId\":\"states\","
				+ "\"Input\":{\"UserUiState\":{\"Loginid\":\"ann\",\"ApplicationName\":\"ctl\"}}}]}}";
		String out = answer(post("/controller/uistate.action", "scControllerData=" + URLEncoder.encode(data, "UTF-8"), null));
		assertTrue(out, out.startsWith("200 <UserUiStateList><UserUiState ApplicationName=\"ctl\""));
		assertTrue(out, out.contains("ScreenName=\"notes\""));
		// the input must name the controller it is for
		out = answer(post("/controller/uistate.action", "scControllerData=" + URLEncoder.encode(data.replace("\"uistate\"", "\"other\""), "UTF-8"), null));
		assertTrue(out, out.startsWith("200 <Error Message=\"Controller has detected an unhandled exception"));
	}

	/** With a rule on Loginid, the JSON of a controller and of a wizard is refused when an API input's Loginid breaks it. */
	@Test
	public void controllerAndWizardDataAreValidatedAttributeByAttribute() throws Exception {
		states("valid", "v");
		SCRegexValidationRule<SCValidationContext> rule = new SCRegexValidationRule<SCValidationContext>();
		rule.setName("Loginid");
		rule.addWhitelistPattern("[a-z]*");
		SCValidator.getInstanceFor(applicationId).addRule(rule, "HTTPParameterValue");
		try {
			String data = "{\"controllerId\":\"uistate\",\"MashupRefs\":{\"MashupRef\":[{\"mashupRefId\":\"states\","
					+ "\"Input\":{\"UserUiState\":{\"Loginid\":\"ann\",\"ApplicationName\":\"valid\"}}}]}}";
			String out = answer(post("/controller/uistate.action", "scControllerData=" + URLEncoder.encode(data, "UTF-8"), null));
			assertTrue(out, out.startsWith("200 <UserUiStateList><UserUiState ApplicationName=\"valid\""));
			out = answer(post("/controller/uistate.action", "scControllerData=" + URLEncoder.encode(data.replace("ann", "ANN1"), "UTF-8"), null));
			assertTrue(out, out.contains("The request failed input validation."));
			String wizardData = "{\"scControllerInput\":{\"UserUiState\":{\"Loginid\":\"ANN1\"}},\"page\":{\"id\":\"state\"}}";
			out = answer(post("/controller/uistate.action", "scControllerData=" + URLEncoder.encode(data, "UTF-8")
					+ "&wizardData=" + URLEncoder.encode(wizardData, "UTF-8"), null));
			assertTrue(out, out.contains("The request failed input validation."));
		} finally {
			SCValidator.getInstanceFor(applicationId).removeRules("Loginid", "HTTPParameterValue");
		}
	}

	/** The aggregator runs both list mashups in one multiApi call; each output lands in its namespace. */
	@Test
	public void aggregatorActionRunsItsMashupsInOneMultiApiCall() throws Exception {
		states("first", "f");
		states("second", "s");
		String out = get("/platform/getUserUiStates.action?ns:firstApp:UserUiState.Loginid=ann&ns:firstApp:UserUiState.ApplicationName=first"
				+ "&ns:secondApp:UserUiState.Loginid=ann&ns:secondApp:UserUiState.ApplicationName=second");
		assertTrue(out, out.startsWith("200 <UserUiStateList>"));
		assertTrue(out, out.indexOf("ScreenName=\"f\"") > 0 && out.indexOf("ScreenName=\"s\"") > 0);
	}

	/** The getPage API pages the list mashup: by page number, and by the Range header of the list action. */
	@Test
	public void paginatedAndListActionsAnswerPages() throws Exception {
		states("pages", "a", "b", "c");
		String page = "/platform/getUserUiStatePage.action?ns:uiStatePage:UserUiState.Loginid=ann"
				+ "&ns:uiStatePage:UserUiState.ApplicationName=pages&scPaginationStrategy=GENERIC&scPageSize=2&scPageNumber=";
		String out = get(page + "2");
		assertTrue(out, out.contains("IsLastPage=\"Y\"") && out.contains("PageNumber=\"2\"") && out.contains("TotalNumberOfPages=\"2\""));
		assertTrue(out, out.contains("ScreenName=\"c\"") && !out.contains("ScreenName=\"a\""));
		assertTrue(get(page + "1").contains("IsFirstPage=\"Y\""));
		assertTrue(get(page.replace("GENERIC", "OTHER") + "1").contains("Unknown pagination strategy"));

		HttpURLConnection conn = (HttpURLConnection) new URL(base
				+ "/platform/listUserUiStates.action?_roottag=UserUiState&_exactmatch=true&Loginid=ann&ApplicationName=pages").openConnection();
		conn.setRequestProperty("Range", "items=1-2");
		out = answer(conn);
		assertTrue(out, out.startsWith("200 <UserUiStateList><UserUiState") && out.contains("ScreenName=\"b\"") && out.contains("ScreenName=\"c\""));
		assertTrue(out, !out.contains("ScreenName=\"a\""));
		// without _exactmatch each value is the start of its attribute's (LIKE)
		out = get("/platform/listUserUiStates.action?_roottag=UserUiState&Loginid=an&ApplicationName=pag");
		assertTrue(out, out.contains("ScreenName=\"a\"") && out.contains("ScreenName=\"c\""));
	}

	/** The page set a session's GENERIC pages keep ends with the session (here a new sign-in on it). */
	@Test
	public void sessionsPageSetsEndWithIt() throws Exception {
		states("ends", "a", "b", "c");
		String cookie = cookie(post("/RCPNoUILogin", "LoginID=ann&Password=secret", null));
		String out = get("/platform/getUserUiStatePage.action?ns:uiStatePage:UserUiState.Loginid=ann"
				+ "&ns:uiStatePage:UserUiState.ApplicationName=ends&scPaginationStrategy=GENERIC&scPageSize=2&scPageNumber=1", cookie);
		String token = out.replaceAll("(?s).*PageSetToken=\"([^\"]+)\".*", "$1");
		assertTrue(out, new LocalePageCacheImpl().getPageSet(null, token) != null);
		assertEquals(200, post("/RCPNoUILogin", "LoginID=ann&Password=secret", cookie).getResponseCode());
		assertEquals(null, new LocalePageCacheImpl().getPageSet(null, token));
	}

	/**
	 * A controller's page mashup runs in the CUF mode of its request only: the page action's later
	 * requests, on the server's threads that ran the controller, answer the plain page (no LastRecord).
	 */
	@Test
	public void controllersPageModeEndsWithItsRequest() throws Exception {
		states("cuf", "a", "b", "c");
		String data = "{\"controllerId\":\"uistatepage\",\"MashupRefs\":{\"MashupRef\":[{\"mashupRefId\":\"page\","
				+ "\"Input\":{\"UserUiState\":{\"Loginid\":\"ann\",\"ApplicationName\":\"cuf\"}}}]}}";
		String page = "/platform/getUserUiStatePage.action?ns:uiStatePage:UserUiState.Loginid=ann"
				+ "&ns:uiStatePage:UserUiState.ApplicationName=cuf&scPaginationStrategy=GENERIC&scPageSize=2&scPageNumber=1";
		for (int i = 0; i < 10; i++) {
			String out = answer(post("/controller/uistatepage.action", "scControllerData=" + URLEncoder.encode(data, "UTF-8"), null));
			assertTrue(out, out.startsWith("200 <Page") && out.contains("<LastRecord>"));
		}
		for (int i = 0; i < 10; i++) {
			String out = get(page);
			assertTrue(out, out.contains("IsFirstPage=\"Y\"") && !out.contains("LastRecord"));
		}
	}

	/** The wizard starts on its page; NEXT goes through its Greex rule to the large or the small page. */
	@Test
	public void wizardFollowsItsGreexRule() throws Exception {
		String wizard = "/platform/wizard.action?scWizardDefId=uistateWizard";
		String out = get(wizard);
		assertTrue(out, out.contains("wizard.setWizardConfig({") && out.contains("wizard.setToBeAddedPageDefId('state')"));
		String next = wizard + "&scWizardAction=NEXT&scWizardInstanceKey=k1&scWizardCurrPageId=state&ns:state:Grid.Columns=";
		assertTrue(get(next + "12").contains("wizard.setToBeAddedPageDefId('large')"));
		assertTrue(get(next + "4").contains("wizard.setToBeAddedPageDefId('small')"));
		assertTrue(get(wizard.replace("uistateWizard", "none")).contains("wizard definition not found"));
		// a rule output the entity does not declare, a condition that is not there
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			st.execute("UPDATE YFS_CONDITION SET CONDITION_VALUE = REPLACE(CONDITION_VALUE, 'small', 'medium')");
			assertTrue(get(next + "4").contains("undeclared output from rule implementation class"));
			st.execute("UPDATE YFS_CONDITION SET CONDITION_KEY = 'OTHER'");
			assertTrue(get(next + "4").contains("greex condition not found"));
		}
	}

	/** FINISH goes to the wizard's finish page from a last page only. */
	@Test
	public void wizardFinishesOnItsLastPagesOnly() throws Exception {
		String finish = "/platform/wizard.action?scWizardDefId=uistateWizard&scWizardAction=FINISH&scWizardInstanceKey=k1&scWizardCurrPageId=";
		assertTrue(get(finish + "large").contains("finished"));
		String out = get(finish + "state");
		assertTrue(out, !out.contains("finished") && out.contains("action 'FINISH' called on a not delared last page"));
	}

	/** After the RCP sign-in alone, the platform's tags hand the CSRF mode and token, the user and the settings to the page. */
	@Test
	public void tagsWriteTheSessionsPlatformSettings() throws Exception {
		HttpURLConnection login = post("/RCPNoUILogin", "LoginID=ann&Password=secret", null);
		String token = login.getHeaderField("sc_csrf_token_value");
		String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
		String out = get("/uifwk/platformtags.jsp", cookie);
		assertTrue(out, out.contains("scUserprefs.setUserOrganization({\"Organization\":{") && out.contains("scUserprefs.setUserId('ann');"));
		assertTrue(out, out.contains("sc.plat.info.Application.setCSRFValidationMode('POST');"));
		assertTrue(out, out.contains("sc.plat.info.Application.setCSRFToken('" + token + "');"));
		assertTrue(out, out.contains("scApplicationInfo.setCSRFToken('" + token + "');"));
		assertTrue(out, out.contains("sc.plat.info.Application.setFileUploadType('DB');"));
		assertTrue(out, out.contains("<script type=\"text/javascript\" src=\"/app/includeMenu/includeMenu_"));
	}

	/** The platform filter runs the CSRF validator (POST mode): after the sign-in a POST must carry the session's token. */
	@Test
	public void platformFilterRefusesPostsWithoutTheSessionsToken() throws Exception {
		states("csrf", "t");
		HttpURLConnection login = post("/RCPNoUILogin", "LoginID=ann&Password=secret", null);
		String token = login.getHeaderField("sc_csrf_token_value");
		String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
		String form = "scControllerData=" + URLEncoder.encode("{\"controllerId\":\"uistate\",\"MashupRefs\":{\"MashupRef\":[{\"mashupRefId\":"
				+ "\"states\",\"Input\":{\"UserUiState\":{\"Loginid\":\"ann\",\"ApplicationName\":\"csrf\"}}}]}}", "UTF-8");
		String out = answer(post("/controller/uistate.action", form, cookie));
		assertTrue(out, out.startsWith("403 ") && out.contains("csrf_token_validation_failed"));
		assertTrue(answer(post("/controller/uistate.action", form + "&scCSRFToken=other", cookie)).startsWith("403 "));
		out = answer(post("/controller/uistate.action", form + "&scCSRFToken=" + token, cookie));
		assertTrue(out, out.startsWith("200 <UserUiStateList><UserUiState ApplicationName=\"csrf\""));
		HttpURLConnection get = (HttpURLConnection) new URL(base + "/platform/getUserUiStateList.action?ns:uiState:UserUiState.Loginid=ann"
				+ "&ns:uiState:UserUiState.ApplicationName=csrf").openConnection();
		get.setRequestProperty("Cookie", cookie);
		assertTrue(answer(get).startsWith("200 <UserUiStateList"));
		// the sign-in itself is not checked (csrf.bypass.uri): a second one on the session passes
		assertEquals("Login_Success", post("/RCPNoUILogin", "LoginID=ann&Password=secret", cookie).getHeaderField("yfsNoUILoginStatus"));
	}

	/** The help action needs the help page of the view (the cshelp settings). */
	@Test
	public void helpActionNeedsTheViewsPage() throws Exception {
		String out = get("/platform/help.action?viewID=nohelp");
		assertTrue(out, out.contains("html page not specified for viewID nohelp"));
	}
}
