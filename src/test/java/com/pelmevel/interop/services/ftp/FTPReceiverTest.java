/*
 * Runs the FTP receiver against an in-memory FTP server started fresh before each test on a free
 * loopback port, and against an SSH server on a temporary folder for SFTP. Before each test the
 * file system gets /in with one XML and one text file and an empty /done. config builds receiver
 * settings from link XML, and receive runs a whole service context, waits for the picked file,
 * shuts down and checks what the access callback got. The other tests drive a receiver or the SFTP
 * handler directly to check failures: an aborted transfer, a refused login that writes an alert
 * into database tables, and an unknown host key.
 */
package com.pelmevel.interop.services.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceContextFactory;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.mockftpserver.core.command.CommandNames;
import org.mockftpserver.core.command.StaticReplyCommandHandler;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * 002 job 39 (FTP): the FTP receiver of a flow, in the FTP context the factory its descriptor
 * names makes, picks the files of the remote staging directory of an FTP server on loopback,
 * hands each to the server under the flow's sub flow, and moves them into the local completion
 * directory and to the remote completion directory (with their suffixes); files that do not
 * match the includes pattern stay. The same over SFTP (JSch) with an SSH server on loopback. A
 * refused connection opens an alert (the local API createException, on MariaDB).
 */
public class FTPReceiverTest {

	/**
	 * A fresh folder for each test, holding the local working and completion directories, host key
	 * and home folders.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FakeFtpServer server;

	/**
	 * Kept in a field so tests can add entries and assert on remote files after the receiver ran.
	 */
	private UnixFakeFileSystem fs;

	@Before
	public void startServer() {
		fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/in"));
		fs.add(new DirectoryEntry("/done"));
		fs.add(new FileEntry("/in/order1.xml", "<Order OrderNo=\"1\"/>"));
		fs.add(new FileEntry("/in/notes.txt", "not for the flow"));
		server = new FakeFtpServer();
		// Port 0 picks a free port, read back through getServerControlPort when building
		// connection settings.
		server.setServerControlPort(0);
		server.addUserAccount(new UserAccount("woodstock", "woodstock", "/"));
		server.setFileSystem(fs);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The settings of a receiver of the connection, polling every second. */
	private FTPConfigurationDescriptor.ReceiverConfig config(String connection, String staging, String completion) throws Exception {
		// Both local directories sit in the test's temporary folder, and CreateDirs Y lets the
		// receiver make them.
		File work = new File(tmp.getRoot(), "work");
		File done = new File(tmp.getRoot(), "done");
		// IncludesPattern is the regex .*\.xml, so order1.xml is picked and notes.txt stays;
		// order1.xml completes as done/order1.xml.ok locally and as order1.xml.done in the remote
		// completion directory.
		YIFUILink link = new YIFUILink(YFCDocument.parse(
				"<Link IsReceiver=\"Y\"><Properties>" + connection
				+ "<LocalFileParameters CreateDirs=\"Y\" PollingFrequency=\"1\" LocalWorkingDir=\"" + work
				+ "\" LocalCompletionDir=\"" + done + "\" LocalCompletionSuffix=\".ok\" LocalFileSeparator=\"/\""
				+ " IncludesPattern=\".*\\.xml\"/>"
				+ "<RemoteFileParameters RemoteStagingDir=\"" + staging + "\" RemoteCompletionDir=\"" + completion
				+ "\" RemoteCompletionSuffix=\".done\" RemoteFileSeparator=\"/\"/>"
				+ "<CompressionParameters/><TransferMode Passive=\"Y\"/>"
				+ "</Properties></Link>").getDocumentElement());
		FTPConfigurationDescriptor.ReceiverConfig config = new FTPConfigurationDescriptor.ReceiverConfig();
		config.init(link);
		// The flow and sub flow names are not in the link XML, so they are set after init; the sub
		// flow name is what the access callback receives.
		config.setFlowName("ReceiveOrders");
		config.setSubFlowName("ReceiveOrders_1");
		return config;
	}

	/** Runs the context of a receiver of the connection until the order file is picked; answers the picked file. */
	private File receive(String connection, String staging, String completion) throws Exception {
		// Must be the same completion folder that config writes into the settings.
		File done = new File(tmp.getRoot(), "done");
		FTPConfigurationDescriptor cfg = new FTPConfigurationDescriptor();
		cfg.addReceiverConfig(config(connection, staging, completion));
		ServiceContext context = ServiceContextFactory.instance().createContext(cfg);
		// The context is configured before the access is registered and before its services are
		// initialised and started.
		context.configure();
		// A Vector because messages arrive on the receiver's thread while the test thread reads
		// the list.
		final List<String> handed = new Vector<String>();
		context.registerAccess(new ServiceContextAccess() {
			public void onInit() {
			}

			public void onTerminate() {
			}

			public void onDocument(ServiceCallback callback, Document document) {
			}

			// Each handed message becomes one line, sub flow name then payload, as in
			// "ReceiveOrders_1 <Order OrderNo=\"1\"/>".
			public void onMessage(String subFlowName, ServiceCallback callback, ServiceMessage message) {
				handed.add(subFlowName + " " + message.getXMLData());
			}
		});
		context.initServices();
		context.startServices();
		File picked = new File(done, "order1.xml.ok");
		// Waits up to 100 × 100 ms, ten seconds, for the completed file.
		for (int i = 0; i < 100 && !picked.exists(); i++) {
			Thread.sleep(100);
		}
		// Services are shut down before the checks so no message can still arrive after them.
		context.shutdownServices();
		assertFalse(new File(done, "notes.txt.ok").exists());
		// Exactly one message: the XML file only, handed once.
		assertEquals(Collections.singletonList("ReceiveOrders_1 <Order OrderNo=\"1\"/>"), handed);
		return picked;
	}

	@Test
	public void picksTheMatchingFilesOfTheStagingDirectory() throws Exception {
		File picked = receive("<ConnectionParameters ServerAddress=\"127.0.0.1\" Port=\"" + server.getServerControlPort()
				+ "\" UserId=\"woodstock\" Password=\"woodstock\"/>", "/in", "/done");

		assertEquals("<Order OrderNo=\"1\"/>", new String(Files.readAllBytes(picked.toPath()), StandardCharsets.UTF_8));
		// The remote file was moved with its suffix into /done, while the non-matching text file
		// stayed in /in.
		assertTrue(fs.exists("/done/order1.xml.done"));
		assertFalse(fs.exists("/in/order1.xml"));
		assertTrue(fs.exists("/in/notes.txt"));
	}

	/** A poll whose transfer the server aborts completes nothing: the file stays staged. */
	@Test
	public void aFailedTransferLeavesTheFileStaged() throws Exception {
		// A second organisation tree under /orgs, used with the recursive poll below.
		fs.add(new DirectoryEntry("/orgs/org1/in"));
		fs.add(new DirectoryEntry("/orgs/org1/done"));
		fs.add(new FileEntry("/orgs/org1/in/order2.xml", "<Order OrderNo=\"2\"/>"));
		// Every RETR is answered 451, so each download aborts.
		server.setCommandHandler(CommandNames.RETR, new StaticReplyCommandHandler(451, "aborted"));
		// With a root directory and recursion on, the relative staging "in" and completion "done"
		// are taken inside each folder under /orgs: /orgs/org1/in/order2.xml would complete to
		// /orgs/org1/done and locally to done/org1/order2.xml.ok.
		FTPConfigurationDescriptor.ReceiverConfig config = config("<ConnectionParameters ServerAddress=\"127.0.0.1\" Port=\""
				+ server.getServerControlPort() + "\" UserId=\"woodstock\" Password=\"woodstock\"/>", "in", "done");
		config.setProcessRecursive(true);
		config.setRootDir("/orgs");
		FTPReceiver receiver = new FTPReceiver(config, new FTPContextMediator(), null);
		receiver.startService();
		File completed = new File(tmp.getRoot(), "done/org1/order2.xml.ok");
		// Nothing is expected to appear, so the wait is bounded at two seconds before checking
		// that nothing did.
		for (int i = 0; i < 20 && !completed.exists(); i++) {
			Thread.sleep(100);
		}
		receiver.stopService();

		assertFalse(completed.exists());
		assertTrue(fs.exists("/orgs/org1/in/order2.xml"));
		assertFalse(fs.exists("/orgs/org1/done/order2.xml.done"));

		// the same in a plain poll of the staging directory
		receiver = new FTPReceiver(config("<ConnectionParameters ServerAddress=\"127.0.0.1\" Port=\""
				+ server.getServerControlPort() + "\" UserId=\"woodstock\" Password=\"woodstock\"/>", "/in", "/done"),
				new FTPContextMediator(), null);
		receiver.startService();
		completed = new File(tmp.getRoot(), "done/order1.xml.ok");
		for (int i = 0; i < 20 && !completed.exists(); i++) {
			Thread.sleep(100);
		}
		receiver.stopService();

		assertFalse(completed.exists());
		assertTrue(fs.exists("/in/order1.xml"));
		assertFalse(fs.exists("/done/order1.xml.done"));
	}

	@Test
	public void aRefusedConnectionOpensAnAlert() throws Exception {
		// Tables the alert needs, created before and dropped after the test.
		String[] tables = { "YFS_INBOX", "YFS_INBOX_REFERENCES", "YFS_USER", "YFS_USER_GROUP_LIST", "YFS_RESOURCE" };
		// createTables returns false when no database server is reachable, which skips the test.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(tables));
		// the alert's API call reads this setting once (YFCThreadInfo): on, as YFCThreadInfoTest in the same JVM wants it
		YFCConfigurator.getInstance().setProperty("plt.statistics.thread.data.enabled", "true");
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			FTPReceiver receiver = new FTPReceiver(config("<ConnectionParameters ServerAddress=\"127.0.0.1\" Port=\""
					+ server.getServerControlPort() + "\" UserId=\"woodstock\" Password=\"wrong\"/>", "/in", "/done"),
					new FTPContextMediator(), null);
			// The wrong password makes initialize throw, and the alert rows are written before it
			// does.
			assertThrows(MessagingException.class, receiver::initialize);
			ResultSet rs = st.executeQuery("SELECT STATUS, DESCRIPTION FROM YFS_INBOX");
			assertTrue(rs.next());
			assertEquals("OPEN", rs.getString(1));
			// The description joins the error code with the message naming the server address.
			assertEquals(" : YIF_FTP_SERVER_REFUSED_CONNECTION The FTP server 127.0.0.1 refused the connection", rs.getString(2));
			assertFalse(rs.next());
			// Ordered by name, so RuntimeID comes before ServiceName.
			rs = st.executeQuery("SELECT NAME, REFERENCE_VALUE FROM YFS_INBOX_REFERENCES ORDER BY NAME");
			assertTrue(rs.next() && "RuntimeID ReceiveOrders_1".equals(rs.getString(1) + " " + rs.getString(2)));
			assertTrue(rs.next() && "ServiceName ReceiveOrders".equals(rs.getString(1) + " " + rs.getString(2)));
		} finally {
			// The tables are dropped even when an assertion fails.
			YCPContextTest.dropTables(tables);
		}
	}

	/** An SSH server on loopback serving the folder over SFTP to woodstock/woodstock. */
	private SshServer startSftp(File root) throws Exception {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		// The host key is generated into a file in the test's temporary folder on first use.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(tmp.getRoot(), "hostkey").toPath()));
		sshd.setPasswordAuthenticator((user, password, session) -> "woodstock".equals(user) && "woodstock".equals(password));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// The SFTP file system is rooted at the given folder, so /in on the server is root/in.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		sshd.start();
		return sshd;
	}

	/** Runs the body with a home folder whose ~/.ssh/known_hosts holds the lines. */
	private void withKnownHosts(String lines, ThrowingRunnable body) throws Throwable {
		File home = tmp.newFolder();
		new File(home, ".ssh").mkdir();
		Files.write(new File(home, ".ssh/known_hosts").toPath(), lines.getBytes(StandardCharsets.UTF_8));
		String userHome = System.getProperty("user.home");
		// user.home points at the temporary home for the body only and is restored in finally, so
		// a client looking under user.home reads this known_hosts.
		System.setProperty("user.home", home.getPath());
		try {
			body.run();
		} finally {
			System.setProperty("user.home", userHome);
		}
	}

	@Test
	public void picksOverSFTP() throws Throwable {
		File root = tmp.newFolder("sftp");
		new File(root, "in").mkdir();
		new File(root, "done").mkdir();
		Files.write(new File(root, "in/order1.xml").toPath(), "<Order OrderNo=\"1\"/>".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(root, "in/notes.txt").toPath(), "not for the flow".getBytes(StandardCharsets.UTF_8));
		SshServer sshd = startSftp(root);
		try {
			String hostKey = PublicKeyEntry.toString(sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
			withKnownHosts("[127.0.0.1]:" + sshd.getPort() + " " + hostKey + "\n", () -> {
				File picked = receive("<ConnectionParameters UseSFTP=\"Y\" ServerAddress=\"127.0.0.1\" Port=\"" + sshd.getPort()
						+ "\" UserId=\"woodstock\" Password=\"woodstock\"/>", "/in", "/done");

				assertEquals("<Order OrderNo=\"1\"/>", new String(Files.readAllBytes(picked.toPath()), StandardCharsets.UTF_8));
				// Over SFTP the completed file is moved into the real done folder, while notes.txt
				// stays in the real in folder.
				assertTrue(new File(root, "done/order1.xml.done").exists());
				assertTrue(new File(root, "in/notes.txt").exists());
			});
		} finally {
			sshd.stop();
		}
	}

	/** A server whose host key known_hosts does not hold is not logged in to. */
	@Test
	public void refusesAnSFTPServerWhoseHostKeyIsNotKnown() throws Throwable {
		// No files are needed, since login itself must fail.
		SshServer sshd = startSftp(tmp.newFolder("sftp"));
		try {
			SFTPHandlerImpl handler = new SFTPHandlerImpl(config("<ConnectionParameters UseSFTP=\"Y\" ServerAddress=\"127.0.0.1\" Port=\""
					+ sshd.getPort() + "\" UserId=\"woodstock\" Password=\"woodstock\"/>", "/in", "/done"));
			// An empty known_hosts holds no key for the server, so initialize throws an
			// IOException.
			withKnownHosts("", () -> assertThrows(IOException.class, handler::initialize));
			// The failed host-key check leaves the handler unconnected.
			assertFalse(handler.isConnected());
		} finally {
			sshd.stop();
		}
	}
}
