package com.pelmevel.ycp.ui.backend;

import static org.junit.Assert.assertEquals;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.app.config.YantraConfigServletTest;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.sm.server.YCPSecurityManager;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMClientModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMMain;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorableModel;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.sys.admin.YantraServer;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.ui.util.YFCUIUtils;

import java.awt.GraphicsEnvironment;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 002/022: the health monitor's servlets in the web application: the monitor data built from the
 * servers of the directory and the request statistics fills the monitor's models, and an agent
 * server is suspended through modifyServer. Skipped without the database or a display.
 */
public class YHMServletsTest {

	/**
	 * These tables are created for this test and dropped in the finally block.
	 */
	private static final String[] TABLES = { "YFS_USER", "YFS_ORGANIZATION", "YFS_RESOURCE", "YFS_RESOURCE_PERMISSION", "YFS_USER_GROUP_LIST", "YFS_SNAPSHOT" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** An agent server of this JVM (called by reflection, so public): modifyServer suspends or resumes it. */
	public static class AgentServer extends YantraServer {
		public void modifyServer(String in) {
			// Only Action="Suspend" suspends the server. Any other action, or none, resumes it.
			setStatus(!"Suspend".equals(YFCDocument.getDocumentFor(in).getDocumentElement().getAttribute("Action")));
		}
	}

	private static AgentServer agent;

	/** The agent server of the monitor's tests: made once, as the server name is set once in a JVM. */
	static synchronized AgentServer agent() {
		// The server name can be set only once per JVM, so YHMThresholdsAndGroupsTest reuses this
		// instance.
		if (agent == null) {
			agent = new AgentServer();
			agent.setServerType("IntegrationAgentServer");
			agent.setServerName("ScheduleOrderAgent");
		}
		return agent;
	}

	@Test
	public void theMonitorDataFillsTheModelsAndAnAgentIsSuspended() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		// modifyServer reaches the agent under the name "Server". The JVM's own server is
		// registered again in the finally block.
		YFCRemoteManager.getInstance().register("Server", agent());
		Server server = null;
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			// The password is stored as its digest, so the login with "secret" matches.
			st.execute("INSERT INTO YFS_USER (USER_KEY, LOGINID, USERNAME, SUPER_USER, LOCALECODE, PASSWORD, ACTIVATEFLAG) VALUES "
					+ "('U1', 'admin', 'Administrator', 'Y', 'en_US_EST', '" + YCPSecurityManager.digest("secret") + "', 'Y')");
			st.execute("INSERT INTO YFS_ORGANIZATION (ORGANIZATION_KEY, ORGANIZATION_CODE, ORGANIZATION_NAME) VALUES ('DEFAULT', 'DEFAULT', 'Hub')");
			// the HTTP request statistics of the servers (YCPStatisticsCollectorImpl): the last 15-minute period counts
			st.execute("INSERT INTO YFS_SNAPSHOT (SNAPSHOT_KEY, SERVICE_NAME, STATISTICS_NAME, STATISTICS_VALUE, STAT_TIMESTAMP) VALUES "
					+ "('S1', 'HTTP', 'Invocations', 1000, NOW() - INTERVAL 1 HOUR), ('S2', 'HTTP', 'ResponseTime', 9000000, NOW() - INTERVAL 1 HOUR), "
					+ "('S3', 'HTTP', 'Invocations', 1800, NOW()), ('S4', 'HTTP', 'ResponseTime', 2700000, NOW())");
			YantraConfigServletTest.loadLocales();
			// Port 0 picks a free port, which is read back from the connector.
			server = RestDocJspServer.start(RestDocJspServer.createContext(tmp.newFolder("docs")), 0);
			URL base = new URL("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app/");
			// The cookie manager keeps the login's session for the later posts.
			CookieHandler.setDefault(new CookieManager());
			YFCUIUtils.setMainMode(true);
			YFCUIUtils.setContextPath("/app");
			// Any cookie left by an earlier test is dropped before the login.
			YFCUIUtils.setCookie(null);
			YFCUIUtils.post(YantraConfigMain.CONFIG_SERVLET, "login", YFCDocument.getDocumentFor("<Login UserId='admin' Password='secret'/>"), base, false);

			YFCElement agentElem = YFCUIUtils.post(YHMMain.EXPOSED_API_SERVLET, "getServerList",
					YFCDocument.getDocumentFor("<Servers Type='IntegrationAgentServer'/>"), base, false).getDocumentElement().getChildElement("Server");
			// The server element returned by getServerList is posted back with the action added.
			agentElem.setAttribute("Action", "Suspend");
			YFCUIUtils.post(YHMMain.EXPOSED_API_SERVLET, "modifyServer", YFCDocument.getDocumentFor(agentElem.getString()), base, false);

			YFCDocument data = YFCUIUtils.post(YHMMain.MONITOR_SERVLET, "getHMSystemInfo",
					YFCDocument.createDocument("HMSystemInfo"), base, false);
			YHMMonitorRepository repository = YHMMonitorRepository.getInstance();
			repository.systemRefresh(data);
			assertEquals("MariaDB", ((YHMMonitorable) repository.getDatabaseGroups().values().iterator().next()).getName());
			// the suspended agent is a warning, and so is its group
			YHMMonitorableModel agents = (YHMMonitorableModel) repository.getAgentServerGroups().get("UNGROUPED");
			// "1" is the warning state.
			assertEquals("1", agents.getState());
			assertEquals("1", ((YHMMonitorable) agents.getMonitorableChildren().get("ScheduleOrderAgent")).getState());
			// the clients' arrows: 1800 requests in 15 minutes, 1500 ms each
			YHMClientModel client = (YHMClientModel) repository.getClientGroups().get("Client");
			assertEquals("2.0", client.getRequestsPerSecond());
			assertEquals("1500", client.getAverageResponseTime());
		} finally {
			// An empty refresh clears the singleton repository for the tests that follow.
			YHMMonitorRepository.getInstance().systemRefresh(YFCDocument.createDocument("HMSystemInfo"));
			if (server != null)
				server.stop();
			YFCRemoteManager.getInstance().register("Server", YantraServer.getInstance());
			YCPContextTest.dropTables(TABLES);
		}
	}
}
