/*
 * The class-level setup builds state that both tests share: database tables, an RMI registry on a
 * free port, naming properties pointing at that registry, and a newly made remote manager that has
 * a server id. Both tests read the static serverId recorded there. If the tables cannot be
 * created, every test is skipped. stop closes the manager, unexports the registry and drops the
 * tables in that order.
 */
package com.ibm.sterling.afc.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.afc.jmx.PLTJMXUtils;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.ycp.sys.admin.YCPLoggerImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Properties;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An application server registered in an RMI directory on loopback (YCPSystem.postinitialize):
 * the ycp module's getServerList and getServerDetails APIs on the local API find it, and
 * PLTJMXUtils.initJmxMBeans registers its MBean (PLTJMXInitializer, an initializer of the ycp
 * module), whose attributes and operations a JMX client reads and calls on loopback.
 */
public class PLTJMXInitializerTest {

	/**
	 * Created by server and dropped by stop; the class runs only if all of them can be created.
	 */
	private static final String[] TABLES = { "YFS_TRACE_COMPONENT", "YFS_USER", "YFS_USER_GROUP_LIST", "YFS_RESOURCE",
			"YFS_RESOURCE_PERMISSION" };

	private static Registry registry;

	private static String serverId;

	/**
	 * Binding to port 0 makes the OS pick an unused port; the socket is closed before returning so
	 * that the registry can bind that port.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@BeforeClass
	public static void server() throws Exception {
		// A failed Assume in @BeforeClass skips every test of the class.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		// Set before the manager is made and before postinitialize runs.
		YFCConfigurator.getInstance().setProperty("plt.statistics.thread.data.enabled", "true");
		int port = freePort();
		registry = LocateRegistry.createRegistry(port);
		Properties p = new Properties();
		// Settings under the yfsjndi.jmx prefix point JNDI at the registry created above, using
		// the JDK's RMI registry context factory.
		p.setProperty("yfsjndi.jmx.java.naming.factory.initial", "com.sun.jndi.rmi.registry.RegistryContextFactory");
		p.setProperty("yfsjndi.jmx.java.naming.provider.url", "rmi://127.0.0.1:" + port);
		YFCConfigurator.getInstance().addProperties(p);
		// the manager reads its naming settings when it is made: the one made earlier in this JVM
		// is registered (its directory may be gone) and closed first, as a server that registers again
		try {
			register("Earlier");
		} catch (RuntimeException staleDirectory) {
			// closed below
		}
		YFCRemoteManager.closeInstance();
		YFCRemoteManager.getInstance();
		// A new manager has been made with the new naming settings; register gives it the id
		// JmxTestServer only if no id is set yet.
		register("JmxTestServer");
		// The id is read back and not assumed, because register keeps any id that is already set.
		serverId = YFCRemoteManager.getCurrentInstance().getServerId();
		// Runs only after the manager exists and its id is set.
		YCPSystem.postinitialize();
	}

	/**
	 * Marks invocations as not local and sets the id only when getServerId throws
	 * IllegalStateException, so calling it twice keeps the first id. It then calls getInstance.
	 */
	private static void register(String id) {
		YFCRemoteManager.setIsLocalInvocation(false);
		try {
			YFCRemoteManager.getCurrentInstance().getServerId();
		} catch (IllegalStateException notSet) {
			YFCRemoteManager.getCurrentInstance().setServerId(id);
		}
		YFCRemoteManager.getInstance();
	}

	@AfterClass
	public static void stop() throws Exception {
		YFCRemoteManager.closeInstance();
		// After closing the test's manager, one instance is made again for whatever else runs in
		// this JVM.
		YFCRemoteManager.getInstance();
		// Passing true unexports the registry even if calls are in progress, which frees its port.
		java.rmi.server.UnicastRemoteObject.unexportObject(registry, true);
		YCPContextTest.dropTables(TABLES);
	}

	/**
	 * Calls an API through the local API with an environment for user admin, and returns the root
	 * element of the parsed response.
	 */
	private static YFCElement call(String apiName, String xml) throws Exception {
		YIFApi api = YIFClientFactory.getInstance().getLocalApi();
		YFSEnvironment env = api.createEnvironment(
				YFCDocument.getDocumentFor("<YFSEnvironment userId='admin' progId='PLTJMXInitializerTest'/>").getDocument());
		return YFCDocument.getDocumentFor(api.invoke(env, apiName, YFCDocument.getDocumentFor(xml).getDocument()))
				.getDocumentElement();
	}

	@Test
	public void serverListedAndItsDetailsGiven() throws Exception {
		YFCElement server = call("getServerList", "<Servers/>").getFirstChildElement();
		assertEquals(serverId, server.getAttribute("Id"));
		assertEquals("ApplicationServer", server.getAttribute("Type"));
		assertEquals("Active", server.getAttribute("Status"));
		assertEquals(YCPSystem.getServerName(), call("getServerDetails", "<Server Id='" + serverId + "'/>").getAttribute("Name"));
		// Filtering by a Type that no registered server has returns a list with no child.
		assertEquals(null, call("getServerList", "<Servers Type='IntegrationAgentServer'/>").getFirstChildElement());
		try {
			call("getServerDetails", "<Server Id='NoSuchServer'/>");
			fail("a server not in the directory");
		} catch (Exception e) {
			assertTrue(e.toString(), e.toString().contains("Server not found"));
		}
	}

	@Test
	public void mbeanReadAndCalledByAJmxClient() throws Exception {
		// The MBean is registered in the platform MBean server, which the connector below exposes.
		PLTJMXUtils.initJmxMBeans();
		int port = freePort();
		Registry jmxRegistry = LocateRegistry.createRegistry(port);
		// The connector's stub is bound under the name jmxrmi in the new registry, and the client
		// looks it up there.
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi");
		JMXConnectorServer connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(url, null,
				ManagementFactory.getPlatformMBeanServer());
		connectorServer.start();
		try (JMXConnector client = JMXConnectorFactory.connect(url)) {
			MBeanServerConnection conn = client.getMBeanServerConnection();
			Set<ObjectName> names = conn.queryNames(new ObjectName("com.ibm.sterling:*"), null);
			ObjectName name = new ObjectName(PLTJMXConstants.PLT_CUR_SERVER_MBEAN_NAME + serverId);
			// The wildcard query must return exactly one name: the constant prefix followed by the
			// server id.
			assertEquals(Set.of(name), names);
			assertEquals(serverId, conn.getAttribute(name, "ServerId"));
			assertEquals("Active", conn.getAttribute(name, "Status"));
			assertTrue(conn.invoke(name, "getServerDetails", null, null).toString().contains("Type=\"ApplicationServer\""));
			// invoke needs the parameter class names, here three Strings matching the three
			// arguments.
			String[] signature = { String.class.getName(), String.class.getName(), String.class.getName() };
			conn.invoke(name, "setTraceLevel", new Object[] { "API", "getServerList", "DEBUG" }, signature);
			assertEquals("DEBUG", YCPLoggerImpl.getInstance().getTraceLevel("API", "getServerList"));
			// kept (committed), and a trace kept for all servers is listed without a server name
			assertTrue(conn.invoke(name, "getTraceList", null, null).toString().contains("Name=\"getServerList\""));
			PLTJMXTraceAdmin.setTraceLevel("API", "getPage", "VERBOSE", null);
			assertTrue(PLTJMXTraceAdmin.getTraceList(null).contains("Name=\"getPage\""));
			assertTrue(conn.invoke(name, "getApiList", null, null).toString().contains("<Api Name=\"getServerDetails\">"));
		} finally {
			// The connector and its registry are stopped even when an assertion fails, so their
			// port is not left bound.
			connectorServer.stop();
			java.rmi.server.UnicastRemoteObject.unexportObject(jmxRegistry, true);
		}
	}
}
