/*
 * Checks the REST documentation in two ways. HTMLOutput writes static pages into the temporary
 * folder, and a Jetty server built by RestDocJspServer renders the JSP pages over the same DOCS
 * set. The server test loads locales first, binds a port chosen by the OS, and stops the server in
 * finally so that a failed assertion does not leave it running.
 */
package com.ibm.sterling.afc.restdoc.jspui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.app.config.YantraConfigServletTest;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The REST documentation pages: written as files by HTMLOutput, and served by the JSP pages.
 */
public class RestDocPagesTest {
	/** a small doc set: one group "orders" with three models that refer to each other */
	static final Path DOCS = Paths.get("src/test/resources/010_jspui/restdoc");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(Path p) throws Exception {
		return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
	}

	@Test
	public void htmlOutputWritesIndexGroupAndModelPages() throws Exception {
		// Pages are written directly into the temporary root.
		Path out = tmp.getRoot().toPath();
		HTMLOutput.main(new String[] { "-in", DOCS.toString(), "-out", out.toString() });

		assertTrue(read(out.resolve("index.html")).contains("<a href=\"groups/orders/index.html\">orders</a> - Order operations"));
		assertTrue(Files.size(out.resolve("restdoc.css")) > 0);
		String group = read(out.resolve("groups/orders/index.html"));
		// Group pages lie two folders below the root, so they link the stylesheet with ../../.
		assertTrue(group.contains("href=\"../../restdoc.css\""));
		assertTrue(group.contains("<tr><td>id</td><td>order id</td><td>path</td><td>string</td></tr>"));
		assertTrue(group.contains("Output type : </span><a href=\"com.acme.Order.html\">"));
		// the model page follows $ref and array items, each model once
		String model = read(out.resolve("groups/orders/com.acme.Order.html"));
		assertTrue(model.contains("<a href=\"../../groups/orders/index.html\">orders</a>"));
		assertTrue(model.contains("<h3 id=\"com.acme.OrderLine\">") && model.contains("<h3 id=\"com.acme.Address\">"));
		// The first and last positions of the Order heading are equal only if it appears exactly
		// once.
		assertEquals(model.indexOf("<h3 id=\"com.acme.Order\">"), model.lastIndexOf("<h3 id=\"com.acme.Order\">"));
	}

	/**
	 * Fails unless the status matches. The body is read from the input stream for 200 and from the
	 * error stream otherwise, and a null error stream gives "".
	 */
	private static String get(int port, String path, int status) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/app/restdoc/" + path).openConnection();
		assertEquals(path, status, c.getResponseCode());
		try (InputStream in = status == 200 ? c.getInputStream() : c.getErrorStream()) {
			return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void jspPagesRenderTheDocsAndCheckTheirParameters() throws Exception {
		YantraConfigServletTest.loadLocales();
		// The context is built from the parent folder of DOCS; port 0 lets the OS choose a free
		// port.
		Server server = RestDocJspServer.start(RestDocJspServer.createContext(DOCS.getParent().toFile()), 0);
		try {
			// The real port is read back from the first connector.
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			assertTrue(get(port, "index.jsp", 200).contains("<a href=\"group.jsp?group=orders\">orders</a>"));
			assertTrue(get(port, "group.jsp?group=orders", 200).contains("<a href=\"datamodel.jsp?group=orders&type=com.acme.Order\">"));
			assertTrue(get(port, "datamodel.jsp?group=orders&type=com.acme.Order", 200).contains("<h3 id=\"com.acme.Address\">"));
			// An unknown model still answers 200 and shows the not-found text in the page.
			assertTrue(get(port, "datamodel.jsp?group=orders&type=com.acme.None", 200).contains("Model com.acme.None not found"));
			assertTrue(get(port, "restdoc.css", 200).contains("table"));
			// a group name with other characters never reaches a file lookup
			assertTrue(get(port, "group.jsp?group=../WEB-INF", 500).contains("Invalid group"));
		} finally {
			server.stop();
		}
	}
}
