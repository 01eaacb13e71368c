package com.pelmevel.yfc.util.rtbuild;

import java.io.File;

/**
 * Module of an installed home or a template source: a folder with its docs and template
 * sub-folders. The foundation is the folder named "foundation" or flagged in its
 * module.properties.
 */
class DirModuleInfo implements ModuleInfo {
	private static final String ADDIN = "_Add-in";
	private final File baseDir;
	private final File docDir;
	private final File templateDir;
	private final boolean isExtn;
	private final ModuleHelper.ModuleCfg cfg;

	DirModuleInfo(File baseDir, File docDir, File templateDir, boolean isExtn) {
		this.baseDir = baseDir;
		this.docDir = docDir;
		this.templateDir = templateDir;
		this.isExtn = isExtn;
		this.cfg = ModuleHelper.readCfg(baseDir);
	}

	public File getBaseDir() {
		return baseDir;
	}

	/**
	 * Null when the module has no docs folder.
	 */
	public File getBaseDocDir() {
		return docDir != null && docDir.isDirectory() ? docDir : null;
	}

	public File getBaseTemplateDir() {
		return templateDir;
	}

	public String getCode() {
		return cfg.code;
	}

	public String getName() {
		return cfg.name;
	}

	public String getVersion() {
		return cfg.version;
	}

	public boolean isExtn() {
		return isExtn;
	}

	public boolean isFoundation() {
		return !isExtn && (cfg.isFoundation || "foundation".equals(baseDir.getName()));
	}

	public boolean isOnlineHelpFoundation() {
		return cfg.isOnlineHelpFoundation;
	}

	public boolean isPCA() {
		return !isExtn && !isFoundation();
	}

	public boolean isAddIn() {
		return isPCA() && baseDir.getName().endsWith(ADDIN);
	}

	public String toString() {
		return baseDir.toString();
	}
}
