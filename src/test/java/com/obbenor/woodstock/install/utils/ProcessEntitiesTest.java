/*
 * Runs ProcessEntities on a sandbox whose entityDeployer.xml has one echo target per name. Each
 * target appends its name and basedir to targets.txt, so the file records which targets ran, in
 * order, and where. The expected list has makedirs on repository, the two merge targets on each
 * installed_data package that has an entity folder, and all on repository/entitybuild.
 * explodeEntities is defined but is not expected to run.
 */
package com.obbenor.woodstock.install.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcessEntitiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearLogDir() {
		System.clearProperty("java.iotmpdir");
	}

	@Test
	public void thePackagesEntitiesAreMergedAndTheDeployerRunsAll() throws Exception {
		File inst = tmp.newFolder("inst");
		File props = new File(inst, "properties");
		props.mkdirs();
		// demo has an entity folder and plain does not, so merge lines are expected only for demo.
		new File(inst, "installed_data/demo/entity").mkdirs();
		new File(inst, "installed_data/plain").mkdirs();
		// clearLogDir removes this property after the test.
		System.setProperty("java.iotmpdir", tmp.newFolder("logs").getPath());
		File cfg = new File(props, "sandbox.cfg");
		// DB_POOL gives the key prefix used in jdbc.properties.
		Files.write(cfg.toPath(), ("INSTALL_DIR=" + inst + "\nPROP_DIR=" + props + "\nJAR_DIR=" + inst + "/jar\nDB_POOL=mysqlPool\n"
				+ "DB_VENDOR=MySQL\n").getBytes());
		Files.write(new File(props, "jdbc.properties").toPath(), "mysqlPool.url=jdbc:mariadb://localhost/ws\n".getBytes());
		StringBuilder build = new StringBuilder("<project name='entities'>");
		for (String target : new String[] { "makedirs", "mergeEntities", "mergeDatatypes", "explodeEntities", "all" }) {
			build.append("<target name='").append(target).append("'><echo file='${dir.install}/targets.txt' append='true' message='")
					.append(target).append(" ${basedir}&#10;'/></target>");
		}
		Files.write(new File(props, "entityDeployer.xml").toPath(), build.append("</project>").toString().getBytes());

		new ProcessEntities().processEntities(cfg.getPath());

		assertEquals(Arrays.asList("makedirs " + inst + "/repository",
				"mergeEntities " + inst + "/installed_data/demo",
				"mergeDatatypes " + inst + "/installed_data/demo",
				"all " + inst + "/repository/entitybuild"),
				Files.readAllLines(new File(inst, "targets.txt").toPath()));
	}
}
