package com.pelmevel.yfc.util.rtbuild;

import com.pelmevel.tools.entityguru.generator.EntityRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Template-only merge: each folder of the source is a module whose templates are the folder
 * itself; the merged templates go to the destination.
 */
class TemplateMergeConfig implements MergeConfig {
	private final File destDir;
	private final List pcaList = new ArrayList();
	private final ModuleInfo foundation;

	TemplateMergeConfig(File sourceDir, File destDir) {
		this.destDir = destDir;
		File[] dirs = ModuleHelper.listModuleDirs(sourceDir);
		MergeUtil.assertEx(dirs.length > 0, "Directory not found", sourceDir);
		ModuleInfo[] modules = new ModuleInfo[dirs.length];
		for (int i = 0; i < dirs.length; i++) {
			modules[i] = new DirModuleInfo(dirs[i], null, dirs[i], false);
		}
		foundation = ModuleHelper.splitFoundation(modules, pcaList);
	}

	public File getDestDocDir() {
		throw new UnsupportedOperationException("Doc output not supported in template merge");
	}

	public File getDestTemplateDir() {
		return destDir;
	}

	public File getDestVersionTxtDir() {
		throw new UnsupportedOperationException("Version output not supported in template merge");
	}

	public EntityRepository getEntityRepository() {
		throw new UnsupportedOperationException("Entities not supported in template merge");
	}

	public ModuleInfo getExtn() {
		return null;
	}

	public ModuleInfo getFoundation() {
		return foundation;
	}

	public ModuleInfo getOnlineHelpFoundation() {
		return foundation;
	}

	public Iterator getPCAIterator() {
		return pcaList.iterator();
	}
}
