/*
 * Before each test, builds a temporary properties folder, points vendorFile at its
 * servers.properties and reruns Manager.doStaticInit so the static Manager reloads from these
 * files. tearDown restores the earlier vendorFile and reinitializes. The tests cover lookup by set
 * name, precedence of customer overrides and system properties over file values, typed getters
 * falling back to defaults, and adding sets at run time.
 */
package com.obbenor.woodstock.util.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String oldVendorFile;

	@Before
	public void setUp() throws IOException {
		File dir = tmp.newFolder("properties");
		// The relative path resolves against the properties folder, reaching the sandbox.cfg
		// written one level up; the expected INSTALL_DIR is /opt/sandbox.
		write(new File(dir, "servers.properties"), "si_config", "../sandbox.cfg");
		write(new File(dir.getParentFile(), "sandbox.cfg"), "INSTALL_DIR", "/opt/sandbox");
		write(new File(dir, "noapp.properties"), "servername", "node1", "MaxRetryUIDFormat", "5");
		write(new File(dir, "yfs.properties"), "yfs.timeout", "30", "yfs.flag", "Y", "yfs.count", "many",
				"yfs.overridden", "file");
		// The key is the set name yfs followed by the property name yfs.overridden, and it must
		// win over the file's value "file".
		write(new File(dir, "customer_overrides.properties"), "yfs.yfs.overridden", "customer");
		write(new File(dir, "jdbc.properties"), "p1.dbvendor", "Oracle", "p1.user", "u1");
		// Saved so tearDown can restore it; null means it was unset, so it is cleared again.
		oldVendorFile = System.getProperty("vendorFile");
		System.setProperty("vendorFile", new File(dir, "servers.properties").getPath());
		// Cleared so that the 45 set by systemPropertyAndOverridesWinOverFile cannot hide the
		// file's 30 in a later test.
		System.clearProperty("yfs.timeout");
		// Must follow setProperty, because the reload reads vendorFile.
		Manager.doStaticInit();
	}

	@After
	public void tearDown() {
		System.clearProperty("yfs.timeout");
		if (oldVendorFile == null) {
			System.clearProperty("vendorFile");
		} else {
			System.setProperty("vendorFile", oldVendorFile);
		}
		Manager.doStaticInit();
	}

	/**
	 * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	private static void write(File f, String... keysAndValues) throws IOException {
		Properties p = new Properties();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			p.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		OutputStream os = new FileOutputStream(f);
		try {
			p.store(os, null);
		} finally {
			os.close();
		}
	}

	@Test
	public void readsFileValuesBySetName() {
		SCIPropertyManager mgr = new SCIPropertyManager();
		assertEquals("node1", mgr.getProperty("servername"));
		assertEquals("dflt", mgr.getProperty("nokey", "dflt"));
		assertEquals("/opt/sandbox", Manager.getProperty("si_config", "INSTALL_DIR"));
		assertEquals("30", Manager.getProperty("yfs", "yfs.timeout"));
		// An unknown set yields null, both for the set and for a key in it.
		assertNull(Manager.getProperties("noSuchSet"));
		assertNull(Manager.getProperty("noSuchSet", "servername"));
	}

	@Test
	public void systemPropertyAndOverridesWinOverFile() {
		assertEquals("customer", Manager.getProperty("yfs", "yfs.overridden"));
		System.setProperty("yfs.timeout", "45");
		// The system property 45 beats the file's 30, and getIntProperty parses it to the int 45.
		assertEquals("45", Manager.getProperty("yfs", "yfs.timeout"));
		assertEquals(45, Manager.getIntProperty("yfs", "yfs.timeout", 1));
	}

	@Test
	public void typedLookupsFallBackToDefaults() {
		assertTrue(Manager.getBooleanProperty("yfs", "yfs.flag", false));
		assertTrue(Manager.getBooleanProperty("yfs", "yfs.missing", true));
		// "many" does not parse as an int, so the default 7 comes back.
		assertEquals(7, Manager.getIntProperty("yfs", "yfs.count", 7));
		assertEquals(8L, Manager.getLongProperty("yfs", "yfs.missing", 8L));
		// No afccassandra set was written, so the default is returned.
		assertEquals("ONE", Manager.getStringProperty("afccassandra", "consistency", "ONE"));
		// the pools' settings are the "jdbc" set
		assertEquals("u1", Manager.getDBProperties().getProperty("p1.user"));
		assertFalse(Manager.getDBBooleanProperty("suppress.default.schema.override", false));
	}

	@Test
	public void vendorSwitchLeavesAppServerVendor() {
		Properties custom = new Properties();
		custom.setProperty("servername", "node2");
		// Component here is this package's class. After the custom set is added, the unnamed
		// lookup of servername gives node2 instead of noapp's node1.
		Component.overrideProperties("custom", custom);
		assertEquals("node2", Manager.getProperty("servername"));
		assertEquals("noapp", Manager.getAppSrvVendor());
		// writes without a set name go to the application server vendor's set
		new SCIPropertyManager().setProperty("servername", "node3");
		assertEquals("node3", Manager.getProperty("noapp", "servername"));
		assertNotNull(Manager.getProperties());
	}
}
