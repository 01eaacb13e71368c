/*
 * Starts the web application on a Jetty server at a free port and drives its servlets, filters and
 * JSP tags over HTTP, checking status codes, redirect targets and page text. Activity tracking is
 * configured and a log appender installed before the server starts. Posted activity events then
 * show up as messages in a shared list the test waits on. Requests go through open(), which sends
 * an optional form body and does not follow redirects, and body(), which reads the response or
 * error stream by status code.
 */
package com.pelmevel.yfc.ui.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.pelmevel.app.config.YantraConfigServletTest;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The web console's servlets, filter and tags in the program's web application (web.xml,
 * /WEB-INF/tlds/yfc.tld, the pages under /yfc).
 */
public class WebConsoleTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Server server;
	private static String base;
	/**
	 * The appender fills this list on whichever thread logs the event. Every access locks the
	 * list, and each add wakes a waiting test.
	 */
	private static final List<String> activityLog = new ArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		// Tracking is set up before the server starts: only OpenScreen and Search events are
		// tracked, in batches of two.
		YFCConfigurator.getInstance().setProperty("yfs.activity.tracking.enabled", "Y");
		YFCConfigurator.getInstance().setProperty("yfs.activity.tracking.events", "OpenScreen,Search");
		YFCConfigurator.getInstance().setProperty("yfs.activity.tracking.batchsize", "2");
		YFCConfigurator.getInstance().setProperty("yfs.activity.tracking.maxdelay", "60000");
		YFCLogCategory.instance("ActivityTracking").addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				synchronized (activityLog) {
					activityLog.add(String.valueOf(event.getMessage()));
					activityLog.notifyAll();
				}
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		});
		YantraConfigServletTest.loadLocales();
		// Port 0 lets the system pick a free port; base is then built from the port the connector
		// actually bound, under the /app context.
		server = RestDocJspServer.start(RestDocJspServer.createContext(tmp.newFolder("docs")), 0);
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static HttpURLConnection open(String path, String post) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are not followed, so a test sees the 302 and its Location header itself.
		conn.setInstanceFollowRedirects(false);
		if (post != null) {
			conn.setDoOutput(true);
			try (OutputStream os = conn.getOutputStream()) {
				os.write(post.getBytes(StandardCharsets.UTF_8));
			}
		}
		return conn;
	}

	private static byte[] body(HttpURLConnection conn) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			byte[] buf = new byte[8192];
			// The error stream can be null when a failing response has no body; that case yields
			// an empty array.
			for (int n; is != null && (n = is.read(buf)) > 0;) {
				bos.write(buf, 0, n);
			}
		}
		return bos.toByteArray();
	}

	/**
	 * Query values carry XML with quotes, angle brackets and slashes, so each value is
	 * form-encoded in UTF-8.
	 */
	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	@Test
	public void sslFilterRedirectsByItsPatterns() throws Exception {
		HttpURLConnection conn = open("/yfc/secure/page.jsp?a=1", null);
		assertEquals(302, conn.getResponseCode());
		// The redirect keeps the path and the query string; the scheme and port come from the
		// pattern the path matches.
		assertEquals("https://127.0.0.1:18443/app/yfc/secure/page.jsp?a=1", conn.getHeaderField("Location"));
		conn = open("/yfc/plain/page.jsp", null);
		assertEquals(302, conn.getResponseCode());
		assertEquals("http://127.0.0.1:18130/app/yfc/plain/page.jsp", conn.getHeaderField("Location"));
		// a URL no pattern names goes on (here to a page that is not there)
		assertEquals(404, open("/yfc/other.jsp", null).getResponseCode());
	}

	@Test
	public void jasperServletWritesTheReportFilledFromTheRequestXml() throws Exception {
		String xml = "<UserList><User Loginid=\"ann\" Username=\"Ann Lee\"/><User Loginid=\"bob\" Username=\"Bob Ray\"/></UserList>";
		// ReportName names the compiled report, and SelectExpression picks the User elements of
		// the xml parameter as the report's rows.
		HttpURLConnection conn = open("/yfc/report.jsp?ReportName=" + enc("/yfc/reports/UserList.jasper")
				+ "&SelectExpression=" + enc("/UserList/User") + "&Title=Users&xml=" + enc(xml), null);
		assertEquals(200, conn.getResponseCode());
		assertEquals("application/pdf", conn.getContentType());
		byte[] pdf = body(conn);
		assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));

		// a select expression the XML data source cannot read: the error as a page
		conn = open("/yfc/report.jsp?ReportName=" + enc("/yfc/reports/UserList.jasper")
				+ "&SelectExpression=" + enc("/UserList[") + "&xml=" + enc(xml), null);
		// /UserList[ is not a valid path expression, so the report fails and the servlet returns a
		// page headed with the JRException.
		assertTrue(new String(body(conn), StandardCharsets.UTF_8).contains("<h2>JRException :"));
	}

	@Test
	public void postedActivityDataRaisesTheTrackedEventsInBatches() throws Exception {
		String data = "<Events><Event eventId=\"OpenScreen\"><EventData><Screen Id=\"orders\"/></EventData></Event>"
				+ "<Event eventId=\"NotTracked\"><EventData><Screen Id=\"x\"/></EventData></Event>"
				+ "<Event eventId=\"Search\"><EventData/></Event>"
				+ "<Event eventId=\"Search\"><EventData><Search Entity=\"user\"/></EventData></Event></Events>";
		// Four events are posted. NotTracked is not in the tracked list and the first Search has
		// empty EventData, which leaves two to log.
		HttpURLConnection conn = open("/activity/track", "activityData=" + enc(data));
		assertEquals(200, conn.getResponseCode());
		List<String> logged;
		// The messages may arrive after the response, so the test waits on the list for up to ten
		// seconds in half-second slices, then copies it under the lock.
		synchronized (activityLog) {
			long end = System.currentTimeMillis() + 10000;
			while (activityLog.size() < 2 && System.currentTimeMillis() < end) {
				activityLog.wait(500);
			}
			logged = new ArrayList<String>(activityLog);
		}
		// batch size 2: the two tracked events with data are handled together, in order
		assertEquals(logged.toString(), 2, logged.size());
		assertTrue(logged.get(0), logged.get(0).startsWith("Activity OpenScreen: <Screen Id=\"orders\"><Info>"));
		assertTrue(logged.get(0), logged.get(0).contains("<Application id=\"YFSSYS00004\"/>"));
		// Each message carries an Info block with the application id and an event creation time in
		// an ISO-style date form.
		assertTrue(logged.get(0), logged.get(0).matches("(?s).*<Event creationTime=\"\\d{4}-\\d\\d-\\d\\dT[^\"]+\"/>.*"));
		assertTrue(logged.get(1), logged.get(1).startsWith("Activity Search: <Search Entity=\"user\">"));
	}

	/**
	 * The console's pages call APIs in the environment of the user signed in to the session;
	 * a request with no user is refused.
	 */
	@Test
	public void consoleAndSavedSearchNeedASignedInUser() throws Exception {
		// No filter signs a user in here, so each path answers 500 with the sign-in message;
		// /nosuch.list gets the same refusal.
		for (String path : new String[] { "/uistate.detail", "/nosuch.list", "/savedsearch/uistate?SearchAction=performSavedSearch" }) {
			HttpURLConnection conn = open(path, null);
			assertEquals(path, 500, conn.getResponseCode());
			assertTrue(path, new String(body(conn), StandardCharsets.UTF_8).contains("No user signed in to the session"));
		}
	}

	@Test
	public void tagsWriteOptionsCheckboxAndCharts() throws Exception {
		String xml = "<Data User=\"bob\" Active=\"Y\"><Users><User Loginid=\"ann\" Name=\"Ann Lee\"/><User Loginid=\"bob\"/></Users>"
				+ "<Chart Type=\"Pie3D\" Caption=\"Orders\"><Data Label=\"Open\" Value=\"3\"/><Data Label=\"Shipped\" Value=\"5\"/></Chart></Data>";
		String page = new String(body(open("/yfc/tags.jsp?xml=" + enc(xml), null)), StandardCharsets.UTF_8);
		// A blank option comes first. Each option shows Name, or the Loginid when Name is absent,
		// and bob is marked selected because User holds bob.
		assertTrue(page, page.contains(" <Option Value=\"\" ></Option>  <Option Value=\"ann\" >Ann Lee</Option>  <Option Value=\"bob\" Selected='Y' >bob</Option> "));
		// Active holds Y, the checkbox's value, so the box is written checked and named by its
		// binding path.
		assertTrue(page, page.contains("<input class=\"radio\" type=\"checkbox\"  Value=\"Y\" Checked  name=\"xml:/Data/@Active\"/>"));
		// The chart Type picks the movie file, and the chart data is passed to the movie as
		// escaped dataXML in graph and set form.
		assertTrue(page, page.contains("<embed src=\"/app/charts/FCF_Pie3D.swf\""));
		assertTrue(page, page.contains("&amp;dataXML=&lt;graph caption=&quot;Orders&quot;&gt;&lt;set name=&quot;Open&quot; value=&quot;3&quot;/&gt;"));

		xml = "<Data><Chart Type=\"MSLine\"><Categories><Category Label=\"Mon\"/></Categories>"
				+ "<Series Name=\"Open\"><Data Value=\"3\"/></Series><Series Name=\"Shipped %\"><Data Value=\"5\"/></Series></Chart></Data>";
		// With series=MS and a Categories element, the data is written as a categories list and
		// one dataset per Series.
		page = new String(body(open("/yfc/tags.jsp?series=MS&xml=" + enc(xml), null)), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("<embed src=\"/app/charts/FCF_MSLine.swf\""));
		assertTrue(page, page.contains("&lt;categories&gt;&lt;category name=&quot;Mon&quot;/&gt;&lt;/categories&gt;&lt;dataset seriesName=&quot;Open&quot;&gt;&lt;set value=&quot;3&quot;/&gt;"));
		// a percent sign of the data is sent URL-encoded, as the movie URL-decodes its variables
		assertTrue(page, page.contains("&lt;dataset seriesName=&quot;Shipped %25&quot;&gt;"));
	}
}
