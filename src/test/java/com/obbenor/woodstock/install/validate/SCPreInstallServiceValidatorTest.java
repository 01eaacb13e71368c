/*
 * Runs SCPreInstallServiceValidator in a child JVM against package jars built in the temp folder.
 * -install points at a minimal install holding sandbox.cfg and an empty jdbc.properties. One test
 * ships a matrix plus the matrix-validator.xml resource and expects success for this OS and Java
 * major version, and failure for a 1.4-only matrix. The other test nests component jars and
 * expects success.
 */
package com.obbenor.woodstock.install.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbenor.woodstock.install.utils.JavaMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SCPreInstallServiceValidatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Both files go under demo/scripts. The validators file is read from the test class path.
	 */
	private File packageJar(String name, String matrix) throws Exception {
		File jar = new File(tmp.getRoot(), name);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
			zip.putNextEntry(new ZipEntry("demo/scripts/matrix.properties"));
			zip.write(matrix.getBytes());
			zip.putNextEntry(new ZipEntry("demo/scripts/matrix-validator.xml"));
			// the validators file the part ships
			zip.write(getClass().getResourceAsStream("/scripts/matrix-validator.xml").readAllBytes());
		}
		return jar;
	}

	@Test
	public void thePackagesValidatorsCheckThisOsAndJvmAgainstItsMatrix() throws Exception {
		File inst = tmp.newFolder("inst");
		new File(inst, "properties").mkdirs();
		Files.write(new File(inst, "properties/sandbox.cfg").toPath(), ("INSTALL_DIR=" + inst + "\n").getBytes());
		Files.write(new File(inst, "properties/jdbc.properties").toPath(), "".getBytes());
		String os = System.getProperty("os.name");
		// The part of java.version before the first dot, for example "17" from "17.0.2".
		String major = System.getProperty("java.version").split("[.]")[0];

		JavaMain ok = JavaMain.run(tmp.getRoot(), SCPreInstallServiceValidator.class.getName(), "-install", inst.getPath(),
				"-jar", packageJar("ok.jar", "NOAPP.OS=" + os + "\nNOAPP." + os + ".jvms=*:" + major + "\n").getPath());
		assertEquals(ok.out, 0, ok.exit);
		assertTrue(ok.out, ok.out.contains("Done. Validation successful."));

		JavaMain old = JavaMain.run(tmp.getRoot(), SCPreInstallServiceValidator.class.getName(), "-install", inst.getPath(),
				"-jar", packageJar("old.jar", "NOAPP.OS=" + os + "\nNOAPP." + os + ".jvms=*:1.4\n").getPath());
		assertEquals(old.out, 1, old.exit);
		// A failure exits 1, and the message names the allowed JVM list.
		assertTrue(old.out, old.out.contains("This product is only supported with the JVMs *:1.4"));
	}

	/**
	 * Like pack in ServiceInstallTest but in memory and taking only bytes, so the result can be an
	 * entry of another jar.
	 */
	private static byte[] jarBytes(Object... entries) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry((String) entries[i]));
				zip.write((byte[]) entries[i + 1]);
			}
		}
		return bytes.toByteArray();
	}

	@Test
	public void childJarsWithTheirOwnChildJarsAreAllValidated() throws Exception {
		File inst = tmp.newFolder("inst");
		new File(inst, "properties").mkdirs();
		Files.write(new File(inst, "properties/sandbox.cfg").toPath(), ("INSTALL_DIR=" + inst + "\n").getBytes());
		Files.write(new File(inst, "properties/jdbc.properties").toPath(), "".getBytes());
		// a.jar holds b.jar; c.jar comes after a.jar in the package
		File jar = new File(tmp.getRoot(), "parent.jar");
		// Components sit under <package>/patch/components. b.jar is two levels down, and c.jar
		// follows a.jar, so the run must handle this nesting and still end in success.
		Files.write(jar.toPath(), jarBytes("demo/patch/components/a.jar",
				jarBytes("a/patch/components/b.jar", jarBytes("b/scripts/x", new byte[0])),
				"demo/patch/components/c.jar", jarBytes("c/scripts/x", new byte[0])));

		JavaMain run = JavaMain.run(tmp.getRoot(), SCPreInstallServiceValidator.class.getName(), "-install", inst.getPath(),
				"-jar", jar.getPath());
		assertEquals(run.out, 0, run.exit);
		assertTrue(run.out, run.out.contains("Done. Validation successful."));
	}
}
