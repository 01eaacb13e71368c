/*
 * Starts an RMI registry on a free loopback port, points the remote manager's naming settings at
 * it and registers this JVM as AdminTestServer. The tests call the bound object directly and by
 * broadcast. They set trace levels through the admin manager and read them back from the logger
 * and from YFS_TRACE_COMPONENT. They also read the server properties, check that an unknown trace
 * level is refused, and list and clear a cache group whose loader counts its loads. The class is
 * skipped when the trace table cannot be created. Tear-down closes the manager, unexports the
 * registry and drops the table.
 */
package com.pelmevel.ycp.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.ycp.sys.admin.YCPLoggerImpl;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.cache.YFCCacheManagerHelper;
import com.pelmevel.yfc.cache.YFCGenericCacheLoader;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.rmi.YFCRemoteObjectInterface;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin layer on a server registered in an RMI registry on loopback: its remote object is
 * bound under its id and answers calls; trace levels set through YSYSAdminManager reach the
 * server's logger and are kept in YFS_TRACE_COMPONENT; a cache group is listed and cleared; the
 * server's properties name its pool; a closed server leaves the directory.
 */
public class YSYSAdminManagerTest {

	/**
	 * Shared by set-up, the lookup test and tear-down, which unexports it.
	 */
	private static Registry registry;

	/**
	 * Counts calls to CountingLoader, so the cache test can tell a hit from a fresh load.
	 */
	private static int loads;

	public static class CountingLoader extends YFCGenericCacheLoader {
		/**
		 * Counts the load and returns the key with ! appended, so k loads as k!.
		 */
		protected Object load(Comparable key, Object extraData) {
			loads++;
			return key + "!";
		}
	}

	@BeforeClass
	public static void server() throws Exception {
		Assume.assumeTrue(YCPContextTest.createTables("YFS_TRACE_COMPONENT"));
		int port;
		// Binding port 0 lets the system pick a free port, which is read and released before the
		// registry takes it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		registry = LocateRegistry.createRegistry(port);
		Properties p = new Properties();
		// Gives the RMI registry context factory and the registry URL under the yfsjndi.jmx
		// prefix.
		p.setProperty("yfsjndi.jmx.java.naming.factory.initial", "com.sun.jndi.rmi.registry.RegistryContextFactory");
		p.setProperty("yfsjndi.jmx.java.naming.provider.url", "rmi://127.0.0.1:" + port);
		YFCConfigurator.getInstance().addProperties(p);
		// the manager reads its naming settings when it is made: a manager made earlier in this JVM
		// (in local mode) is registered and closed first, as a server that registers again
		register("Earlier");
		YFCRemoteManager.closeInstance();
		YFCRemoteManager.getInstance();
		register("AdminTestServer");
		YCPSystem.postinitialize();
	}

	/**
	 * Switches the manager out of local mode. It sets serverId only when getServerId throws
	 * IllegalStateException because no id is set; an id already set is kept. Then it asks for the
	 * manager instance.
	 */
	private static void register(String serverId) {
		YFCRemoteManager.setIsLocalInvocation(false);
		try {
			YFCRemoteManager.getCurrentInstance().getServerId();
		} catch (IllegalStateException notSet) {
			YFCRemoteManager.getCurrentInstance().setServerId(serverId);
		}
		YFCRemoteManager.getInstance();
	}

	@AfterClass
	public static void stop() throws Exception {
		// Closing takes the server's name off the registry, as the lookup test shows for the
		// earlier server.
		YFCRemoteManager.closeInstance();
		YFCRemoteManager.getInstance();
		// force true unexports the registry even while calls are in progress.
		java.rmi.server.UnicastRemoteObject.unexportObject(registry, true);
		YCPContextTest.dropTables("YFS_TRACE_COMPONENT");
	}

	@Test
	public void serverAnswersThroughTheRegistry() throws Exception {
		YFCRemoteObjectInterface server = (YFCRemoteObjectInterface) registry.lookup("AdminTestServer");
		assertEquals("AdminTestServer", server.getName());
		// the server closed in the set-up took its name off the directory
		assertEquals("[AdminTestServer]", java.util.Arrays.toString(registry.list()));
		// The level is set on the local logger and read back through the remote object, which
		// lives in this JVM.
		YCPLoggerImpl.getInstance().setTraceLevel("API", "remoteApi", "TIMER");
		assertEquals("TIMER", server.invoke("Logger", "getTraceLevel", new Class[] { String.class, String.class },
						new Object[] { "API", "remoteApi" }));
		// An unknown object name gives null rather than an exception.
		assertNull(server.invoke("NoSuchObject", "getTraceLevel", null, null));
		Class[] types = { String.class, String.class };
		Object[] args = { "API", "remoteApi" };
		// A broadcast to one server id returns a map from that id to the call's result.
		assertEquals("{AdminTestServer=TIMER}", YFCRemoteManager.getInstance()
				.broadcast("AdminTestServer", "Logger", "getTraceLevel", types, args).toString());
		// With ALL and the extra true argument the result is empty, and an unknown server id gives
		// no entries either.
		assertEquals(0, YFCRemoteManager.getInstance().broadcast("ALL", "Logger", "getTraceLevel", types, args, true).size());
		assertEquals(0, YFCRemoteManager.getInstance().broadcast("OtherServer", "Logger", "getTraceLevel", types, args).size());
	}

	@Test
	public void traceLevelSetOnTheServersAndKept() throws Exception {
		YCPContext ctx = new YCPContext("admin", "YSYSAdminManagerTest");
		try {
			YSYSAdminManager.getInstance().modifyTraces(ctx,
					YFCDocument.getDocumentFor("<Traces><Trace Type='API' Name='getOrderList' Level='DEBUG'/></Traces>"));
			// Committed so the row written to YFS_TRACE_COMPONENT is kept before the list is read.
			ctx.commit();
			assertEquals("DEBUG", YCPLoggerImpl.getInstance().getTraceLevel("API", "getOrderList"));
			String list = YSYSAdminManager.getInstance().getTraceList(ctx,
					YFCDocument.getDocumentFor("<Traces Type='API'/>")).getString();
			assertEquals(true, list.contains("Name=\"getOrderList\"") && list.contains("Level=\"DEBUG\""));
			// the stored row is read by its names (its key as TraceKey); a server id or a blank server name
			// (the monitor's, the JMX call's) lists
			assertEquals(list, true, list.matches("(?s).*Name=\"getOrderList\"[^>]*TraceKey=\"\\d{24}\".*"));
			// Adding the server id to the filter gives the same list as Type alone.
			assertEquals(list, YSYSAdminManager.getInstance().getTraceList(ctx,
					YFCDocument.getDocumentFor("<Traces Type='API' ServerId='AdminTestServer'/>")).getString());
			assertNull(YSYSAdminManager.getInstance().getTraceList(ctx,
					YFCDocument.getDocumentFor("<Traces ServerName=''/>")).getDocumentElement().getFirstChildElement());
		} finally {
			ctx.close();
		}
	}

	@Test
	public void serverPropertiesNameThePoolOfTheServersSettings() throws Exception {
		// Pool settings under jdbc for the woodstock pool, added before the context opens; the
		// server properties then report the pool's URL as yfs.dblogin.jdbcurl.
		Properties jdbc = new Properties();
		jdbc.setProperty("woodstock.url", YCPContextTest.URL);
		jdbc.setProperty("woodstock.user", "woodstock");
		jdbc.setProperty("woodstock.driver", "org.mariadb.jdbc.Driver");
		Manager.addProperties("jdbc", jdbc);
		YCPContext ctx = new YCPContext("admin", "YSYSAdminManagerTest");
		try {
			String props = YSYSAdminManager.getInstance().getServerProperties(ctx,
					YFCDocument.getDocumentFor("<Server Id='AdminTestServer'/>")).getString();
			assertEquals(true, props.contains("Name=\"yfs.dblogin.jdbcurl\" Value=\"" + YCPContextTest.URL + "\""));
		} finally {
			ctx.close();
		}
	}

	@Test
	public void traceLevelOutsideTheFourIsRefused() throws Exception {
		YCPContext ctx = new YCPContext("admin", "YSYSAdminManagerTest");
		try {
			// INFO is not an accepted level, so the call throws YFCException with YSYS003 in its
			// text. Reaching the AssertionError means the level was accepted; that error is not
			// caught below.
			YSYSAdminManager.getInstance().modifyTraces(ctx,
					YFCDocument.getDocumentFor("<Traces><Trace Type='API' Name='x' Level='INFO'/></Traces>"));
			throw new AssertionError("accepted");
		} catch (YFCException e) {
			assertEquals(true, e.toString().contains("YSYS003"));
		} finally {
			ctx.close();
		}
	}

	@Test
	public void cacheGroupListedAndCleared() throws Exception {
		// Registers group AdminTestGroup with a cache named AdminTestCache whose loader is
		// CountingLoader, given by class name.
		YFCCacheManager.getInstance().register("AdminTestGroup", "test cache",
				new YFCCacheManagerHelper("AdminTestCache", 10, CountingLoader.class.getName()));
		YFCGenericCacheLoader.getFromCache("AdminTestCache", "k", null);
		// The second get for k is served from the cache, so loads stays at 1.
		YFCGenericCacheLoader.getFromCache("AdminTestCache", "k", null);
		assertEquals(1, loads);
		YCPContext ctx = new YCPContext("admin", "YSYSAdminManagerTest");
		try {
			String details = YSYSAdminManager.getInstance().getCachedDetails(ctx,
					YFCDocument.getDocumentFor("<CachedGroups><CachedGroup Name='AdminTestGroup'/></CachedGroups>")).getString();
			// The listing names the cache under the Class attribute.
			assertEquals(true, details.contains("Class=\"AdminTestCache\"") && details.contains("PercentUsed=\"10"));
			YSYSAdminManager.getInstance().modifyCache(ctx,
					YFCDocument.getDocumentFor("<CachedGroups><CachedGroup Name='AdminTestGroup' Action='Clear'/></CachedGroups>"));
		} finally {
			ctx.close();
		}
		// After Clear the entry for k is gone, so this get loads again and the count reaches 2.
		YFCGenericCacheLoader.getFromCache("AdminTestCache", "k", null);
		assertEquals(2, loads);
	}
}
