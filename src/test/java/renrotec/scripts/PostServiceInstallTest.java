/*
 * Loads the renrotec.scripts post-install hook from an installed_data folder and runs it with only
 * INSTALL_DIR set. The tests check that it makes the Elasticsearch start scripts executable, and
 * that a missing install folder aborts the install with a ServiceInstallException caused by
 * FileNotFoundException.
 */
package renrotec.scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.ClassUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PostServiceInstallTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File script(String path) throws Exception {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		// Writes each script with no execute permission requested, so canExecute shows what the
		// hook changed.
		Files.write(f.toPath(), "#!/bin/sh\n".getBytes());
		return f;
	}

	private int runHooks(String installDir) throws Exception {
		File dir = new File(tmp.getRoot(), "installed_data/renrotec/scripts");
		dir.mkdirs();
		try (InputStream in = PostServiceInstall.class.getResourceAsStream("PostServiceInstall.class")) {
			Files.copy(in, new File(dir, "PostServiceInstall.class").toPath());
		}
		Properties props = new Properties();
		props.setProperty("INSTALL_DIR", installDir);
		return ClassUtils.runAllOfTypeInPackage(dir.getPath(), "renrotec.scripts",
				"com.obbenor.woodstock.install.utils.IPostInstall", "doPostInstallTasks", new Object[] { props, dir.getPath() });
	}

	@Test
	public void theHookMakesTheElasticsearchScriptsExecutable() throws Exception {
		// Both files under elasticsearch-7.6.2/bin should become executable, the same name under
		// si/other should not, and an elasticsearch-empty folder with no bin must not stop the
		// run.
		File es = script("si/elasticsearch-7.6.2/bin/elasticsearch");
		File esIn = script("si/elasticsearch-7.6.2/bin/elasticsearch.in.sh");
		File other = script("si/other/bin/elasticsearch");
		new File(tmp.getRoot(), "si/elasticsearch-empty").mkdirs();
		assertEquals(1, runHooks(tmp.getRoot() + "/si"));
		assertTrue(es.canExecute());
		assertTrue(esIn.canExecute());
		assertFalse(other.canExecute());
	}

	@Test
	public void aMissingInstallDirStopsTheInstall() throws Exception {
		try {
			// INSTALL_DIR names a folder that does not exist.
			runHooks(tmp.getRoot() + "/none");
		} catch (ServiceInstallException e) {
			assertTrue(e.getCause() instanceof FileNotFoundException);
			return;
		}
		// Reached only when runHooks returned without throwing.
		throw new AssertionError("no ServiceInstallException");
	}
}
