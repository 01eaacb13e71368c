/*
 * Runs small command-line tools as separate mains through JavaMain. It checks their printed output
 * against this JVM's system properties or fixed strings, and checks the exit status of one demo.
 */
package com.obbenor.woodstock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbenor.woodstock.install.utils.InstallMatrixUtil;
import com.obbenor.woodstock.install.utils.JavaMain;
import com.obbenor.woodstock.install.utils.OverwritePlatformSpecificPath;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class UtilCliTest {

	/**
	 * Used only as the working directory of the child runs.
	 */
	private final File dir = new File(System.getProperty("java.io.tmpdir"));

	@Test
	public void jdkToolPrintsTheRunningJvm() throws Exception {
		assertEquals(System.getProperty("java.version"), JavaMain.run(dir, JDKTool.class.getName(), "-jdkversion").out.trim());
		assertEquals(System.getProperty("java.vendor"), JavaMain.run(dir, JDKTool.class.getName(), "-jdkvendor").out.trim());
	}

	@Test
	public void theGuidToolsPrintUniqueIds() throws Exception {
		// One id per line; a set size of 10 proves the ten lines are distinct, and the last ends
		// with its index ":10".
		List<String> guids = Arrays.asList(JavaMain.run(dir, GloballyUniqueIdentifier.class.getName()).out.trim().split("\n"));
		assertEquals(10, new HashSet<String>(guids).size());
		assertTrue(guids.get(9), guids.get(9).endsWith(":10"));
		assertTrue(JavaMain.run(dir, UIDWrapper.class.getName()).out.startsWith("UID = '"));
		// Two instances must render differently.
		assertTrue(!new UIDWrapper().toString().equals(new UIDWrapper().toString()));
	}

	@Test
	public void theInstallDemosRun() throws Exception {
		assertEquals(0, JavaMain.run(dir, InstallMatrixUtil.class.getName()).exit);
		assertEquals(":/ais_local/share/user1/jdbc/db/db2jcc_all.jar:/ais_local/share/user1/jdbc/db/db2jcc_license_cu.jar",
				JavaMain.run(dir, OverwritePlatformSpecificPath.class.getName()).out.trim());
	}
}
