package com.pelmevel.yfc.util.rtbuild.ant;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

/**
 * The Ant task of a build file copies the javadoc sources of the APIs that the modules on its
 * class path expose (the ycp module's, by simple name under an "api" folder) and the files that
 * are no Java sources; the sources of other APIs and of user exits no API set exposes stay out, as
 * do Java sources outside a "com" folder.
 */
public class JavadocCopyTaskTest {

	@Test
	public void onlyExposedApisCopied() throws Exception {
		Path dir = Files.createTempDirectory("javadoccopy");
		// Two APIs, a user exit, a file that is not Java, and a Java source outside a com folder.
		for (String f : Arrays.asList("com/pelmevel/doc/api/getServerList.java", "com/pelmevel/doc/api/getOrderList.java",
				"com/pelmevel/doc/ue/YFSBeforeCreateOrderUE.java", "com/pelmevel/doc/package.html", "org/pelmevel/doc/Other.java")) {
			Path p = dir.resolve("src").resolve(f);
			Files.createDirectories(p.getParent());
			// Content does not matter; only the paths decide what is copied.
			Files.write(p, "/** doc */".getBytes());
		}
		File buildFile = new File(getClass().getResource("/022_pelmevel/rtbuild/javadoccopy.xml").toURI());
		Project project = new Project();
		project.init();
		project.setBaseDir(dir.toFile());
		// The test's class path is handed to the build file, so the task finds the modules and the
		// API sets they expose.
		project.setProperty("cp", System.getProperty("java.class.path"));
		ProjectHelper.configureProject(project, buildFile);
		// Set again, since configureProject can reset the base dir from the build file.
		project.setBaseDir(dir.toFile());
		project.executeTarget("copy");
		List<String> copied;
		// Files.walk holds directory handles open until the stream is closed.
		try (Stream<Path> files = Files.walk(dir.resolve("out"))) {
			copied = files.filter(Files::isRegularFile).map(p -> dir.resolve("out").relativize(p).toString()).sorted()
					.collect(Collectors.toList());
		}
		// getOrderList, the user exit and org/.../Other.java stay out.
		assertEquals(Arrays.asList("com/pelmevel/doc/api/getServerList.java", "com/pelmevel/doc/package.html"), copied);
	}
}
