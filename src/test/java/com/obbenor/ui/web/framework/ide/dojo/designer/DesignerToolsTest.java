/*
 * Runs the designer's command-line tools through their main methods and checks the files they
 * write into temporary folders. Their inputs are the web application's widget definitions and the
 * test resources. The checks cover attribute usage statistics and widget lists, the installer's
 * folders, preferences and profile, an event report that compares application subscribers with the
 * defined events, and property descriptions taken from widget XSD documentation. All paths are
 * relative, so the tests run from the project root. The installer test swaps the user.home system
 * property for the call and restores it afterwards.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbenor.ui.util.MetadataUsageStatsGenerator;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.tools.generator.WidgetPropertyDescriptionGenerator;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.tools.installer.DojoDesignerInstaller;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.tools.report.WidgetEventDefinitionAnalyser;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The designer's command-line tools on the widget definitions of the web application
 * (001_com/src/main/webapp/dojo/sc/plat/dojo/ide/platform_jsons) and the screens of
 * src/test/resources/017_ui.
 */
public class DesignerToolsTest {

	/**
	 * Relative to the working directory, like every other path used here.
	 */
	static final String WIDGET_DEFS = "001_com/src/main/webapp/dojo/sc/plat/dojo/ide/platform_jsons";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads the whole file as UTF-8; the tests compare either the full content or substrings of
	 * it.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void statsCountTheAttributesOfTheScreensAndListTheUnusedOnes() throws Exception {
		File out = tmp.newFolder("stats");
		// The arguments are flag and value pairs: the application screens, the web application
		// root holding the widget definitions, and the output folder.
		MetadataUsageStatsGenerator.main("-app", "src/test/resources/017_ui/app", "-ide", "001_com/src/main/webapp", "-out",
				out.getPath());
		String stats = read(new File(out, "metadataUsageStats.xml"));
		// two TextBoxes, one with maxLength; nested elements count under Screen_...
		assertTrue(stats, stats.contains("<Screen_ContentPane_TextBox label=\"2\" maxLength=\"1\" uId=\"2\">"));
		assertTrue(read(new File(out, "sortedMetadataUsageStats.xml")).contains("_2_label=\"2\""));
		// Screen's definition has superClass, which no screen sets
		assertEquals("<UnusedComponents><Component ComponentName=\"Screen\"><superClass propertyKey=\"superClass\"/></Component></UnusedComponents>",
				read(new File(out, "UnusedAttributes.xml")));
		String widgets = read(new File(out, "MetadataWidgetsList.xml"));
		// the instantiable widgets by category, with their inherited properties and their events
		assertTrue(widgets, widgets.contains("<Basic><ComponentDefList>") && widgets.contains("eventName=\"onChange\"")
				&& widgets.contains("<uId defaultValueProvider=\"scextensibility.components.properties.defaultValueProviders.UIdValueProvider\""));
		// The JSON form of the widget list opens with a Categories object.
		assertTrue(read(new File(out, "MetadataWidgetsList.json")).startsWith("{\"Categories\":"));
	}

	/**
	 * The timeout makes a walk of nested Items that never ends fail the test instead of hanging
	 * the build.
	 */
	@Test(timeout = 60000)
	public void statsCountWidgetsInItemsAtAnyDepth() throws Exception {
		File app = tmp.newFolder("app");
		// The screen nests one ContentPane in another's Items and puts a TextBox in the Items of
		// Layout, which is a nested element rather than the screen's own Items.
		Files.write(new File(app, "Nested_SCREEN.xml").toPath(), ("<MetaData><Screen uId=\"S\"><Items><ContentPane uId=\"p\"><Items>"
				+ "<ContentPane title=\"x\"/></Items></ContentPane></Items><Layout><Items><TextBox uId=\"t\"/></Items></Layout></Screen></MetaData>")
				.getBytes("UTF-8"));
		File out = tmp.newFolder("stats");
		MetadataUsageStatsGenerator.main("-app", app.getPath(), "-ide", "001_com/src/main/webapp", "-out", out.getPath());
		String stats = read(new File(out, "metadataUsageStats.xml"));
		// the inner ContentPane counts with the outer one; a widget in an Items of a nested element is counted too
		assertTrue(stats, stats.contains("<ContentPane title=\"1\" uId=\"1\"/>") && stats.contains("<TextBox uId=\"1\"/>"));
	}

	@Test
	public void installerMakesTheFoldersPreferencesAndProfile() throws Exception {
		File home = tmp.newFolder("home");
		File root = tmp.newFolder("root");
		String userHome = System.getProperty("user.home");
		// The installer writes its profile under user.home, so user.home points at a temporary
		// folder and is restored in finally even if main throws.
		System.setProperty("user.home", home.getPath());
		try {
			DojoDesignerInstaller.main(new String[] { root.getPath() });
		} finally {
			System.setProperty("user.home", userHome);
		}
		// The installer creates atlas_base under the given root, and the preference paths below
		// are built from it.
		File base = new File(root, "atlas_base");
		Properties prefs = new Properties();
		try (FileInputStream in = new FileInputStream(new File(base, "config/atlas_prefs.properties"))) {
			prefs.load(in);
		}
		// The expected values join base's path and the rest with '/', matching the form written to
		// the properties file.
		assertEquals(base.getPath() + "/source", prefs.getProperty("source.base.dir"));
		assertEquals("Main:" + base.getPath() + "/globalizationbundle/main_bundle.js", prefs.getProperty("global.bundle.list"));
		assertTrue(new File(base, "mashuptemplate").isDirectory());
		// The designer configuration is written to .dojoide under the substituted home folder.
		String config = read(new File(home, ".dojoide/DojoDesignerConfig.xml"));
		assertTrue(config, config.contains("<CurrentProfile Value=\"StandAlone\"/>")
				&& config.contains("PreferenceFile=\"" + base.getPath() + "/config/atlas_prefs.properties\""));
	}

	@Test
	public void eventReportComparesTheSubscribersWithTheDefinitions() throws Exception {
		File out = new File(tmp.getRoot(), "report");
		// The arguments are positional: the application folder, the event definitions file and the
		// output folder. The output folder is not created beforehand, so the tool has to create
		// it.
		WidgetEventDefinitionAnalyser.main(new String[] { "src/test/resources/017_ui/app", WIDGET_DEFS + "/dojoDesignerEvents.xml",
				out.getPath() });
		String report = read(new File(out, "WidgetEventDefinitionReport.txt"));
		// Each section is a heading, a dashed line, then 'Widget: event' lines, and the report
		// uses '\n' line ends on every platform.
		assertTrue(report, report.contains("Found in Application\n-------------------------------------------------------\nTextBox: onChange\n"));
		// A subscriber whose event name differs from the definition only in letter case gets its
		// own section, apart from exact matches.
		assertTrue(report, report.contains("Found in Application but case is different\n---"
				+ "----------------------------------------------------\nButton: onClick\n"));
		assertTrue(report, report.contains("Not Found in Application\n-------------------------------------------------------\nTextBox: onBlur\n"));
		// Subscribed events with no platform definition, such as onKeyUp, are listed in a separate
		// section.
		assertTrue(report, report.contains("not defined in platform\n-------------------------------------------------------\n")
				&& report.contains("onKeyUp\n"));
	}

	@Test
	public void propertyDescriptionsComeFromTheWidgetSchemas() throws Exception {
		File out = tmp.newFolder("descriptions");
		// The arguments are positional: the widget definitions folder, the output folder, the
		// properties definition file and the folder of XSDs.
		WidgetPropertyDescriptionGenerator.main(new String[] { WIDGET_DEFS, out.getPath(), WIDGET_DEFS + "/dojoDesignerProperties.xml",
				"src/test/resources/017_ui/xsds" });
		Properties descriptions = new Properties();
		descriptions.load(new FileInputStream(new File(out, "PropertyDescriptions.properties")));
		// Keys are the property name plus _description. The documentation's line break and
		// indentation collapse to one space, so 'Text shown before', a newline and indented 'the
		// field.' become a single line.
		assertEquals("Text shown before the field.", descriptions.getProperty("label_description"));
		assertEquals("Most characters the field takes.", descriptions.getProperty("maxLength_description"));
		Properties common = new Properties();
		common.load(new FileInputStream(new File(out, "CommonProperties.properties")));
		// Button's properties were described already by TextBox (files are read Z to A)
		assertEquals("disabled,label,", common.getProperty("Button"));
		Properties objects = new Properties();
		objects.load(new FileInputStream(new File(out, "ObjectProperties.properties")));
		// A property of an object-typed property is keyed by the object name, the property name
		// and _description.
		assertEquals("Namespace of the model that the widget shows.", objects.getProperty("BindingData_namespace_description"));
	}

	@Test
	public void anAnnotationWithoutDocumentationLeavesItsPropertyUndescribed() throws Exception {
		File xsds = tmp.newFolder("xsds");
		// Replaces the label's documentation with appinfo, so the annotation stays but holds no
		// documentation text.
		String xsd = read(new File("src/test/resources/017_ui/xsds/textbox.xsd")).replace(
				"<documentation>Text shown before\n        the field.</documentation>", "<appinfo>label</appinfo>");
		Files.write(new File(xsds, "textbox.xsd").toPath(), xsd.getBytes("UTF-8"));
		File out = tmp.newFolder("descriptions");
		WidgetPropertyDescriptionGenerator.main(new String[] { WIDGET_DEFS, out.getPath(), WIDGET_DEFS + "/dojoDesignerProperties.xml",
				xsds.getPath() });
		Properties descriptions = new Properties();
		descriptions.load(new FileInputStream(new File(out, "PropertyDescriptions.properties")));
		// The key is still written with an empty value rather than left out, and maxLength's
		// description is unaffected.
		assertEquals("", descriptions.getProperty("label_description"));
		assertEquals("Most characters the field takes.", descriptions.getProperty("maxLength_description"));
	}
}
