/*
 * Tests two documentation tools. DocGeneratorMain turns the util XML folder into javadoc-style
 * HTML; the test checks the class page, the frames, the overview, and that every link on the
 * package pages points to an existing file. DocGeneratorCleaner rewrites HTML pages in place, and
 * the second test checks its exact output.
 */
package com.ibm.sterling.afc.cuf.generator.util.docgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocGeneratorMainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void writesDocsOfUtilXml() throws Exception {
		// Uses the same util resources that GeneratorMainTest passes as -util.
		File utils = new File(getClass().getResource("/006_cuf/utils").toURI());
		File out = tmp.newFolder("docs");

		DocGeneratorMain.main(new String[] { "-d", utils.getPath(), "-o", out.getPath() });

		String page = read(new File(out, "app/util/OrderUtils.html"));
		assertTrue(page, page.contains("<a href=\"#isOrderValid\">isOrderValid</a></b>(Screen screen)"));
		assertTrue(page, page.contains("app.util.dojo.OrderUtilsImpl"));
		assertTrue(page, page.contains("maxLines"));
		assertFalse(page, page.contains("internalCheck"));
		assertTrue(read(new File(out, "allclasses-frame.html")).contains("<A HREF=\"app/util/OrderUtils.html\" target=\"classFrame\""));
		assertTrue(read(new File(out, "overview-summary.html")).contains(">app.util</A>"));
		assertTrue(new File(out, "index.html").isFile());
		// the package pages link the stylesheet, the overview and the class page from app/util/
		for (String pkgPage : new String[] { "package-frame.html", "package-summary.html" }) {
			// The pattern captures href values that contain no '#', so in-page anchors are
			// skipped; each value is resolved against app/util/ as a browser would.
			Matcher link = Pattern.compile("HREF=\"([^\"#]+)\"").matcher(read(new File(out, "app/util/" + pkgPage)));
			while (link.find())
				assertTrue(pkgPage + ": " + link.group(1), new File(out, "app/util/" + link.group(1)).exists());
		}
	}

	@Test
	public void cleansObjectFromDocs() throws Exception {
		File dir = tmp.newFolder("html");
		File page = new File(dir, "Foo.html");
		Files.write(page.toPath(), "<DT>extends java.lang.Object</DT>\n<PRE>  java.lang.Object\nreturns java.lang.Object here\n"
				.getBytes(StandardCharsets.UTF_8));

		DocGeneratorCleaner.main(new String[] { "-d", dir.getPath() });

		// Worked example: "<DT>extends java.lang.Object</DT>" is removed but its newline stays;
		// "<PRE>  java.lang.Object\n" is removed with its newline; any other java.lang.Object
		// becomes nativeTypes.Object.
		assertEquals("\nreturns nativeTypes.Object here\n", read(page).replace(System.lineSeparator(), "\n"));
	}
}
