package com.pelmevel.yfc.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.ycp.core.YCPContextTest;

import junit.framework.TestResult;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A JUnit-3 SCITestCase subclass runs through LocalTestSetup: one-time setup and
 * teardown around its tests, install data into MariaDB, the SCITest settings (expected error
 * code, ignore), the scijunit:// handler and the local property restored after the test.
 */
public class SCITestCaseTest {

	@BeforeClass
	public static void tables() throws Exception {
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables("PLT_USER_UI_STATE"));
	}

	@AfterClass
	public static void drop() throws Exception {
		YCPContextTest.dropTables("PLT_USER_UI_STATE");
	}

	@Test
	public void runsTheCaseThroughItsBase() {
		TestResult result = new TestResult();
		new SCITestCase.LocalTestSetup(SampleInstallCase.class) {
		}.run(result);
		// The message lists the failures and errors, so a failing run shows their causes.
		assertEquals(result.failures() + " " + result.errors(), 0, result.failureCount() + result.errorCount());
		// Four test runs are expected from SampleInstallCase.
		assertEquals(4, result.runCount());
		// the test methods run in the order reflection lists them
		String trace = SampleInstallCase.trace.toString();
		// init comes first and cleanup last, so the one-time setup and teardown wrap all the
		// tests.
		assertTrue(trace, trace.startsWith("init;") && trace.endsWith("cleanup;"));
		assertTrue(trace, trace.contains("rows:nokey=cols=5;key=cols=3;") && trace.contains("error;")
				&& trace.contains("url:x;"));
		// The local property set during the test is back to empty afterwards.
		assertEquals("", Manager.getProperty("yfs", "sample.local"));
		// No context is left registered for the case class after the run.
		assertEquals(null, SCIJUnitHelper.getContext(SampleInstallCase.class));
	}
}
