/*
 * Seeds two user exits that map to proxy classes, and gives only doAction an implementation:
 * RecordingDoAction. The tests fetch exits by property name through YCPContext.getUserExit and
 * call them. They check the arguments and the transaction id the implementation saw, the error
 * code of a failure, and the null or exception returned when no implementation or definition
 * exists.
 */
package com.pelmevel.ycp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;
import com.pelmevel.yfs.japi.ue.YFSDoActionUE;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * User exits on MariaDB: the implementation configured in YFS_USER_EXIT(_IMPL) is called through
 * its proxy class from YCPContext.getUserExit, in its own transaction id; its failures; an exit
 * with no implementation.
 */
public class YCPUserExitManagerTest {

	/** The configured implementation: records its call, fails on action code "FAIL". */
	public static class RecordingDoAction implements YFSDoActionUE {
		/**
		 * Each successful call overwrites this with tranID:action:OrderNo:txnID. A FAIL call
		 * throws before setting it.
		 */
		static String lastCall;

		public boolean doAction(YFSEnvironment env, String sTranID, String sActionCode, Map keyData, int iDataType,
				Object inData, String sShipNode) throws YFSUserExitException {
			if ("FAIL".equals(sActionCode)) {
				YFSUserExitException e = new YFSUserExitException("not allowed");
				e.setErrorCode("UE001");
				throw e;
			}
			lastCall = sTranID + ":" + sActionCode + ":" + keyData.get("OrderNo") + ":" + ((YCPContext) env).getTxnID();
			// Returns false only for STOP, so the caller can tell whether the proxy hands back the
			// implementation's answer.
			return !"STOP".equals(sActionCode);
		}
	}

	@BeforeClass
	public static void schema() throws Exception {
		Assume.assumeTrue(YCPContextTest.createTables("YFS_USER_EXIT", "YFS_USER_EXIT_IMPL", "YFS_ORGANIZATION"));
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			// Values follow the table's column order: key, exit name, property name and proxy
			// class.
			st.execute("INSERT INTO YFS_USER_EXIT VALUES ('UE1','doAction','yfs.ue.doAction.class',"
					+ "'com.pelmevel.ycp.core.ue.YFSDoActionUEProxy')");
			st.execute("INSERT INTO YFS_USER_EXIT VALUES ('UE2','addAdditionalKeyData','yfs.ue.addAdditionalKeyData.class',"
					+ "'com.pelmevel.ycp.core.ue.YFSAddAdditionalKeyDataUEProxy')");
			// The only implementation row is the one for UE1, so addAdditionalKeyData has a
			// definition but no implementation.
			st.execute("INSERT INTO YFS_USER_EXIT_IMPL (USER_EXIT_IMPL_KEY, USER_EXIT_KEY, JAVA_CLASS_NAME, CALLS_PER_JVM)"
					+ " VALUES ('UEI1','UE1','" + RecordingDoAction.class.getName() + "',1)");
		}
	}

	@AfterClass
	public static void drop() throws Exception {
		YCPContextTest.dropTables("YFS_USER_EXIT", "YFS_USER_EXIT_IMPL", "YFS_ORGANIZATION");
	}

	@Test
	public void configuredUserExitIsCalled() throws Exception {
		YCPContext ctx = new YCPContext("admin", "YCPUserExitManagerTest");
		try {
			String txn = ctx.getTxnID();
			YFSDoActionUE ue = (YFSDoActionUE) ctx.getUserExit("yfs.ue.doAction.class");
			Map<String, String> keys = new HashMap<String, String>();
			keys.put("OrderNo", "O1");
			// STOP makes the implementation return false, which must come back unchanged through
			// the proxy.
			assertFalse(ue.doAction(ctx, "CREATE_ORDER", "STOP", keys, 0, null, null));
			String[] call = RecordingDoAction.lastCall.split(":");
			assertEquals("CREATE_ORDER:STOP:O1", call[0] + ":" + call[1] + ":" + call[2]);
			// The implementation runs under a transaction id different from the caller's, and the
			// next assertion shows the caller's id is restored afterwards.
			assertNotEquals(txn, call[3]);
			assertEquals(txn, ctx.getTxnID());
		} finally {
			ctx.close();
		}
	}

	@Test
	public void failuresAndMissingImplementations() throws Exception {
		YCPContext ctx = new YCPContext("admin", "YCPUserExitManagerTest");
		try {
			YFSDoActionUE ue = (YFSDoActionUE) ctx.getUserExit("yfs.ue.doAction.class");
			try {
				ue.doAction(ctx, "CREATE_ORDER", "FAIL", new HashMap(), 0, null, null);
				fail("the implementation failed");
			} catch (YFSUserExitException e) {
				// The error code set by the implementation survives the proxy.
				assertEquals("UE001", e.getErrorCode());
			}
			// An exit with a definition but no implementation gives null, and so does an undefined
			// exit.
			assertNull(ctx.getUserExit("yfs.ue.addAdditionalKeyData.class"));
			assertNull(ctx.getUserExit("yfs.ue.noSuchExit.class"));
			try {
				// Called directly, the manager treats the undefined exit as required and fails
				// with YCP0089.
				new YCPUserExitManager().getUserExit(ctx, "yfs.ue.noSuchExit.class");
				fail("a required exit that is not defined");
			} catch (YFCException e) {
				assertEquals("YCP0089", e.getLastErrorCode());
			}
		} finally {
			ctx.close();
		}
	}
}
