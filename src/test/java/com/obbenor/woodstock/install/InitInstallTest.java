/*
 * Runs the installer and the JVM replacement in child JVMs and checks what they leave on disk.
 * Before each test, smallJdk builds a small JDK in the temporary folder, and java() starts a main
 * class with java.home pointing at it. The install tests pack UnpackInstall and an image into a
 * jar and give it a silent answers file. The ReplaceJVM test starts from a prepared install folder
 * and its sandbox.cfg.
 */
package com.obbenor.woodstock.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.JavaMain;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer (UnpackInstall from its jar, then initInstall) and ReplaceJVM in child JVMs whose
 * java.home is a small JDK: its lib links to the running JVM's, so that only a few files are copied.
 */
public class InitInstallTest {

	/**
	 * Each test gets a fresh folder, so the jar, inst and jdk paths of one test never meet those
	 * of another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File jdk;
	/**
	 * Holds the output of the last child JVM, which assertions use as their message.
	 */
	private String out;

	/**
	 * Creates any missing parent folders first, and returns the file so callers can pass it on.
	 */
	private File write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Before
	public void smallJdk() throws Exception {
		// Runs before each test, so every child JVM sees the same untouched JDK.
		jdk = tmp.newFolder("jdk");
		write(new File(jdk, "bin/java"), "#!/bin/sh\n");
		// The first line is a comment, so when the file is read back as a list, provider 1 is at
		// index 1 and provider 2 at index 2.
		write(new File(jdk, "conf/security/java.security"),
				"# providers\nsecurity.provider.1=SUN\nsecurity.provider.2=SunRsaSign\nsecurerandom.source=file:/dev/random\n");
		// Linking lib to the running JVM's lib lets the child start, while the installer has only
		// a few real files to copy.
		Files.createSymbolicLink(new File(jdk, "lib").toPath(), new File(System.getProperty("java.home"), "lib").toPath());
	}

	private int java(String classPath, String mainClass, String... args) throws Exception {
		// The child's working folder is the test's temporary root, and its java.home is the small
		// JDK.
		JavaMain run = JavaMain.run(tmp.getRoot(), classPath, new String[] { "-Djava.home=" + jdk }, mainClass, args);
		out = run.out;
		return run.exit;
	}

	@Test
	public void aSilentInstallLaysOutTheImageTheJdkAndTheSandboxConfiguration() throws Exception {
		File inst = new File(tmp.getRoot(), "inst");
		// the installer jar: UnpackInstall, the install image and its platform jar
		File jar = new File(tmp.getRoot(), "install.jar");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
			zip.putNextEntry(new ZipEntry("com/obbenor/woodstock/install/UnpackInstall.class"));
			// The class bytes are read from the test classpath, so the child can run UnpackInstall
			// from this jar alone.
			zip.write(UnpackInstall.class.getResourceAsStream("UnpackInstall.class").readAllBytes());
			zip.putNextEntry(new ZipEntry("platform_core_1.jar"));
			zip.write(new byte[0]);
			zip.putNextEntry(new ZipEntry("properties/demo.properties.in"));
			// The test expects &INSTALL_DIR; and &HTTP_PORT; to be replaced when demo.properties
			// is written without the .in suffix.
			zip.write("home=&INSTALL_DIR;\nhttp=&HTTP_PORT;\n".getBytes());
			zip.putNextEntry(new ZipEntry("policy/extra.policy"));
			zip.write("grant {};\n".getBytes());
		}
		// The test expects NODB to set NO_DBVERIFY, and HTTP_PORT to be PORT1 plus 2: 11000 gives
		// 11002.
		File silent = write(new File(tmp.getRoot(), "silent.txt"), "INSTALL_DIR=" + inst + "\nPORT1=11000\nDB_VENDOR=NODB\n"
				+ "SECURITY_PROVIDERS=com.example.ProductProvider\n");

		assertEquals(out, 0, java(jar + File.pathSeparator, UnpackInstall.class.getName(), "-f", silent.getPath()));
		Properties cfg = CommonUtils.LoadPropertiesFile(inst + "/properties/sandbox.cfg");
		assertEquals(inst + File.separator + "jdk", cfg.getProperty("JAVA_HOME"));
		assertEquals("11002", cfg.getProperty("HTTP_PORT"));
		assertEquals("true", cfg.getProperty("NO_DBVERIFY"));
		assertEquals("home=" + inst + "\nhttp=11002\n",
				new String(Files.readAllBytes(new File(inst, "properties/demo.properties").toPath()), "UTF-8"));
		assertTrue(new File(inst, "jdk/bin/java").isFile());
		// The policy file packed under policy/ must end up in the copied JDK's security folder.
		assertTrue(new File(inst, "jdk/conf/security/extra.policy").isFile());
		// the product's provider first, the JDK's own after it; other lines stay
		List<String> security = Files.readAllLines(new File(inst, "jdk/conf/security/java.security").toPath());
		// The product provider takes slot 1, and a slot 2 must still follow, though its value is
		// not checked.
		assertEquals("security.provider.1=com.example.ProductProvider", security.get(1));
		assertTrue(security.get(2).startsWith("security.provider.2="));
		assertTrue(security.contains("securerandom.source=file:/dev/random"));
	}

	@Test
	public void aSilentInstallEndsOnAnAnswerThatAStepRefuses() throws Exception {
		File jar = new File(tmp.getRoot(), "install.jar");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
			zip.putNextEntry(new ZipEntry("com/obbenor/woodstock/install/UnpackInstall.class"));
			zip.write(UnpackInstall.class.getResourceAsStream("UnpackInstall.class").readAllBytes());
			// This entry is left empty, because the run must end on the bad port; the missing inst
			// folder then shows that nothing was laid out.
			zip.putNextEntry(new ZipEntry("platform_core_1.jar"));
		}
		File silent = write(new File(tmp.getRoot(), "silent.txt"), "INSTALL_DIR=" + tmp.getRoot() + "/inst\nPORT1=abc\n");
		assertEquals(out, 1, java(jar + File.pathSeparator, UnpackInstall.class.getName(), "-f", silent.getPath()));
		assertTrue(out, out.endsWith("PORT1: abc is not a port number!\nNo valid value for PORT1; exiting installation...\n"));
		assertFalse(new File(tmp.getRoot(), "inst").exists());
	}

	@Test
	public void replaceJvmKeepsTheOldJdkAndCopiesThisOne() throws Exception {
		File inst = tmp.newFolder("inst");
		// The existing JDK holds a marker file, so it can be found again after it has been moved
		// aside.
		write(new File(inst, "jdk/old.txt"), "old");
		File cfg = write(new File(inst, "properties/sandbox.cfg"), "INSTALL_DIR=" + inst + "\nJAVA_HOME=" + inst + "/jdk\n"
				+ "SECURITY_PROVIDERS=com.example.ProductProvider\n");

		assertEquals(out, 0, java("", ReplaceJVM.class.getName(), "-c", cfg.getPath()));
		assertTrue(new File(inst, "jdk/bin/java").isFile());
		// The old JDK is kept as jdk followed by an eight-digit and a six-digit group; exactly one
		// such folder must exist and still hold old.txt.
		File[] kept = inst.listFiles((dir, name) -> name.matches("jdk\\.\\d{8}\\.\\d{6}"));
		assertEquals(1, kept.length);
		assertTrue(new File(kept[0], "old.txt").isFile());
		assertEquals("security.provider.1=com.example.ProductProvider",
				Files.readAllLines(new File(inst, "jdk/conf/security/java.security").toPath()).get(1));
	}
}
