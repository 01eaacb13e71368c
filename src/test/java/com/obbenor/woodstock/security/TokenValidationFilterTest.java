package com.obbenor.woodstock.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.pelmevel.app.config.YantraConfigServletTest;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.backend.YFCFilter;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
 * Access tokens in the program's web application on MariaDB: a page lists an applet's jars with
 * YFCJarDownloadUtil (each with a token of the createAccessToken API), and TokenValidationFilter
 * (web.xml, *.jar) lets a jar download with a valid token through once and refuses a used, wrong
 * or missing token with 403.
 */
public class TokenValidationFilterTest {

	private static final String[] TABLES = { "YFS_USER", "YFS_USER_GROUP_LIST", "YFS_RESOURCE", "YFS_RESOURCE_PERMISSION" };

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Server server;
	private static String base;

	/** A deployment's sign-in, played: a request with the parameter signin signs ann in to its session. */
	public static class SignIn implements YFCFilter {
		public boolean processRequest(HttpServletRequest request, HttpServletResponse response) {
			if (request.getParameter("signin") != null) {
				request.getSession().setAttribute("CurrentUser", YFCDocument.getDocumentFor("<User Loginid=\"ann\"/>").getDocumentElement());
			}
			return true;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		YFCConfigurator.getInstance().setProperty("plt.statistics.thread.data.enabled", "true");
		File applet = new File(tmp.newFolder("docs"), "applet");
		applet.mkdir();
		Files.write(new File(applet, "jars.txt").toPath(), "app.jar\nicu4j.jar\n".getBytes());
		Files.write(new File(applet, "app.jar").toPath(), "PK-app".getBytes());
		Files.write(new File(applet, "icu4j.jar").toPath(), "PK-icu4j".getBytes());
		Files.write(new File(applet, "list.jsp").toPath(), ("<%@ page contentType=\"text/plain\" %><%= "
				+ "com.pelmevel.yfc.util.YFCJarDownloadUtil.getJarsToDownload(request, application, \"/applet/jars.txt\") %>").getBytes());
		YantraConfigServletTest.loadLocales();
		WebAppContext context = RestDocJspServer.createContext(tmp.getRoot().toPath().resolve("docs").toFile());
		context.setInitParameter("yfc-filter-signin", SignIn.class.getName());
		server = RestDocJspServer.start(context, 0);
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app/applet/";
	}

	@AfterClass
	public static void stop() throws Exception {
		if (server != null) {
			server.stop();
		}
		YCPContextTest.dropTables(TABLES);
	}

	private static HttpURLConnection get(String path) throws Exception {
		return (HttpURLConnection) new URL(base + path).openConnection();
	}

	private static String body(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	@Test
	public void aJarIsDownloadedOnceWithTheTokenOfItsList() throws Exception {
		String list = body(get("list.jsp?signin"));
		// the client did not say how many cookies it sees: every jar but icu4j's gets a token
		assertTrue(list, list.matches("app\\.jar\\?token=[-0-9a-f]{36},icu4j\\.jar,yantrabundles\\.jar\\?token=[-0-9a-f]{36}"));
		String jar = list.substring(0, list.indexOf(','));
		HttpURLConnection c = get(jar);
		assertEquals(200, c.getResponseCode());
		assertEquals("PK-app", body(c));
		// the token was used up
		assertEquals(403, get(jar).getResponseCode());
		assertEquals(403, get("app.jar?token=wrong").getResponseCode());
		assertEquals(403, get("app.jar").getResponseCode());
		// icu4j's jar, listed without a token, downloads without one
		assertEquals("PK-icu4j", body(get("icu4j.jar")));
	}

	@Test
	public void aListForNobodySignedInOpensNoJar() throws Exception {
		String list = body(get("list.jsp"));
		assertEquals(403, get(list.substring(0, list.indexOf(','))).getResponseCode());
	}
}
