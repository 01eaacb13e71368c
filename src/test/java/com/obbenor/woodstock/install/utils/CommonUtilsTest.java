/*
 * Exercises the installer utilities: OSSetup, both through its command line via JavaMain and
 * through direct calls; CommonUtils command execution and output collection; string replacement;
 * and the DB resource record file kept under a sandbox's HOME_DIR. Each test works inside a JUnit
 * temporary folder.
 */
package com.obbenor.woodstock.install.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void osSetupCliNamesThePlatformAndRejectsUnknownOptions() throws Exception {
		JavaMain os = JavaMain.run(tmp.getRoot(), OSSetup.class.getName(), "OS");
		assertEquals(0, os.exit);
		// The expected platform name means these assertions only hold on a Linux host, as do the
		// .so and LD_LIBRARY_PATH checks below.
		assertEquals("linux", os.out.trim());
		// A process exit status keeps only its low eight bits, so codes 303 and 301 are compared
		// as 303 & 0xff (47) and 301 & 0xff (45). The cases are an unknown option, CPU, and no
		// option at all.
		assertEquals(303 & 0xff, JavaMain.run(tmp.getRoot(), OSSetup.class.getName(), "CPU").exit);
		assertEquals(301 & 0xff, JavaMain.run(tmp.getRoot(), OSSetup.class.getName()).exit);

		assertEquals("LD_LIBRARY_PATH", OSSetup.DetermineSHVAR());
		assertEquals(".so", OSSetup.DetermineSLExt());
		assertTrue(OSSetup.DeterminePasswordLib(true).endsWith("libpassword.so"));
	}

	@Test
	public void commandsReturnTheirOutputAndExitCode() {
		// The result is the shell's exit code 3, not the echoed text.
		assertEquals(3, CommonUtils.ExecuteCommand(new String[] { "sh", "-c", "echo out; exit 3" }));
		// more output than a pipe holds: the reader threads must drain it while the command runs
		Vector lines = CommonUtils.ExecuteCommandSansReturn(new String[] { "sh", "-c", "seq 1 100000" });
		assertEquals(100000, lines.size());
		assertEquals("100000", lines.lastElement());

		Vector out = new Vector();
		// When an output vector is passed in, stdout lines go into it and the returned vector
		// holds the stderr lines.
		Vector err = CommonUtils.ExecuteCommandSansReturn(new String[] { "sh", "-c", "echo o1; echo e1 >&2" }, out);
		assertEquals(Arrays.asList("o1"), out);
		assertEquals(Arrays.asList("e1"), err);
	}

	@Test(timeout = 10000)
	public void replaceStringLeavesTheTextForAnEmptyOriginal() {
		assertEquals("a+b+c", CommonUtils.replaceString("a-b-c", "-", "+"));
		// An empty original must return the text unchanged. The timeout catches an endless search
		// on the empty match.
		assertEquals("abc", CommonUtils.replaceString("abc", "", "x"));
	}

	@Test
	public void dbResourceRecordsAreWrittenSortedAndReadBack() throws Exception {
		Properties sandbox = new Properties();
		sandbox.setProperty("HOME_DIR", tmp.getRoot().getPath());
		sandbox.setProperty("BUILD_NUMBER", "7");
		// Only the repository's parent directory is made here; the first write creates the file
		// itself.
		new File(CommonUtils.dbResourceRepository(sandbox)).getParentFile().mkdirs();

		Vector first = new Vector();
		first.add(new UninstallInfo("MAP", "order map", "1", "2"));
		first.add(new UninstallInfo("XSLT", "x1", "3", "4"));
		CommonUtils.writeDBResourceInfo(first, sandbox);
		Vector second = new Vector();
		second.add(new UninstallInfo("BP", "b1", "5", "6"));
		// A second write to the same repository must add its record to the first write's records.
		CommonUtils.writeDBResourceInfo(second, sandbox);

		// Each line holds type, name and two versions separated by spaces, so the space inside
		// "order map" is stored as ___SPACE___. The BP record from the second write comes first.
		assertEquals(Arrays.asList("BP b1 5 6", "XSLT x1 3 4", "MAP order___SPACE___map 1 2"),
				Files.readAllLines(new File(CommonUtils.dbResourceRepository(sandbox)).toPath()));
		Vector read = CommonUtils.retrieveDBResourceInfo(sandbox);
		// Index 2 is the MAP record. Its name reads back with the marker turned into a space
		// again, and its fourth field is the new version.
		UninstallInfo map = (UninstallInfo) read.get(2);
		assertEquals("order map", map.getResourceName());
		assertEquals("2", map.getNewVersionBeingAdded());
	}
}
