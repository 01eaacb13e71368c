/*
 * Runs SetupFiles in a child JVM and checks that it reads the config files listed in an inppconfig
 * file and replaces &NAME; references in each .in template under a directory. The result must be
 * written beside the template without the .in suffix, and the generated shell script must become
 * executable. The outcome is read from the printed output, which must contain "successful" or
 * "failed". FileFinder's match modes, kinds and recursion flag are checked directly.
 */
package com.obbenor.woodstock.install.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SetupFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text under the temporary root, creating missing parent folders first, and returns
	 * the file.
	 */
	private File write(String path, String text) throws Exception {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	@Test
	public void setupFilesMungesEveryTemplateBelowTheDirectory() throws Exception {
		File sandbox = write("sandbox.cfg", "INSTALL_DIR=/opt/si\nPORT1=10000\n");
		// The second config entry names a file that does not exist, yet the run is still expected
		// to succeed using the first.
		write("si/bin/inppconfig", "config=" + sandbox.getPath() + "\nconfig=/nowhere/ports\n");
		// &INSTALL_DIR; and &PORT1; must become the sandbox values /opt/si and 10000, giving "echo
		// /opt/si 10000".
		write("si/bin/run.sh.in", "#!/bin/sh\necho &INSTALL_DIR; &PORT1;\n");
		write("si/conf/app.xml.in", "<port>&PORT1;</port>\n");

		JavaMain run = JavaMain.run(tmp.getRoot(), SetupFiles.class.getName(), "si/bin/inppconfig", "si");
		assertTrue(run.out, run.out.contains("successful"));
		File script = new File(tmp.getRoot(), "si/bin/run.sh");
		assertEquals("#!/bin/sh\necho /opt/si 10000\n", new String(Files.readAllBytes(script.toPath())));
		assertEquals("<port>10000</port>\n", new String(Files.readAllBytes(new File(tmp.getRoot(), "si/conf/app.xml").toPath())));
		// chmod runs without being waited for
		for (int i = 0; i < 50 && !script.canExecute(); i++) {
			Thread.sleep(100);
		}
		// The loop above polls up to 50 times at 100 ms, five seconds in all, before the execute
		// bit is required.
		assertTrue(script.canExecute());

		// A config that lists only a missing file makes the run report failure.
		write("si/bin/empty", "config=/nowhere\n");
		assertTrue(JavaMain.run(tmp.getRoot(), SetupFiles.class.getName(), "si/bin/empty", "si").out.contains("failed"));
	}

	@Test
	public void setupFilesMakesAScriptInADirectoryWithASpaceExecutable() throws Exception {
		File sandbox = write("sandbox.cfg", "PORT1=10000\n");
		// The template directory name contains a space, which must not split the path given to the
		// permission change.
		write("my si/bin/inppconfig", "config=" + sandbox.getPath() + "\n");
		write("my si/bin/run.sh.in", "echo &PORT1;\n");

		assertTrue(JavaMain.run(tmp.getRoot(), SetupFiles.class.getName(), "my si/bin/inppconfig", "my si").out.contains("successful"));
		File script = new File(tmp.getRoot(), "my si/bin/run.sh");
		for (int i = 0; i < 50 && !script.canExecute(); i++) {
			Thread.sleep(100);
		}
		assertTrue(script.canExecute());
	}

	@Test
	public void setupFilesSkipsBlankLinesOfTheConfigFile() throws Exception {
		File sandbox = write("sandbox.cfg", "PORT1=10000\n");
		// The leading empty line must be passed over rather than ending the read or being used as
		// a config path.
		write("si/bin/inppconfig", "\nconfig=" + sandbox.getPath() + "\n");
		write("si/conf/app.xml.in", "<port>&PORT1;</port>\n");

		JavaMain run = JavaMain.run(tmp.getRoot(), SetupFiles.class.getName(), "si/bin/inppconfig", "si");
		assertTrue(run.out, run.out.contains("successful"));
		assertEquals("<port>10000</port>\n", new String(Files.readAllBytes(new File(tmp.getRoot(), "si/conf/app.xml").toPath())));
	}

	@Test
	public void fileFinderMatchesByModeAndKind() throws Exception {
		write("a/x.in", "");
		write("a/entity/y.in", "");
		write("a/entity/z.sql", "");
		String root = new File(tmp.getRoot(), "a").getPath();
		assertEquals(Arrays.asList(root + "/entity/y.in", root + "/x.in"), FileFinder.find(root, ".in", FileFinder.ENDS_WITH));
		// The final false keeps the search at the top level, so only the entity folder matches by
		// exact name.
		assertEquals(Arrays.asList(root + "/entity"), FileFinder.find(root, "entity", FileFinder.EQUALS, FileFinder.DIRECTORIES, false));
		// ANY with FILES at the top level leaves out the entity folder and the files beneath it,
		// leaving only x.in.
		assertEquals(Arrays.asList(root + "/x.in"), FileFinder.find(root, "", FileFinder.ANY, FileFinder.FILES, false));
		// true searches below the root; STARTS_WITH "y" with ALL matches the file y.in only.
		Vector all = FileFinder.find(root, "y", FileFinder.STARTS_WITH, FileFinder.ALL, true);
		assertEquals(Arrays.asList(root + "/entity/y.in"), all);
		// A root that does not exist yields an empty vector rather than an exception.
		assertEquals(0, FileFinder.find(root + "/none", "", FileFinder.ANY).size());
	}
}
