/*
 * Runs the Dojo build steps on a copy of the test war. ProfileMerger joins the profiles into
 * merged.profile.js. DependenciesFileGenerator writes one deps file per layer. PostBuildProcessor
 * copies release layers into the war and writes final.profile.js with content hashes. Every test
 * starts from mergedWar, so each test has its own copy and the merge always runs before the step
 * under test. The resources themselves are only read.
 */
package com.ibm.sterling.afc.dojo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Dojo build tools on a small war (src/test/resources/001_com): two profiles merged, the
 * layers' dependency files written, a release post-processed into final.profile.js.
 */
public class DojoBuildToolsTest {

	/**
	 * This relative path is resolved against the working directory, so the tests must run from the
	 * project root.
	 */
	static final Path RES = Paths.get("src/test/resources/001_com");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** Copies the war and merges its profiles into war/merged.profile.js. */
	private File mergedWar() throws Exception {
		// The war is copied so that generated files land in the temporary folder and never in the
		// resources.
		File war = tmp.newFolder("war");
		FileUtils.copyDirectory(RES.resolve("war").toFile(), war);
		// Created empty; the post-build test passes it as -dojoUtilDirectory.
		new File(war, "dojo/util").mkdirs();
		// The locale list passed here is copied into the merged profile as supportedLocaleList.
		ProfileMerger.main(new String[] { "-in", RES.resolve("profiles").toString(), "-outfile",
				new File(war, "merged.profile.js").getPath(), "-module", "app", "-supportedLocaleList", "en,fr" });
		return war;
	}

	@Test
	public void profileMergerMergesTheDependencyChain() throws Exception {
		File war = mergedWar();
		JSONObject merged = ProfileUtil.getProfileJSON(new File(war, "merged.profile.js"));
		JSONArray layers = merged.getJSONArray("layers");
		// the platform's three layers, then the application's; the named layer "plat" merged, not added
		assertEquals(4, layers.size());
		// Index 2 is the third platform layer, the one named plat.
		JSONObject plat = layers.getJSONObject(2);
		assertEquals("sc/plat", plat.getString("sc_prefix"));
		assertEquals("sc/plat/dojo/internal", plat.getJSONArray("sc_excludeModules").getString(0));
		assertEquals("extn", layers.getJSONObject(3).getString("sc_prefix"));
		assertEquals(4, merged.getJSONArray("prefixes").size());
		assertEquals("en,fr", merged.getString("supportedLocaleList"));
		// The merged profile must keep neither the sc_name key nor the sc_depends key.
		assertFalse(merged.has("sc_name") || merged.has("sc_depends"));
	}

	@Test
	public void dependenciesFileGeneratorWritesEachLayersFile() throws Exception {
		File war = mergedWar();
		// a module whose define call has no dependency array (and no "]" at all)
		FileUtils.writeStringToFile(new File(war, "extn/home/Labels.js"), "define({ title: \"Home\" });\n", StandardCharsets.UTF_8);
		DependenciesFileGenerator.main(new String[] { "-mergedProfileFile", new File(war, "merged.profile.js").getPath(),
				"-in", war.getPath() });
		// Each layer's deps file is written in its prefix folder and named after the layer, with
		// _deps.js appended.
		String plat = read(new File(war, "platform/scripts/sc/plat/dojo/plat_deps.js"));
		assertTrue(plat, plat.contains("\"sc/plat/dojo/utils/Format\"") && plat.contains("\"dojo/i18n!sc/plat/dojo/nls/PlatBundle\""));
		// the excluded folder's module and its Dojo dependency stay out
		assertFalse(plat.contains("internal"));
		String dojo = read(new File(war, "platform/scripts/sc/plat/dojo/dojo_deps.js"));
		assertTrue(dojo, dojo.contains("\"dijit/form/Button\"") && dojo.contains("\"dojo/date/locale\""));
		// dojox/debug may not appear in the Dojo deps; it is the Dojo dependency of the excluded
		// folder's module.
		assertFalse(dojo.contains("dojox/debug"));
		assertTrue(read(new File(war, "platform/scripts/sc/plat/dojo/idx_deps.js")).contains("\"idx/form/DateTextBox\""));
		String extn = read(new File(war, "extn/extn_deps.js"));
		assertTrue(extn, extn.contains("\"extn/home/HomeExtn\"") && extn.contains("\"extn/home/Labels\""));
	}

	@Test
	public void postBuildProcessorCopiesLayersAndWritesTheirHashes() throws Exception {
		File war = mergedWar();
		File release = tmp.newFolder("release");
		// One built file for each of the four layers. Every layer except extn also gets an nls
		// bundle, and the test checks that the plat layer's bundle is copied.
		for (String layer : new String[] { "dojo/scdojo", "idx/scidx", "sc/plat/scplat", "extn/scextn" }) {
			File js = new File(release, layer + ".js");
			FileUtils.writeStringToFile(js, "define(\"" + layer + "\",[],1);", StandardCharsets.UTF_8);
			if (!layer.startsWith("extn")) {
				FileUtils.writeStringToFile(new File(js.getParentFile(), "nls/x_fr.js"), "define({});", StandardCharsets.UTF_8);
			}
		}
		// The theme stylesheet is expected back in the war as
		// dojo/dijit/themes/claro/claro_opt.css.
		FileUtils.writeStringToFile(new File(release, "dijit/themes/claro/claro.css"), ".claro{}", StandardCharsets.UTF_8);

		PostBuildProcessor.main(new String[] { "-mergedProfileFile", new File(war, "merged.profile.js").getPath(),
				"-dojoUtilDirectory", new File(war, "dojo/util").getPath(), "-dojoReleaseDirectory", release.getPath() });

		File platLayer = new File(war, "platform/scripts/sc/plat/scplat.js");
		assertTrue(platLayer.isFile() && new File(war, "platform/scripts/sc/plat/nls/x_fr.js").isFile());
		assertTrue(new File(war, "dojo/dijit/themes/claro/claro_opt.css").isFile());
		JSONObject fin = ProfileUtil.getProfileJSON(new File(war, "final.profile.js"));
		JSONObject plat = fin.getJSONArray("layers").getJSONObject(2);
		// The hash is taken from the layer file copied into the war and is stored as sc_js_hash of
		// the same layer in final.profile.js.
		assertEquals(ProfileUtil.getHash(platLayer), plat.getString("sc_js_hash"));
		JSONArray css = fin.getJSONArray("layers").getJSONObject(0).getJSONArray("sc_cssFiles").getJSONArray(0);
		// Each sc_cssFiles entry is an array; its third element holds the hash of the stylesheet
		// text, computed here through the String overload of getHash.
		assertEquals(ProfileUtil.getHash(".claro{}"), css.getString(2));
	}
}
