package com.pelmevel.interop.client;

import static org.junit.Assert.assertEquals;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The API servlet in the program's web application (001_com/src/main/webapp, its web.xml) in
 * Jetty, answering a form post.
 */
public class InteropHttpServletTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Server server;
	private static String url;

	@BeforeClass
	public static void start() throws Exception {
		server = RestDocJspServer.start(RestDocJspServer.createContext(tmp.newFolder("docs")), 0);
		url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
				+ "/app/interop/InteropHttpServlet";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void aPostWithoutTheApiIsAnsweredWithTheErrorDocument() throws Exception {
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
