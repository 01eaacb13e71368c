/*
 * Drives the flow servlet over HTTP against a MariaDB schema. Tables are created (or the test is
 * skipped), a super user and the DEFAULT organization are inserted, a Jetty web application is
 * started on a free port, and one login through the configuration servlet comes before the flow
 * servlet's calls. The test saves a flow with one sub flow, reads it back by name, deletes it by
 * key, checks that the read then fails, and asks for a JMS receiver link template. The finally
 * block resets the client's cookie state and main mode, stops the server and drops the tables.
 */
package com.pelmevel.interop.ui.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.app.config.YantraConfigServletTest;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.sm.server.YCPSecurityManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCException;

import java.net.CookieHandler;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configurator's flow servlet (in the web application as ...interop.ui.backend.YIFUIManager, signed in
 * through the configurator's servlet) on MariaDB (woodstock): a service saved with its sub flow
 * is read back by name and deleted; a link to a JMS receiver gets the JMS link template. Skipped
 * without the database.
 */
public class YIFUIManagerTest {

	/**
	 * createTables before the test and dropTables in finally both take this one list, so the
	 * tables made and the tables removed are the same set.
	 */
	private static final String[] TABLES = { "YFS_USER", "YFS_ORGANIZATION", "YFS_RESOURCE", "YFS_RESOURCE_PERMISSION",
			"YFS_USER_GROUP_LIST", "YFS_FLOW", "YFS_SUB_FLOW" };

	private static final String SERVLET = "com.pelmevel.interop.ui.backend.YIFUIManager";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void flowsAreSavedReadAndDeletedAndLinksGetTheirTemplates() throws Exception {
		// The assumption sits before the try, so a skipped run never reaches the finally block and
		// its teardown.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		// Declared outside the try so that finally can stop it; it stays null if anything fails
		// before start, which the null check in finally allows for.
		Server server = null;
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			// The password column holds YCPSecurityManager.digest of "secret", the same plain text
			// that the login document below sends.
			st.execute("INSERT INTO YFS_USER (USER_KEY, LOGINID, USERNAME, SUPER_USER, LOCALECODE, PASSWORD, ACTIVATEFLAG) VALUES "
					+ "('U1', 'admin', 'Administrator', 'Y', 'en_US_EST', '" + YCPSecurityManager.digest("secret") + "', 'Y')");
			st.execute("INSERT INTO YFS_ORGANIZATION (ORGANIZATION_KEY, ORGANIZATION_CODE, ORGANIZATION_NAME) VALUES ('DEFAULT', 'DEFAULT', 'Hub')");
			YantraConfigServletTest.loadLocales();
			WebAppContext context = RestDocJspServer.createContext(tmp.newFolder("docs"));
			server = RestDocJspServer.start(context, 0);
			// start was given port 0, so the real port is read back from the first connector; the
			// base ends in /app/ to match the context path set just below.
			URL base = new URL("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app/");
			// Main mode, context path and cookie are static state of YFCUIUtils, shared with any
			// other code in the JVM; the cookie is cleared so that no earlier session goes out
			// with the login.
			YFCUIUtils.setMainMode(true);
			YFCUIUtils.setContextPath("/app");
			YFCUIUtils.setCookie(null);
			// The session from this login is what the flow servlet's later posts run under, so it
			// must come first.
			YFCUIUtils.post(YantraConfigMain.CONFIG_SERVLET, "login", YFCDocument.getDocumentFor("<Login UserId='admin' Password='secret'/>"), base, false);

			// ConfigXML holds escaped XML inside an attribute, so the sub flow stores the element
			// as text.
			YFCUIUtils.post(SERVLET, "createFlow", YFCDocument.getDocumentFor("<Flow FlowName='SendOrder' FlowType='00' TransportTypeKey='LOCAL'>"
					+ "<SubFlowList><SubFlow SubFlowName='SendOrder_1' SeqNo='1' ConfigXML='&lt;SubFlow/&gt;'/></SubFlowList></Flow>"), base, false);
			// The read goes by FlowName alone; the FlowKey it returns was assigned by the save and
			// is used below for the delete.
			YFCElement flow = YFCUIUtils.post(SERVLET, "getFlow", YFCDocument.getDocumentFor("<Flow FlowName='SendOrder'/>"), base, false)
					.getDocumentElement();
			assertEquals("LOCAL", flow.getAttribute("TransportTypeKey"));
			YFCElement sub = flow.getChildElement("SubFlowList").getChildElement("SubFlow");
			assertEquals("SendOrder_1", sub.getAttribute("SubFlowName"));
			// Equal keys show that the sub flow row was stored under its parent flow's key.
			assertEquals(flow.getAttribute("FlowKey"), sub.getAttribute("FlowKey"));

			YFCUIUtils.post(SERVLET, "deleteFlow", YFCDocument.getDocumentFor("<Flow FlowKey='" + flow.getAttribute("FlowKey") + "'/>"), base, false);
			// A failed call comes back from post as a YFCException; the check needs only the code
			// YCP0270 in its XML error buffer, which is also printed if the check fails.
			try {
				YFCUIUtils.post(SERVLET, "getFlow", YFCDocument.getDocumentFor("<Flow FlowName='SendOrder'/>"), base, false);
				fail("a deleted flow is read");
			} catch (YFCException e) {
				assertTrue(e.getXMLErrorBuf(), e.getXMLErrorBuf().contains("YCP0270"));
			}

			// An asynchronous JMS receiver: the template must echo IsReceiver and carry a
			// Properties child with a QName attribute.
			YFCElement link = YFCUIUtils.post(SERVLET, "getLinkTemplate", YFCDocument.getDocumentFor(
					"<Link Type='Asynchronous' TransportType='JMS' IsReceiver='Y'/>"), base, false).getDocumentElement();
			assertEquals("Y", link.getAttribute("IsReceiver"));
			assertTrue(link.getChildElement("Properties").hasAttribute("QName"));
		} finally {
			// the sign-in's cookie manager is the JVM's: later tests read their cookies themselves
			CookieHandler.setDefault(null);
			YFCUIUtils.setCookie(null);
			YFCUIUtils.setMainMode(false);
			if (server != null)
				server.stop();
			// Sits in finally, so the tables are dropped even after a failed assertion.
			YCPContextTest.dropTables(TABLES);
		}
	}
}
