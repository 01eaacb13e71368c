/*
 * Checks the platform objects and InstallMatrixUtil's support checks against the Linux JVM running
 * the tests. The matrix keys used are APP.OS lists, APP.<os>.VERSIONS, and
 * APP.<os>[.<version>].jvms lists of vendor:version entries, where * matches any vendor. The last
 * test gives the same kind of matrix to the SC validators through SCInstallValidationUtils, whose
 * app server chooses which keys apply.
 */
package com.obbenor.woodstock.install.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbenor.woodstock.install.validate.SCInstallValidationUtils;
import com.obbenor.woodstock.install.validate.SCJVMValidator;
import com.obbenor.woodstock.install.validate.SCOSValidator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlatformTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A value such as "17" or "1.8", used as the version in jvms entries.
	 */
	private static final String SPEC = System.getProperty("java.specification.version");

	/**
	 * Builds a matrix from properties text, so each case needs no file.
	 */
	private static InstallMatrixUtil matrix(String text) throws Exception {
		Properties p = new Properties();
		p.load(new ByteArrayInputStream(text.getBytes()));
		return new InstallMatrixUtil(p);
	}

	@Test
	public void theOsObjectAnswersForThisLinux() throws Exception {
		OSObject os = OSObjectFactory.getOSObject(null);
		assertEquals(UnixObject.class, os.getClass());
		assertEquals("Linux", os.getOsName());
		// A second call returns the same instance.
		assertTrue(os == OSObjectFactory.getOSObject(null));
		assertTrue(ULimits.soft(ULimits.NOFILES) != 0);

		assertTrue(matrix("NOAPP.OS=AIX,Linux\n").isOsSupported("NOAPP", os));
		assertFalse(matrix("NOAPP.OS=AIX\n").isOsSupported("NOAPP", os));
		// Listing Linux in OS is not enough once VERSIONS lists only 0.1, which this Linux version
		// does not match.
		assertFalse(matrix("NOAPP.OS=Linux\nNOAPP.Linux.VERSIONS=0.1\n").isOsSupported("NOAPP", os));
	}

	@Test
	public void theJvmIsMatchedByVendorAndVersionPrefix() throws Exception {
		OSObject os = OSObjectFactory.getOSObject(null);
		JVMObject jvm = JVMObjectFactory.getJVMObject();
		// The first entry fails on its vendor. The second passes because * matches any vendor and
		// SPEC matches, and one matching entry is enough.
		assertTrue(matrix("NOAPP.Linux.jvms=Other:1.8,*:" + SPEC + "\n").isJvmSupported("NOAPP", os, jvm));
		// The vendor is given in upper case and still matches. The key for this OS version is used
		// over Linux.jvms, whose *:1.4 alone would fail here.
		assertTrue(matrix("NOAPP.Linux." + os.getOsVersion() + ".jvms=" + jvm.getVendor().toUpperCase() + ":" + SPEC
				+ "\nNOAPP.Linux.jvms=*:1.4\n").isJvmSupported("NOAPP", os, jvm));
		// Other does not match this vendor, and 1.4 does not match this JVM's version.
		assertFalse(matrix("NOAPP.Linux.jvms=Other:" + SPEC + ",*:1.4\n").isJvmSupported("NOAPP", os, jvm));
		// There is a jvms entry only for AIX, so none applies to Linux.
		assertFalse(matrix("NOAPP.AIX.jvms=*:" + SPEC + "\n").isJvmSupported("NOAPP", os, jvm));
	}

	@Test
	public void theValidatorsReadTheMatrixGivenToTheInstall() throws Exception {
		File jar = new File(tmp.getRoot(), "matrix.jar");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new ZipEntry("matrix.properties"));
			out.write(("WAS.OS=Linux\nWAS.Linux.jvms=*:" + SPEC + "\n").getBytes());
		}
		// Given a jar path, InstallMatrixUtil reads matrix.properties from inside the jar.
		Properties fromJar = new InstallMatrixUtil(jar.getPath()).getMatrixProperties();
		assertEquals("Linux", fromJar.getProperty("WAS.OS"));
		SCInstallValidationUtils utils = SCInstallValidationUtils.getInstance(true);
		utils.loadMatrixProperties(new ByteArrayInputStream(("WAS.OS=Linux\nWAS.Linux.jvms=*:" + SPEC + "\n").getBytes()));
		utils.setAppServer("WAS");
		// The validators get no matrix of their own, so these results depend on what utils holds.
		assertTrue(new SCOSValidator().validate(new HashMap<String, String>()));
		assertTrue(new SCJVMValidator().validate(new HashMap<String, String>()));
		utils.setAppServer("NOAPP");
		// The matrix has no NOAPP keys, so the JVM check fails.
		assertFalse(new SCJVMValidator().validate(new HashMap<String, String>()));
	}
}
