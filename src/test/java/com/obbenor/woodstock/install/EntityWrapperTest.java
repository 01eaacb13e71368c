/*
 * Checks that EntityWrapper and FactorySetupWrapper run the Ant build files found in the install's
 * properties folder, giving them values taken from the config and from jdbc.properties. Each build
 * file only echoes the property values it received into a text file. The assertions then compare
 * that text with the expected settings.
 */
package com.obbenor.woodstock.install;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EntityWrapperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearLogDir() {
		// The test sets this property. Clearing it after each test keeps the value from reaching
		// later tests in the same JVM.
		System.clearProperty("java.iotmpdir");
	}

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void theEntityDeployerAndTheFactorySetupGetTheInstallAndPoolSettings() throws Exception {
		File inst = tmp.newFolder("inst");
		File props = new File(inst, "properties");
		props.mkdirs();
		System.setProperty("java.iotmpdir", tmp.newFolder("logs").getPath());
		// Each key starts with the pool name that DB_POOL gives, here mysqlPool.
		Files.write(new File(props, "jdbc.properties").toPath(), ("mysqlPool.dbvendor=mysql\nmysqlPool.driver=org.mariadb.jdbc.Driver\n"
				+ "mysqlPool.url=jdbc:mariadb://localhost/ws\nmysqlPool.user=ws\nmysqlPool.password=pw\n").getBytes());
		Files.write(new File(props, "entityDeployer.xml").toPath(), ("<project name='entities' default='all'>"
				+ "<target name='all'/><target name='dbverify'><echo file='${dir.install}/entities.txt'"
				+ " message='${db.vendor} ${db.url} ${db.userid} ${jar.file} ${dir.jarTarget}'/></target></project>").getBytes());
		Files.write(new File(props, "factorySetup.xml").toPath(), ("<project name='factory' default='setup'>"
				+ "<target name='setup'><echo file='${basedir}/factory.txt' message='${dir.properties}'/></target></project>").getBytes());
		Properties cfg = new Properties();
		cfg.setProperty("INSTALL_DIR", inst.getPath());
		cfg.setProperty("PROP_DIR", props.getPath());
		cfg.setProperty("JAR_DIR", inst + "/jar");
		cfg.setProperty("DB_POOL", "mysqlPool");

		// The last argument chooses the target. The default 'all' target is empty, so entities.txt
		// is only written if dbverify itself ran.
		EntityWrapper.getInstance().processEntities(cfg, inst.getPath(), "dbverify");
		// Traced values: db.vendor, db.url and db.userid come from the mysqlPool keys, jar.file is
		// entities.jar, and dir.jarTarget is JAR_DIR plus the separator plus "entities".
		assertEquals("mysql jdbc:mariadb://localhost/ws ws entities.jar " + inst + "/jar" + File.separator + "entities",
				read(new File(inst, "entities.txt")));

		FactorySetupWrapper.getInstance().processFactorySetup(cfg, inst.getPath());
		// Because factory.txt lands in inst, basedir must be the install dir, and the file's text
		// shows that dir.properties is PROP_DIR.
		assertEquals(props.getPath(), read(new File(inst, "factory.txt")));
	}
}
