/*
 * Starts an embedded Jetty web application over a temporary docs folder, with a sign-in filter
 * that refuses every request it sees. The test then reads HTTP status codes to tell which paths
 * skip the filters. Files are written for the bypassed paths so that those paths can answer 200,
 * while any path that reaches the filter answers 401.
 */
package com.obbenor.woodstock.security;

import static org.junit.Assert.assertEquals;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.pelmevel.app.config.YantraConfigServletTest;
import com.pelmevel.yfc.ui.backend.YFCFilter;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sign-in filter of the program's web application (web.xml: its bypass.uri* context
 * parameters), with a yfc-filter that answers every request it is given with 401 (as a
 * deployment's sign-in check does for a user not signed in).
 */
public class UserAuthenticationFilterTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Server server;
	private static String base;

	/**
	 * Sends 401 and returns false for every request, so the status of any request that reaches it
	 * is 401.
	 */
	public static class NotSignedIn implements YFCFilter {
		public boolean processRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
			response.sendError(401);
			return false;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		File docs = tmp.newFolder("docs");
		Files.write(new File(docs, "page.html").toPath(), "<p/>".getBytes());
		// The content is irrelevant; the file only has to exist for the image path to be served.
		Files.write(new File(docs, "logo.png").toPath(), new byte[] {1});
		new File(docs, "interop").mkdir();
		Files.write(new File(docs, "interop/readme.txt").toPath(), "r".getBytes());
		YantraConfigServletTest.loadLocales();
		WebAppContext context = RestDocJspServer.createContext(docs);
		context.setInitParameter("yfc-filter-signin", NotSignedIn.class.getName());
		// Port 0 lets the system pick a free port, which is then read back from the first
		// connector.
		server = RestDocJspServer.start(context, 0);
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Only the status code is returned; HttpURLConnection reports 4xx codes here without throwing.
	 */
	private static int get(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		return conn.getResponseCode();
	}

	@Test
	public void bypassUrisGoStraightOnAndTheRestPassTheFilters() throws Exception {
		// page.html matches no bypass parameter, so it reaches NotSignedIn.
		assertEquals(401, get("/page.html"));
		assertEquals(200, get("/interop/readme.txt"));      // bypass.uri.interop: starts with
		assertEquals(200, get("/restdoc/restdoc.css"));     // bypass.uri.endswith.css
		assertEquals(200, get("/logo.png"));                // bypass.uri.regex.images
		assertEquals(401, get("/logo.png.html"));           // the regex matches the whole path
	}
}
