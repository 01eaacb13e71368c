/*
 * Packs two XML files from the dbverify resources into a fix-pack jar, and fakes an install
 * directory holding a version.txt plus a directory of data types. It then runs FPValidator.main
 * with every working path under the temporary root and checks the merged entity directory, the
 * merged data types, the HTML change report, and that the temporary directory is gone. The @Before
 * drops the three DV_ tables so leftovers from earlier runs cannot change the report, and it skips
 * the test when no connection can be made. The @After resets JVM-wide state that would otherwise
 * leak into later tests.
 */
package com.pelmevel.tools.fpvalidator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevel.tools.entityguru.generator.Entity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A fix-pack jar with an entity and a data type of its own, checked against the MariaDB database
 * of .ci/run (woodstock): its entity joins the installed ones, its data type the installed types,
 * and the changes it brings are listed in FPChanges.htm; skipped without the server.
 */
public class FPValidatorTest {

	static final String URL = "jdbc:mariadb://localhost:3306/woodstock";
	static final String DATA = "src/test/resources/002_com/dbverify";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Holds the vendorFile system property as it was before the test. When it was unset, restore
	 * clears whatever the validator set meanwhile.
	 */
	private String vendorFile;

	@Before
	public void needsTheDatabase() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "woodstock", "woodstock")) {
			for (String t : new String[] { "DV_NOTE", "DV_TAG", "DV_FP_NOTE" }) {
				c.createStatement().execute("DROP TABLE IF EXISTS " + t);
			}
		} catch (Exception e) {
			Assume.assumeNoException("no MariaDB server at " + URL, e);
		}
		vendorFile = System.getProperty("vendorFile");
	}

	@After
	public void restore() {
		if (vendorFile == null) {
			System.clearProperty("vendorFile");
		}
		// forSchemaGeneration is a static flag, so it is put back to false for every later test in
		// the JVM.
		Entity.forSchemaGeneration = false;
	}

	@Test
	public void fixPackEntitiesAreMergedAndTheirChangesReported() throws Exception {
		// The jar's base name without ".jar" is what the report shows as "( fp_10_1 )".
		File jar = tmp.newFile("fp_10_1.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (String name : new String[] { "fp/repository/entity/fp_entities.xml", "fp/repository/etc/fp_datatypes.xml" }) {
				// The jar entries keep the same relative names as the resource files they are read
				// from under DATA.
				out.putNextEntry(new JarEntry(name));
				out.write(Files.readAllBytes(new File(DATA, name).toPath()));
				out.closeEntry();
			}
		}
		File install = tmp.newFolder("install");
		new File(install, "bin").mkdirs();
		Files.write(new File(install, "bin/version.txt").toPath(), "10.0.0.1 (build 7)".getBytes());
		File dtDir = tmp.newFolder("datatypes");
		Files.copy(new File("002_com/src/main/resources/template/resource/YFSDataTypes.xml").toPath(),
				new File(dtDir, "YFSDataTypes.xml").toPath());
		File t = tmp.getRoot();

		// Each temporary path sits under the one temporary root, and the database options point at
		// the same woodstock server that @Before checked.
		FPValidator.main(new String[] { "-FP_JAR_PATH", jar.getPath(), "-ED", DATA + "/entity", "-DTDir", dtDir.getPath(),
				"-DT", t + "/merged_datatypes.xml", "-FPED", t + "/fped", "-TEMP_DIR", t + "/tmp", "-TEMP_DATATYPE_DIR",
				t + "/tmpdt", "-OUTDIR", t + "/out", "-INSTALL_DIR", install.getPath(), "-url", URL, "-u", "woodstock",
				"-p", "woodstock", "-d", "org.mariadb.jdbc.Driver" });

		// The fped directory must hold both the jar's entity file and the installed
		// dv_entities.xml.
		assertTrue(new File(t, "fped/fp_entities.xml").exists() && new File(t, "fped/dv_entities.xml").exists());
		String types = new String(Files.readAllBytes(new File(t, "merged_datatypes.xml").toPath()), "UTF-8");
		// The merged types must contain Text-60 from the jar and Key from the installed
		// YFSDataTypes.xml.
		assertTrue(types, types.contains("Text-60") && types.contains("\"Key\""));
		String report = new String(Files.readAllBytes(new File(t, "out/FPChanges.htm").toPath()), "UTF-8");
		assertTrue(report, report.contains("<B>10.0.0.1 </B>") && report.contains("( fp_10_1 )"));
		assertTrue(report, report.contains("CREATE TABLE DV_FP_NOTE"));
		assertTrue(report, report.contains("NOTE_TEXT VARCHAR(60) DEFAULT ' ' NOT NULL"));
		// The TEMP_DIR used during validation must be removed by the time main returns.
		assertFalse(new File(t, "tmp").exists());
	}
}
