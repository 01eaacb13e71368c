/*
 * Runs AntDeployer against a build file written into a temp folder. Its targets use AntMunger and
 * the Echo and Fail tasks, which take a message key plus arguments. The deploy target checks
 * munging of .in templates with a tokens file and exclusions. The fileset target checks munging of
 * an explicit fileset. The check target checks that Fail stops the build with the resolved message
 * text.
 */
package com.obbenor.woodstock.install.deployer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AntDeployerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * gecho and gfail messages are keys, not literal text. Their arg values fill the resolved
	 * text, as the log and exception assertions show.
	 */
	private static final String BUILD =
		"<project name='deploy' default='deploy' basedir='.'>\n"
		+ "  <taskdef name='munge' classname='com.obbenor.woodstock.install.deployer.AntMunger'/>\n"
		+ "  <taskdef name='gecho' classname='com.ibm.sterling.ant.Echo'/>\n"
		+ "  <taskdef name='gfail' classname='com.ibm.sterling.ant.Fail'/>\n"
		+ "  <target name='deploy'>\n"
		+ "    <gecho message='deploy.start'><arg value='${app}'/><arg value='${basedir}/app'/></gecho>\n"
		+ "    <munge basedir='${basedir}/app'>\n"
		+ "      <config configFilePath='${basedir}/tokens.properties' excludeDirPath='skip' excludeFile='keep.in'/>\n"
		+ "    </munge>\n"
		+ "  </target>\n"
		+ "  <target name='fileset'>\n"
		+ "    <munge>\n"
		+ "      <config configFilePath='${basedir}/tokens.properties'/>\n"
		+ "      <fileset dir='${basedir}/app/skip' includes='*.in'/>\n"
		+ "    </munge>\n"
		+ "  </target>\n"
		+ "  <target name='check'>\n"
		+ "    <gfail message='file.missing' unless='ok'><arg value='tokens.properties'/></gfail>\n"
		+ "  </target>\n"
		+ "</project>\n";

	/**
	 * Parent folders are made first, so a nested path such as app/conf/keep.in can be written in
	 * one call.
	 */
	private File write(String path, String text) throws Exception {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()));
	}

	private void deploy(String... args) throws Exception {
		AntDeployer.execute(args);
	}

	@Test
	public void theDeployerRunsTheBuildWithTheMungerAndTheGlobalizedEcho() throws Exception {
		String base = tmp.getRoot().getPath();
		write("build.xml", BUILD);
		write("tokens.properties", "APP_NAME=demo\nPORT1=10000\n");
		write("app/conf/app.properties.in", "name=&APP_NAME;\nport=&PORT1;\n");
		write("app/conf/keep.in", "&PORT1;");
		write("app/skip/s.properties.in", "&PORT1;");

		// -x names the build file, -b the base dir, -t the target and -f the log file. -Dapp=demo
		// fills the ${app} argument of gecho.
		deploy("-x", base + "/build.xml", "-b", base, "-t", "deploy", "-Dapp=demo", "-f", base + "/deployer.log");
		// Each &NAME; token is replaced by its value from tokens.properties, and the output file
		// drops the .in suffix.
		assertEquals("name=demo\nport=10000\n", read("app/conf/app.properties"));
		// No "keep" file appears, because keep.in was excluded by name.
		assertFalse(new File(base, "app/conf/keep").exists());
		assertFalse(new File(base, "app/skip/s.properties").exists());
		// The key deploy.start resolves to text that places its two args, giving "Deploying demo
		// to <base>/app".
		assertTrue(read("deployer.log"), read("deployer.log").contains("[gecho] Deploying demo to " + base + "/app"));

		// This target names the skip folder in a fileset, so s.properties.in is munged even though
		// the deploy target excluded that folder.
		deploy("-x", base + "/build.xml", "-b", base, "-t", "fileset", "-f", base + "/deployer.log");
		assertEquals("10000", read("app/skip/s.properties"));
	}

	@Test
	public void theGlobalizedFailStopsTheBuildWithTheBundleText() throws Exception {
		String base = tmp.getRoot().getPath();
		write("build.xml", BUILD);
		try {
			// Nothing sets the property ok, so unless='ok' lets the fail task run and throw.
			deploy("-x", base + "/build.xml", "-b", base, "-t", "check", "-f", base + "/deployer.log");
		} catch (BuildException e) {
			assertEquals("The file tokens.properties does not exist", e.getMessage());
			return;
		}
		// Reached only when execute returns without a BuildException.
		throw new AssertionError("the build did not fail");
	}
}
