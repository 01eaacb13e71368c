/*
 * Runs targets of a build file inside a temporary copy of the ant resource folder, logs Ant's
 * messages, and checks the files the tasks wrote or the BuildException they threw. copyInput gives
 * each test fresh input. run builds a new Project for each call, and read resolves paths against
 * the same copy. The last test reuses the cache name checks after changing one input file.
 */
package com.pelmevel.tools.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 002's Ant tasks run by Ant from a build.xml (src/test/resources/002_com/ant) on a copy of its
 * input files.
 */
public class AntTasksTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set anew by copyInput before every test; run and read resolve every path against it.
	 */
	private File dir;
	/**
	 * JUnit 4 makes a new test object for each method, so each test starts with an empty log; the
	 * listener in run appends to it.
	 */
	private final StringBuilder log = new StringBuilder();

	@Before
	public void copyInput() throws IOException {
		dir = tmp.newFolder("ant");
		FileUtils.copyDirectory(new File("src/test/resources/002_com/ant"), dir);
	}

	private void run(String target) {
		Project project = new Project();
		project.addBuildListener(new DefaultLogger() {
			@Override
			public void messageLogged(BuildEvent event) {
				// Ant's priorities run from MSG_ERR (0) to MSG_DEBUG (4), so this keeps error,
				// warning and info messages and drops verbose and debug ones.
				if (event.getPriority() <= Project.MSG_INFO) {
					log.append(event.getMessage()).append('\n');
				}
			}
		});
		project.init();
		// Maven's own basedir system property would stand for the build file's
		project.setUserProperty("basedir", dir.getAbsolutePath());
		ProjectHelper.configureProject(project, new File(dir, "build.xml"));
		project.executeTarget(target);
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(dir, path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void jaxwsTasksWriteTheServiceBeanAndRewriteTheWsdlUrl() throws Exception {
		run("jaxws");
		String bean = read("tmp/OrderBean/com/acme/ws/OrderBean.java");
		assertTrue(bean, bean.contains("@WebService()") && bean.contains("public class OrderBean{"));
		assertTrue(bean, bean.contains("getOrderList("));
		// equals, not contains: the file must hold exactly this line, with no trailing newline.
		assertTrue(read("tmp/sei.properties"), read("tmp/sei.properties").equals("endpoints=com.acme.ws.OrderBean"));
		String webXml = read("tmp/WEB-INF/web.xml");
		assertTrue(webXml, webXml.contains("<servlet-class>com.acme.ws.OrderBean</servlet-class>")
				&& webXml.contains("<url-pattern>/OrderBean</url-pattern>"));
		// the XSD under the bean's namespace, its annotations and any-elements taken out
		String xsd = read("tmp/XSD/OrderBean/YFS_getOrderList_output.xsd");
		assertTrue(xsd, xsd.contains("targetNamespace=\"http://ws.acme.com/documentation/YFS/getOrderList/output\"")
				&& !xsd.contains("xsd:any"));

		String service = read("gen/com/acme/ws/OrderBeanService.java");
		// The HandlerChain annotation must follow the wsdlLocation line directly, and the
		// assertions below require that the new URL is used and that no "oldhost" text is left.
		assertTrue(service, service.contains("wsdlLocation = \"http://127.0.0.1:8080/ws/OrderBean?WSDL\")\n@HandlerChain(file=\"OrderBeanHandlers.xml\")"));
		assertTrue(service, service.contains("url = new URL(\"http://127.0.0.1:8080/ws/OrderBean?WSDL\");"));
		assertFalse(service, service.contains("oldhost"));
	}

	@Test
	public void descriptorTasksWriteTheDeploymentFiles() throws Exception {
		run("descriptors");
		String ejbJar = read("out/META-INF/ejb-jar.xml");
		assertTrue(ejbJar, ejbJar.contains("<session id=\"Session_1\">")
				&& ejbJar.contains("<ejb-class>com.pelmevel.interop.services.ejb.InteropEJBImpl</ejb-class>"));
		assertFalse(ejbJar, ejbJar.contains("Session_2"));
		assertTrue(new File(dir, "out/META-INF/jboss.xml").isFile());
		String structure = read("out/META-INF/jboss-deployment-structure.xml");
		assertTrue(structure, structure.contains("<sub-deployment name=\"smcfs.war\">")
				&& structure.contains("<sub-deployment name=\"sbc.war\">"));
		// Splitting on the tag and taking one from the number of pieces counts its matches: three
		// matches give four pieces. String.split drops trailing empty pieces, so this relies on
		// text following the last match.
		assertEquals(3, structure.split("<module name=\"org.javassist\"/>").length - 1);
		String weblogic = read("out/weblogic-application.xml");
		assertTrue(weblogic, weblogic.contains("<weblogic-application xmlns=\"http://xmlns.oracle.com/weblogic/weblogic-application\">")
				&& weblogic.contains("<package-name>com.google.common.*</package-name>"));
	}

	@Test
	public void cacheNameValidatorReportsTablesCachedOnOneSideOnly() {
		// fail() throws an AssertionError, not a BuildException, so the catch below does not
		// swallow a target that ends without error.
		try {
			run("cachenames");
			fail();
		} catch (BuildException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("One or more problems in defining cached tables"));
		}
		// YFS_Order_Header is cacheable and cached, YFC_Item is ignored
		assertTrue(log.toString(), log.toString().contains("Total Errors Type I: 0"));
		assertTrue(log.toString(), log.toString().contains("The entity YFS_Person_Info is defined as cached in "));
		assertTrue(log.toString(), log.toString().contains("Total Errors Type II: 1"));
	}

	/** A sample line that names the dbclasses package without a cache home is no table. */
	@Test
	public void cacheNameValidatorSkipsALineWithoutACacheHome() throws IOException {
		// Appends to the copy that copyInput made before this test, so the shared resource folder
		// stays unchanged.
		Files.write(new File(dir, "props/yfs.properties.sample").toPath(),
				"# the homes are in com.pelmevel.shared.dbclasses.\n".getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.APPEND);
		// Runs the other test's checks on the changed input; the same error counts must hold, so
		// the added line counts as no table.
		cacheNameValidatorReportsTablesCachedOnOneSideOnly();
	}
}
