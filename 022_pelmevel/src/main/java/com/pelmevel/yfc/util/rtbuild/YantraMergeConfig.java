package com.pelmevel.yfc.util.rtbuild;

import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Merge over an installed home: the modules are the folders of repository/modules (each with
 * docs and template sub-folders), the extension module is the extensions folder, the entity XML
 * is repository/entity with repository/datatypes/datatypes.xml. Merged docs go to docs, merged
 * templates to template, version.txt to the home itself.
 */
class YantraMergeConfig implements MergeConfig {
	private final File home;
	private final List pcaList = new ArrayList();
	private final ModuleInfo foundation;
	private final ModuleInfo onlineHelpFoundation;
	private final ModuleInfo extn;
	private EntityRepository eRepos = null;

	YantraMergeConfig(File yantraHome) {
		MergeUtil.assertEx(yantraHome != null && yantraHome.isDirectory(), "Directory not found", yantraHome);
		home = yantraHome;
		File[] dirs = ModuleHelper.listModuleDirs(MergeUtil.navigate(home, new String[] { "repository", "modules" }));
		ModuleInfo[] modules = new ModuleInfo[dirs.length];
		ModuleInfo ohFoundation = null;
		for (int i = 0; i < dirs.length; i++) {
			modules[i] = new DirModuleInfo(dirs[i], new File(dirs[i], "docs"), new File(dirs[i], "template"), false);
			if (modules[i].isOnlineHelpFoundation())
				ohFoundation = modules[i];
		}
		foundation = ModuleHelper.splitFoundation(modules, pcaList);
		onlineHelpFoundation = ohFoundation == null ? foundation : ohFoundation;
		File extnDir = new File(home, "extensions");
		extn = extnDir.isDirectory()
				? new DirModuleInfo(extnDir, new File(extnDir, "docs"), new File(extnDir, "template"), true) : null;
	}

	public File getDestDocDir() {
		return new File(home, "docs");
	}

	public File getDestTemplateDir() {
		return new File(home, "template");
	}

	public File getDestVersionTxtDir() {
		return home;
	}

	public EntityRepository getEntityRepository() {
		if (eRepos == null) {
			File dataTypes = MergeUtil.navigate(home, new String[] { "repository", "datatypes", "datatypes.xml" });
			try {
				YFCDataTypeRepository.getInstance().parse(
						new YFCDataTypeManager().getDataTypeXML(dataTypes.getAbsolutePath()).getDocumentElement());
			} catch (Exception e) {
				throw MergeUtil.getYFCException(e);
			}
			File entityDir = MergeUtil.navigate(home, new String[] { "repository", "entity" });
			MergeUtil.assertEx(entityDir.exists(), "Directory does not exist", entityDir);
			eRepos = EntityRepository.getEntityRepositoryFor(entityDir.getAbsolutePath());
		}
		return eRepos;
	}

	public ModuleInfo getExtn() {
		return extn;
	}

	public ModuleInfo getFoundation() {
		return foundation;
	}

	public ModuleInfo getOnlineHelpFoundation() {
		return onlineHelpFoundation;
	}

	public Iterator getPCAIterator() {
		return pcaList.iterator();
	}
}
