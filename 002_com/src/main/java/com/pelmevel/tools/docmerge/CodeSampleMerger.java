package com.pelmevel.tools.docmerge;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.rtbuild.MergeConfig;
import com.pelmevel.yfc.util.rtbuild.MergeUtil;
import com.pelmevel.yfc.util.rtbuild.ModuleInfo;

import java.io.File;
import java.util.Iterator;

/**
 * Merges the codesamples folders: the foundation's first, then each PCA's in order, a PCA file
 * replacing a sample of the same path.
 */
class CodeSampleMerger implements Merger {
	private static final YFCLogCategory _cat = YFCLogCategory.instance(CodeSampleMerger.class);
	static final String DIR = "codesamples";
	private final MergeConfig _conf;

	CodeSampleMerger(MergeConfig conf) {
		_conf = conf;
	}

	public boolean merge() {
		File destDir = new File(_conf.getDestDocDir(), DIR);
		mergeModuleDirs(_conf, DIR, destDir, null);
		return true;
	}

	/**
	 * Copies the sub-folder of the foundation's doc folder, then that of each PCA that has docs,
	 * into destDir.
	 */
	static void mergeModuleDirs(MergeConfig conf, String subDir, File destDir, MergeUtil.DuplicateFileHandler handler) {
		// Order matters: the foundation's folder is merged first, and each PCA's after it in
		// iterator order, so a later module's file lands over an earlier one's of the same path.
		MergeUtil.mergeDirs(new File(conf.getFoundation().getBaseDocDir(), subDir), destDir, handler);
		for (Iterator i = conf.getPCAIterator(); i.hasNext();) {
			ModuleInfo pca = (ModuleInfo) i.next();
			// PCAs without a doc folder are skipped, since new File(null, subDir) would resolve to
			// subDir alone, relative to the working directory.
			if (pca.getBaseDocDir() != null) {
				_cat.debug("Merging " + subDir + " of PCA: " + pca);
				MergeUtil.mergeDirs(new File(pca.getBaseDocDir(), subDir), destDir, handler);
			}
		}
	}
}
