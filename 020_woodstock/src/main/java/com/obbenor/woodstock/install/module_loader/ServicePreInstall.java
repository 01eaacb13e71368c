/*
 * Runs the pre-install step for a package. It loads the configuration and merges the package's
 * newEntriesToSandbox properties into it, adds the ICU4J jar to the dynamic classpath, and shows
 * the license and checks the version when the package is a patch. It then explodes the package,
 * copies files found under its preinstallfiles directories into the install directory, and removes
 * generic hotfix jars. doit always ends the JVM: with 1 on failure, with 2 when the configuration
 * file was changed or a template ".in" file was copied, and otherwise with 0. cfgProps,
 * installDir, packageFileName and mungeFiles are fields inherited from PreInstall.
 */
package com.obbenor.woodstock.install.module_loader;

import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.FileFinder;
import com.obbenor.woodstock.ldr.DynamicClassLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ServicePreInstall extends PreInstall {

    private static final String PREINSTALLFILES_DIR = "preinstallfiles";
    private static final String NEW_CFG_ENTRIES = "newEntriesToSandbox";
	
    /**
     * Set in doit; decides whether unjarPreInstallFiles backs up existing targets and registers
     * new ones.
     */
    boolean isPatchPackage = false;

    @Override
    public void showUsage() {
        System.out.println();
        System.out.println("ServicePreInstall -f <package file name> -c <configuration file name>");
        System.out.println();
        System.exit(0);
    }

    /**
     * Copies files from the installed_data or installed_tests directory of the service, not from
     * the package archive.
     */
    private void unjarPreInstallFiles() {
        BufferedOutputStream bos = null;
        ZipFile zf = null;
        String packageDir = null;
        Vector dirs = null;
        Iterator dirsIter = null;
        String preinstallfilesDir = null;
        Vector files = null;
        Iterator filesIter = null;
        String preinstallfileFile = null;
        String outFileName = null;
        File outFile = null;

        try {
            serviceName = getServiceName(packageFileName);
            if (testPackage) {
                packageDir = installDir + File.separator + "installed_tests" + File.separator + serviceName;
            } else {
                packageDir = installDir + File.separator + "installed_data" + File.separator + serviceName;
            }

            dirs = FileFinder.find(packageDir, PREINSTALLFILES_DIR, 4, 3, true);
            dirsIter = dirs.iterator();
            while (dirsIter.hasNext()) {
                preinstallfilesDir = (String) dirsIter.next();
	            files = FileFinder.find(preinstallfilesDir, "", 5, 2, true);

                filesIter = files.iterator();
                while (filesIter.hasNext()) {
                    preinstallfileFile = (String) filesIter.next();
                    // The target is installDir plus the part after the first "preinstallfiles"
                    // component. For example ".../svc/x/preinstallfiles/properties/a.cfg.in" with
                    // installDir "/opt" becomes "/opt/properties/a.cfg.in".
                    outFileName = installDir
                            + File.separator
                            + preinstallfileFile.substring(preinstallfileFile.indexOf(PREINSTALLFILES_DIR) + PREINSTALLFILES_DIR.length() + 1);

					// Copying any template file makes the run end with exit code 2.
					if(outFileName.endsWith(".in")) {
						mungeFiles = true;
					}
                    System.out.println("Preinstall copying: " + preinstallfileFile);
                    System.out.println("                   to: " + outFileName);

                    outFile = new File(outFileName);
                    // If we are doing a patch, back up an existing file,
                    // else register the new file.
                    if (isPatchPackage) {
                        // For a patch, an existing target is backed up; a new target is
                        // registered, and its parent directory is created.
                        if (outFile.exists()) {
                            backupFile(outFile);
                        }
                        else {
                            addFile(outFile);
                            createDir(outFile.getParent());
                            String propDst = cfgProps.getProperty("PROP_DIR");
                            String jarDst = cfgProps.getProperty("JAR_DIR");
                            File jarDirFile = new File(jarDst);
                            String jarPath = jarDirFile.getPath();
                            String outFilePath = outFile.getParent();
                            // If it's a jar file or contains a jar directory path
                            if(jarPath.equals(outFilePath) || outFilePath.contains(jarPath)) {
                                String dclClassPathFile = CommonUtils.AddDirSeparator(propDst) + "dynamicclasspath.cfg.in";
                                DynamicClassLoader.appendToSearchPathAndFile(outFileName, dclClassPathFile, 3);
                            	mungeFiles = true;
                            }
                        }
                    }
                    // Files are copied whether or not this is a patch; a nonzero result from
                    // copyFile aborts the run with exit code 1.
                    if (CommonUtils.copyFile(preinstallfileFile, outFileName) != 0) {
                        throw new Exception("Could not copy file: " + preinstallfileFile);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Caught Exception processing " + packageFileName);
            e.printStackTrace(System.err);
            System.exit(1);
        }
    }

	/**
	 * Loads only the first zip entry whose name contains newEntriesToSandbox, lets its keys
	 * override cfgProps, and saves the configuration file. It returns true once such an entry is
	 * found, even if that entry holds no keys.
	 */
	private boolean addNewEntriesToSandboxCfg() throws Exception {
		boolean hasUpdates = false;
		InputStream is = null;
		ZipFile zf = null;
		FileOutputStream fos = null;
		try {

			Properties newEntriesToCfg = new Properties();
			zf = new ZipFile(packageFileName);
			Enumeration e = zf.entries();

			while (e.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) e.nextElement();

				if (ze.getName().indexOf(NEW_CFG_ENTRIES) == -1)
					continue;

				hasUpdates = true;

				is = zf.getInputStream(ze);
				newEntriesToCfg.load(is);

				Enumeration keys = newEntriesToCfg.keys();
				while (keys.hasMoreElements()) {
					hasUpdates = true;
					String key = (String) keys.nextElement();
					String value = newEntriesToCfg.getProperty(key);
					cfgProps.remove(key);
					cfgProps.setProperty(key, value);
					System.out.println("*****  Added key '" + key
							+ "' value  '" + value + "'");
				}

				break;
			}
			if (hasUpdates) {
				fos = new FileOutputStream(cfgFileName);
				cfgProps.store(fos, null);
			}
			return hasUpdates;
		} finally {
			if (fos != null) {
				fos.flush();
				fos.close();
			}
			if (is != null) {
				is.close();
			}
			if (zf != null) {
				zf.close();
				zf = null;
			}
		}
	}

	public void doit() {
        int exitCode = 0;

        try {
            cfgProps = loadPropertiesFile(cfgFileName);
	        // add any new entries from the package to the configuration file
			if (addNewEntriesToSandboxCfg()) {
				exitCode = 2;
			}

            // These values are read after the merge, so entries supplied by the package can set
            // them.
            installDir = cfgProps.getProperty("INSTALL_DIR");
            propDir = cfgProps.getProperty("PROP_DIR");
            
            // Add ICU4J jar to the Classpath.
            String icu4JVersion = cfgProps.getProperty("ICU4J_VERSION");
    		String icu4jjar = installDir + File.separator + "jar" + File.separator + "icu4j" + File.separator + icu4JVersion + File.separator + "icu4j-" + icu4JVersion + ".jar";
    		DynamicClassLoader.appendToSearchPath(icu4jjar);
    		System.out.println("Added " + icu4jjar + " to the classpath");

            //  If it is a patch, show the patch license and check the version.
            //  If the version is OK, record it, else exit with an error.
            isPatchPackage = isPatchPackage();
            if (isPatchPackage) {
                showPatchLicense();
                if(patchVersionOK()){
        			recordInstalledVersion();
                } else {
                    // A patch whose version check fails ends the run with status 1 before anything
                    // is exploded or copied.
                    System.exit(1);
                }
            }

            PackageExploder pe = new PackageExploder();
            pe.explode(packageFileName, cfgFileName, appserverCfgFile, vendorFile, testPackage, forcePackage);
            unjarPreInstallFiles();
            
            deleteHotfixJars();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        // Because doit always exits, main never reaches its own mungeFiles check, so the
        // exit code, including the one for template files, comes from here.
        if (mungeFiles) {
            exitCode = 2;
        }
        System.exit(exitCode);
    }

    /**
     * For each file under installDir/jar whose name ends in "_hotfix.jar", removes its entry from
     * the loader and from properties/dynamicclasspath.cfg.in if the loader holds its URL, then
     * deletes the file. An error on one file is printed and the loop moves on.
     */
    private void deleteHotfixJars() {
		// delete any generic hotfixes that are installed and drop
		// their dynamic classpath entries
		File jarDir = new File(installDir + File.separator + "jar");
        if(jarDir.exists()) {
            File[] files = jarDir.listFiles();

            for(int i=0; i<files.length; i++) {
                if (files[i].getName().endsWith("_hotfix.jar")) {
                    try {
                        DynamicClassLoader  loader =  DynamicClassLoader.getLoader();
                        if (loader.containsURL(files[i].toURL())){
                            DynamicClassLoader.removeFromSearchPathAndFile(files[i].getAbsolutePath(), installDir + File.separator + "properties" + File.separator + "dynamicclasspath.cfg.in", 3);
                            System.out.println("Removed dynamicclasspath entry: " + files[i].getAbsolutePath());
                        }
                        if (files[i].exists()) {
                            files[i].delete();
                        }
                        System.out.println("Removed generic hotfix jar: " + files[i].getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    public static void main(String[] args) {
        int exitVal = 0;
        ServicePreInstall td = new ServicePreInstall();

        td.checkArgs(args);
        td.doit();
        // Reached only if doit returns, since it otherwise ends the JVM itself.
        if (td.mungeFiles)
        	exitVal = 2;
        Runtime.getRuntime().exit(exitVal);
    }
}
