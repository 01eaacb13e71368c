package com.ibm.sterling.afc.cassandra;

import com.datastax.driver.core.Cluster;
import com.obbenor.woodstock.util.frame.Manager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * The Cassandra node of PLTCassandraTest: one per test JVM, started on loopback in a JVM of its own
 * (its class path is resolved apart by the build: pom.xml), data in a temporary folder, stopped
 * when the test JVM ends. It makes the key store of the node and the client, the test keyspace,
 * and puts the settings group afccassandra into Manager before PLTCassandraConfiguration reads it.
 */
final class CassandraNode {

	static final String KEYSPACE = "afctest";

	private static Path dir;
	private static int port;

	private CassandraNode() {
	}

	/** The folder of the node: node.jks, servers.properties and afccassandra.properties for main. */
	static synchronized Path start() throws Exception {
		// The node starts once per JVM. Later calls get the same folder, so every test class
		// shares this node and its keyspace.
		if (dir != null) {
			return dir;
		}
		dir = Files.createTempDirectory("cassandra-node");
		Path bin = Paths.get(System.getProperty("java.home"), "bin");
		// One key pair serves both sides: the settings below name node.jks as both trust store and
		// key store. It runs in dir, since exec works in the node's folder.
		exec(bin.resolve("keytool").toString(), "-genkeypair", "-keystore", "node.jks", "-storetype", "JKS",
				"-storepass", "cassandra", "-keypass", "cassandra", "-alias", "node", "-dname", "CN=127.0.0.1",
				"-keyalg", "RSA", "-validity", "2");
		port = freePort();
		List<String> cmd = new ArrayList<String>();
		cmd.add(bin.resolve("java").toString());
		for (String line : resource("node.jvm.options").split("\n")) {
			// Blank lines and lines starting with # are skipped. Every other line becomes one JVM
			// argument, trimmed.
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				cmd.add(line.trim());
			}
		}
		Collections.addAll(cmd, "-Dcassandra.config=" + CassandraNode.class.getResource("/005_cassandra/cassandra.yaml"),
				"-Dcassandra.storagedir=" + dir.resolve("data"), "-Dcassandra.native_transport_port=" + port,
				"-Dcassandra.storage_port=" + freePort(), "-cp", resource("node.classpath").trim(),
				"org.apache.cassandra.service.CassandraDaemon");
		final Process node = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("node.log").toFile()).start();
		// The hook stops the node, waits up to 30 seconds, then deletes the folder. Any failure
		// leaves the folder in place.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				node.destroy();
				try {
					node.waitFor(30, TimeUnit.SECONDS);
					try (java.util.stream.Stream<Path> files = Files.walk(dir)) {
						// Reverse order deletes the deepest paths first, so each folder is already
						// empty when its own delete runs.
						files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
					}
				} catch (Exception e) {
					// the folder stays in the temporary folder
				}
			}
		});
		// The driver cannot connect until the native transport port accepts connections.
		waitForPort(node);

		// The keyspace must exist before PLTCassandraUtil opens its session with it as the logged
		// keyspace.
		try (Cluster c = Cluster.builder().addContactPointsWithPorts(new InetSocketAddress("127.0.0.1", port)).build()) {
			c.connect().execute("CREATE KEYSPACE IF NOT EXISTS " + KEYSPACE
					+ " WITH replication = {'class':'SimpleStrategy', 'replication_factor':1}");
		}
		Properties settings = new Properties();
		settings.load(CassandraNode.class.getResourceAsStream("/005_cassandra/afccassandra.properties"));
		// The port is only known at run time, so it overrides the value in the resource.
		settings.setProperty("cluster.url", "127.0.0.1:" + port);
		settings.setProperty("truststore", dir.resolve("node.jks").toString());
		settings.setProperty("keystore", dir.resolve("node.jks").toString());
		try (OutputStream out = Files.newOutputStream(dir.resolve("afccassandra.properties"))) {
			settings.store(out, null);
		}
		// An empty servers.properties file, which main is pointed at through -DvendorFile.
		Files.write(dir.resolve("servers.properties"), new byte[0]);
		// The group must be in Manager before the configuration object is first built, so that
		// object reads these values.
		Manager.addProperties("afccassandra", settings);
		PLTCassandraUtil.getCassandraConfigObject();
		return dir;
	}

	/** Runs a command in the node's folder; its output when it ends with 0, else fails. */
	static String exec(String... cmd) throws IOException, InterruptedException {
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		String out;
		try (InputStream in = p.getInputStream()) {
			// All output is read before waiting, so a process that fills its pipe cannot block on
			// a reader that is waiting for it to exit.
			out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The process gets 120 seconds at most; a timeout fails the same way as a non-zero exit.
		if (!p.waitFor(120, TimeUnit.SECONDS) || p.exitValue() != 0) {
			throw new IllegalStateException(String.join(" ", cmd) + " failed:\n" + out);
		}
		return out;
	}

	private static void waitForPort(Process node) throws Exception {
		// Polls every 500 ms for up to 180 seconds, and only while the node process is alive, so a
		// node that dies ends the wait early.
		long end = System.currentTimeMillis() + 180000;
		while (System.currentTimeMillis() < end && node.isAlive()) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException e) {
				Thread.sleep(500);
			}
		}
		String log = new String(Files.readAllBytes(dir.resolve("node.log")), StandardCharsets.UTF_8);
		// Only the last 4000 characters of the log go into the message.
		throw new IllegalStateException("Cassandra did not start:\n" + log.substring(Math.max(0, log.length() - 4000)));
	}

	private static int freePort() throws IOException {
		// Port 0 lets the system choose a free port; the socket is closed before the port is used.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static String resource(String name) throws IOException {
		try (InputStream in = CassandraNode.class.getResourceAsStream("/005_cassandra/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
