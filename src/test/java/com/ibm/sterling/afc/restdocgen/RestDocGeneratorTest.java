package com.ibm.sterling.afc.restdocgen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sterling.afc.rest.json.PLTPath;
import com.obbenor.standin.javadoc.LegacyDoclet;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The REST doc doclet run by JDK 17's javadoc tool through the old-API adapter over a small JAX-RS
 * resource: a DITA page and an example per method; the override file of fields that a hand-written
 * example adds; the path and description rules.
 */
public class RestDocGeneratorTest {
	private static final File DATA = new File("src/test/resources/011_restdocgen/doclet");
	private static final File XSDGEN = new File("src/test/resources/002_com/xsdgen");
	/**
	 * Lines within a paragraph are joined with the platform's line separator, so expected text is
	 * built with it rather than "\n".
	 */
	private static final String EOL = System.getProperty("line.separator");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private boolean javadoc(File out, File examples, String... more) {
		// Names the old-API doclet that LegacyDoclet runs. It is set before every run.
		System.setProperty("legacyDoclet", RestDocGenerator.class.getName());
		// The test's own class path lets the sources under DATA resolve their types. The options
		// after -outdir are the doclet's own: REST, structure, entity and datatype inputs, and the
		// folder that examples go to.
		List<String> args = new ArrayList<String>(Arrays.asList("-quiet", "-sourcepath", new File(DATA, "src").getPath(),
				"-classpath", System.getProperty("java.class.path"), "-outdir", out.getPath(),
				"-restdir", new File(DATA, "rest").getPath(), "-xmlstructdir", new File(DATA, "xmlstruct").getPath(),
				"-entitydir", new File(XSDGEN, "entity").getPath(), "-datatypefile", new File(XSDGEN, "datatypes.xml").getPath(),
				"-restexampledir", examples.getPath()));
		args.addAll(Arrays.asList(more));
		// The package to document comes after every option, including the extra ones.
		args.add("com.acme.rest");
		// Output goes to a StringWriter, so nothing is printed. call() is true only if the run
		// reported no error.
		return ToolProvider.getSystemDocumentationTool().getTask(new StringWriter(), null, null, LegacyDoclet.class, args, null)
				.call();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void ditaPageAndExamplePerMethod() throws Exception {
		File out = tmp.newFolder("dita");
		File samples = tmp.newFolder("samples");
		assertTrue(javadoc(out, samples));

		for (String id : new String[] { "get_orders_orders_x", "post_orders_orders", "patch_orders_orders_x", "delete_orders_orders_x" }) {
			assertTrue(id, new File(out, id + ".dita").isFile());
			// a stub example made from the mapped fields, to be edited
			assertTrue(id, new File(samples, "examples/" + id + ".example.xml").isFile());
		}
		String get = read(new File(out, "get_orders_orders_x.dita"));
		assertTrue(get.contains("<title>GET an order</title>"));
		assertTrue(get.contains("<shortdesc>Returns an order with its lines.</shortdesc>"));
		assertTrue(get.contains("<p>The order is found by its key.</p>"));
		assertTrue(get.contains("<codeph>GET /orders/{orderKey}?{query_params}</codeph>"));
		// the JSON field of a mapped API attribute, described by the API's structure
		assertTrue(get.contains("<p><codeph>order/lines</codeph></p>"));
		assertTrue(get.contains("<strow><stentry>total</stentry><stentry>What the line costs</stentry></strow>"));
		// one that the structure does not describe is listed without description
		assertTrue(get.contains("<strow><stentry>line_key</stentry><stentry></stentry></strow>"));
		assertTrue(get.contains("<stentry>fields</stentry><stentry>query</stentry><stentry>Optional</stentry><stentry>string</stentry>"));
		// The example XML is escaped inside the page: "<" becomes "&lt;" while ">" stays as is.
		assertTrue(get.contains("&lt;lines line_key=\"\" total=\"\"/>"));
		// a parameter without @param takes the text of the method @see names
		assertTrue(read(new File(out, "post_orders_orders.dita")).contains(
				"<stentry>fields</stentry><stentry>query</stentry><stentry>Optional</stentry><stentry>String</stentry><stentry>the fields to return, separated by commas</stentry>"));
		// a @see naming a class lends no @param text and stops nothing
		assertTrue(read(new File(out, "patch_orders_orders_x.dita")).contains("<stentry>the key of the order</stentry>"));
		String delete = read(new File(out, "delete_orders_orders_x.dita"));
		assertTrue(delete.contains("<stentry>force</stentry><stentry>query</stentry><stentry>Required</stentry><stentry>boolean</stentry>"));
		// DELETE has no response fields, so its page has no such section.
		assertFalse(delete.contains("<section><title>Response fields"));
	}

	@Test
	public void mergedSampleFieldsGoToTheOverrideFile() throws Exception {
		File out = tmp.newFolder("dita");
		File samples = tmp.newFolder("samples");
		File examples = new File(samples, "examples");
		examples.mkdir();
		Files.copy(new File(DATA, "examples/get_orders_orders_x.example.xml").toPath(),
				new File(examples, "get_orders_orders_x.example.xml").toPath());
		// With -mergesample true an existing example is kept, and the fields it holds beyond the
		// mapped ones go to override/<id>.doc.xml.
		assertTrue(javadoc(out, samples, "-mergesample", "true"));

		// the hand-written example kept; what it has beyond the mapped fields is listed to be described
		File override = new File(samples, "override/get_orders_orders_x.doc.xml");
		YFCElement root = YFCDocument.getDocumentFor(override).getDocumentElement();
		List<String> fields = new ArrayList<String>();
		for (YFCElement path : root.getChildren("Path")) {
			for (YFCElement field : path.getChildren("Field")) {
				fields.add(path.getAttribute("Path") + "/@" + field.getAttribute("Name"));
			}
		}
		// Natural order, so the check does not depend on the order in which the file lists its
		// paths.
		fields.sort(null);
		assertEquals(Arrays.asList("/root/order/@currency", "/root/order/note/@text"), fields);
		// The hand-written example's text is what shows on the page.
		assertTrue(read(new File(out, "get_orders_orders_x.dita")).contains("<p>Reads the order with the key 2026.</p>"));

		// described there, the fields show on the page of the next run
		for (YFCElement path : root.getChildren("Path")) {
			for (YFCElement field : path.getChildren("Field")) {
				// Fill in a description for each listed field, as a writer would.
				field.setAttribute("Description", "About " + field.getAttribute("Name"));
			}
		}
		try (FileOutputStream os = new FileOutputStream(override)) {
			root.getOwnerDocument().serialize(os);
		}
		// The second run reads the edited override file back.
		assertTrue(javadoc(out, samples, "-mergesample", "true"));
		String get = read(new File(out, "get_orders_orders_x.dita"));
		assertTrue(get.contains("<strow><stentry>currency</stentry><stentry>About currency</stentry></strow>"));
		// A path found only in the example now shows on the page as well.
		assertTrue(get.contains("<p><codeph>order/note</codeph></p>"));
	}

	@Test
	public void pathRules() {
		assertEquals("/Order", PathUtil.getParent(new PLTPath("/Order/OrderLine")).toString());
		// A relative path's parent stays relative, with no leading slash.
		assertEquals("Order", PathUtil.getParent(new PLTPath("Order/OrderLine")).toString());
		// a top-level path, the root and a single name have no parent
		assertNull(PathUtil.getParent(new PLTPath("/Order")));
		assertNull(PathUtil.getParent(new PLTPath("/")));
		assertNull(PathUtil.getParent(new PLTPath("Order")));
		// A trailing slash does not count as an extra segment.
		assertEquals("OrderLine", PathUtil.getTagName(new PLTPath("/Order/OrderLine/")));
		for (String bad : new String[] { "/Order/@OrderNo", "/" }) {
			try {
				PathUtil.getTagName(new PLTPath(bad));
				fail(bad);
			} catch (IllegalArgumentException e) {
				// an attribute or no segment is not a node
			}
		}
		PLTPath attr = new PLTPath("/Order/OrderLine/@LineTotal");
		// Segments keep the "@" of an attribute, while getFieldName drops it.
		assertArrayEquals(new String[] { "Order", "OrderLine", "@LineTotal" }, attr.getPathSegments());
		assertEquals("LineTotal", attr.getFieldName());
	}

	@Test
	public void descriptionParagraphs() {
		// a blank line, <p> or </p> alone on a line ends a paragraph; each is trimmed
		assertArrayEquals(new String[] { "First line" + EOL + " goes on.", "Second.", "Third." },
				new DocParser().getDoc(" First line\n goes on.\n <p>\n Second.\n </p>\n\n Third.\n"));
		// a trailing </p> is allowed and left out of the text
		assertArrayEquals(new String[] { "Closed." }, new DocParser().getDoc("Closed.</p>"));
		for (String bad : new String[] { "Uses <b>bold</b>", "<p>Inline paragraph" }) {
			try {
				new DocParser().getDoc(bad);
				fail(bad);
			} catch (IllegalArgumentException e) {
				// HTML other than <p> alone on its line
			}
		}
	}
}
