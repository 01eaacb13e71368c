/*
 * Runs the integration server as a separate process and drives it from outside. servers() first
 * creates the tables; createTables returning false skips the whole class. It then starts a broker
 * and an RMI registry and stores OrderServer's flow, and this static state is shared by the test
 * and released in stop(). The test writes the settings and working folders, launches the server
 * JVM with remote JMX on a free port, and polls the heartbeat row until the server is up. It then
 * exchanges a message, reads the MBean, runs StopServer, polls until the server is stopped, and
 * checks that the flow no longer passes messages.
 */
package com.pelmevel.integration.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obbenor.woodstock.install.utils.JavaMain;
import com.pelmevel.integration.configurator.ConfigurationHelperTest;
import com.pelmevel.interop.services.jms.LoopbackBroker;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dom.YFCDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Set;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The integration server from its start (IntegrationAdapterLauncher in a JVM of its own, working
 * folder with agent.properties, settings folder with the database and the servers' directory, an
 * RMI registry on loopback): its flow from MariaDB (woodstock) takes an order from one queue of an
 * ActiveMQ broker on loopback to another; a JMX client reads the server's MBean; StopServer
 * (another JVM) finds it in the directory and asks it to shut down: its heartbeat is marked
 * stopped and its receiver takes no more messages; its log holds no failed MBean start.
 * Skipped without the database.
 */
public class IntegrationAdapterTest {

	/**
	 * These tables are created before the class runs and dropped after it, by name, through the
	 * shared database helper.
	 */
	private static final String[] TABLES = { "YFS_SERVER", "YFS_FLOW", "YFS_SUB_FLOW", "YFS_HEARTBEAT", "YFS_OBJECT_LOCK",
			"YFS_SNAPSHOT" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * This is null when the database assumption fails, because the assumption comes before the
	 * broker starts, which is why stop() checks it.
	 */
	private static BrokerService broker;

	/**
	 * The broker's publishable connect string is used both in the stored flow and for the test's
	 * own JMS connection.
	 */
	private static String url;

	private static Registry registry;

	/**
	 * The port is chosen by binding a socket to port 0 and closing it. It is then written into
	 * yfs.properties as the JNDI provider port for the server's JMX naming.
	 */
	private static int registryPort;

	@BeforeClass
	public static void servers() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		broker = LoopbackBroker.start();
		url = broker.getTransportConnectors().get(0).getPublishableConnectString();
		// Port 0 lets the system pick a free port, and the socket is closed at once so the
		// registry can bind to that port.
		try (ServerSocket s = new ServerSocket(0)) {
			registryPort = s.getLocalPort();
		}
		registry = LocateRegistry.createRegistry(registryPort);
		// Stores OrderServer, receiving from ORDERS.IN and sending to ORDERS.OUT on this broker,
		// for the launched server to read at start.
		ConfigurationHelperTest.storeServer(url);
	}

	@AfterClass
	public static void stop() throws Exception {
		if (broker != null)
			broker.stop();
		if (registry != null)
			UnicastRemoteObject.unexportObject(registry, true);
		YCPContextTest.dropTables(TABLES);
	}

	/**
	 * Opens its own connection on each call, so it sees the server process's latest write. It
	 * returns null while no heartbeat row for OrderServer exists yet.
	 */
	private static String heartbeat() throws Exception {
		try (java.sql.Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT STATUS FROM YFS_HEARTBEAT WHERE SERVER_NAME = 'OrderServer'")) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * Polls up to 120 times at 500 ms, about a minute, and stops early on a match. The final read
	 * decides the result, so a status reached on the last poll still counts.
	 */
	private static boolean waitFor(String status) throws Exception {
		for (int i = 0; i < 120 && !status.equals(heartbeat()); i++)
			Thread.sleep(500);
		return status.equals(heartbeat());
	}

	@Test
	public void theServerRunsItsFlowAndStopsWhenAsked() throws Exception {
		File settings = tmp.newFolder("settings");
		// The servers file is empty. agent.properties names it as the vendor file, and StopServer
		// later gets the same path through -DvendorFile.
		write(new File(settings, "servers.properties"), "");
		// Points the server's JMX naming at the RMI registry started in servers().
		write(new File(settings, "yfs.properties"), "dbPool=woodstock\n"
				+ "yfsjndi.jmx.java.naming.factory.initial=com.sun.jndi.rmi.registry.RegistryContextFactory\n"
				+ "yfsjndi.jmx.java.naming.provider.url=rmi://127.0.0.1:" + registryPort + "\n");
		write(new File(settings, "jdbc.properties"), "woodstock.dbvendor=mysql\nwoodstock.driver=org.mariadb.jdbc.Driver\n"
				+ "woodstock.url=" + YCPContextTest.URL + "\nwoodstock.user=woodstock\nwoodstock.password=woodstock\n");
		File work = tmp.newFolder("work");
		write(new File(work, "agent.properties"), "extract.jars=false\nmunge.properties=false\nvendor=shell\nvendor.file="
				+ new File(settings, "servers.properties").getAbsolutePath() + "\n");
		// the launcher's jar: its manifest section names the jars it holds (none: the class path has them)
		File jar = new File(tmp.getRoot(), "launcher.jar");
		// The block body is empty on purpose: only the manifest, read from the resource beside the
		// launcher class, goes into the jar, and closing the stream finishes the file.
		try (InputStream mf = IntegrationAdapterLauncher.class.getResourceAsStream("IntegrationAdapterLauncher.mf");
				JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), new Manifest(mf))) {
		}
		// The launcher jar comes first, followed by the test's own class path, which holds the
		// classes it runs.
		String cp = jar + File.pathSeparator + System.getProperty("java.class.path");
		int jmxPort;
		// The JMX port is picked the same way as the registry port, by binding to port 0 and
		// releasing it.
		try (ServerSocket s = new ServerSocket(0)) {
			jmxPort = s.getLocalPort();
		}
		File log = new File(tmp.getRoot(), "adapter.log");
		File log4j = new File(tmp.getRoot(), "log4j.properties");
		// Log4j writes WARN and above to the console. With stderr merged and redirected, that
		// output lands in adapter.log, which is searched after the stop.
		write(log4j, "log4j.rootLogger=WARN, out\nlog4j.appender.out=org.apache.log4j.ConsoleAppender\n"
				+ "log4j.appender.out.layout=org.apache.log4j.SimpleLayout\n");
		// Remote JMX on loopback, without authentication or SSL, lets serverMBean connect. The
		// process runs in the work folder that holds agent.properties.
		Process adapter = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
				"-Dlog4j.configuration=" + log4j.toURI(), "-Dcom.sun.management.jmxremote.port=" + jmxPort,
				"-Dcom.sun.management.jmxremote.host=127.0.0.1", "-Dcom.sun.management.jmxremote.authenticate=false",
				"-Dcom.sun.management.jmxremote.ssl=false",
				IntegrationAdapterLauncher.class.getName(), "OrderServer").directory(work).redirectErrorStream(true)
						.redirectOutput(log).start();
		Connection c = new ActiveMQConnectionFactory(url).createConnection();
		try {
			// Allows about a minute for the server to write status 00 before the JMS connection is
			// started.
			assertTrue("the server started", waitFor("00"));
			c.start();
			Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageProducer in = s.createProducer(s.createQueue("ORDERS.IN"));
			MessageConsumer out = s.createConsumer(s.createQueue("ORDERS.OUT"));
			in.send(s.createTextMessage("<Order OrderNo='Y200'/>"));
			TextMessage got = (TextMessage) out.receive(20000);
			assertEquals("Y200", YFCDocument.getDocumentFor(got.getText()).getDocumentElement().getAttribute("OrderNo"));
			assertEquals("the server's MBean", "OrderServer", serverMBean(jmxPort));

			// Runs StopServer for OrderServer in a separate JVM from the same work folder. Its
			// exit code must be 0, and its output serves as the assertion message.
			JavaMain stop = JavaMain.run(work, jar + File.pathSeparator,
					new String[] { "-DvendorFile=" + new File(settings, "servers.properties") }, StopServer.class.getName(),
					"-name", "OrderServer");
			assertEquals(stop.out, 0, stop.exit);
			// Status 01 is the value expected once the server has shut down.
			assertTrue("the server stopped", waitFor("01"));
			String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
			assertFalse(logged, logged.contains("MBeans are being not loaded"));
			// A message sent after the stop must not reach ORDERS.OUT within 3 s, which shows that
			// the receiver no longer takes messages.
			in.send(s.createTextMessage("<Order OrderNo='Y201'/>"));
			assertNull(out.receive(3000));
		} finally {
			c.close();
			// The server process is destroyed and awaited even when an assertion fails, so no
			// server JVM outlives the test.
			adapter.destroy();
			adapter.waitFor();
		}
	}

	/** The server name of the current server's MBean, read by a JMX client from the server's JVM. */
	private static String serverMBean(int port) throws Exception {
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi");
		try (JMXConnector client = JMXConnectorFactory.connect(url)) {
			MBeanServerConnection conn = client.getMBeanServerConnection();
			ObjectName pattern = new ObjectName("com.ibm.sterling:Type=CurrentServerMBean,*");
			// Polls up to 60 times at 500 ms until the MBean is registered. The set that follows
			// must hold exactly one match, whose ServerName is returned.
			for (int i = 0; i < 60 && conn.queryNames(pattern, null).isEmpty(); i++)
				Thread.sleep(500);
			Set<ObjectName> names = conn.queryNames(pattern, null);
			assertEquals(names.toString(), 1, names.size());
			return (String) conn.getAttribute(names.iterator().next(), "ServerName");
		}
	}

	private static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
