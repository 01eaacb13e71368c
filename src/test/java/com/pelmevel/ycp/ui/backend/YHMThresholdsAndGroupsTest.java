/*
 * Each test posts XML to the health monitor's servlets in a Jetty web application on a free port.
 * Before each test, @Before gives it freshly created tables, seeded rows and an admin session that
 * is already logged in. After each test, @After clears the monitor settings that the posts write,
 * stops the server and puts the JVM's own server back under "Server". The tests then check the
 * changes through the answer of getHMSystemInfo or through the trace dialog.
 */
package com.pelmevel.ycp.ui.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.app.config.YantraConfigServletTest;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMMain;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMTraceDetails;
import com.pelmevel.ycp.hm.util.YHMUtils;
import com.pelmevel.ycp.sm.server.YCPSecurityManager;
import com.pelmevel.ycp.sys.admin.YantraServer;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.awt.GraphicsEnvironment;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 002/022: what the monitor screens post beyond the monitor data, in the web application: the
 * trace details' levels and traceable components (and the dialog offering them), a queue's
 * threshold and the monitor groups. Skipped without the database (the dialog without a display).
 */
public class YHMThresholdsAndGroupsTest {

	/**
	 * These tables are created before each test and dropped after it, together with the rows
	 * seeded below.
	 */
	private static final String[] TABLES = { "YFS_USER", "YFS_ORGANIZATION", "YFS_RESOURCE", "YFS_RESOURCE_PERMISSION", "YFS_USER_GROUP_LIST",
			"YFS_SNAPSHOT", "YFS_FLOW", "YFS_USER_EXIT", "PLT_CALLOUT" };
	/**
	 * These are configurator properties of the form yfs.hm.<type>.<name>.threshold or .group, for
	 * the queue and the agent that the tests configure. Each one is set back to empty after every
	 * test, so a threshold or a group does not carry over into the next test.
	 */
	private static final String[] SETTINGS = { "yfs.hm.JMS.ORDER.Q.threshold", "yfs.hm.JMS.ORDER.Q.group", "yfs.hm.Agent.ScheduleOrderAgent.group" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * This stays null when the Assume in startServer skips before the server starts, which is why
	 * stopServer checks it.
	 */
	private Server server;
	/**
	 * This is the application's context URL, ending in a slash, that every post is resolved
	 * against.
	 */
	private URL base;

	@Before
	public void startServer() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		// This is the shared agent from YHMServletsTest, named ScheduleOrderAgent, which the group
		// test places in and out of groups.
		YFCRemoteManager.getInstance().register("Server", YHMServletsTest.agent());
		YCPSystem.initializeTrace();
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			st.execute("INSERT INTO YFS_USER (USER_KEY, LOGINID, USERNAME, SUPER_USER, LOCALECODE, PASSWORD, ACTIVATEFLAG) VALUES "
					+ "('U1', 'admin', 'Administrator', 'Y', 'en_US_EST', '" + YCPSecurityManager.digest("secret") + "', 'Y')");
			st.execute("INSERT INTO YFS_ORGANIZATION (ORGANIZATION_KEY, ORGANIZATION_CODE, ORGANIZATION_NAME) VALUES ('DEFAULT', 'DEFAULT', 'Hub')");
			// These are two depth samples for ORDER.Q, 9 ten minutes ago and 7 now. They give the
			// two Stat elements, and the latest value, 7, is the one compared with the threshold.
			st.execute("INSERT INTO YFS_SNAPSHOT (SNAPSHOT_KEY, SERVICE_NAME, STATISTICS_NAME, STATISTICS_VALUE, STAT_TIMESTAMP) VALUES "
					+ "('S1', 'ORDER.Q', 'JMS', 9, NOW() - INTERVAL 10 MINUTE), ('S2', 'ORDER.Q', 'JMS', 7, NOW())");
		}
		YantraConfigServletTest.loadLocales();
		// Port 0 lets the system choose a free port, and the next line reads it back from the
		// connector.
		server = RestDocJspServer.start(RestDocJspServer.createContext(tmp.newFolder("docs")), 0);
		base = new URL("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app/");
		// A fresh cookie manager holds the session cookie from the login below, so the later posts
		// are made as the admin user.
		CookieHandler.setDefault(new CookieManager());
		YFCUIUtils.setMainMode(true);
		YFCUIUtils.setContextPath("/app");
		YFCUIUtils.setCookie(null);
		// The password matches the digest that was stored for admin in the YFS_USER row inserted
		// above.
		YFCUIUtils.post(YantraConfigMain.CONFIG_SERVLET, "login", YFCDocument.getDocumentFor("<Login UserId='admin' Password='secret'/>"), base, false);
	}

	@After
	public void stopServer() throws Exception {
		for (String setting : SETTINGS)
			YFCConfigurator.getInstance().setProperty(setting, "");
		if (server != null)
			server.stop();
		// This undoes the registration of the test agent and gives "Server" back to the JVM's own
		// YantraServer.
		YFCRemoteManager.getInstance().register("Server", YantraServer.getInstance());
		YCPContextTest.dropTables(TABLES);
	}

	/**
	 * The input text is parsed, posted to the named servlet and method, and the root element of
	 * the answer is returned.
	 */
	private YFCElement post(String servlet, String method, String input) throws Exception {
		return YFCUIUtils.post(servlet, method, YFCDocument.getDocumentFor(input), base, false).getDocumentElement();
	}

	/** The element of the given name and Name in the monitor data, with the group it stands in. */
	private static String groupOf(YFCElement data, String element, String name) {
		// The search walks every top-level group, then that group's children of the given element
		// name. For example, it returns "JMSGroup Scheduling" for the queue, or null when no
		// element has that Name, so a missing member fails the assertEquals.
		for (Iterator i = data.getChildren(); i.hasNext();) {
			YFCElement group = (YFCElement) i.next();
			for (Iterator j = group.getChildren(element); j.hasNext();)
				if (name.equals(((YFCElement) j.next()).getAttribute("Name")))
					return group.getNodeName() + " " + group.getAttribute("Name");
		}
		return null;
	}

	@Test
	public void theTraceDetailsListTheLevelsAndTheComponentsOfAType() throws Exception {
		YFCElement levels = post(YHMMain.EXPOSED_API_SERVLET, "getTraceLevels", "<TraceLevels/>");
		// The four levels come back in order, with VERBOSE first.
		assertEquals(4, levels.getElementsByTagName("TraceLevel").getLength());
		assertEquals("VERBOSE", levels.getChildElement("TraceLevel").getAttribute("Level"));
		YFCElement components = post(YHMMain.EXPOSED_API_SERVLET, "getTraceableComponentList", "<TraceableComponents Type='HealthMonitor'/>");
		// The whole answer is passed as the message, so a failure shows which components were
		// listed.
		assertTrue(components.toString(), components.toString().contains("Name=\"JMSMonitor\""));
	}

	@Test
	public void theTraceDetailsDialogOffersTheComponentsOfEachType() throws Exception {
		// Only this test needs a display; the others post XML and nothing more.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// The client is pointed at the server root, and its context path is set separately to
		// /app.
		YHMMain main = new YHMMain(new URL(base, "/"));
		main.setContextPath("/app");
		main.loadApplication(YFCDocument.parse(getClass().getResourceAsStream("/com/pelmevel/ycp/hm/ui/screens/hm_application.xml")));
		final YHMTraceDetails form = (YHMTraceDetails) main.newForm("YHMTRACEDETAILS");
		main.showDialog(form, false);
		try {
			assertEquals(4, form.cmbTraceLevel.getItemCount());
			// the blank and the twelve types; a type shows its components
			assertEquals(13, form.cmbTraceType.getItemCount());
			// The selection is changed on the event thread, and invokeAndWait returns only after
			// the listeners have run, so the combos are already refilled when the asserts read
			// them. Index 8 is the HealthMonitor type in this list.
			SwingUtilities.invokeAndWait(() -> form.cmbTraceType.setSelectedIndex(8));
			assertEquals("HealthMonitor", ((YFCElement) form.cmbTraceType.getSelectedItem()).getAttribute("Type"));
			// Item 1, the first entry after item 0, is "All", followed by the type's components.
			assertEquals("All", ((YFCElement) form.cmbTraceName.getItemAt(1)).getAttribute("Name"));
			// the user's trace is typed in
			SwingUtilities.invokeAndWait(() -> form.cmbTraceType.setSelectedIndex(12));
			assertTrue(form.txtTraceName.isVisible() && !form.cmbTraceName.isVisible());
		} finally {
			// The frame is disposed even when an assertion fails, so no window stays open for
			// later tests.
			main.dispose();
		}
	}

	@Test
	public void aQueueOverItsNewThresholdIsBad() throws Exception {
		// The queue lies under JMSGroup in the monitor data. Before any threshold is set, its
		// status is Good, and it has one Stat for each of the two snapshots.
		YFCElement queue = post(YHMMain.MONITOR_SERVLET, "getHMSystemInfo", "<HMSystemInfo/>").getChildElement("JMSGroup").getChildElement("JMS");
		assertEquals("Good", queue.getAttribute("Status"));
		assertEquals(2, queue.getElementsByTagName("Stat").getLength());

		// This sets the threshold to 7, which equals the latest depth.
		post(YHMMain.MONITOR_SERVLET, "updateHMThreshold", "<Component Type='JMS' Name='ORDER.Q' Threshold='7'/>");
		queue = post(YHMMain.MONITOR_SERVLET, "getHMSystemInfo", "<HMSystemInfo/>").getChildElement("JMSGroup").getChildElement("JMS");
		// the last depth, 7, is at the threshold; the queue monitor's alerts read the same threshold
		assertEquals("Bad", queue.getAttribute("Status"));
		assertEquals("7", queue.getChildElement("Statistic").getAttribute("ThresholdValue"));
		assertEquals(7, YHMUtils.getThreshold("ORDER.Q", "JMS"));
	}

	@Test
	public void aMonitorGroupIsMadeRenamedAndDeletedForEveryType() throws Exception {
		// A single post creates the group and puts members of two different types into it.
		post(YHMMain.MONITOR_SERVLET, "modifyHMGroups", "<Groups Name='Scheduling'><JMS Name='ORDER.Q'/><Agent Name='ScheduleOrderAgent'/></Groups>");
		YFCElement data = post(YHMMain.MONITOR_SERVLET, "getHMSystemInfo", "<HMSystemInfo/>");
		assertEquals("JMSGroup Scheduling", groupOf(data, "JMS", "ORDER.Q"));
		// The agent is listed under AgentIntegrationServerGroup, which carries the same group name
		// as the queue's JMSGroup.
		assertEquals("AgentIntegrationServerGroup Scheduling", groupOf(data, "Agent", "ScheduleOrderAgent"));

		// When OldName and Name are given without any members, the group is renamed and keeps both
		// of its members.
		post(YHMMain.MONITOR_SERVLET, "modifyHMGroups", "<Groups OldName='Scheduling' Name='Orders'/>");
		data = post(YHMMain.MONITOR_SERVLET, "getHMSystemInfo", "<HMSystemInfo/>");
		assertEquals("JMSGroup Orders", groupOf(data, "JMS", "ORDER.Q"));
		assertEquals("AgentIntegrationServerGroup Orders", groupOf(data, "Agent", "ScheduleOrderAgent"));

		// listed members replace the group's members
		post(YHMMain.MONITOR_SERVLET, "modifyHMGroups", "<Groups OldName='Orders' Name='Orders'><JMS Name='ORDER.Q'/></Groups>");
		data = post(YHMMain.MONITOR_SERVLET, "getHMSystemInfo", "<HMSystemInfo/>");
		assertEquals("JMSGroup Orders", groupOf(data, "JMS", "ORDER.Q"));
		assertEquals("AgentIntegrationServerGroup UNGROUPED", groupOf(data, "Agent", "ScheduleOrderAgent"));

		// the top level's delete: only the old name
		post(YHMMain.MONITOR_SERVLET, "modifyHMGroups", "<Groups OldName='Orders'/>");
		data = post(YHMMain.MONITOR_SERVLET, "getHMSystemInfo", "<HMSystemInfo/>");
		// Once the group is deleted, its members fall back to the UNGROUPED group.
		assertEquals("JMSGroup UNGROUPED", groupOf(data, "JMS", "ORDER.Q"));
	}
}
