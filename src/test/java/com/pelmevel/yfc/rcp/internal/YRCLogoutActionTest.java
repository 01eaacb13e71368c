/*
 * Runs the logout action with the relaunch system properties set, then checks the exit data
 * written for the next launch, or that none is written.
 */
package com.pelmevel.yfc.rcp.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

/**
 * No workbench runs here: the action goes as far as the workbench call, which then fails (with
 * IllegalStateException, or NoClassDefFoundError while the workbench's e4 bundles are not on the
 * class path).
 */
public class YRCLogoutActionTest {

	/**
	 * Every property the tests set or the action writes; all are cleared after each test so none
	 * reaches the next one.
	 */
	private static final String[] PROPERTIES = { "forceShowLoginDialog", "eclipse.vm", "eclipse.vmargs",
			"eclipse.commands", "eclipse.exitdata", "userid", "password", "ssoToken" };

	@After
	public void clear() {
		for (int i = 0; i < PROPERTIES.length; i++)
			System.clearProperty(PROPERTIES[i]);
	}

	private static void logout() {
		try {
			new YRCLogoutAction().run(null);
			fail("no workbench runs here");
		} catch (IllegalStateException | NoClassDefFoundError e) {
		}
	}

	@Test
	public void relaunchDataLeavesOutTheCredentials() {
		System.setProperty("forceShowLoginDialog", "Y");
		System.setProperty("eclipse.vm", "/usr/bin/java");
		System.setProperty("eclipse.vmargs", "-Xmx256m\n-Duserid=ann\n-Dpassword=s3cret\n");
		System.setProperty("eclipse.commands", "-data\n/ws\n");
		System.setProperty("userid", "ann");
		System.setProperty("password", "s3cret");
		logout();
		// Trace: the VM path, then the VM arguments with the user and password lines left empty,
		// then the commands, then -vmargs and the same cleaned VM arguments again.
		assertEquals("/usr/bin/java\n-Xmx256m\n\n\n-data\n/ws\n-vmargs\n-Xmx256m\n\n\n", System.getProperty("eclipse.exitdata"));
	}

	@Test
	public void withASignOnTokenNoRelaunchDataIsMade() {
		System.setProperty("forceShowLoginDialog", "true");
		System.setProperty("eclipse.vm", "/usr/bin/java");
		System.setProperty("ssoToken", "t0k3n");
		logout();
		// With an ssoToken set, the exit data property stays unset.
		assertNull(System.getProperty("eclipse.exitdata"));
	}
}
