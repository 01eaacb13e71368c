/*
 * Seeds MariaDB tables with one small process model, starts the application's web server on a free
 * port, and logs in once through the config servlet. Each test then posts XML to the workflow
 * repository servlet over HTTP, the same way the editor does. Every request goes through the post
 * helper, relative to the shared base URL. For writes, the tests check the returned documents and
 * also query the rows directly. The seeded rows are shared, so a row one test changes stays
 * changed for the tests that run after it. start must succeed before any test, and stop drops the
 * tables even when start was skipped.
 */
package com.pelmevel.ycp.wf.ui.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.app.config.YantraConfigServletTest;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.sm.server.YCPSecurityManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.YFCUIUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The workflow editor's repository servlet in the program's web application on MariaDB, posted
 * to as the editor posts: a transaction's event handler read from the tables, saved with a node
 * and a link more and read back; a service definition read from its sub flows, saved with a
 * transport and its link and read back; a condition created and updated (an unknown key is not
 * inserted); what the screens read
 * at their start. Skipped without the database.
 */
public class YCPWFRepositoryAPITest {

	/**
	 * The tables created before the tests and dropped after them. The organization, resource,
	 * permission and user group tables receive no rows from start and stay empty.
	 */
	private static final String[] TABLES = { "YFS_USER", "YFS_ORGANIZATION", "YFS_RESOURCE", "YFS_RESOURCE_PERMISSION",
			"YFS_USER_GROUP_LIST", "YFS_STATUS", "YFS_TRANSACTION", "YFS_EVENT", "YFS_CONDITION", "YFS_ACTION",
			"YFS_EVENT_CONDITION", "YFS_GRAPH_UI", "YFS_PROCESS_TYPE", "YFS_BASE_TRANSACTION", "YFS_FLOW", "YFS_SUB_FLOW" };
	/**
	 * The servlet name passed to post: the backend class's fully qualified name addresses it, the
	 * same way the config servlet's name does for the login.
	 */
	private static final String API = "com.pelmevel.ycp.wf.ui.backend.YCPWFRepositoryAPI";

	/**
	 * Lives for the whole class; it only supplies the docs folder the server context is built on.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Kept so stop can shut it down; it stays null when start ends before the server is created.
	 */
	private static Server server;
	/**
	 * Application root on the port the server actually bound, so servlet paths resolve under
	 * "/app/".
	 */
	private static URL base;

	@BeforeClass
	public static void start() throws Exception {
		// When createTables reports no database, the assumption fails and JUnit skips every test;
		// stop still runs, which is why it checks server for null.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		// Each insert runs on its own connection under JDBC's default auto-commit, so the rows are
		// already visible to the server's connections once this block closes.
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			// The stored password is the digest of "secret"; the login at the end of start sends
			// "secret" in clear.
			st.execute("INSERT INTO YFS_USER (USER_KEY, LOGINID, USERNAME, SUPER_USER, LOCALECODE, PASSWORD, ACTIVATEFLAG) VALUES "
					+ "('U1', 'admin', 'Administrator', 'Y', 'en_US_EST', '" + YCPSecurityManager.digest("secret") + "', 'Y')");
			// Transaction T1 under process type PT, owned by DEFAULT; the first test renames it
			// and rewrites its event.
			st.execute("INSERT INTO YFS_TRANSACTION (TRANSACTION_KEY, TRANID, BASE_TRANSACTION_KEY, TRAN_NAME, PROCESS_TYPE_KEY, OWNER_KEY) VALUES ('T1', 'SCHEDULE.0001', 'SCHEDULE', 'Schedule', 'PT', 'DEFAULT')");
			st.execute("INSERT INTO YFS_EVENT (EVENT_KEY, TRANSACTION_KEY, EVENTID, ACTIVE_FLAG) VALUES ('E1', 'T1', 'ON_SUCCESS', 'Y')");
			// Two conditions, so the repository read lists both; only C1 gets an event condition
			// row below, which leaves C2 free for the save to add.
			st.execute("INSERT INTO YFS_CONDITION (CONDITION_KEY, CONDITION_ID, PROCESS_TYPE_KEY, OWNER_KEY) VALUES ('C1', 'LARGE', 'PT', 'DEFAULT'), ('C2', 'RUSH', 'PT', 'DEFAULT')");
			st.execute("INSERT INTO YFS_ACTION (ACTION_KEY, ACTIONCODE) VALUES ('A1', 'ALERT'), ('A2', 'HOLD')");
			// The single event condition of E1 pairs C1 with A1; the first test expects this row
			// and a new C2 row afterwards.
			st.execute("INSERT INTO YFS_EVENT_CONDITION (EVENT_CONDITION_KEY, EVENT_KEY, CONDITION_KEY, ACTION_KEY) VALUES ('EC1', 'E1', 'C1', 'A1')");
			st.execute("INSERT INTO YFS_PROCESS_TYPE (PROCESS_TYPE_KEY, PROCESS_TYPE_NAME, BASE_PROCESS_TYPE_KEY) VALUES ('PT', 'Order fulfillment', 'PT')");
			// The status the listener status read returns as 1100 "Created".
			st.execute("INSERT INTO YFS_STATUS (STATUS_KEY, PROCESS_TYPE_KEY, STATUS, STATUS_NAME) VALUES ('S1', 'PT', '1100', 'Created')");
			st.execute("INSERT INTO YFS_BASE_TRANSACTION (BASE_TRANSACTION_KEY, BASE_TRAN_NAME, TIME_TRIGGERABLE) VALUES ('SCHEDULE', 'Schedule', 'Y')");
			// Flow F1 has two sub flows. SFB has SEQ_NO 1 and holds the start node S1, node N1 and
			// link L1. SFA has SEQ_NO 2 and holds the end node E1 and link L2, which starts at N1.
			// Although SFA's key sorts first, the second test expects getFlow to begin with S1 and
			// to show three nodes.
			st.execute("INSERT INTO YFS_FLOW (FLOW_KEY, FLOW_NAME, FLOW_TYPE, PROCESS_TYPE_KEY, OWNER_KEY) VALUES ('F1', 'Notify', '00', 'PT', 'DEFAULT')");
			// the flow's nodes and links in two sub flows, the second one's key first
			st.execute("INSERT INTO YFS_SUB_FLOW (SUB_FLOW_KEY, FLOW_KEY, SERVER_KEY, SUB_FLOW_NAME, SEQ_NO, CONFIG_XML) VALUES "
					+ "('SFA', 'F1', 'SRV2', 'Notify 2', 2, '<FlowComponents><Node NodeId=\"E1\" NodeType=\"End\" NodeGroup=\"Flow\"/>"
					+ "<Link LinkId=\"L2\" Type=\"Simple\" FromNode=\"N1\" ToNode=\"E1\"/></FlowComponents>'), "
					+ "('SFB', 'F1', 'SRV1', 'Notify 1', 1, '<FlowComponents><Node NodeId=\"S1\" NodeType=\"Start\" NodeGroup=\"Flow\"/>"
					+ "<Node NodeId=\"N1\" NodeType=\"API\" NodeGroup=\"Flow\"/><Link LinkId=\"L1\" Type=\"Simple\" FromNode=\"S1\" ToNode=\"N1\"/></FlowComponents>')");
			// The graph row's key is the event key E1; its two nodes are keyed C1 and A1, and one
			// link joins them, matching EC1.
			st.execute("INSERT INTO YFS_GRAPH_UI (GRAPH_UI_KEY, GRAPH_XML) VALUES ('E1', '<EventHandlerGraph GraphRefKey=\"E1\"><Graph>"
					+ "<Node UIndex=\"1\" Type=\"40\" Key=\"C1\"/><Node UIndex=\"2\" Type=\"30\" Key=\"A1\"/><Link Type=\"1010\" From=\"1\" To=\"2\"/></Graph></EventHandlerGraph>')");
		}
		YantraConfigServletTest.loadLocales();
		// Port 0 lets the system pick a free port, which is read back from the first connector on
		// the next line.
		server = RestDocJspServer.start(RestDocJspServer.createContext(tmp.newFolder("docs")), 0);
		base = new URL("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app/");
		// The login response's session cookie is held by this JVM-wide cookie manager, and the
		// tests post without logging in again.
		CookieHandler.setDefault(new CookieManager());
		YFCUIUtils.setMainMode(true);
		YFCUIUtils.setContextPath("/app");
		YFCUIUtils.setCookie(null);
		// Must come after the base URL and the YFCUIUtils settings are in place, because post
		// depends on both.
		post(YantraConfigMain.CONFIG_SERVLET, "login", "<Login UserId='admin' Password='secret'/>");
	}

	@AfterClass
	public static void stop() throws Exception {
		// server is null when the database assumption or an earlier step stopped start.
		if (server != null) {
			server.stop();
		}
		// Runs whether or not the server started, so the tables never outlive the class.
		YCPContextTest.dropTables(TABLES);
	}

	/**
	 * Parses the XML text, posts it to the servlet method under base, and returns the root element
	 * of the response; tests that already hold a document call YFCUIUtils.post directly.
	 */
	private static YFCElement post(String servlet, String method, String xml) throws Exception {
		return YFCUIUtils.post(servlet, method, YFCDocument.getDocumentFor(xml), base, false).getDocumentElement();
	}

	@Test
	public void anEventHandlerIsReadSavedWithANodeAndALinkAndReadBack() throws Exception {
		YFCElement repos = post(API, "getRepository", "<Repository ProcessTypeKey='PT' CallingOrganizationCode='DEFAULT'/>");
		YFCElement tran = repos.getChildElement("TransactionList").getChildElement("Transaction");
		assertEquals("SCHEDULE.0001", tran.getAttribute("Tranid"));
		assertEquals("DEFAULT", tran.getAttribute("OwnerKey"));
		assertEquals("E1", tran.getChildElement("EventList").getChildElement("Event").getAttribute("EventKey"));
		// Both seeded conditions of PT are listed.
		assertEquals(2, repos.getChildElement("ConditionList").getElementsByTagName("Condition").getLength());
		YFCElement graph = post(API, "getGraph", "<EventHandlerGraph GraphType='EventHandler' GraphRefKey='E1'/>");
		// The two nodes come from the seeded GRAPH_UI row.
		assertEquals(2, graph.getElementsByTagName("Node").getLength());

		// the editor's save: the event's condition list and its graph with the node C2 linked True to A2
		String graphXml = "<EventHandlerGraph GraphRefKey='E1'><Graph><Node UIndex='1' Type='40' Key='C1'/><Node UIndex='2' Type='30' Key='A1'/>"
				+ "<Node UIndex='3' Type='40' Key='C2'/><Link Type='1010' From='1' To='2'/><Link Type='1010' From='3' To='2'/></Graph></EventHandlerGraph>";
		YFCDocument save = YFCDocument.getDocumentFor("<Transaction TransactionKey='T1' Tranid='SCHEDULE.0001' Tranname='Schedule order'><EventList>"
				+ "<Event EventKey='E1' Eventid='ON_SUCCESS' ActiveFlag='Y'><EventConditionList>"
				+ "<EventCondition ConditionKey='C1' ActionKey='A1' MoreActionsFlag='N'/><EventCondition ConditionKey='C2' ActionKey='A1' MoreActionsFlag='N'/>"
				+ "</EventConditionList><GraphUIList><GraphUI GraphType='EventHandler' GraphRefKey='E1'/></GraphUIList></Event></EventList></Transaction>");
		// The graph is set as an attribute value rather than written into the literal, so its
		// quotes need no hand escaping inside the outer document.
		save.getDocumentElement().getElementsByTagName("GraphUI").item(0).setAttribute("GraphXml", graphXml);
		// The response is ignored; the effects are checked by reading the graph, the repository
		// and the table.
		YFCUIUtils.post(API, "modifyTransaction", save, base, false);

		graph = post(API, "getGraph", "<EventHandlerGraph GraphType='EventHandler' GraphRefKey='E1'/>");
		// Three nodes and two links, exactly as posted.
		assertEquals(3, graph.getElementsByTagName("Node").getLength());
		assertEquals(2, graph.getElementsByTagName("Link").getLength());
		tran = post(API, "getRepository", "<Repository ProcessTypeKey='PT' CallingOrganizationCode='DEFAULT'/>")
				.getChildElement("TransactionList").getChildElement("Transaction");
		// The name posted was "Schedule order", while the seeded name was "Schedule".
		assertEquals("Schedule order", tran.getAttribute("Tranname"));
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT CONDITION_KEY FROM YFS_EVENT_CONDITION WHERE EVENT_KEY = 'E1' ORDER BY CONDITION_KEY")) {
			rs.next();
			assertEquals("C1", rs.getString(1).trim());
			rs.next();
			assertEquals("C2", rs.getString(1).trim());
		}
	}

	@Test
	public void aServiceDefinitionIsReadFromItsSubFlowsSavedWithATransportLinkAndReadBack() throws Exception {
		// getFlow assembles the flow from its sub flow rows.
		YFCElement flow = post(API, "getFlow", "<Flow FlowKey='F1'/>");
		assertEquals("Notify", flow.getAttribute("FlowName"));
		assertEquals("F1", flow.getAttribute("GraphUIKey"));
		YFCElement comps = flow.getChildElement("FlowComponents");
		assertEquals("S1", comps.getFirstChildElement().getAttribute("NodeId"));
		// S1 and N1 come from SFB, and E1 comes from SFA.
		assertEquals(3, comps.getElementsByTagName("Node").getLength());

		// a link from the API node to a JMS transport, as the editor asks for it
		YFCElement link = post(API, "getLinkTemplate", "<Link Type='Asynchronous' TransportType='GJMS' IsReceiver='N'/>");
		assertEquals("GJMS", link.getAttribute("TransportType"));
		// The template fills in transport properties the request did not send, such as the
		// delivery mode.
		assertEquals("Persistent", link.getChildElement("Properties").getAttribute("DeliveryMode"));
		link.setAttribute("LinkId", "L3");
		link.setAttribute("FromNode", "N1");
		link.setAttribute("ToNode", "N2");
		// The link belongs to the template's response document; importNode brings it under comps
		// in the flow's document.
		comps.importNode(link);
		comps.createChild("Node").setAttribute("NodeId", "N2");
		flow.createChild("GraphUIList").createChild("GraphUI").setAttribute("GraphRefKey", "F1");
		flow.getElementsByTagName("GraphUI").item(0).setAttribute("GraphXml", "<FlowNodeLinks GraphRefKey='F1'><Graph/></FlowNodeLinks>");
		// The whole read-back flow document is posted, now carrying one node and one link more
		// plus a graph.
		YFCUIUtils.post(API, "saveFlow", flow.getOwnerDocument(), base, false);

		comps = post(API, "getFlow", "<Flow FlowKey='F1'/>").getChildElement("FlowComponents");
		// Four nodes (S1, N1, E1, N2) and three links (L1, L2, L3).
		assertEquals(4, comps.getElementsByTagName("Node").getLength());
		assertEquals(3, comps.getElementsByTagName("Link").getLength());
		assertNotNull(post(API, "getGraph", "<FlowNodeLinks GraphType='Flow' GraphRefKey='F1'/>").getChildElement("Graph"));
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT SERVER_KEY, SEQ_NO FROM YFS_SUB_FLOW WHERE FLOW_KEY = 'F1'")) {
			rs.next();
			assertEquals("SRV1", rs.getString(1).trim());
			assertEquals(1, rs.getInt(2));
			// After the save, F1 has exactly one sub flow row, and it keeps SRV1 and SEQ_NO 1 from
			// the first sub flow.
			assertEquals(false, rs.next());
		}
	}

	@Test
	public void aConditionIsCreatedAndUpdated() throws Exception {
		// Uses process type PT2, so the repository read below finds only this condition.
		YFCElement cond = post(API, "createCondition", "<Condition ConditionId='BIG' ConditionName='Big customer' ProcessTypeKey='PT2' "
				+ "OwnerKey='DEFAULT' Type='DYNAMIC' ConditionValue='com.example.Big' ConditionType='PROCESS_MODELLING'/>");
		String key = cond.getAttribute("ConditionKey");
		assertEquals("com.example.Big", cond.getAttribute("ConditionValue"));
		cond.setAttribute("ConditionValue", "com.example.Vip");
		cond = YFCUIUtils.post(API, "updateCondition", cond.getOwnerDocument(), base, false).getDocumentElement();
		// The update returns the same key rather than creating a new condition.
		assertEquals(key, cond.getAttribute("ConditionKey"));
		cond = post(API, "getRepository", "<Repository ProcessTypeKey='PT2' CallingOrganizationCode='DEFAULT'/>")
				.getChildElement("ConditionList").getChildElement("Condition");
		assertEquals(key, cond.getAttribute("ConditionKey"));
		// The name, which the update did not send, keeps its created value.
		assertEquals("Big customer", cond.getAttribute("ConditionName"));
		assertEquals("com.example.Vip", cond.getAttribute("ConditionValue"));
		// an update of a key that is not there fails and writes nothing
		try {
			post(API, "updateCondition", "<Condition ConditionKey='NOPE' ConditionValue='com.example.Vip'/>");
			// AssertionError is not an Exception, so the catch below does not swallow it when the
			// update returns normally.
			throw new AssertionError("updated");
		} catch (Exception e) {
			// String.valueOf includes the exception's message, which must carry the servlet's "not
			// found" text.
			assertEquals(true, String.valueOf(e).contains("Record to update not found"));
		}
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM YFS_CONDITION WHERE CONDITION_KEY = 'NOPE'")) {
			rs.next();
			// No row was inserted under the unknown key.
			assertEquals(0, rs.getInt(1));
		}
	}

	@Test
	public void theScreensReadTheirMasterDataAtTheirStart() throws Exception {
		assertEquals("Order fulfillment", post(API, "getProcessTypeList", "<ProcessType/>").getChildElement("ProcessType")
				.getAttribute("ProcessTypeName"));
		// the transaction screen's read of the base transaction through the entity servlet
		YFCElement baseTran = post("/app/entities/BaseTransaction/get", "", "<BaseTranscation BaseTransactionKey='SCHEDULE'/>");
		assertEquals("Y", baseTran.getAttribute("TimeTriggerable"));
		YFCElement sts = post(API, "getListenerStatusList", "<PipelineListenerList ListeningToProcessTypeKey='PT'/>")
				.getChildElement("PipelineListener");
		// The listener status list is built from YFS_STATUS for the process type PT.
		assertEquals("1100", sts.getAttribute("ListeningToStatus"));
		assertEquals("Created", sts.getAttribute("StatusName"));
		// The generic master data servlet's screen XML must contain an element named YCPWF038.
		assertNotNull(post("com.pelmevel.ycp.ui.backend.YCPGenericMasterData", "getGenericScreenXML", "<Root/>")
				.getElementsByTagName("YCPWF038").item(0));
	}
}
