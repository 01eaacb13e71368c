package com.pelmevel.ide.uieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in's jobs in the running workbench (the host WorkbenchHost, in its own VM as the IDE
 * runs): the plug-in wizard makes the commands, locations and theme files, each is edited in its
 * editor and saved; the Search and List wizard runs on a saved JSP screen to its JSPs and the
 * list JSP opens in an editor, the JSP search and list wizard on the same screen to its JSPs; the
 * cheat sheet action opens its cheat sheet. A second run of the host opens the saved theme again.
 */
public class WorkbenchJobsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File workspace;

	private static File runtime;

	private static String output;

	private static String reopened;

	@BeforeClass
	public static void runWorkbench() throws Exception {
		Assume.assumeTrue("SWT needs a display (.ci/run starts Xvfb)", System.getenv("DISPLAY") != null);
		runtime = tmp.newFolder("runtime");
		Path from = Paths.get("src/test/resources/023_uieditor/workbench/runtime");
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path to = runtime.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.copy(p, to);
			}
		}
		String config = new String(Files.readAllBytes(Paths.get("src/test/resources/023_uieditor/workbench/ordersearch.xml")),
				StandardCharsets.UTF_8).replace("@RUNTIME@", runtime.getPath());
		File configFile = new File(runtime, "ordersearch.xml");
		Files.write(configFile.toPath(), config.getBytes(StandardCharsets.UTF_8));
		workspace = tmp.newFolder("workspace");
		output = host("NewYantraPluginWizard@/sample/src/sample", "edit@/sample/sample_commands.ycml",
				"edit@/sample/locations.ycfg", "edit@/sample/sample_theme.ythm", "SearchAndListWizard@/order/web,JSP=true,"
						+ "Use existing configuration=true,Runtime=" + runtime.getPath() + ",Configuration file=" + configFile.getPath(),
				"open@/order/web/list/orderlist.jsp", "SearchListJSPWizard@/orderjsp/web,Use existing configuration=true,Runtime="
						+ runtime.getPath() + ",Configuration file=" + configFile.getPath(), "cheatsheet");
		reopened = host("open@/sample/sample_theme.ythm");
	}

	/** The host's output of the jobs, run on the workspace. */
	private static String host(String... jobs) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "com.pelmevel.ide.uieditor.host.WorkbenchHost", "023_uieditor", workspace.getPath(),
				tmp.newFolder().getPath()));
		command.addAll(Arrays.asList(jobs));
		File log = tmp.newFile();
		Process host = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		assertTrue("the workbench closes", host.waitFor(5, TimeUnit.MINUTES));
		String output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertEquals(output, 0, host.exitValue());
		return output;
	}

	private static String file(String path) throws Exception {
		return new String(Files.readAllBytes(new File(workspace, path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void editorsSaveTheEditedModel() throws Exception {
		assertTrue(output, output.contains("sample_commands.ycml in com.pelmevel.ide.uieditor.command.editors.CommandXMLEditor"));
		assertTrue(file("sample/sample_commands.ycml"), file("sample/sample_commands.ycml").contains("<form Id=\"OrderEntry\"/>"));
		assertTrue(file("sample/locations.ycfg"), file("sample/locations.ycfg").contains("<Location id=\"STAGING\""));
		assertTrue(file("sample/locations.ycfg"), file("sample/locations.ycfg").contains("Name=\"DEFAULT\""));
		assertTrue(file("sample/sample_theme.ythm"), file("sample/sample_theme.ythm").contains("<ThemeEntry Name=\"OrderTitle\"/>"));
		assertTrue(output, output.contains("saved (dirty false)"));
		// the saved entry has no font: the theme opens again with it
		assertTrue(reopened, reopened.contains("sample_theme.ythm in com.pelmevel.ide.uieditor.theme.ThemeEditor"));
		assertTrue(reopened, !reopened.contains("Exception"));
	}

	@Test
	public void searchAndListWizardWritesTheScreensJsps() throws Exception {
		assertTrue(output, output.contains("SearchAndListWizard: finished"));
		assertTrue(file("order/web/search/ordersearchform.jsp").contains("OrderSearchForm.jspf"));
		assertTrue(file("order/web/list/orderlist.jsp").length() > 0);
		assertTrue(new File(runtime, "meta/order_meta.xml").isFile());
		// the generator opens the search JSP; the host the list JSP
		assertTrue(output, output.contains("ordersearchform.jsp]"));
		assertTrue(output, output.contains("orderlist.jsp in org.eclipse.ui.editors.text.TextEditor"));
	}

	@Test
	public void jspSearchListWizardWritesTheScreensJsps() throws Exception {
		assertTrue(output, output.contains("SearchListJSPWizard: finished"));
		assertTrue(file("orderjsp/web/search/ordersearchform.jsp").contains("OrderSearchForm.jspf"));
		assertTrue(file("orderjsp/web/list/orderlist.jsp").length() > 0);
	}

	@Test
	public void cheatSheetActionOpensTheCheatSheet() {
		assertTrue(output, output.contains("cheatsheet: ran CSAOpenCheatsheet"));
		assertTrue(output, !output.contains("FAILED"));
	}
}
