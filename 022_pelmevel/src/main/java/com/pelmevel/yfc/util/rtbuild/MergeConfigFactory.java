/*
 * Static factory methods that create each kind of MergeConfig. The doc merge can be set up in two
 * ways. One scans the subfolders of a home folder and lets a folder's name decide which is the
 * foundation. The other takes an explicit list of paths separated by "|" and makes the first
 * existing one the foundation. Both pass outDir, entityDir and dataTypes unchanged to
 * DocMergeConfig.
 */
package com.pelmevel.yfc.util.rtbuild;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class MergeConfigFactory {
	public static MergeConfig newMergeConfig(File yantraHome) {
		return new YantraMergeConfig(yantraHome);
	}

	/**
	 * Takes only the direct subfolders of docSrcHome. It skips hidden folders, "CVS" (case
	 * sensitive), and "temp" and "build" (case insensitive). listFiles returns null when
	 * docSrcHome is not a readable directory, and the assertion then throws with FileName set. The
	 * PCA order follows whatever order listFiles returns.
	 */
	public static MergeConfig newDocMergeConfig(File docSrcHome, File outDir,
            File entityDir, String dataTypes) {
        File[] subdirs = docSrcHome.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return file.isDirectory() && !file.isHidden()
                        && !"CVS".equals(file.getName())
                        && !"temp".equalsIgnoreCase(file.getName())
                        && !"build".equalsIgnoreCase(file.getName());
            }
        });
        
        MergeUtil.assertEx(subdirs != null, "Directory not found", docSrcHome);
        return new DocMergeConfig(subdirs, false, outDir, entityDir, dataTypes);
    }

	/**
	 * For example, "/a/foundation | /b/pca1" yields two trimmed paths. Paths that do not exist are
	 * dropped without notice, so if the first listed path is missing, the next surviving one
	 * becomes the foundation. If none survive, DocMergeConfig throws "Foundation missing".
	 */
	public static MergeConfig newDocMergeConfig(String docSrcSpec, File outDir,
            File entityDir, String dataTypes) {
        List dirs = new ArrayList();
        StringTokenizer tkr = new StringTokenizer(docSrcSpec, "|");
        while(tkr.hasMoreTokens()) {
            File dir = new File(tkr.nextToken().trim());
            if (dir.exists()) {
                dirs.add(dir);
            }
        }
        File[] dirArray = (File[])dirs.toArray(new File[dirs.size()]);
        return new DocMergeConfig(dirArray, true, outDir, entityDir, dataTypes);
    }

    public static MergeConfig newTemplateMergeConfig(File sourceDir,
            File destDir) {
        return new TemplateMergeConfig(sourceDir, destDir);
    }
}
