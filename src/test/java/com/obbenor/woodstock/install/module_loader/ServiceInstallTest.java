/*
 * Builds package zips in a temp folder and runs the module loader's main classes on them in child
 * JVMs through JavaMain. It then checks installed files, sandbox.cfg entries and the child's
 * output text. sandbox() writes the sandbox.cfg that each run reads through -c, and the
 * dynamicclasspath.cfg handed to each child as cpFile. Before a run, tests append to or rewrite
 * sandbox.cfg to change paths such as NODB or DATABASE_PROPERTY_MANAGEMENT.
 */
package com.obbenor.woodstock.install.module_loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbenor.woodstock.install.InstallSIBootstrapper;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.JavaMain;
import com.obbenor.woodstock.install.utils.ProcessXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The module loader as InstallService runs it: ServicePreInstall unpacks the package, then
 * ServiceInstallBootstrapper starts ServiceInstallDriver, which installs it; InstallSIBootstrapper
 * does both in one step (child JVMs: all end with System.exit).
 */
public class ServiceInstallTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File inst;
	private File cfg;
	/**
	 * Holds the output of the latest child run, set by java(). Assertions use it as their failure
	 * message so a failing child shows why.
	 */
	private String out;

	@Before
	public void sandbox() throws Exception {
		inst = tmp.newFolder("inst");
		File props = new File(inst, "properties");
		props.mkdirs();
		new File(inst, "jar").mkdirs();
		cfg = new File(props, "sandbox.cfg");
		// NODB=true is the default here. The licence test removes it to reach the licence manager.
		Files.write(cfg.toPath(), ("INSTALL_DIR=" + inst + "\nHOME_DIR=" + inst + "\nPROP_DIR=" + props + "\nJAR_DIR=" + inst
				+ "/jar\nBPDEFS_DIR=" + inst + "/bpdefs\nSVC_DIR=" + inst + "/services\nLOG_DIR=" + inst
				+ "\nICU4J_VERSION=72.1\nNODB=true\nPRODUCT_LABEL=demo-1.0\n").getBytes());
		Files.write(new File(props, "servers.properties").toPath(), new byte[0]);
		Files.write(new File(props, "apservsetup").toPath(), new byte[0]);
		// This file starts with only PROPERTIES. Installs add VENDOR_JAR lines to it, as the first
		// test checks.
		Files.write(new File(props, "dynamicclasspath.cfg").toPath(), ("PROPERTIES=" + props + "\n").getBytes());
	}

	/**
	 * Entries alternate between an entry name and its content. Content is either a byte[], such as
	 * a nested jar, or a String written as UTF-8. For example, pack("a.jar", "x/y", "z") writes
	 * one entry x/y holding z.
	 */
	private File pack(String name, Object... entries) throws Exception {
		File jar = new File(tmp.getRoot(), name);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry((String) entries[i]));
				zip.write(entries[i + 1] instanceof byte[] ? (byte[]) entries[i + 1]
						: ((String) entries[i + 1]).getBytes(StandardCharsets.UTF_8));
			}
		}
		return jar;
	}

	private int java(String mainClass, String... args) throws Exception {
		// The class path head is empty. cpFile points the child at the sandbox's class path file.
		JavaMain run = JavaMain.run(tmp.getRoot(), "", new String[] { "-DcpFile=" + inst + "/properties/dynamicclasspath.cfg" },
				mainClass, args);
		out = run.out;
		return run.exit;
	}

	/**
	 * The two runs take the same -f and -c values. Each must exit 0, with the child's output as
	 * the failure message.
	 */
	private void installService(File jar) throws Exception {
		int rc = java(ServicePreInstall.class.getName(), "-f", jar.getPath(), "-c", cfg.getPath());
		assertEquals(out, 0, rc);
		rc = java(ServiceInstallBootstrapper.class.getName(), "-c", cfg.getPath(), "-f", jar.getPath());
		assertEquals(out, 0, rc);
	}

	@Test
	public void aPackageIsUnpackedMungedAndItsVendorJarsFilesVersionsAndCleanUpInstalled() throws Exception {
		// The top folder is named after the package. From the assertions: files/ is copied under
		// inst with .in files munged, jars/ goes under inst/jar, and prop/ files go into
		// inst/properties. app.versions writes version into sandbox.cfg under the DEMO_ prefix.
		File jar = pack("demo.jar",
				"demo/scripts/package.descriptor", "INSTALLATION_DEFAULT=install\n",
				"demo/scripts/app.versions", "VAR_PREFIX=DEMO\nversion=1.0\n",
				"demo/files/bin/demo.conf.in", "home=&INSTALL_DIR;\nlabel=&PRODUCT_LABEL;\n",
				"demo/jars/acme/1_0/acme.jar", "PK",
				"demo/prop/acme/1_0/acme.properties", "acme.mode=fast\n",
				"demo/files/scripts/serviceinstall.properties", "INSTALL_DIR_CLEANER_PATHS=old, *\n");
		// Gives the clean-up list a real folder to delete.
		new File(inst, "old/lib").mkdirs();
		// Set before the install so the test can show the value is still true afterwards.
		Files.write(cfg.toPath(), "DATABASE_PROPERTY_MANAGEMENT=true\n".getBytes(), StandardOpenOption.APPEND);
		installService(jar);
		// the bootstrapper gives the database property management back after the install
		assertEquals("true", CommonUtils.LoadPropertiesFile(cfg.getPath()).getProperty("DATABASE_PROPERTY_MANAGEMENT"));
		assertTrue(out, out.contains("Service " + jar + " installed"));
		assertEquals("home=" + inst + "\nlabel=demo-1.0\n",
				new String(Files.readAllBytes(new File(inst, "bin/demo.conf").toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(inst, "properties/acme.properties").isFile());
		File acme = new File(inst, "jar/acme/1_0/acme.jar");
		assertTrue(Files.readAllLines(new File(inst, "properties/dynamicclasspath.cfg").toPath()).contains("VENDOR_JAR=" + acme));
		// VAR_PREFIX=DEMO plus the key version gives DEMO_version=1.0.
		assertEquals("1.0", CommonUtils.LoadPropertiesFile(cfg.getPath()).getProperty("DEMO_version"));
		// the package's clean-up list: old goes, * is refused
		assertFalse(new File(inst, "old").exists());
		assertTrue(out, out.contains("Service package requested deletion of '" + inst + "/*'. However this path is invalid."));
	}

	@Test
	public void aLicensedPackageIsSkippedWithoutALicence() throws Exception {
		// ASSET_PROTECTION_ITEM names the item that a licence must cover.
		File jar = pack("locked.jar",
				"locked/scripts/package.descriptor", "ASSET_PROTECTION_ITEM=LOCKED_MODULE\n",
				"locked/files/bin/locked.conf", "x=1\n");
		// without a database: no licence is available
		installService(jar);
		assertTrue(out, out.contains("Skipping install package " + jar));
		assertFalse(new File(inst, "bin/locked.conf").exists());
		// with one: the licence manager refuses the item
		List<String> lines = new ArrayList<String>(Files.readAllLines(cfg.toPath()));
		lines.remove("NODB=true");
		Files.write(cfg.toPath(), lines);
		installService(jar);
		assertTrue(out, out.contains("No licence for LOCKED_MODULE"));
		// Neither run copies files/bin/locked.conf.
		assertFalse(new File(inst, "bin/locked.conf").exists());
	}

	@Test
	public void theComponentPackagesOfAPackageAreInstalledAfterIt() throws Exception {
		File sub = pack("sub.jar", "sub/files/conf/sub.conf.in", "home=&HOME_DIR;\n");
		// COMPONENTS lists sub.jar, stored under components/ as the raw bytes of the jar built
		// above.
		File jar = pack("suite.jar",
				"suite/scripts/package.descriptor", "COMPONENTS=sub.jar\n",
				"suite/components/sub.jar", Files.readAllBytes(sub.toPath()));
		// unpacked and installed in one step, as during the installation
		assertEquals(out, 0, java(InstallSIBootstrapper.class.getName(), "-c", cfg.getPath(), "-f", jar.getPath()));
		assertTrue(out, out.contains("Installing component package: " + inst + "/installed_data/suite/components/sub.jar"));
		// HOME_DIR comes from sandbox.cfg, just like INSTALL_DIR.
		assertEquals("home=" + inst + "\n", new String(Files.readAllBytes(new File(inst, "conf/sub.conf").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aPreinstallTemplateIsCopiedAndAskedToBeMunged() throws Exception {
		File jar = pack("early.jar", "early/preinstallfiles/properties/early.properties.in", "home=&INSTALL_DIR;\n");
		// Exit 2 rather than 0 marks that a preinstall template was copied to be munged. The file
		// lands under properties still carrying its .in suffix.
		assertEquals(out, 2, java(ServicePreInstall.class.getName(), "-f", jar.getPath(), "-c", cfg.getPath()));
		assertTrue(new File(inst, "properties/early.properties.in").isFile());
	}

	@Test
	public void aMissingPrerequisiteStopsTheInstall() throws Exception {
		// PREREQUISITES names base, which no earlier run installed.
		File jar = pack("needy.jar", "needy/scripts/package.descriptor", "PREREQUISITES=base\n", "needy/files/n.conf", "n=1\n");
		int rc = java(ServicePreInstall.class.getName(), "-f", jar.getPath(), "-c", cfg.getPath());
		assertEquals(out, 0, rc);
		Files.write(cfg.toPath(), "DATABASE_PROPERTY_MANAGEMENT=true\n".getBytes(), StandardOpenOption.APPEND);
		// -skipxapi is passed so the test can check that the failed run resets SKIPXAPI in
		// sandbox.cfg.
		rc = java(ServiceInstallBootstrapper.class.getName(), "-c", cfg.getPath(), "-f", jar.getPath(), "-skipxapi");
		assertEquals(out, 1, rc);
		assertTrue(out, out.contains("Prerequisite package 'base' of " + jar + " is not installed"));
		assertFalse(new File(inst, "n.conf").exists());
		// the failed run takes its skip flag and its hold on the database property management back
		Properties after = CommonUtils.LoadPropertiesFile(cfg.getPath());
		// After the failure, SKIPXAPI is empty, DATABASE_PROPERTY_MANAGEMENT is back at true, and
		// no USE_DB_PROP_MGMT key is left.
		assertEquals("", after.getProperty("SKIPXAPI"));
		assertEquals("true", after.getProperty("DATABASE_PROPERTY_MANAGEMENT"));
		assertFalse(after.containsKey("USE_DB_PROP_MGMT"));
		// without the mandatory -c the bootstrapper fails as well
		assertEquals(out, 1, java(ServiceInstallBootstrapper.class.getName(), "-f", jar.getPath()));
	}

	@Test
	public void xapiDefinitionsRunThroughTheXapiDeployerAndTheirModulesAreMerged() throws Exception {
		File props = new File(inst, "properties");
		// Each target appends one line to xapi.log, so the file records which targets ran, in
		// order, and with which basedir and service name.
		Files.write(new File(props, "xapiDeployer.xml").toPath(), ("<project default='processXAPI'>"
				+ "<target name='processXAPI'><echo file='${dir.install}/xapi.log' append='true'"
				+ " message='xapi [${service.name}] ${basedir} ${xapi.javadocs}${line.separator}'/></target>"
				+ "<target name='processTemplates'><echo file='${dir.install}/xapi.log' append='true'"
				+ " message='templates ${basedir}${line.separator}'/></target></project>").getBytes());
		File repo = new File(inst, "repository/xapi");
		repo.mkdirs();
		// The repository already holds demo v=0 and other. The merge must replace demo and keep
		// other.
		Files.write(new File(repo, "modules.xml").toPath(), "<modules><module name='demo' v='0'/><module name='other'/></modules>".getBytes());
		File jar = pack("demo.jar",
				"demo/xapi/modules.xml", "<modules><module name='demo' v='1'/></modules>",
				"demo/xapi/xsl/api.xsl", "<xsl/>");
		installService(jar);
		File demo = new File(inst, "installed_data/demo");
		// The install runs processXAPI once, with service name demo, basedir installed_data/demo
		// and xapi.javadocs false.
		assertEquals(Arrays.asList("xapi [demo] " + demo + " false"), Files.readAllLines(new File(inst, "xapi.log").toPath()));

		// the whole installation's xapi locations, as ProcessXAPI finds them
		System.setProperty("java.iotmpdir", tmp.getRoot().getPath());
		try {
			new ProcessXAPI().processXAPI(cfg.getPath());
		} finally {
			System.clearProperty("java.iotmpdir");
		}
		// ProcessXAPI adds two lines. The first is processXAPI with an empty service name on
		// inst/repository. The second is processTemplates on installed_data/demo.
		assertEquals(Arrays.asList("xapi [demo] " + demo + " false", "xapi [] " + inst + "/repository false", "templates " + demo),
				Files.readAllLines(new File(inst, "xapi.log").toPath()));
		assertTrue(new File(repo, "xsl/api.xsl").isFile());
		String merged = new String(Files.readAllBytes(new File(repo, "modules.xml").toPath()), StandardCharsets.UTF_8);
		// The merged file is written with double quotes. demo v=1 replaces v=0, and other is kept.
		assertTrue(merged, merged.contains("<module name=\"demo\" v=\"1\"/>") && merged.contains("<module name=\"other\"/>"));
		assertFalse(merged, merged.contains("v=\"0\""));
	}
}
