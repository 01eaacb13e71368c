package com.pelmevel.yfc.rcp.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The logout action in the rich client's running workbench (the host YRCWorkbenchHost, in its
 * own VM as the launcher runs the client): with the login dialog forced, the workbench restarts,
 * the application returns the relaunch code with exit data without the credentials, and the
 * client comes up again.
 */
public class YRCLogoutActionWorkbenchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void logoutRestartsTheWorkbench() throws Exception {
		Assume.assumeTrue("SWT needs a display (.ci/run starts Xvfb)", System.getenv("DISPLAY") != null);
		File shots = tmp.newFolder("shots");
		// Stdout and stderr go to this file, so each assertion can show the whole host output.
		File log = tmp.newFile("host.log");
		// The host runs in a separate VM on this JRE and class path. Its arguments are the
		// instance folder and the screenshot folder.
		Process host = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-DforceShowLoginDialog=true",
				"-Declipse.vm=/usr/bin/java", "-Declipse.vmargs=-Duserid=ann\n-Xmx256m\n", "-Duserid=ann", "-cp",
				System.getProperty("java.class.path"), "com.pelmevel.yfc.rcp.host.YRCWorkbenchHost", tmp.newFolder("instance").getPath(),
				shots.getPath()).redirectErrorStream(true).redirectOutput(log).start();
		// Fails if the host has not exited within five minutes.
		assertTrue("the client closes", host.waitFor(5, TimeUnit.MINUTES));
		String output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertEquals(output, 0, host.exitValue());
		// 24 is the relaunch code. The userid line is blanked in both copies of the vmargs; the
		// log escapes the newlines as \n.
		assertTrue(output, output.contains("YRCApplication: returned 24, exit data \"/usr/bin/java\\n\\n-Xmx256m\\n-vmargs\\n\\n-Xmx256m\\n\""));
		// The credential must not show up anywhere in the output, not just in the exit data.
		assertFalse(output, output.contains("-Duserid=ann"));
		assertTrue(output, output.contains("YRCApplication: restarted, returned 0"));
		// The host saves this screenshot after the restart.
		assertTrue(new File(shots, "workbench-restarted.png").isFile());
	}
}
