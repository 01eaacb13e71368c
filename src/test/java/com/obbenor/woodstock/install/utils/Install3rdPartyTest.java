/*
 * Calls Install3rdParty.Install against a throwaway install tree whose sandbox.cfg names
 * INSTALL_DIR and PROP_DIR, then checks where vendor jars and property files land and which
 * classpath file records them. One test installs, lists and uninstalls a jar. One compares the
 * NOWHERE and APP targets. One uses paths containing spaces. Every call is expected to return 0.
 */
package com.obbenor.woodstock.install.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Install3rdPartyTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads the whole file as UTF-8 so contents can be compared exactly, trailing newline
	 * included.
	 */
	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void aVendorJarIsInstalledListedAndUninstalled() throws Exception {
		File inst = tmp.newFolder("inst");
		File props = new File(inst, "properties");
		props.mkdirs();
		File cfg = new File(props, "sandbox.cfg");
		// Jars are expected under INSTALL_DIR/jar/<vendor>/<version>, e.g. jar/acme/1_0 for vendor
		// acme and version 1_0.
		Files.write(cfg.toPath(), ("INSTALL_DIR=" + inst + "\nPROP_DIR=" + props + "\n").getBytes());
		File dcl = new File(props, "dynamicclasspath.cfg");
		// The classpath file starts with one entry, so the test can see the new entry appended
		// after it and later removed while that entry stays.
		Files.write(dcl.toPath(), ("PROPERTIES=" + props + "\n").getBytes());
		File jar = new File(tmp.getRoot(), "acme-client.jar");
		// Only the copying is checked, so the jar needs no more than two bytes of content.
		Files.write(jar.toPath(), "PK".getBytes());

		// The arguments are the config file, the vendor, the version, then -j followed by the jar
		// path.
		String[] args = { cfg.getPath(), "acme", "1_0", "-j", jar.getPath() };
		assertEquals(0, Install3rdParty.Install(args));
		File installed = new File(inst, "jar/acme/1_0/acme-client.jar");
		assertTrue(installed.isFile());
		// A -j jar is recorded under the key VENDOR_JAR with its installed path, not its source
		// path.
		assertEquals("PROPERTIES=" + props + "\nVENDOR_JAR=" + installed + "\n", read(dcl));
		// the temporary copy under INSTALL_DIR/tmp is gone
		assertEquals(0, new File(inst, "tmp").list().length);

		// -list takes no version, and only its return code is checked.
		assertEquals(0, Install3rdParty.Install(new String[] { cfg.getPath(), "acme", "-list" }));

		// Uninstall repeats the install arguments with -uninstall added. The jar must be deleted
		// and the classpath file must return to its first content.
		assertEquals(0, Install3rdParty.Install(new String[] { cfg.getPath(), "acme", "1_0", "-j", jar.getPath(), "-uninstall" }));
		assertFalse(installed.exists());
		assertEquals("PROPERTIES=" + props + "\n", read(dcl));
	}

	@Test
	public void nowhereCopiesWithoutAClassPathEntryAndAnAppTargetHasItsOwnFile() throws Exception {
		File inst = tmp.newFolder("inst");
		File props = new File(inst, "properties");
		props.mkdirs();
		File cfg = new File(props, "sandbox.cfg");
		Files.write(cfg.toPath(), ("INSTALL_DIR=" + inst + "\nPROP_DIR=" + props + "\n").getBytes());
		File jar = new File(tmp.getRoot(), "acme-db.jar");
		Files.write(jar.toPath(), "PK".getBytes());

		// With -targetJVM NOWHERE the -d jar is still copied into the jar tree, but no classpath
		// file is created.
		assertEquals(0, Install3rdParty.Install(new String[] { cfg.getPath(), "acme", "2_0", "-d", jar.getPath(), "-targetJVM", "NOWHERE" }));
		assertTrue(new File(inst, "jar/acme/2_0/acme-db.jar").isFile());
		assertFalse(new File(props, "dynamicclasspath.cfg").exists());

		assertEquals(0, Install3rdParty.Install(new String[] { cfg.getPath(), "acme", "2_0", "-d", jar.getPath(), "-targetJVM", "APP" }));
		// With APP the -d jar is recorded as DB_JAR in appDynamicclasspath.cfg instead of
		// dynamicclasspath.cfg.
		assertEquals("DB_JAR=" + new File(inst, "jar/acme/2_0/acme-db.jar") + "\n", read(new File(props, "appDynamicclasspath.cfg")));
	}

	@Test
	public void pathsWithSpacesAreCopiedWhole() throws Exception {
		File inst = tmp.newFolder("my inst");
		File cfg = new File(inst, "sandbox.cfg");
		// PROP_DIR is the install folder itself, so copied property files are expected directly in
		// it.
		Files.write(cfg.toPath(), ("INSTALL_DIR=" + inst + "\nPROP_DIR=" + inst + "\n").getBytes());
		File vendor = tmp.newFolder("my vendor");
		File jar = new File(vendor, "acme client.jar");
		Files.write(jar.toPath(), "PK".getBytes());
		File prop = new File(tmp.newFolder("my props"), "acme a.properties");
		Files.write(prop.toPath(), "a=1\n".getBytes());
		Files.write(new File(vendor, "acme b.properties").toPath(), "b=2\n".getBytes());

		assertEquals(0, Install3rdParty.Install(new String[] { cfg.getPath(), "acme", "1_0", "-j", jar.getPath() }));
		assertTrue(new File(inst, "jar/acme/1_0/acme client.jar").isFile());
		// -p is given a property file and then a directory. Both the named file and the
		// .properties file found in the directory must end up in PROP_DIR with their spaced names
		// intact.
		assertEquals(0, Install3rdParty.Install(new String[] { cfg.getPath(), "acme", "1_0", "-p", prop.getPath(), vendor.getPath() }));
		assertEquals("a=1\n", read(new File(inst, "acme a.properties")));
		assertEquals("b=2\n", read(new File(inst, "acme b.properties")));
		// The temporary copies made under INSTALL_DIR/tmp must be gone after the property install
		// as well.
		assertEquals(0, new File(inst, "tmp").list().length);
	}
}
