/*
 * An Ant task that generates output files from template files by handing each input path and
 * derived output path to an inpp instance. Nested config elements fill three lists: config file
 * paths, excluded directory suffixes and excluded file suffixes. Nested filesets fill a fourth
 * list. execute builds the inpp first, then either processes the filesets or, when none were
 * given, walks the base directory recursively for files ending in ".in".
 */
package com.obbenor.woodstock.install.deployer;

import com.obbenor.woodstock.install.utils.IInstallG;

import driver.inpp;

import java.io.File;
import java.io.FileFilter;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class AntMunger extends Task {

    protected String config = null;
    protected String basedir = null;
    protected inpp munger = null;
    protected Vector configElements = new Vector();
    protected Vector excludeDirs = new Vector();
    protected Vector excludeFiles = new Vector();
    protected Vector files2process = new Vector();
    /**
     * Passed to the inpp constructor, so it must be set before execute runs; changing it
     * afterwards has no effect on the current run.
     */
    protected boolean overwrite = false;

    /**
     * Sets whether property values from later token files
     * may overwrite property values from earlier token files.
     *
     */
    public void setOverwriteValues(boolean overwrite) {
    	this.overwrite = overwrite;
    }

    public boolean getOverwriteValues() {
    	return overwrite;
    }

    protected void initMunger() {

        // The inpp is rebuilt on every execute from the config paths collected so far. Only the
        // presence of the "backupfiles" user property matters, not its value.
        munger = new inpp(configElements, getOverwriteValues());
	    String backupfiles = getProject().getUserProperty("backupfiles");
        if (backupfiles != null)
            munger.setBackupFiles();

    }

    public void execute() throws BuildException {

        initMunger();
        // When at least one fileset is given, basedir is ignored and the exclude lists are not
        // applied at all.
        if (files2process.isEmpty()) {
	        File baseDirFile = new File(basedir);
            File[] mungeList = baseDirFile.listFiles();
            mungeFiles(mungeList);
        } else {
            mungeFileSet();
        }

    }

    protected void mungeFileSet() {
        Enumeration en = files2process.elements();
        while (en.hasMoreElements()) {
            FileSet fileset = (FileSet) en.nextElement();

            DirectoryScanner ds = fileset.getDirectoryScanner(getProject());
            String dir = ds.getBasedir().getPath();

            String[] files = ds.getIncludedFiles();

            for (int i = 0; i < files.length; i++) {
                String inFile = files[i];
                // A relative path from the scanner is joined to the fileset's folder unless it
                // already starts with it; the check is a plain string prefix test.
                if (!inFile.startsWith(dir))
                    inFile = dir + File.separator + inFile;
                // Strips whatever the last extension is, not only ".in": "conf/app.xml.tmpl"
                // becomes "conf/app.xml". This assumes every included name contains a dot.
                int sep = inFile.lastIndexOf(".");
                String outFile = inFile.substring(0, sep);

                munger.mungeFile(inFile, outFile);
            }
        }
    }

    /**
     * Matches by suffix of the full path, so an entry "tmp.in" also excludes "/x/mytmp.in".
     */
    private boolean isFileExcluded(String fname) {

        for (int i = 0; i < excludeFiles.size(); i++) {
            if (fname.endsWith((String)excludeFiles.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Also a suffix test on the whole path: an entry "cache" excludes both "/a/cache" and
     * "/a/mycache", together with everything beneath them.
     */
    private boolean isExcluded(String dir) {

        for (int i = 0; i < excludeDirs.size(); i++) {
            if (dir.endsWith((String)excludeDirs.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Recursive worker: each directory is expanded into two listings, one of subdirectories and
     * one of ".in" files. File entries are checked against the file excludes only in the else
     * branch.
     */
    protected void mungeFiles(File[] files) {

    	int numFiles = files.length;

    	if (IInstallG.DEBUG) {
    		System.out.println("[AntMunger.mungeFiles()] - numFiles: " + numFiles);
    	}

        String fileName = null;
        String mungeName = null;
        File currentFile = null;

        for (int i = 0; i < numFiles; i++) {

        	currentFile = files[i];

        	if (currentFile.isDirectory()) {

	        	final String dirName = files[i].getPath();

	        	if (!isExcluded(dirName)) {

	        		// skip directories without read/write access
	        		if (!checkPermissions(currentFile,true,true))
	        			continue;

            		// Subdirectories are processed before this directory's own templates, so
            		// deeper outputs are written first.
            		mungeFiles(currentFile.listFiles(new FileFilter() {
                    	public boolean accept(File file) {
                    		return file.isDirectory();
                    	}
	            	}));

            		mungeFiles(currentFile.listFiles(new FileFilter() {
                    	public boolean accept(File file) {
                    		return (!file.isDirectory() && file.getPath().endsWith(".in"));
                    	}
	            	}));

	        	}

        	} else {

        		fileName = files[i].getPath();
        		if (fileName.endsWith(".in") && !isFileExcluded(fileName)) {

        				// skip files without read access
        				if (!checkPermissions(currentFile,true,false))
        					continue;

        				// Because the name is known to end in ".in", lastIndexOf finds that
        				// suffix: "/d/a.conf.in" becomes "/d/a.conf".
        				mungeName = fileName.substring(0, fileName.lastIndexOf(".in"));
        				munger.mungeFile(fileName, mungeName);

        				if (IInstallG.DEBUG) {
        					System.out.println("[AntMunger.mungeFiles()] - munging: " + fileName);
        				}
        		}
        	}

        }

    }

    /**
     * Both requested checks run, so a file lacking read and write access prints two warnings. The
     * result is false if either check fails.
     */
    private boolean checkPermissions(File currentFile, boolean read, boolean write) {

    	boolean ret = true;

    	if (read && !currentFile.canRead()) {
    		System.out.println("[AntMunger] read access denied for '" + currentFile.getAbsolutePath() + "'");
    		System.out.println("***** WARNING: Full read/write access is required for full deployment! *****");
    		ret = false;
    	}

    	if (write && !currentFile.canWrite()) {
    		System.out.println("[AntMunger] write access denied for '" + currentFile.getAbsolutePath() + "'");
    		System.out.println("***** WARNING: Full read/write access is required for full deployment! *****");
    		ret = false;
    	}

    	return ret;
    }

    public void setBasedir(String basedir) {
        this.basedir = basedir;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    /**
     * Each attribute is optional and null ones are skipped, so a single element can add to any
     * combination of the three lists.
     */
    public void addConfiguredConfig(AntConfigElement config) {
        if (config.getConfigFilePath() != null)
            configElements.addElement(config.getConfigFilePath());
        if (config.getExcludeDirPath() != null)
            excludeDirs.addElement(config.getExcludeDirPath());
        if (config.getExcludeFile() != null)
            excludeFiles.addElement(config.getExcludeFile());
    }

    /**
     * Adding any fileset switches execute from the directory walk to fileset processing.
     */
    public void addFileset(FileSet fileset) {
        files2process.add(fileset);
    }

}
