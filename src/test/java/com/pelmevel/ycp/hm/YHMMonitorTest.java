/*
 * Drives the health monitor's models and one form with canned XML resources. frame builds a
 * YHMMain with a locale read from a resource and also hands that locale to YHMScreenUtils as the
 * backend locale. The first test feeds the same system info twice into the singleton
 * YHMMonitorRepository while a listener records ADD and DELETE events, changing one server between
 * the two refreshes. The second test checks that data points without a time are dropped. The third
 * starts a loopback HTTP server that answers getServerList and modifyServer, so that the agent
 * server list form can suspend a server. Each test needs a display and is skipped when the JVM is
 * headless.
 */
package com.pelmevel.ycp.hm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ycp.hm.ui.screens.dao.YHMAppServerGroupModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMGraphableData;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMAgentIntegrationServerList;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMMain;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeListener;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * 022 job 22: the health monitor's models filled from the monitor data, and an agent server
 * suspended from the server list, with a loopback server answering as 002's APIs would.
 */
public class YHMMonitorTest {

	/**
	 * Loads an XML resource from the test classpath; a missing resource gives parse a null stream.
	 */
	private static YFCDocument resource(String name) throws Exception {
		return YFCDocument.parse(YHMMonitorTest.class.getResourceAsStream(name));
	}

	/**
	 * The locale is set both on the frame and on YHMScreenUtils before any monitor data is read.
	 */
	private static YHMMain frame(URL base) throws Exception {
		YHMMain main = new YHMMain(base);
		YFCElement locale = resource("/022_pelmevel/hm/getUserLocale.xml").getDocumentElement().getChildElement("Locale");
		main.setYFCLocale(new com.pelmevel.yfc.util.YFCLocale(locale));
		com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils.setBackendLocale(main.getYFCLocale());
		return main;
	}

	@Test
	public void modelsFollowTheMonitorData() throws Exception {
		// YHMMain is a window, so the test cannot run without a display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		frame(new URL("http://127.0.0.1/"));
		// The repository is a singleton shared by all tests, so the listener is removed in finally
		// to keep its events out of later tests.
		YHMMonitorRepository repository = YHMMonitorRepository.getInstance();
		final List<String> events = new ArrayList<String>();
		YHMMonitorGroupChangeListener listener = new YHMMonitorGroupChangeListener() {
			public void handleMonitorGroupChange(YHMMonitorGroupChangeEvent e) {
				// Records each event as type, entity type and name, for example "ADD ApiGroup
				// Inventory".
				events.add(e.getType() + " " + e.getEntityType() + " " + ((YHMMonitorable) e.getSource()).getName());
			}
		};
		repository.addMonitorGroupChangeListener(listener);
		try {
			YFCDocument data = resource("/022_pelmevel/hm/getHMSystemInfo.xml");
			// countTotalGroups runs on the data before the first systemRefresh; the total of 14
			// objects comes from the resource contents.
			repository.countTotalGroups(data);
			repository.systemRefresh(data);
			assertEquals(14, repository.getTotalObjects());
			assertTrue(events.contains("ADD ApiGroup Inventory"));
			// a group is as bad as its worst member
			YHMAppServerGroupModel servers = (YHMAppServerGroupModel) repository.getAppServerGroups().get("Default");
			// From its members in the resource, the Default server group takes state "1" and 40
			// percent, and the UNGROUPED API group takes state "2".
			assertEquals("1", servers.getState());
			assertEquals(40, servers.getPercentage());
			assertEquals("2", ((YHMMonitorable) repository.getApiGroups().get("UNGROUPED")).getState());

			// next refresh: the Inventory group is gone, the server recovered with statistics
			events.clear();
			// Removes the first ApiGroup element of the data; the refresh below must then raise a
			// single DELETE event and no ADD.
			data.getDocumentElement().removeChild(data.getDocumentElement().getChildren("ApiGroup").next());
			// The second AppServer of the first AppServerGroup, which the model holds under
			// appserver2, is set to Good and given an Average statistic with threshold 2000 and
			// one point at the current time.
			YFCElement server2 = data.getDocumentElement().getChildElement("AppServerGroup").getElementsByTagName("AppServer").item(1);
			server2.setAttribute("Status", "Good");
			YFCElement stat = server2.createChild("Statistic");
			stat.setAttribute("Type", "Average");
			stat.setAttribute("ThresholdValue", "2000");
			YFCElement point = stat.createChild("Stat");
			point.setDateTimeAttribute("Time", new com.pelmevel.yfc.util.YFCDate());
			point.setAttribute("Value", "1500");
			// the refresh time read as the model reads the point's time (the locale's zone of the JVM)
			repository.setLastRefreshTime(point.getDateTimeAttribute("Time"));
			repository.systemRefresh(data);
			assertEquals("[DELETE ApiGroup UNGROUPED]", events.toString());
			// With its failing member recovered, the group's state goes back to "0".
			assertEquals("0", servers.getState());
			YHMMonitorable recovered = (YHMMonitorable) servers.getMonitorableChildren().get("appserver2");
			// The XML values 2000 and 1500 come back as 2.0 and 1.5, so the model divides both by
			// 1000.
			assertEquals(2.0, recovered.getGraphableData("Average").getThresholdValue(), 0.001);
			assertEquals(1.5, ((com.pelmevel.ycp.hm.ui.screens.util.YHMDataPoint) recovered.getGraphableData("Average").getGraphData().get(0)).getDoubleValue(), 0.001);
			assertTrue(recovered.hasGraphableStats("Average"));
		} finally {
			repository.removeMonitorGroupChangeListener(listener);
		}
	}

	@Test
	public void statWithoutTimeIsSkipped() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		frame(new URL("http://127.0.0.1/"));
		YFCElement stat = YFCDocument.getDocumentFor("<Statistic Type='QueueDepth'><Stat Value='3'/><Stat Value='4'/></Statistic>").getDocumentElement();
		// Of the two Stat elements only the second gets a Time, so the model built from the
		// statistic holds a single point.
		YFCElement point = stat.getElementsByTagName("Stat").item(1);
		point.setDateTimeAttribute("Time", new com.pelmevel.yfc.util.YFCDate());
		YHMMonitorRepository.getInstance().setLastRefreshTime(point.getDateTimeAttribute("Time"));
		YHMGraphableData data = new YHMGraphableData(stat);
		assertEquals(1, data.getGraphData().size());
		// a refresh with a single point without its time adds none
		data.updateDataPoints(YFCDocument.getDocumentFor("<Statistic><Stat Value='5'/></Statistic>").getElementsByTagName("Stat"));
		assertEquals(1, data.getGraphData().size());
	}

	@Test
	public void agentServerSuspendedFromTheServerList() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final YFCDocument agents = resource("/022_pelmevel/hm/getServerList.IntegrationAgentServer.xml");
		final YFCDocument monitors = resource("/022_pelmevel/hm/getServerList.HealthMonitor.xml");
		final List<String> modified = new ArrayList<String>();
		// plays the exposed APIs getServerList and modifyServer on the documents above
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/smcfs/", exchange -> {
			// The API name arrives in the YFC-MethodName header and the input document in the
			// request body.
			String method = exchange.getRequestHeaders().getFirst("YFC-MethodName");
			YFCElement in = YFCDocument.getDocumentFor(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getDocumentElement();
			YFCDocument out;
			if ("getServerList".equals(method)) {
				// getServerList answers with the health monitor document for Type HealthMonitor
				// and with the agent document otherwise; any other method is treated as
				// modifyServer.
				out = "HealthMonitor".equals(in.getAttribute("Type")) ? monitors : agents;
			} else {
				modified.add(in.getAttribute("Id") + " " + in.getAttribute("Action"));
				// Changes the matching server's Status inside the agents document, so the next
				// getServerList returns the new status.
				for (YFCElement s : agents.getDocumentElement().getChildren("Server"))
					if (s.getAttribute("Id").equals(in.getAttribute("Id")))
						s.setAttribute("Status", "Suspend".equals(in.getAttribute("Action")) ? "Suspended" : "Active");
				out = YFCDocument.createDocument("Server");
			}
			byte[] body = out.getString().getBytes("UTF-8");
			// Every response carries the YFC-SentData header, and the body length is sent so that
			// the client reads exactly the XML.
			exchange.getResponseHeaders().add("YFC-SentData", "true");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			final YHMMain main = frame(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
			// The context path must match the server's /smcfs/ context.
			main.setContextPath("/smcfs");
			main.loadApplication(resource("/com/pelmevel/ycp/hm/ui/screens/hm_application.xml"));
			final YHMAgentIntegrationServerList form = (YHMAgentIntegrationServerList) main.newForm("YHMAGENTSERVERLIST");
			// the agent servers and the health monitors in one table
			assertEquals(3, form.tblAgentServerList.getRowCount());
			assertEquals("HealthMonitor1", form.tblAgentServerList.getValueAt(2, 0));
			// Selection and the click run on the event thread, and invokeAndWait returns only once
			// they have been handled.
			SwingUtilities.invokeAndWait(() -> form.tblAgentServerList.setRowSelectionInterval(0, 0));
			// For a selected active agent server Suspend is enabled and Resume is not.
			assertTrue(form.btnSuspend.isEnabled());
			assertFalse(form.btnResume.isEnabled());
			SwingUtilities.invokeAndWait(() -> form.btnSuspend.doClick());
			// Exactly one modifyServer call was made, for agt1 with the action Suspend.
			assertEquals("[agt1 Suspend]", modified.toString());
			// the list is read again after the change
			assertEquals("Suspended", form.tblAgentServerList.getValueAt(0, 2));
			main.dispose();
		} finally {
			// stop(0) closes the server without waiting for open exchanges.
			server.stop(0);
		}
	}
}
