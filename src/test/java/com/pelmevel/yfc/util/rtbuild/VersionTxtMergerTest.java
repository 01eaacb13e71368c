/*
 * Builds an installation in a temporary folder from a fixture tree. It then checks how the merge
 * config finds the foundation, extension and module entries, and how version.txt is merged from
 * them.
 */
package com.pelmevel.yfc.util.rtbuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.yfc.util.YFCException;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VersionTxtMergerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * TemporaryFolder gives each test a fresh root, so every test merges its own copy of the
	 * fixture and may change it freely.
	 */
	private File home() {
		File home = tmp.getRoot();
		MergeUtil.mergeDirs(new File("src/test/resources/022_pelmevel/yantrahome"), home);
		return home;
	}

	@Test
	public void mergesTheModulesVersionTxtFoundationFirst() {
		MergeUtil.initEnvironment("INFO");
		File home = home();

		new VersionTxtMerger().merge(new YantraMergeConfig(home));

		// The first line is the foundation's version line. It is followed by one name per module,
		// with the foundation first and the extensions last.
		assertEquals("9.0.1.0 HF1 (Build 300812.0125)\nFoundation\nOrder Management 9.0.1.0\nExtensions 1\n",
				MergeUtil.loadFile(new File(home, "version.txt")));
	}

	@Test
	public void modulesAreTakenFromTheirFoldersAndModuleCfg() {
		File home = home();
		// An empty folder under repository/modules is enough for a module to be listed, and this
		// one reports itself as an add-in.
		new File(home, "repository/modules/Returns_Add-in").mkdirs();
		MergeConfig config = new YantraMergeConfig(home);

		assertEquals("foundation", config.getFoundation().getCode());
		assertNull(config.getFoundation().getVersion());
		assertEquals("extn", config.getExtn().getName());
		ModuleInfo pca = (ModuleInfo) config.getPCAIterator().next();
		assertEquals("Returns_Add-in", pca.getCode());
		assertTrue(pca.isAddIn());
		assertTrue(config.getOnlineHelpFoundation().isPCA());
		assertEquals("Order Management", config.getOnlineHelpFoundation().getName());
		assertEquals("9.0.1.0", config.getOnlineHelpFoundation().getVersion());

		// a module without version.txt is left out of the merge
		new VersionTxtMerger().merge(config);
		assertTrue(MergeUtil.loadFile(new File(home, "version.txt")).endsWith("Foundation\nOrder Management 9.0.1.0\nExtensions 1\n"));
	}

	@Test
	public void anInstallationWithoutFoundationIsRejected() {
		File home = home();
		// The file is deleted first because File.delete removes a directory only when it is empty.
		assertTrue(new File(home, "repository/modules/foundation/version.txt").delete());
		assertTrue(new File(home, "repository/modules/foundation").delete());
		try {
			new YantraMergeConfig(home);
			fail();
		} catch (YFCException e) {
			assertEquals("Foundation missing", e.getLastErrorCode());
		}
	}
}
