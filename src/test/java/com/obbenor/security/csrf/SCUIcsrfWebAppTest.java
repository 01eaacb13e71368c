package com.obbenor.security.csrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;

import com.pelmevel.app.config.YantraConfigServletTest;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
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
 * 002's filters in the program's web application (001_com/src/main/webapp, its web.xml) run in
 * Jetty: the cross-frame headers, the csrf check of POSTs to the console's paths, and the activity
 * watcher at shutdown.
 */
public class SCUIcsrfWebAppTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Server server;
	private static String base;

	/** Plays a console page: opens the session and writes its url with the csrf parameter. */
	public static class ConsolePage extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			// The session is created before the url is written, so the response carries the
			// session cookie that the test sends back with the token.
			request.getSession(true);
			response.getWriter().write(SCUIcsrfHelper.appendCsrfParam(request, response, "/console/save"));
		}

		@Override
		protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
			// Reached only by POSTs the csrf filter lets through; the tests check the status, not
			// this body.
			response.getWriter().write("saved");
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		YantraConfigServletTest.loadLocales();
		WebAppContext context = RestDocJspServer.createContext(tmp.newFolder("docs"));
		context.addServlet(ConsolePage.class, "/console/*");
		server = RestDocJspServer.start(context, 0);
		// The server starts on port 0, so the port the system picked is read back from the first
		// connector.
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
	}

	@AfterClass
	public static void stop() throws Exception {
		// the activity watcher runs here
		server.stop();
	}

	private static HttpURLConnection open(String path, String cookie, String post) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (post != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(post.getBytes(StandardCharsets.UTF_8));
			}
		}
		return c;
	}

	@Test
	public void crossFrameFilterSetsItsHeaders() throws Exception {
		HttpURLConnection c = open("/none", null, null);
		// The headers are expected even on a 404, so the filter sets them whether or not a servlet
		// answers.
		assertEquals(404, c.getResponseCode());
		assertEquals("SAMEORIGIN", c.getHeaderField("X-FRAME-OPTIONS"));
		assertEquals("IE=EmulateIE8", c.getHeaderField("X-UA-Compatible"));
		// also on the login page that the UI framework's sign-in filter answers
		assertEquals("SAMEORIGIN", open("/dojoDataType/DataType.js", null, null).getHeaderField("X-FRAME-OPTIONS"));
	}

	@Test
	public void postToTheConsoleNeedsTheTokenOfTheSession() throws Exception {
		HttpURLConnection c = open("/console/home.detail", null, null);
		String url = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Keeps only the cookie's name=value; its attributes must not go back in the Cookie
		// header.
		String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		// The token holds only letters and digits, so everything after the single '=' is the
		// token, and adding "0" to it yields a different one.
		assertTrue(url, url.matches("/console/save\\?securetoken=[\\p{L}\\p{Nd}]+"));
		String token = url.substring(url.indexOf('=') + 1);

		assertEquals(403, open("/console/save", cookie, "x=1").getResponseCode());
		assertEquals(403, open("/console/save", cookie, "x=1&securetoken=" + token + "0").getResponseCode());
		assertEquals(200, open("/console/save", cookie, "x=1&securetoken=" + token).getResponseCode());
		// the token also counts as a header
		c = open("/console/save", cookie, null);
		// open() without a body leaves the connection unopened, so the header can still be set
		// here; once the output stream is taken it could not.
		c.setRequestProperty("securetoken", token);
		c.setDoOutput(true);
		// Closing the empty stream sends the POST with no body, so the token comes from the header
		// alone.
		c.getOutputStream().close();
		assertEquals(200, c.getResponseCode());
		// GETs, the sign-in page, paths outside the console and requests without a session pass
		assertEquals(200, open("/console/home.detail", cookie, null).getResponseCode());
		assertEquals(200, open("/console/login.jsp", cookie, "x=1").getResponseCode());
		// 404 rather than 403: the filter let the POST through and no servlet matched the path.
		assertEquals(404, open("/outside", cookie, "x=1").getResponseCode());
		// Without the cookie there is no session, and the POST passes unchecked.
		assertEquals(200, open("/console/save", null, "x=1").getResponseCode());
	}
}
