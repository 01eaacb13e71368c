/*
 * Runs the patch.scripts post-install hook the way the installer does, loading its class files
 * from an installed_data folder through ClassUtils, and checks the uninstall list it writes. Per
 * the assertions, the hook reads deletevendorjars list files and writes one uninstall line per
 * listed existing jar into PROP_DIR/uninstallvendorjars_temp.
 */
package patch.scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obbenor.woodstock.install.utils.ClassUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PostServiceInstallTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String path, String text) throws Exception {
		File f = new File(tmp.getRoot(), path);
		// Creates parent folders so nested paths can be written in one call.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	/** Installs the hook's class files in installed_data/patch/scripts, as the module loader does. */
	private String scriptsDir() throws Exception {
		File dir = new File(tmp.getRoot(), "installed_data/patch/scripts");
		dir.mkdirs();
		// Copies the hook class and its inner class 1, so both can be loaded from the folder.
		for (String name : new String[] { "PostServiceInstall.class", "PostServiceInstall$1.class" }) {
			try (InputStream in = PostServiceInstall.class.getResourceAsStream(name)) {
				Files.copy(in, new File(dir, name).toPath());
			}
		}
		return dir.getPath();
	}

	private int runHooks(Properties props, String dir) throws Exception {
		// Runs doPostInstallTasks on each IPostInstall found in patch.scripts under dir; the tests
		// expect 1 with the hook present and 0 for a folder without it.
		return ClassUtils.runAllOfTypeInPackage(dir, "patch.scripts",
				"com.obbenor.woodstock.install.utils.IPostInstall", "doPostInstallTasks", new Object[] { props, dir });
	}

	@Test
	public void theHookListsTheVendorJarsToUninstall() throws Exception {
		String dir = scriptsDir();
		write("jars/v1/s1/z.jar", "");
		// Of the three lines, only v1/s1/z.jar names an existing jar under JAR_DIR; the missing
		// jar and the two-part line add nothing. The second list file, in another folder and with
		// different capitals, lists the same jar again.
		write("installed_data/patch/deletevendorjars", "v1/s1/z.jar\nv9/s9/missing.jar\nshort/line\n");
		write("installed_data/other/DeleteVendorJars", "v1/s1/z.jar\n");
		new File(tmp.getRoot(), "props").mkdirs();
		Properties props = new Properties();
		props.setProperty("INSTALL_DIR", tmp.getRoot().getPath());
		props.setProperty("PROP_DIR", tmp.getRoot() + "/props");
		// VENDORS_DIR is given a blank value here.
		props.setProperty("VENDORS_DIR", " ");
		props.setProperty("JAR_DIR", tmp.getRoot() + "/jars");

		assertEquals(1, runHooks(props, dir));
		String line = "v1 s1 -j " + tmp.getRoot() + "/jars/v1/s1/z.jar -targetJVM EVERY -uninstall";
		// Two identical lines, one from each list file: vendor, subfolder, -j with the jar's full
		// path, then -targetJVM EVERY -uninstall.
		assertEquals(Arrays.asList(line, line),
				Files.readAllLines(new File(tmp.getRoot(), "props/uninstallvendorjars_temp").toPath()));
	}

	@Test
	public void withoutListFilesNothingIsWritten() throws Exception {
		String dir = scriptsDir();
		Properties props = new Properties();
		props.setProperty("INSTALL_DIR", tmp.getRoot().getPath());
		props.setProperty("PROP_DIR", tmp.getRoot().getPath());
		props.setProperty("VENDORS_DIR", tmp.getRoot().getPath());
		assertEquals(1, runHooks(props, dir));
		// Without list files, no uninstall file is made in PROP_DIR.
		assertFalse(new File(tmp.getRoot(), "uninstallvendorjars_temp").exists());
		// A folder without the hook classes runs nothing.
		assertEquals(0, runHooks(props, tmp.getRoot() + "/no/scripts"));
	}
}
