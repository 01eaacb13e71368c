/*
 * Starts the web application in an embedded Jetty server with an added echo servlet, then sends
 * GET requests through the validation filters. It checks three cases: a plain userName reaches the
 * servlet unchanged, a script tag is sent to the error handler, and a URI ending in the bypass
 * suffix skips validation. The server and its base URL are static fields. They are set once before
 * the tests and the server is stopped after them.
 */
package com.obbenor.security.dv.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;

import com.pelmevel.app.config.YantraConfigServletTest;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The web application in Jetty: web.xml's init servlet loads the rule files, and the two filters
 * validate a request parameter before a servlet reads it.
 */
public class SCUISafeRequestFilterTest {

	/** Prints the parameter as the application sees it. */
	public static class EchoServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			// Writes the parameter raw, so the body shows exactly what got past the filters.
			resp.getWriter().print("userName=" + req.getParameter("userName"));
		}
	}

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		YantraConfigServletTest.loadLocales();
		WebAppContext context = RestDocJspServer.createContext(tmp.newFolder("docs"));
		// Request URIs ending in .bypass are excluded from validation, and the last assertion
		// relies on this.
		context.setInitParameter("request.validation.bypass.uri.endswith", ".bypass");
		context.addServlet(EchoServlet.class, "/echo/*");
		// Port 0 lets the server choose a free port, which is read back from the first connector
		// below.
		server = RestDocJspServer.start(context, 0);
		base = "http://127.0.0.1:" + ((NetworkConnector) server.getConnectors()[0]).getLocalPort() + "/app";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * The helper asserts a 200 status even for rejected input, so the error handler has to answer
	 * with a normal page and not an error status.
	 */
	private static String get(String path, String userName) throws IOException {
		// URL-encoding keeps '<', '>' and spaces intact in the query string, and the filters see
		// the decoded value.
		URL url = new URL(base + path + "?userName=" + URLEncoder.encode(userName, "UTF-8"));
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		assertEquals(200, con.getResponseCode());
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void validParameterReachesServletInvalidOneGoesToHandler() throws IOException {
		assertEquals("userName=ann", get("/echo", "ann"));
		// the default parameter rule's blacklist (WEB-INF/validation) rejects a script tag
		assertTrue(get("/echo", "<script>alert(1)</script>").contains("failed input validation"));
		// a bypassed URI is not validated
		assertEquals("userName=<script>", get("/echo/x.bypass", "<script>"));
	}
}
