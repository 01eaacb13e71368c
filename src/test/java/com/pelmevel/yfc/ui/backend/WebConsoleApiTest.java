package com.pelmevel.yfc.ui.backend;

import static org.junit.Assert.assertTrue;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.pelmevel.app.config.YantraConfigServletTest;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.backend.servlets.ActionServlet;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletException;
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

/**
 * The console's pages on the local API and MariaDB: a yfc-filter leaves the user ann signed in to
 * the session (as a deployment's sign-in does), the console runs the views of the entity uistate
 * (/yfc/console/YFSSYS00004.xml) and the home view's page, and the saved search forwards to the
 * console.
 */
public class WebConsoleApiTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static final String[] TABLES = { "PLT_USER_UI_STATE", "YFS_USER", "YFS_USER_GROUP_LIST", "YFS_RESOURCE",
			"YFS_RESOURCE_PERMISSION", "YFS_SAVED_SEARCH" };

	private static Server server;
	private static String base;
	private static boolean tables;

	public static class SignedInAsAnn implements YFCFilter {
		public boolean processRequest(HttpServletRequest request, HttpServletResponse response) {
			request.getSession().setAttribute("CurrentUser",
					YFCDocument.getDocumentFor("<User Loginid=\"ann\"/>").getDocumentElement());
			return true;
		}
	}

	/** The entity uistate's action servlet mapped on its own, not behind the console: it shows its API's output. */
	public static class UiStateAction extends ActionServlet {
		@Override
		protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
			request.setAttribute("Entity", "uistate");
			super.service(request, response);
			response.getWriter().print(request.getAttribute("UserUiState"));
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		Assume.assumeNotNull("no local API", YIFClientFactory.getInstance());
		tables = YCPContextTest.createTables(TABLES);
		Assume.assumeTrue("no MariaDB server", tables);
		YIFApi api = YIFClientFactory.getInstance().getLocalApi();
		YFSEnvironment env = api.createEnvironment(YFCDocument.getDocumentFor("<YFSEnvironment userId='ann' progId='test'/>").getDocument());
		for (String screen : new String[] { "orders", "items" }) {
			api.invoke(env, "manageUserUiState", YFCDocument.getDocumentFor("<UserUiState Loginid='ann' ApplicationName='app'"
					+ " ScreenName='" + screen + "' ComponentName='grid' Definition='cols=3' Action='Create'/>").getDocument());
		}
		YantraConfigServletTest.loadLocales();
		WebAppContext context = RestDocJspServer.createContext(tmp.newFolder("docs"));
		context.setInitParameter("yfc-filter-signin", SignedInAsAnn.class.getName());
		context.addServlet(UiStateAction.class, "/uistate-action");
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
		if (path.contains("createSearch")) {
			conn.setInstanceFollowRedirects(false);
			return conn.getResponseCode() + " " + conn.getHeaderField("Location");
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0;) {
				bos.write(buf, 0, n);
			}
		}
		return conn.getResponseCode() + " " + new String(bos.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void listShowsTheSignedInUsersUiStates() throws Exception {
		String page = get("/uistate.list");
		assertTrue(page, page.startsWith("200 "));
		assertTrue(page, page.contains("<h1>UI States</h1>"));
		assertTrue(page, page.contains("<h2 class=\"search\">UI State Search</h2>"));
		assertTrue(page, page.contains("<h2 class=\"list\">UI State List</h2>"));
		assertTrue(page, page.contains("<pre class=\"UserUiStateList\">"));
		assertTrue(page, page.contains("Loginid=&quot;ann&quot; ScreenName=&quot;orders&quot;"));
	}

	/** The home page's own part lists the user's UI states through the callAPI tag. */
	@Test
	public void homePageCallsAnApiByItsTag() throws Exception {
		String page = get("/home.detail");
		assertTrue(page, page.startsWith("200 "));
		assertTrue(page, page.contains("<h2 class=\"detail\">Home</h2>"));
		assertTrue(page, page.contains("<pre class=\"MyUiStates\">"));
		assertTrue(page, page.contains("Loginid=&quot;ann&quot; ScreenName=&quot;orders&quot;"));
	}

	/** The entity's action with the request's XML; its API's error is shown above the detail pane. */
	@Test
	public void actionErrorIsShownOnTheDetailPage() throws Exception {
		String page = get("/uistate.action?ActionID=YFCUIS_A01&xml:/UserUiState/@ScreenName=nosuch");
		assertTrue(page, page.startsWith("200 "));
		assertTrue(page, page.contains("<pre class=\"error\">"));
		assertTrue(page, page.contains("ErrorCode=&quot;Record not found&quot;"));
		assertTrue(page, page.contains("<h2 class=\"detail\">UI State</h2>"));
	}

	/** The action servlet reached on its own signs the user in for its API, as the console does. */
	@Test
	public void actionServletOnItsOwnRunsItsApiAsTheUser() throws Exception {
		String page = get("/uistate-action?ActionID=YFCUIS_A01&xml:/UserUiState/@Loginid=ann&xml:/UserUiState/@ApplicationName=app"
				+ "&xml:/UserUiState/@ScreenName=items&xml:/UserUiState/@ComponentName=grid&xml:/UserUiState/@Definition=cols%3D9");
		assertTrue(page, page.startsWith("200 ") && page.contains("Definition=\"cols=9\""));
	}

	/** A saved search with no search kept goes back to the entity's search page. */
	@Test
	public void savedSearchWithoutASearchShowsTheSearchPage() throws Exception {
		String page = get("/savedsearch/uistate?SearchAction=performSavedSearch");
		assertTrue(page, page.startsWith("200 "));
		assertTrue(page, page.contains("<h2 class=\"search\">UI State Search</h2>"));
		assertTrue(page, !page.contains("<h2 class=\"list\">"));
	}

	/** A saved search is created (and run where the console sends the browser), changed and deleted; a deleted one is not found. */
	@Test
	public void savedSearchCreatedRunChangedAndDeleted() throws Exception {
		String s = "/savedsearch/uistate?CurrentSearchView=YFCUIS_S01&AutoExec=true&SearchAction=";
		String created = get(s + "createSearch&SearchName=Mine&xml:/UserUiState/@ScreenName=orders");
		assertTrue(created, created.startsWith("302 ") && created.contains("/yfc/savedSearch.jsp?entityName=uistate"));
		String key = created.substring(created.indexOf("SavedSearchKey=") + 15);
		String page = get(created.substring(created.indexOf("/yfc/")));
		assertTrue(page, page.contains("ScreenName=&quot;orders&quot;") && !page.contains("ScreenName=&quot;items&quot;"));
		page = get(s + "modifySearch&SavedSearchKey=" + key + "&xml:/UserUiState/@ScreenName=items");
		assertTrue(page, page.contains("ScreenName=&quot;items&quot;") && !page.contains("ScreenName=&quot;orders&quot;"));
		page = get(s + "deleteSavedSearch&SavedSearchKey=" + key);
		assertTrue(page, page.startsWith("200 ") && !page.contains("class=\"error\""));
		page = get(s + "performSavedSearch&SavedSearchKey=" + key);
		assertTrue(page, page.contains("ErrorCode=&quot;Record not found&quot;"));
	}
}
