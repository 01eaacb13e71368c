/*
 * Runs DocMergerMain.main with command-line flags and then reads the files it wrote to check the
 * merged result. The first test uses fixed input trees under DATA and XSDGEN. The other tests
 * build small source trees in the JUnit temporary folder with copy and write, then point
 * -DOCSOURCES or -YANTRAHOME at them. hrefs and names turn child elements into lists, so a single
 * string compare checks the values, their order and that nothing is repeated.
 */
package com.pelmevel.tools.docmerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DocMergerMain over a foundation and one PCA doc folder, and the module rules of the other
 * ways it finds its modules.
 */
public class DocMergerMainTest {
	/**
	 * Relative paths resolve against the working directory, so these tests find their data only
	 * when run from the project root.
	 */
	private static final File DATA = new File("src/test/resources/002_com/docmerge");
	private static final File XSDGEN = new File("src/test/resources/002_com/xsdgen");

	/**
	 * TemporaryFolder makes a fresh root before each test and deletes it afterwards, so each
	 * test's "src" and "out" folders start empty.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mergesFoundationAndPca() throws Exception {
		File out = tmp.getRoot();
		// The two input folders are joined with "|" into one argument. -ED and -DT name the entity
		// folder and the datatypes file. Each -MERGE flag set to "Y" turns on one of the output
		// areas checked below.
		DocMergerMain.main(new String[] { "-DOCINPUTPATHS", new File(DATA, "foundation") + "|" + new File(DATA, "pca1"),
				"-OUTDIR", out.getPath(), "-ED", new File(XSDGEN, "entity").getPath(), "-DT",
				new File(XSDGEN, "datatypes.xml").getPath(), "-MERGEERD", "Y", "-MERGECODESAMPLES", "Y",
				"-MERGEONLINEHELP", "Y", "-MERGEXMLSTRUCT", "Y" });

		// a PCA sample replaces the foundation's, its own ones are added
		assertEquals("pca sample", read(new File(out, "codesamples/GetOrder.java.txt")).trim());
		// A sample found only in the PCA input still reaches the output folder.
		assertTrue(new File(out, "codesamples/Extra.txt").isFile());

		// the PCA's new topic joins the foundation's table of contents once
		YFCElement toc = YFCDocument.getDocumentFor(new File(out, "onlinehelp/toc.xml")).getDocumentElement();
		assertEquals("Help", toc.getAttribute("label"));
		// List.toString gives "[a, b]", so an extra or duplicated topic, or a changed order, fails
		// this check.
		assertEquals("[orders.html, returns.html]", hrefs(toc).toString());
		assertTrue(new File(out, "onlinehelp/returns.html").isFile());

		// the ERD index names each entity and the merged page of its table
		YFCElement entities = YFCDocument.getDocumentFor(new File(out, "ERD/entities.xml")).getDocumentElement();
		// getChildElement takes the first Entity child, so only the first index entry is checked.
		YFCElement header = entities.getChildElement("Entity");
		assertEquals("YFS_Order_Header", header.getAttribute("Name"));
		assertEquals("YFS_ORDER_HEADER.html", header.getAttribute("Page"));

		// xmlstruct documentation of both modules in one file
		YFCElement order = YFCDocument.getDocumentFor(new File(out, "xmlstruct/getOrderList_output.xml"))
				.getDocumentElement().getChildElement("Order");
		// The merged element keeps the foundation's OrderNo value and also gains the PCA's
		// ReturnNo attribute.
		assertEquals("Required", order.getAttribute("OrderNo"));
		assertTrue(order.hasAttribute("ReturnNo"));
		assertEquals("[OrderNo, ReturnNo]", names(order.getChildElement("yfc:doc").getChildElement("Attributes")).toString());
	}

	@Test
	public void sameAttributeKeepsTheBaseOptions() throws Exception {
		File src = tmp.newFolder("src");
		// The %s is filled with a different option value for each module, so the merged file shows
		// where each option came from.
		String doc = "<OrderList><Order><yfc:doc><Attributes><Attribute Name=\"Status\"><Options>"
				+ "<Option Value=\"%s\"/></Options></Attribute></Attributes></yfc:doc></Order></OrderList>";
		// The folders foundation and pca1 under the -DOCSOURCES root are found as modules.
		write(new File(src, "foundation/xmlstruct/x.xml"), String.format(doc, "OPEN"));
		write(new File(src, "pca1/xmlstruct/x.xml"), String.format(doc, "RETURNED"));
		File out = tmp.newFolder("out");
		DocMergerMain.main(new String[] { "-DOCSOURCES", src.getPath(), "-OUTDIR", out.getPath(), "-MERGEXMLSTRUCT", "Y" });
		YFCElement attrs = YFCDocument.getDocumentFor(new File(out, "xmlstruct/x.xml")).getDocumentElement()
				.getChildElement("Order").getChildElement("yfc:doc").getChildElement("Attributes");
		List<String> values = new ArrayList<String>();
		for (YFCElement option : attrs.getChildElement("Attribute").getChildElement("Options").getChildren("Option")) {
			values.add(option.getAttribute("Value"));
		}
		// Both options are kept under the one attribute. The PCA's RETURNED comes before the
		// foundation's OPEN.
		assertEquals("[RETURNED, OPEN]", values.toString());
	}

	@Test
	public void flaggedPcaIsTheOnlineHelpBase() throws Exception {
		File src = tmp.newFolder("src");
		copy(new File(DATA, "foundation/onlinehelp/toc.xml"), new File(src, "foundation/onlinehelp/toc.xml"));
		copy(new File(DATA, "pca1/onlinehelp/toc.xml"), new File(src, "pca1/onlinehelp/toc.xml"));
		// With OnlineHelpFoundation=Y in pca1's module.cfg, the output toc takes the PCA's label,
		// which the assert below checks.
		Files.write(new File(src, "pca1/module.cfg").toPath(), "OnlineHelpFoundation=Y\n".getBytes());
		File out = tmp.newFolder("out");
		DocMergerMain.main(new String[] { "-DOCSOURCES", src.getPath(), "-OUTDIR", out.getPath(), "-MERGEONLINEHELP", "Y" });
		YFCElement toc = YFCDocument.getDocumentFor(new File(out, "onlinehelp/toc.xml")).getDocumentElement();
		assertEquals("PCA help", toc.getAttribute("label"));
		assertEquals("[orders.html, returns.html]", hrefs(toc).toString());
	}

	@Test
	public void installedHomeModules() throws Exception {
		File home = tmp.newFolder("home");
		copy(new File(DATA, "foundation/codesamples/GetOrder.java.txt"),
				new File(home, "repository/modules/foundation/doc/codesamples/GetOrder.java.txt"));
		copy(new File(DATA, "pca1/codesamples/Extra.txt"), new File(home, "repository/modules/pca1/doc/codesamples/Extra.txt"));
		// Given only -YANTRAHOME, modules are read from repository/modules/<name>/doc, and the
		// merge is written to home/doc, as the asserts show.
		DocMergerMain.main(new String[] { "-YANTRAHOME", home.getPath(), "-MERGECODESAMPLES", "Y" });
		assertTrue(new File(home, "doc/codesamples/GetOrder.java.txt").isFile());
		assertTrue(new File(home, "doc/codesamples/Extra.txt").isFile());
	}

	/**
	 * Collects the href of each direct topic child, in document order.
	 */
	private static List<String> hrefs(YFCElement toc) {
		List<String> ret = new ArrayList<String>();
		for (YFCElement topic : toc.getChildren("topic")) {
			ret.add(topic.getAttribute("href"));
		}
		return ret;
	}

	/**
	 * Collects the Name of each direct Attribute child, in document order.
	 */
	private static List<String> names(YFCElement attributes) {
		List<String> ret = new ArrayList<String>();
		for (YFCElement attr : attributes.getChildren("Attribute")) {
			ret.add(attr.getAttribute("Name"));
		}
		return ret;
	}

	/**
	 * Creates the parent folders first. Files.copy without options throws if the target already
	 * exists.
	 */
	private static void copy(File from, File to) throws Exception {
		to.getParentFile().mkdirs();
		Files.copy(from.toPath(), to.toPath());
	}

	/**
	 * Creates the parent folders and writes the text as UTF-8, replacing any file already there.
	 */
	private static void write(File to, String text) throws Exception {
		to.getParentFile().mkdirs();
		Files.write(to.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reads the whole file as UTF-8, so trailing newlines stay and callers trim where needed.
	 */
	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
