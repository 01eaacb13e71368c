/*
 * Checks that DynamicClassLoader.addToSearchPathAndFile adds a folder to the shared loader's
 * search path and also writes it into a class path template, using the install dir token. inpp
 * then munges that template with values from sandbox.cfg. instDir is a static field that the test
 * sets and resets after each test.
 */
package com.obbenor.woodstock.ldr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import driver.inpp;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DynamicClassLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void forgetInstallDir() {
		// The field is static, so resetting it keeps this temp path from reaching later tests.
		DynamicClassLoader.instDir = null;
	}

	@Test
	public void anEntryJoinsTheLoaderAndTheClassPathTemplate() throws Exception {
		File inst = tmp.newFolder("si");
		File props = new File(inst, "properties");
		props.mkdirs();
		Files.write(new File(props, "dcltest.properties").toPath(), "a=1\n".getBytes());
		File sandbox = new File(props, "sandbox.cfg");
		Files.write(sandbox.toPath(), ("INSTALL_DIR=" + inst.getPath() + "\n").getBytes());
		File cfg = new File(props, "dynamicclasspath.cfg.in");
		// The existing entry must survive the new line being added.
		Files.write(cfg.toPath(), "VENDOR_JAR=/other/x.jar\n".getBytes());
		DynamicClassLoader.instDir = inst.getPath();

		// With "head", the new line comes before the existing entry. Because the folder is inside
		// instDir, it is written as &INSTALL_DIR;/properties instead of its absolute path.
		assertTrue(DynamicClassLoader.addToSearchPathAndFile(props.getPath(), cfg.getPath(), DynamicClassLoader.PROPERTIES, "head"));
		assertEquals(Arrays.asList("PROPERTIES=&INSTALL_DIR;/properties", "VENDOR_JAR=/other/x.jar"), Files.readAllLines(cfg.toPath()));
		assertNotNull(DynamicClassLoader.getLoader().getResource("dcltest.properties"));
		assertTrue(DynamicClassLoader.getSearchPath().contains(props.getPath()));
		// a loader of its own gets the entry too, though the shared loader has it already
		DynamicClassLoader own = new DynamicClassLoader(new URL[0], null);
		assertTrue(DynamicClassLoader.appendToSearchPath(props.getPath(), own));
		assertNotNull(own.getResource("dcltest.properties"));

		// the installer munges the template into the class path file
		File out = new File(props, "dynamicclasspath.cfg");
		// inpp takes a Vector of config paths. mungeFile replaces &INSTALL_DIR; with its value
		// from sandbox.cfg.
		new inpp(new Vector(Arrays.asList(sandbox.getPath()))).mungeFile(cfg.getPath(), out.getPath());
		assertEquals("PROPERTIES=" + inst.getPath() + "/properties", Files.readAllLines(out.toPath()).get(0));
	}
}
