/*
 * Runs GenModuleList over a folder and checks the one file it writes. The file starts with a
 * provide for the -module name, then has one require for each module that the .js and .html files
 * provide under the -prefix, sorted. The expected text shows what is left out: app.c from the .txt
 * file, lib.x with another prefix, and app.all itself.
 */
package com.ibm.sterling.afc.cuf.generator.dojo.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenModuleListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates missing parent folders so that nested paths such as app/b.js can be written.
	 */
	private void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void listsProvidedModules() throws Exception {
		File in = tmp.newFolder("in");
		write(new File(in, "app/b.js"), "dojo.provide(\"app.b\");\ndojo.provide( \"lib.x\" );");
		write(new File(in, "app/a.html"), "<script>dojo.provide(\"app.a\");</script>");
		write(new File(in, "app/all.js"), "dojo.provide(\"app.all\");");
		write(new File(in, "app/c.txt"), "dojo.provide(\"app.c\");");
		File out = new File(tmp.getRoot(), "all.js");

		GenModuleList.main(new String[] { "-in", in.getPath(), "-outfile", out.getPath(), "-module", "app.all", "-prefix", "app" });

		// Line separators are turned into \n, so the comparison holds on every platform.
		assertEquals("dojo.provide(\"app.all\");\n\ndojo.require(\"app.a\");\ndojo.require(\"app.b\");\n",
				new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n"));
	}
}
