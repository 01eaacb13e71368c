package com.pelmevel.yfc.util.rtbuild;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Reads a module folder's own settings from its module.properties (keys Code, Name, Version,
 * Foundation, OnlineHelpFoundation). A folder without the file gets the defaults: code and name
 * are the folder name, nothing is flagged.
 */
class ModuleHelper {
	static final String CFG_FILE = "module.properties";

	static class ModuleCfg {
		String code;
		String name;
		String version;
		boolean isFoundation;
		boolean isOnlineHelpFoundation;
	}

	static ModuleCfg readCfg(File dir) {
		ModuleCfg cfg = new ModuleCfg();
		File f = new File(dir, CFG_FILE);
		Properties props = f.isFile() ? MergeUtil.loadProperties(f) : new Properties();
		cfg.code = props.getProperty("Code", dir.getName());
		cfg.name = props.getProperty("Name", cfg.code);
		cfg.version = props.getProperty("Version");
		cfg.isFoundation = MergeUtil.toBoolean(props.getProperty("Foundation"));
		cfg.isOnlineHelpFoundation = MergeUtil.toBoolean(props.getProperty("OnlineHelpFoundation"));
		return cfg;
	}

	/**
	 * The visible sub-folders of dir in name order, CVS, temp and build left out; an empty array
	 * when dir does not exist.
	 */
	static File[] listModuleDirs(File dir) {
		File[] dirs = dir.listFiles(new FileFilter() {
			public boolean accept(File file) {
				return file.isDirectory() && !file.isHidden() && !"CVS".equals(file.getName())
						&& !"temp".equalsIgnoreCase(file.getName()) && !"build".equalsIgnoreCase(file.getName());
			}
		});
		if (dirs == null)
			return new File[0];
		Arrays.sort(dirs);
		return dirs;
	}

	/**
	 * Adds every module but the foundation to pcaList and returns the foundation; there must be
	 * exactly one.
	 */
	static ModuleInfo splitFoundation(ModuleInfo[] modules, List pcaList) {
		ModuleInfo foundation = null;
		for (int i = 0; i < modules.length; i++) {
			if (modules[i].isFoundation()) {
				MergeUtil.assertEx(foundation == null, "Multiple foundation folders found!", modules[i].getBaseDir());
				foundation = modules[i];
			} else {
				pcaList.add(modules[i]);
			}
		}
		MergeUtil.assertEx(foundation != null, "Foundation missing");
		return foundation;
	}
}
