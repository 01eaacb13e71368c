/*
 * Runs the screen generator end to end on the class-path metadata and util folders, then checks
 * text fragments of the files it writes: HTML templates, UI and behaviour JavaScript, and
 * controller, bundle and mashup XML. Each test writes into its own folder under the JUnit
 * temporary folder. The error and warning lists of CUFReadUtilsReplacementErrors are static, so
 * they are cleared before every test. The single-screen tests read the returned messages element.
 * The schema test reads captured standard output instead. The formatting test is skipped when the
 * formatter is not installed.
 */
package com.ibm.sterling.afc.cuf.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.sterling.afc.cuf.generator.dojo.CUFReadUtilsReplacementErrors;
import com.ibm.sterling.afc.cuf.generator.screenTemplates.ScreenTemplateManager;
import com.obbenor.baseutil.SCXmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * Runs the generator on a two-screen metadata folder (OrderSummary holds OrderLines through a
 * ScreenRef; its actions call a util; OrderLines subscribes without a handler) and reads what it wrote.
 */
public class GeneratorMainTest {

	/**
	 * JUnit creates a new temporary folder for each test and deletes it afterwards, so a folder
	 * name such as "out" only has to be unique within one test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Metadata folder passed as -in; utils is the folder passed as -util.
	 */
	private File screens;
	private File utils;

	@Before
	public void setUp() throws Exception {
		// new File(URI) accepts only file: URIs, so the resources must lie in a directory on the
		// class path, not inside a jar.
		screens = new File(getClass().getResource("/006_cuf/screens").toURI());
		utils = new File(getClass().getResource("/006_cuf/utils").toURI());
		// These lists are static and shared by every generator run in the JVM, so clearing them
		// here makes the errorList.isEmpty() check below cover only this test's run.
		CUFReadUtilsReplacementErrors.errorList.clear();
		CUFReadUtilsReplacementErrors.warningsList.clear();
	}

	/**
	 * Reads a generated file as UTF-8; a file that was not written fails the test with an
	 * exception rather than an assertion message.
	 */
	private static String read(File dir, String path) throws Exception {
		return new String(Files.readAllBytes(new File(dir, path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void generatesScreensToJsAndHtml() throws Exception {
		File out = tmp.newFolder("out");
		// generate takes the same flag/value pairs as a command line.
		new GeneratorMain(ScreenTemplateManager.defaultAppCode).generate(new String[] {
				"-in", screens.getPath(), "-out", out.getPath(), "-util", utils.getPath() });

		// Templates are written under the screen's package folder app/order, in a templates
		// subfolder.
		String html = read(out, "app/order/templates/OrderSummary.html");
		assertTrue(html, html.contains("data-dojo-type=\"dijit/form/TextBox\" uId=\"txtOrderNo\""));
		assertTrue(html, html.contains("sourceBinding: {namespace: 'orderDetails', path: 'Order.OrderNo'}"));
		assertTrue(html, html.contains("targetBinding: {namespace: 'saveOrder_input', path: 'Order.OrderNo'}"));
		// The ScreenRef to OrderLines becomes a widget whose Dojo type is the child screen's
		// module path.
		assertTrue(html, html.contains("data-dojo-type=\"app/order/OrderLines\" uId=\"lines\""));
		assertTrue(read(out, "app/order/templates/OrderLines.html").contains("data-dojo-type=\"dijit/form/CheckBox\" uId=\"chkGift\""));

		String ui = read(out, "app/order/OrderSummaryUI.js");
		// The util is loaded as the Impl module through the scbase/loader plugin.
		assertTrue(ui, ui.contains("\"scbase/loader!app/util/dojo/OrderUtilsImpl\""));
		assertTrue(ui, ui.contains("sourceBindingNamespaces: [\"orderDetails\"]"));
		assertTrue(ui, ui.contains("originatingControlUId: \"btnSave\", handler: {methodName: \"saveOrder\"}"));
		// The action's condition calls the util through the variable _appOrderUtilsImpl, passing
		// the screen as this.
		assertTrue(ui, ui.contains("if (_appOrderUtilsImpl.isOrderValid(this)) {"));
		// formatOrderNo must appear only in the behaviour file OrderSummary.js, which the next
		// assertion checks, and never in the UI file.
		assertFalse(ui, ui.contains("formatOrderNo"));
		assertTrue(read(out, "app/order/OrderSummary.js").contains("formatOrderNo: function(orderNo) {"));
		// A subscription with no handler is written with an empty sequence and an empty listening
		// control uId.
		assertTrue(read(out, "app/order/OrderLinesUI.js").contains("local: [{eventId: \"orderChanged\", sequence: \"\", listeningControlUId: \"\"}]"));

		// Controller XML file names are made of the dotted package, the class name and
		// InitController.
		String init = read(out, "controller/default/app.order.OrderSummaryInitController.xml");
		assertTrue(init, init.contains("<ChildController controllerId=\"app.order.OrderLinesInitController\""));
		// The bundle entry id is built from the uId, the control type and the property: btnSave +
		// Button + label.
		assertTrue(read(out, "screenbundle/default/app.order.OrderSummaryBundle.xml").contains("bundleEntryId=\"btnSave_Button_label\" bundleKey=\"Save\""));
		assertTrue(read(out, "mashups/app_getOrderDetails_mashup.xml").contains("<API Name=\"getOrderDetails\">"));
		assertTrue(CUFReadUtilsReplacementErrors.errorList.isEmpty());
	}

	/**
	 * One screen of the folder: the mashup folder is read first, so the init controller's mashup
	 * ref is marked cached; the messages hold the screen's label and no error.
	 */
	@Test
	public void generatesSingleScreen() throws Exception {
		File out = tmp.newFolder("single");
		// Arguments are the screen name, the folder holding it, the output folder, the package
		// root folder, and the same flags that generate takes.
		Element messages = new GeneratorMain().generateSingleSource("OrderSummary",
				new File(screens, "app/order"), out, new File(screens, "app"), new String[] {
						"-in", screens.getPath(), "-out", out.getPath(), "-util", utils.getPath() });

		assertEquals("OrderSummary", SCXmlUtil.getChildElement(messages, "label").getAttribute("value"));
		assertTrue(SCXmlUtil.getString(messages), SCXmlUtil.getChildren(messages, "message").isEmpty());
		String init = read(out, "app/order/OrderSummaryInitController.js");
		assertTrue(init, init.contains("mashupId: \"app_getOrderDetails\", sourceNamespace: \"orderDetails\", cached: \"Y\""));
		assertTrue(new File(out, "app/order/OrderSummaryUI.js").isFile());
		// Only the named screen is written; the child OrderLines gets no template.
		assertFalse(new File(out, "app/order/templates/OrderLines.html").exists());
	}

	/** A screen that cannot be generated, here one with no file, is reported as an error. */
	@Test
	public void singleScreenFailureIsAnError() throws Exception {
		File out = tmp.newFolder("missing");
		Element messages = new GeneratorMain().generateSingleSource("NoSuchScreen",
				new File(screens, "app/order"), out, new File(screens, "app"), new String[] {
						"-in", screens.getPath(), "-out", out.getPath(), "-util", utils.getPath() });
		Element message = SCXmlUtil.getChildElement(messages, "message");
		// message is null when nothing was reported, so it is tested first; a missing message then
		// fails the assertion instead of throwing.
		assertTrue(SCXmlUtil.getString(messages), message != null && "Error".equals(message.getAttribute("messageType")));
	}

	@Test
	public void reportsMetadataTheSchemaRejects() throws Exception {
		File in = tmp.newFolder("bad");
		// The file name ends in _SCREEN.xml. It holds two faults: a TextBox without uId, and a
		// Slider element that the second assertion expects to see named in the log.
		Files.write(new File(in, "Bad_SCREEN.xml").toPath(), ("<MetaData xmlns=\"http://ibm.com/sterling/afc/cuf/tns\">"
				+ "<Screen package=\"app\" className=\"Bad\"><TextBox label=\"x\"/><Slider uId=\"s\"/></Screen></MetaData>")
				.getBytes(StandardCharsets.UTF_8));
		// Standard output is restored in finally, so an exception from generate cannot leave later
		// tests writing into this buffer.
		PrintStream stdout = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush and UTF-8 make every byte readable through log.toString("UTF-8") below.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			new GeneratorMain(ScreenTemplateManager.defaultAppCode).generate(new String[] {
					"-in", in.getPath(), "-out", tmp.newFolder("badout").getPath() });
		} finally {
			System.setOut(stdout);
		}
		String text = log.toString("UTF-8");
		assertTrue(text, text.contains("Attribute 'uId' must appear on element 'TextBox'"));
		assertTrue(text, text.contains("Slider"));
	}

	/**
	 * js-beautify (its npm package, installed by .ci/run in JSBEAUTIFY_DIR) formats the JavaScript.
	 */
	@Test
	public void formatsOutputWithJsBeautify() throws Exception {
		// The JSBEAUTIFY_DIR environment variable wins; otherwise a fixed default path is used.
		String path = System.getenv("JSBEAUTIFY_DIR");
		File dir = new File(path != null ? path : "/tmp/js-beautify/node_modules/js-beautify");
		// Assume reports the test as skipped rather than failed when beautify.js is absent.
		Assume.assumeTrue("js-beautify is not installed in " + dir, new File(dir, "beautify.js").isFile());
		File out = tmp.newFolder("pretty");
		new GeneratorMain(ScreenTemplateManager.defaultAppCode).generate(new String[] {
				"-in", screens.getPath(), "-out", out.getPath(), "-util", utils.getPath(),
				"-jsbeautifydir", dir.getPath() });
		String ui = read(out, "app/order/OrderSummaryUI.js");
		// The formatted file uses four-space indentation and ends without a trailing newline.
		assertTrue(ui, ui.endsWith("        }\n    });\n});"));
		assertTrue(ui, ui.contains("    return _dojodeclare(\"app.order.OrderSummaryUI\", [_scScreen], {\n        templateString: templateText,"));
	}
}
