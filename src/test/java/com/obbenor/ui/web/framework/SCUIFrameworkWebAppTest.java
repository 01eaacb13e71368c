/*
 * Starts the program's web application in an embedded Jetty server with three helper servlets and
 * signs one user in once for the whole class. The tests then send HTTP requests with that session
 * cookie to check the authentication filter, the resource servlets, the JSP tags, the provider
 * helpers, the local-session listener and mashup calls. The server, base URL and cookie are static
 * fields set in start, and every request through get depends on them. The helper servlets run
 * inside the application and write plain text for the tests to compare.
 */
package com.obbenor.ui.web.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIDataTypeHelper;
import com.obbenor.ui.web.framework.helpers.SCUILocalSessionHelper;
import com.obbenor.ui.web.framework.helpers.SCUILocalizationHelper;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.helpers.SCUIStateHelper;
import com.obbenor.ui.web.framework.state.SCUIState;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import com.pelmevel.app.config.YantraConfigServletTest;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The UI framework in the program's web application (001_com/src/main/webapp, its web.xml) run
 * in Jetty: the authentication filter, the servlets, the tags of a page and a mashup invoked
 * through SCUIMashupHelper.
 */
public class SCUIFrameworkWebAppTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Server server;
	private static String base;
	private static String session;

	/** Plays the caller of SCUIMashupHelper that the platform's servlets are: ?id=&input= */
	public static class MashupCaller extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			// The context is built from this request, so it belongs to the user signed in through
			// the session cookie.
			SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
			// The mashup definitions are loaded on every request from a path resolved against the
			// working directory, so the tests have to run from the project root.
			SCUIMashupHelper.loadMashupXml(new File("src/test/resources/001_com/mashupxmls/uifwk_mashups.xml")
					.getAbsolutePath(), uiContext);
			String answer;
			try {
				// String.valueOf turns a null result into the text 'null'.
				answer = String.valueOf(SCUIMashupHelper.invokeMashup(request.getParameter("id"),
						request.getParameter("input"), uiContext));
			} catch (RuntimeException e) {
				// A runtime failure becomes 'SimpleName: message' so that the test can assert on
				// its type and message through the response body.
				answer = e.getClass().getSimpleName() + ": " + e.getMessage();
			}
			// The transaction context is read after the call returns or fails; the expected 'null'
			// shows it is cleared by then.
			answer += " / after: " + uiContext.getTransactionContext();
			response.getWriter().write(answer);
		}
	}

	/** Ends its session (the session listener drops the local session) and looks the local session up again. */
	public static class SessionEnder extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			// The helper instance is looked up per application id, which is read from the servlet
			// context.
			SCUILocalSessionHelper helper = SCUILocalSessionHelper.getInstance(SCUIUtils.getApplicationId(request.getServletContext()));
			HttpSession session = request.getSession();
			helper.getLocalSession(session).setAttribute("kept", "yes");
			// The local session's identifier is held in the HTTP session under this attribute, so
			// it can be carried over to the new session.
			String identifier = (String) session.getAttribute(SCUIConstants.LOCAL_SESSION_ATTR_NAME);
			String before = (String) helper.getLocalSession(session).getAttribute("kept");
			// Invalidating the session fires the session listener, which drops the local session
			// from the helper.
			session.invalidate();
			HttpSession next = request.getSession(true);
			// Putting the old identifier into a fresh session shows the value is gone from the
			// helper itself, not just unreachable from the ended session; the body reads
			// 'yes/null' when the listener works.
			next.setAttribute(SCUIConstants.LOCAL_SESSION_ATTR_NAME, identifier);
			response.getWriter().write(before + "/" + helper.getLocalSession(next).getAttribute("kept"));
		}
	}

	/** Calls the provider helpers for the signed-in user: UI state, texts, data types. */
	public static class ProviderCaller extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
			// Saves a state only for the grid component of the home screen, so the later lookup of
			// 'tree' on the same screen returns null.
			SCUIState state = new SCUIState();
			state.setScreenId("sc.plat.home.Home");
			state.setComponentId("grid");
			SCUIStateHelper.saveUIState(uiContext, state);
			// The parts are joined by spaces: the saved state's login id, the unsaved component's
			// state, a localized text, then three data-type checks. The last check fails because
			// its 41 digits exceed OrderNo's size of 40, the size that DataType.js shows.
			response.getWriter().write(SCUIStateHelper.getUIState("grid", "sc.plat.home.Home", uiContext).getLoginid()
					+ " " + SCUIStateHelper.getUIState("tree", "sc.plat.home.Home", uiContext)
					+ " " + SCUILocalizationHelper.getString(uiContext, "SCUIContext: throwing Exception.")
					+ " " + SCUIDataTypeHelper.isValid(uiContext, "Quantity", "12.5")
					+ " " + SCUIDataTypeHelper.isValid(uiContext, "Quantity", "twelve")
					+ " " + SCUIDataTypeHelper.isValid(uiContext, "OrderNo", "12345678901234567890123456789012345678901"));
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// Loads the locales through another test class's helper before the application is created.
		YantraConfigServletTest.loadLocales();
		WebAppContext context = RestDocJspServer.createContext(tmp.newFolder("docs"));
		context.addServlet(MashupCaller.class, "/mashupcaller");
		context.addServlet(SessionEnder.class, "/sessionender");
		context.addServlet(ProviderCaller.class, "/providercaller");
		// Port 0 lets the server pick a free port; the actual port is read from the first
		// connector.
		server = RestDocJspServer.start(context, 0);
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
		// signs in: the filter lets the request through and the session keeps the user
		HttpURLConnection c = open("/uifwk/help.html?UserId=ann&Password=secret", null);
		assertEquals(200, c.getResponseCode());
		// Only the first Set-Cookie header is read, and its name=value part before the first ';'
		// becomes the Cookie header of later requests.
		String cookie = c.getHeaderField("Set-Cookie");
		assertNotNull(cookie);
		session = cookie.substring(0, cookie.indexOf(';'));
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Only opens the connection. The request is sent when the caller first asks for the status or
	 * the body, so request headers can still be added after this returns.
	 */
	private static HttpURLConnection open(String path, String cookie) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		return c;
	}

	private static String body(HttpURLConnection c) throws IOException {
		// From status 400 up the body comes from the error stream, which may be null; in that case
		// the result is an empty string.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String get(String path) throws IOException {
		HttpURLConnection c = open(path, session);
		// The path serves as the failure message, so a non-200 answer names the request that got
		// it.
		assertEquals(path, 200, c.getResponseCode());
		return body(c);
	}

	@Test
	public void filterTurnsAwayRequestsWithoutASignedInUser() throws Exception {
		// Without a cookie the filter answers with the sign-in page instead of the script.
		String page = body(open("/dojoDataType/DataType.js", null));
		assertTrue(page, page.contains("<h1>Sign in</h1>"));
		assertFalse(page.contains("OrderNo"));
		// A wrong password gets the same sign-in page and no session.
		page = body(open("/uifwk/index.jsp?UserId=ann&Password=wrong", null));
		assertTrue(page.contains("<h1>Sign in</h1>"));
		// the client's login header alone signs no one in
		HttpURLConnection c = open("/dojoDataType/DataType.js", null);
		c.setRequestProperty("yrc-loginid", "ann");
		page = body(c);
		assertTrue(page, page.contains("<h1>Sign in</h1>") && !page.contains("OrderNo"));
	}

	@Test
	public void dataTypeServletAnswersWithETagAndThen304() throws Exception {
		// The first request carries no If-None-Match, so the full script and an ETag come back.
		HttpURLConnection c = open("/dojoDataType/DataType.js", session);
		String script = body(c);
		assertEquals("text/javascript", c.getContentType().split(";")[0]);
		assertTrue(script, script.contains("\"OrderNo\":{") && script.contains("\"Size\":\"40\""));
		String eTag = c.getHeaderField("ETag");
		assertNotNull(eTag);
		c = open("/dojoDataType/DataType.js", session);
		// Sending that ETag back makes the same request answer 304 with no body.
		c.setRequestProperty("If-None-Match", eTag);
		assertEquals(304, c.getResponseCode());
	}

	@Test
	public void servletsAnswerSignedInRequests() throws Exception {
		// get asserts status 200, so each of these servlets has to answer the signed-in request.
		String extn = get("/dojoScreenExtns/SCScreenExtnManager.js");
		assertTrue(extn, extn.contains("scScreenExtnUtils.loadExtnData(") && extn.contains("extn.home.HomeExtn"));
		String lib = get("/loadJSLib/jsLib.js");
		assertTrue(lib, lib.startsWith("sc.plat.JSLibManager.setData( {\"scuiCharts\":"));
		// the target that loads on demand, with its built file; the targets it depends on load first
		assertTrue(lib, lib.contains("\"depends\":[\"scuiPlat\"]") && lib.contains("scuicharts-min.js") && !lib.contains("scuiplat-min.js"));
		// The server-date script holds exactly two numeric offsets, each of which may be negative
		// or have a decimal point; (?s) lets the pattern span the newlines.
		assertTrue(get("/serverDate/ServerDate.js").matches("(?s)var serverDateTimeOffset = '-?[0-9.]+';\nvar serverDateTimeDstOffset = '-?[0-9.]+';\n"));

		// the servlet's SLF4J logger writes through log4j 1.2
		final List<String> logged = new ArrayList<String>();
		// The logger name is the servlet's class name, so the appender receives that servlet's
		// messages, and DEBUG keeps lower-level lines from being filtered out.
		Logger doh = Logger.getLogger("com.obbenor.ui.web.framework.servlets.SCUIDohTestServlet");
		doh.setLevel(Level.DEBUG);
		// Collects only the rendered message text, so no layout is needed.
		doh.addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				logged.add(event.getRenderedMessage());
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		});
		HttpURLConnection c = open("/dohTest/results", session);
		// With output enabled, HttpURLConnection sends the form body below as a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The report counts no failures and no errors, which is what leads to the 'Successful'
			// final report.
			out.write(("resultJson=" + URLEncoder.encode("{\"totalFailureCount\":0,\"totalErrorCount\":0,\"totalGroups\":1,"
					+ "\"totalTests\":2,\"result\":{\"0\":{\"groupName\":\"g\",\"failureCount\":0,\"failureMessage\":\"\"}}}",
					"UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		// The final report is the second logged message, so this index depends on exactly one
		// message being logged before it.
		assertTrue(logged.toString(), logged.get(1).startsWith("SCUIDohTestServlet - Final Report : Platform - CUF - Testcases Successful"));
	}

	@Test
	public void tagsWriteThePageOfTheSignedInUser() throws Exception {
		String page = get("/uifwk/index.jsp");
		// includeDojoJS: the Dojo configuration for the user's locale and the profile's layers
		assertTrue(page, page.contains("\tlocale : 'en-us',") && page.contains("\t\t\tname : 'extn',"));
		assertTrue(page, page.contains("\"scbase/loader!/app/extn/scextn.js?scetag=") && page.contains("function(d0,d1,d2,d3) {invokeDojoReady();});"));
		// includeDojoCSS: the Dojo layer's style sheet with its hash
		assertTrue(page, page.contains("href=\"/app/dojo/dijit/themes/claro/claro_opt.css?scetag="));
		// url: the extension's help page replaces the application's
		assertTrue(page, page.contains("<a href=\"/app/extn/uifwk/help.html\">"));
		// the screen identifiers, a mapping resolved through another to an identifier of the list
		assertTrue(page, page.contains("\"identifierId\":\"tablet\",\"mappedIdentifierId\":\"compact\"")
				|| page.contains("\"mappedIdentifierId\":\"compact\",\"identifierId\":\"tablet\""));
		// the events of the event registry (the initializer's) for the widgets
		assertTrue(page, page.contains("scWidgetEvents.setEventData([\"wufDevModeChange\"]);"));
		// includeExtensionBundles and the platform tags
		assertTrue(page, page.contains("scBundleUtils.registerGlobalBundles(\"extn\",\"Extension_bundle\""));
		assertTrue(page, page.contains("sc.plat.Userprefs.setUserId('ann');") && page.contains("/dojoDataType/DataType.js?scetag="));
		assertTrue(page, page.contains("href=\"/app/uifwk/uifwk.css?scetag="));
		// the permission scripts' URLs carry no session id
		assertTrue(page, page.contains("/app/permission/resource.js?scetag=") && page.contains("/app/dojo/permission/resource.js?scetag="));
		// Takes the cookie value after '=' up to the first '.', so a cookie 'NAME=abc.x' gives
		// 'abc', and checks that this session id appears nowhere in the page.
		assertFalse(page, page.contains(session.substring(session.indexOf('=') + 1).split("\\.")[0]));
	}

	@Test
	public void providerHelpersServeTheSignedInUser() throws Exception {
		// The localization key comes back exactly as it was given.
		assertEquals("ann null SCUIContext: throwing Exception. true false false", get("/providercaller"));
	}

	@Test
	public void sessionListenerDropsTheLocalSessionOfAnEndedSession() throws Exception {
		// No cookie is sent, so ending this session cannot end the shared signed-in session that
		// the other tests use.
		assertEquals("yes/null", body(open("/sessionender", null)));
	}

	@Test
	public void mashupHelperRunsTheMashupClassInATransaction() throws Exception {
		// ACTIVE is the transaction state while the mashup runs, and 'after: null' shows the
		// context is cleared once it returns.
		assertEquals("uifwk_getOrder:A1:ACTIVE / after: null", get("/mashupcaller?id=uifwk_getOrder&input=A1"));
		// not granted to ann, unknown, failing
		assertTrue(get("/mashupcaller?id=uifwk_deleteOrder&input=A1").startsWith("SCUIAuthorizationException: authorization_failed"));
		assertTrue(get("/mashupcaller?id=uifwk_none&input=A1").startsWith("SCUIMashupException: mashup_meta_data_not_found"));
		// The mashup's own exception reaches the caller unwrapped, and the transaction context is
		// cleared after a failure as well.
		assertEquals("IllegalStateException: order fail / after: null", get("/mashupcaller?id=uifwk_badOrder&input=fail"));
	}
}
