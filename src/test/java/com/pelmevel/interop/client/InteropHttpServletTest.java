/*
 * Serves the program's web application in Jetty and calls its API servlets over HTTP. start() sets
 * LOG_DIR and the statistics setting, loads locales, starts Jetty on a free port with a temporary
 * docs folder, and builds the API servlet's address. Tests that need the database assume it
 * themselves, so the error-document test runs without one. The tests use the factory's HTTP and
 * AUTO clients, or post forms directly through post(). stop() stops Jetty, clears LOG_DIR and
 * drops the tables.
 */
package com.pelmevel.interop.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.obbenor.standin.apiserver.ApiServerStandIn;
import com.pelmevel.app.config.YantraConfigServletTest;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.varia.NullAppender;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * The API servlet in the program's web application (001_com/src/main/webapp, its web.xml) in
 * Jetty, answering a form post; the HTTP client of the factory calling it (the local API on
 * MariaDB behind it); AUTO sending an API to the back-end server's endpoint, the rest LOCAL; the
 * API tester servlet's template and trace of a call.
 */
public class InteropHttpServletTest {

	/**
	 * The folder is a class rule, so it exists before start() and lasts for every test in the
	 * class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Server server;
	private static String url;
	/**
	 * The tester servlet writes its trace files here, and the tester test lists them afterwards.
	 */
	private static File logDir;

	/**
	 * These tables are created by each database test and dropped once in stop().
	 */
	private static final String[] TABLES = { "PLT_USER_UI_STATE", "YFS_USER" };

	@BeforeClass
	public static void start() throws Exception {
		// the tester servlet reads si_config's LOG_DIR when it loads (a system property wins)
		logDir = tmp.newFolder("logs");
		System.setProperty("LOG_DIR", logDir.getPath());
		// an API call loads the thread statistics (YFCThreadInfo), which read this setting once:
		// on, as YFCThreadInfoTest in the same JVM wants it
		YFCConfigurator.getInstance().setProperty("plt.statistics.thread.data.enabled", "true");
		YantraConfigServletTest.loadLocales();
		// Port 0 lets the system pick the port, which is then read back from the first connector.
		server = RestDocJspServer.start(RestDocJspServer.createContext(tmp.newFolder("docs")), 0);
		url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
				+ "/app/interop/InteropHttpServlet";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		System.clearProperty("LOG_DIR");
		YCPContextTest.dropTables(TABLES);
	}

	private static Document doc(String xml) {
		return YFCDocument.getDocumentFor(xml).getDocument();
	}

	/**
	 * Swaps the servlet name in the base address, so the form goes to a sibling servlet of the API
	 * servlet. The response must be 200, and the body is returned as UTF-8 text.
	 */
	private static String post(String servlet, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url.replace("InteropHttpServlet", servlet)).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, conn.getResponseCode());
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void httpClientRunsTheLocalApiThroughTheServlet() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		YIFApi api = YIFClientFactory.getInstance().getApi("HTTP", Map.of("yif.httpapi.url", url));
		YFSEnvironment env = api.createEnvironment(doc("<YFSEnvironment userId='ann' progId='http'/>"));
		YFCElement created = YFCDocument.getDocumentFor(api.invoke(env, "manageUserUiState",
				doc("<UserUiState Loginid='ann' ApplicationName='http' ScreenName='s' ComponentName='c' Definition='d' Action='Create'/>"))).getDocumentElement();
		YFCElement list = YFCDocument.getDocumentFor(api.invoke(env, "getUserUiStateList", doc("<UserUiState Loginid='ann' ApplicationName='http'/>"))).getDocumentElement();
		// The key returned by the create must equal the listed state's key, which shows that both
		// calls reached the same database through the servlet.
		assertEquals(created.getAttribute("UserUiStateKey"), list.getChildElement("UserUiState").getAttribute("UserUiStateKey"));
		try {
			// A Delete with no keys must come back as a YFSException carrying the error code, not
			// as a success.
			api.invoke(env, "manageUserUiState", doc("<UserUiState Action='Delete'/>"));
			fail("no keys given");
		} catch (YFSException e) {
			assertEquals("Mandatory parameters not passed", e.getErrorCode());
		}
	}

	@Test
	public void autoSendsAnApiToItsEndpointAndTheRestToTheLocalApi() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		ApiServerStandIn backEnd = new ApiServerStandIn();
		try {
			Map<String, String> o = new HashMap<String, String>();
			// Only getOrderList is mapped to the endpoint named orders. That endpoint is an HTTP
			// client aimed at the back-end server's port, which start(0) chooses.
			o.put("yfs.api.getOrderList.endpoint", "orders");
			o.put("endpoint.orders.yif.apifactory.protocol", "HTTP");
			o.put("endpoint.orders.yif.httpapi.url", "http://localhost:" + backEnd.start(0) + "/interop/InteropHttpServlet");
			YIFApi api = YIFClientFactory.getInstance().getApi("AUTO", o);
			YFSEnvironment env = api.createEnvironment(doc("<YFSEnvironment userId='ann' progId='auto'/>"));
			// the program holds no getOrderList: the back-end server answers it
			assertEquals("OrderList", api.invoke(env, "getOrderList", doc("<Order/>")).getDocumentElement().getTagName());
			// This call and the listing go to the local API, so their result comes from this
			// program's database.
			api.invoke(env, "manageUserUiState", doc("<UserUiState Loginid='ann' ApplicationName='auto' ScreenName='s' ComponentName='c' Definition='d'/>"));
			YFCElement list = YFCDocument.getDocumentFor(api.invoke(env, "listUserUiState", doc("<UserUiState ApplicationName='auto'/>"))).getDocumentElement();
			assertEquals("d", list.getChildElement("UserUiState").getAttribute("Definition"));
		} finally {
			backEnd.stop();
		}
	}

	@Test
	public void testerServletAnswersTheTemplateAndTracesACall() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		// the server's log configuration names the appender whose layout the trace file takes
		Logger root = YFCLogCategory.getLogger("com.pelmevel");
		// Registers the ALL appender and removes it in finally, so the logger is left as it was
		// for later tests.
		NullAppender all = new NullAppender();
		all.setName("ALL");
		root.addAppender(all);
		try {
			// no template file for the API: the tester answers the default
			assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <ApiSuccess/> ",
					post("IBMApiTesterServlet", "op=getTemplate&InteropApiName=getUserUiStateList"));
			// InteropApiData is the URL-encoded element UserUiState with Loginid nobody, and
			// loglevel VERBOSE goes with it.
			String out = post("IBMApiTesterServlet", "YFSEnvironment.userId=ann&YFSEnvironment.progId=tester&loglevel=VERBOSE"
					+ "&InteropApiName=getUserUiStateList&InteropApiData=%3CUserUiState%20Loginid%3D%22nobody%22%2F%3E");
			// No state exists for that login, so the list comes back with no UserUiState child.
			assertNull(YFCDocument.getDocumentFor(out).getDocumentElement().getChildElement("UserUiState"));
		} finally {
			root.removeAppender(all);
		}
		// Exactly one trace file named after the API must have been written into LOG_DIR,
		// containing the invocation line.
		File[] traces = logDir.listFiles((d, n) -> n.startsWith("getUserUiStateList_"));
		assertEquals(1, traces.length);
		assertTrue(new String(Files.readAllBytes(traces[0].toPath()), StandardCharsets.UTF_8).contains("Invoking api Method: getUserUiStateList"));
	}

	@Test
	public void aPostWithoutTheApiIsAnsweredWithTheErrorDocument() throws Exception {
		// Posts the form without InteropApiName. The servlet still answers 200, but with an Errors
		// document whose first Error names the missing fields.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write("YFSEnvironment.userId=ann&YFSEnvironment.progId=tester&InteropApiData=%3COrder%2F%3E".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, conn.getResponseCode());
		YFCElement errors = YFCDocument.parse(conn.getInputStream()).getDocumentElement();
		assertEquals("Errors", errors.getTagName());
		assertEquals("InteropApiName and InteropApiData are required", errors.getChildElement("Error").getAttribute("ErrorRelatedMoreInfo"));
	}
}
