/*
 * Checks the inpp token munger: tokens written as &NAME; in a template file are replaced from
 * key=value config files, and VENDOR_JAR lines become a class path. Each munge writes the template
 * to t.in in a temporary folder and reads the output t back as UTF-8.
 */
package driver;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class inppTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text as ISO-8859-1 and returns the file's path.
	 */
	private String file(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		return f.getPath();
	}

	private String munge(inpp munger, String template) throws Exception {
		String in = file("t.in", template);
		// The output name is the input path minus its three-character ".in" suffix, here t.
		munger.mungeFile(in, in.substring(0, in.length() - 3));
		return new String(Files.readAllBytes(new File(tmp.getRoot(), "t").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void tokensAreReplacedFromTheConfigFiles() throws Exception {
		Vector cfg = new Vector(Arrays.asList(
				file("sandbox.cfg", "INSTALL_DIR=C\\:\\\\si\nLOG_DIR=&INSTALL_DIR;/logs\nPORT=1\n"),
				file("ports", "PORT=2\nLOOP=&LOOP;\n"),
				new File(tmp.getRoot(), "missing").getPath()));
		inpp firstWins = new inpp(cfg);
		// Expected: the first file wins for PORT (1, not 2), and LOG_DIR expands through
		// INSTALL_DIR. The escaped colon and backslash read back as C:\si, and a missing config
		// file is skipped. &amp;, the unknown &NONE;, the self-referring &LOOP; and &PORT without
		// a semicolon all stay as written.
		assertEquals("C:\\si/logs 1 &amp; &NONE; &LOOP; &PORT",
				munge(firstWins, "&LOG_DIR; &PORT; &amp; &NONE; &LOOP; &PORT"));
		// Without the override flag an existing key keeps its value and only NEW is added; with
		// true, PORT becomes 3.
		firstWins.addKeyValueToHash("PORT", "3");
		firstWins.addKeyValueToHash("NEW", "n");
		assertEquals("1 n", munge(firstWins, "&PORT; &NEW;"));
		firstWins.addKeyValueToHash("PORT", "3", true);
		assertEquals("3", munge(firstWins, "&PORT;"));

		// The true constructor flag makes the later file win, so PORT reads 2.
		assertEquals("2", munge(new inpp(cfg, true), "&PORT;"));
	}

	@Test
	public void vendorJarLinesMakeTheClassPathAndBackupsKeepTheOldOutput() throws Exception {
		inpp munger = new inpp(new Vector(Arrays.asList(
				file("vendor", "HOME=/si\nVENDOR_JAR=&HOME;/a.jar\n# VENDOR_JAR=/no.jar\n VENDOR_JAR = /b.jar\n"))));
		// Only uncommented VENDOR_JAR lines count, spaces around the key and the equals sign are
		// trimmed, and tokens in the value are expanded.
		assertEquals(Arrays.asList("/si/a.jar", "/b.jar"), munger.getClassPathVector());

		munger.setBackupFiles();
		file("t", "old");
		assertEquals("/si", munge(munger, "&HOME;"));
		// With backups on, the previous output t is kept as t.bak before t is rewritten.
		assertEquals("old", new String(Files.readAllBytes(new File(tmp.getRoot(), "t.bak").toPath())));
	}

	@Test(expected = UncheckedIOException.class)
	public void aMissingTemplateFails() {
		// A template that does not exist surfaces as UncheckedIOException.
		new inpp(new Vector()).mungeFile(new File(tmp.getRoot(), "none.in").getPath(), "none");
	}
}
