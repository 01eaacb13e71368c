/*
 * Sets up, once for the class, transaction, event, action and condition rows plus a shell script.
 * It then raises events through YFSEventManager and checks which actions ran by their side
 * effects: the script's output file, the inbox row, and the static fields set by the two nested
 * classes. Those static fields are shared across tests, so a test clears one before it relies on
 * that field being unset.
 */
package com.pelmevel.yfs.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.shared.dbclasses.YFS_InboxDBHome;
import com.pelmevel.shared.dbi.YFS_Inbox;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.em.server.YCPInboxManager;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.pcaeventcallback.PCAEventCallback;
import com.pelmevel.yfs.japi.pcaeventcallback.PCAEventCallbackHandler;
import com.pelmevel.yfs.japi.util.YFSEventHandlerEx;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Events on MariaDB: raising a transaction's event runs the actions of its matching conditions
 * (a program started with the event data and an inbox alert, a Java extension); conditions, inactive events (their
 * callbacks still run), the COM extension (a Windows library, not here) and unknown events.
 */
public class YFSEventManagerTest {

	/**
	 * These are all the tables the event lookup and the inbox alert touch; they are created before
	 * the class and dropped after it.
	 */
	private static final String[] TABLES = { "YFS_TRANSACTION", "YFS_EVENT", "YFS_EVENT_CONDITION", "YFS_ACTION",
			"YFS_CONDITION", "YFS_USER_EXIT", "YFS_USER_EXIT_IMPL", "YFS_ORGANIZATION", "YFS_INBOX" };
	/**
	 * The script run by action A1. It is set in schema and used by the first test and by drop.
	 */
	private static File program;

	/** The Java extension of action A2: records its call, stops the transaction. */
	public static class Handler implements YFSEventHandlerEx {
		static String lastCall;

		public boolean handleEvent(YFSEnvironment env, String sTranID, String sActionCode, Map keyData, int iDataType,
				Object data, String sShipNode, String[] params) {
			// Builds one string from every argument it uses, so a single assertion checks them
			// all. params[0] is the text in parentheses after the class name in the action's
			// program ID.
			lastCall = sTranID + ":" + sActionCode + ":" + keyData.get("ExceptionType") + ":" + params[0] + ":" + data;
			// Returning false is what makes raiseEvent return false in the condition test.
			return false;
		}
	}

	/** A callback after the event's conditions: records the event. */
	public static class AfterEvent implements PCAEventCallback {
		static String lastEvent;

		public boolean doAction(YFSEnvironment env, String transactionId, String eventId, Map keyData, int dataType,
				Object data) {
			lastEvent = transactionId + "." + eventId + ":" + dataType;
			return true;
		}
	}

	@BeforeClass
	public static void schema() throws Exception {
		// The tests are skipped, not failed, when the tables cannot be created.
		Assume.assumeTrue(YCPContextTest.createTables(TABLES));
		program = File.createTempFile("event", ".sh");
		// The script writes its first argument, the event data, to a file named after itself with
		// .out added.
		Files.write(program.toPath(), "#!/bin/sh\nprintf '%s' \"$1\" > \"$0.out\"\n".getBytes(StandardCharsets.UTF_8));
		program.setExecutable(true);
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			st.execute("INSERT INTO YFS_TRANSACTION (TRANSACTION_KEY, TRANID, BASE_TRANSACTION_KEY, TRAN_NAME) VALUES ('T1','CREATE_ORDER','CREATE_ORDER','Create order')");
			st.execute("INSERT INTO YFS_EVENT (EVENT_KEY, TRANSACTION_KEY, EVENTID, ACTIVE_FLAG, EXCEPTION_TYPE, VERSION) VALUES ('E1','T1','ON_SUCCESS','Y',' ',' ')");
			// ON_HOLD is inactive, so its conditions do not run.
			st.execute("INSERT INTO YFS_EVENT (EVENT_KEY, TRANSACTION_KEY, EVENTID, ACTIVE_FLAG, EXCEPTION_TYPE, VERSION) VALUES ('E2','T1','ON_HOLD','N',' ',' ')");
			st.execute("INSERT INTO YFS_ACTION (ACTION_KEY, ACTIONCODE, EXECUTE_FLAG, EXECUTE_PROGRAM, INBOX_FLAG) VALUES ('A1','RUN','Y','"
					+ program.getPath() + "','Y')");
			st.execute("INSERT INTO YFS_ACTION (ACTION_KEY, ACTIONCODE, JAVA_EXTENSION_FLAG, JAVA_EXTENSION_PROGID)"
					+ " VALUES ('A2','JAVA','Y','" + Handler.class.getName() + "(big)')");
			st.execute("INSERT INTO YFS_EVENT (EVENT_KEY, TRANSACTION_KEY, EVENTID, ACTIVE_FLAG, EXCEPTION_TYPE, VERSION) VALUES ('E3','T1','ON_COM','Y',' ',' ')");
			st.execute("INSERT INTO YFS_ACTION (ACTION_KEY, ACTIONCODE, COM_EXTENSION_FLAG, COM_EXTENSION_PROGID)"
					+ " VALUES ('A3','COM','Y','Order.Handler')");
			// A blank condition key marks a rule that applies whatever the condition values are,
			// as the empty map in the first test shows.
			st.execute("INSERT INTO YFS_EVENT_CONDITION VALUES ('EC3','E3','DEFAULT','ENTERPRISE',' ','A3','N',1)");
			st.execute("INSERT INTO YFS_CONDITION (CONDITION_KEY, CONDITION_VALUE) VALUES ('C1','Priority=HIGH')");
			// The last column orders the rules: EC1, with condition C1 (Priority=HIGH), comes
			// before the unconditional EC2.
			st.execute("INSERT INTO YFS_EVENT_CONDITION VALUES ('EC1','E1','DEFAULT','ENTERPRISE','C1','A2','N',1)");
			st.execute("INSERT INTO YFS_EVENT_CONDITION VALUES ('EC2','E1','DEFAULT','ENTERPRISE',' ','A1','N',2)");
		}
	}

	@AfterClass
	public static void drop() throws Exception {
		YCPContextTest.dropTables(TABLES);
		new File(program.getPath() + ".out").delete();
		program.delete();
	}

	/**
	 * Arguments are taken as key and value pairs; an odd count throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void raisedEventRunsTheConfiguredProgram() throws Exception {
		File out = new File(program.getPath() + ".out");
		YCPContext ctx = new YCPContext("admin", "YFSEventManagerTest");
		try {
			// Without Priority, only the unconditional rule EC2 matches. Action A1 therefore runs
			// the script and writes an inbox alert, and raiseEvent returns true.
			assertTrue(new YFSEventManager().raiseEvent(ctx, map(), map("OrderNo", "O1"), "CREATE_ORDER", "ON_SUCCESS", null));
			// the inbox action's alert is written with its timestamps; an update refreshes Modifyts
			YFS_Inbox alert = YFS_InboxDBHome.getInstance().listWithWhere(ctx, "", 1).get(0);
			assertEquals("OPEN", alert.getStatus());
			long created = alert.getCreatets().getTime();
			// The short sleep makes the later Modifyts strictly greater than Createts.
			Thread.sleep(5);
			YCPInboxManager.markExceptionAsClosed(ctx, "N", "test", alert);
			assertTrue(YFS_InboxDBHome.getInstance().selectWithPK(ctx, alert.getInbox_Key()).getModifyts().getTime() > created);
		} finally {
			ctx.close();
		}
		// The script runs in its own process, so the test polls for the file up to fifty times,
		// 100 ms apart. It then waits once more so the write can finish.
		for (int i = 0; i < 50 && !out.exists(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(100);
		// The script receives the data map in its toString form.
		assertEquals("{OrderNo=O1}", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void conditionsPickTheActionAndUnknownEventsFail() throws Exception {
		YCPContext ctx = new YCPContext("admin", "YFSEventManagerTest");
		try {
			YFSEventManager mgr = new YFSEventManager();
			// Priority=HIGH matches C1, so the Java action A2 runs, and its false return makes
			// raiseEvent return false.
			assertFalse(mgr.raiseEvent(ctx, map("Priority", "HIGH"), map("OrderNo", "O2"), "CREATE_ORDER", "ON_SUCCESS", null));
			// Traced from the handler: CREATE_ORDER as the transaction, JAVA as the action code,
			// ON_SUCCESS as ExceptionType, big as the first parameter, then the data.
			assertEquals("CREATE_ORDER:JAVA:ON_SUCCESS:big:OrderNo=O2", Handler.lastCall);
			// an event raised without data runs its conditions as well
			assertFalse(mgr.raiseEvent(ctx, map("Priority", "HIGH"), (Map) null, "CREATE_ORDER", "ON_SUCCESS", null));
			assertEquals("CREATE_ORDER:JAVA:ON_SUCCESS:big:null", Handler.lastCall);

			// Cleared so that the later assertion proves the handler did not run for the inactive
			// event.
			Handler.lastCall = null;
			PCAEventCallbackHandler.getInstance().registerPostEventCallback("ON_HOLD", "CREATE_ORDER", AfterEvent.class.getName());
			Properties rules = new Properties();
			// This rule turns the callbacks on. It is set back to N in finally because the
			// configurator is shared.
			rules.setProperty("yfs.rules.HubData.ACTIVATE_PCA_CALLBACK", "Y");
			YFCConfigurator.getInstance().addProperties(rules);
			try {
				assertTrue(mgr.raiseEvent(ctx, map(), map("OrderNo", "O3"), "CREATE_ORDER", "ON_HOLD", null));
			} finally {
				rules.setProperty("yfs.rules.HubData.ACTIVATE_PCA_CALLBACK", "N");
				YFCConfigurator.getInstance().addProperties(rules);
			}
			assertEquals(null, Handler.lastCall);
			// The callback ran for the inactive event and saw data type 0.
			assertEquals("CREATE_ORDER.ON_HOLD:0", AfterEvent.lastEvent);
			assertFalse(mgr.isRaiseEventReqd(ctx, "CREATE_ORDER", "ON_HOLD"));
			try {
				mgr.raiseEvent(ctx, map(), map(), "CREATE_ORDER", "ON_COM", null);
				fail("the COM extension is a Windows library");
			} catch (UnsatisfiedLinkError e) {
				// Raising the COM action reaches a native method of YFSEventManager whose library
				// is not loaded here.
				assertTrue(e.getMessage().contains("YFSEventManager"));
			}
			try {
				// An unknown transaction and an unknown event fail with different error codes.
				mgr.raiseEvent(ctx, map(), map(), "NO_SUCH_TRAN", "ON_SUCCESS", null);
				fail("unknown transaction");
			} catch (YFCException e) {
				assertEquals("YFS10090", e.getLastErrorCode());
			}
			try {
				mgr.raiseEvent(ctx, map(), map(), "CREATE_ORDER", "NO_SUCH_EVENT", null);
				fail("unknown event");
			} catch (YFCException e) {
				assertEquals("YFS10187", e.getLastErrorCode());
			}
		} finally {
			ctx.close();
		}
	}
}
