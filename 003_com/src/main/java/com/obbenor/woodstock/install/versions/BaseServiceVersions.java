/*
 * Merges the entries of an app.versions file into the installer's configuration and saves both.
 * addAppVersions reads subdir/app.versions, which must define VAR_PREFIX, and copies every other
 * entry into si_config under the name VAR_PREFIX_key. It then writes si_config to
 * INSTALL_DIR/properties/sandbox.cfg and calls saveAppVersions to copy the versions file into the
 * repository scripts area. addVersions is the IVersions entry point; it only delegates and drops
 * the returned Properties.
 */
package com.obbenor.woodstock.install.versions;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The class contains utility methods that are
 * used during WS installation to develope and bootstrap versioning info
 * in the sandbox.cfg
 * 
 */
public class BaseServiceVersions implements IVersions {
    
    public static final String APP_VERSION_FILE = "app.versions";
    
    public static final String VAR_PREFIX = "VAR_PREFIX";
    
    public void addVersions(Properties si_config, String subdir) throws ServiceInstallException {
        addAppVersions(si_config, subdir);
    }
    
    public static Properties addAppVersions(Properties si_config, String subdir) throws ServiceInstallException {
        Properties appVersions = new Properties();
        FileInputStream fis = null;
        try {
            String versionFile = subdir + File.separator + APP_VERSION_FILE;
            fis = new FileInputStream(versionFile);
            appVersions.load(fis);
            // Without VAR_PREFIX nothing is merged or stored, and the else branch raises
            // ServiceInstallException.
            String varPrefix = appVersions.getProperty(VAR_PREFIX);
            if (varPrefix != null) {
                Enumeration e = appVersions.propertyNames();
                while (e.hasMoreElements()) {
                    String propName = (String) e.nextElement();
                    if (propName.equals(VAR_PREFIX)) {
                        continue;
                    }                    
                    
                    String propVal = appVersions.getProperty(propName);
                    // For example, VAR_PREFIX=APP and VERSION=1.2 put APP_VERSION=1.2 into
                    // si_config; the check above skips VAR_PREFIX itself, so no APP_VAR_PREFIX
                    // entry is made.
                    String newPropName = varPrefix + "_" + propName;
                    si_config.setProperty(newPropName, propVal);
                }

                String installDir = si_config.getProperty("INSTALL_DIR");
                // The store runs after the merge loop, so sandbox.cfg holds the prefixed entries;
                // it needs INSTALL_DIR to be set in si_config already.
                si_config.store(new FileOutputStream( installDir + File.separator + "properties" + File.separator + "sandbox.cfg" ), null);   

                // save the app versions to the script dir, using the input file's name
                saveAppVersions(versionFile, appVersions, si_config);
            } else {
                throw new ServiceInstallException("Format of "+ APP_VERSION_FILE + " is invalid. missing " + VAR_PREFIX);
            }
        }
        catch (FileNotFoundException fnfe) {
            // fis is still null only when opening app.versions failed, so a missing input file is
            // not an error and an empty Properties is returned; a later FileNotFoundException,
            // such as one from opening sandbox.cfg for writing, is wrapped and thrown instead.
            if (fis != null) {
                fnfe.printStackTrace();
                throw new ServiceInstallException(fnfe);
            }
            System.out.println("No version info to add");
        }
        catch (Exception ioe) {
            ioe.printStackTrace();
            throw new ServiceInstallException(ioe);
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    throw new ServiceInstallException(e);
                }
            }
        }
        return appVersions;
    }

    /**
     * This implementation does not support the operation, so any call throws.
     */
    public void dropTables(Properties cfgProp, boolean dropTable) {
        throw new UnsupportedOperationException("dropTables");
    }

    private static void saveAppVersions(String inputFileName, Properties appVersions, Properties sandboxCfg) throws ServiceInstallException {
        File inFile = new File(inputFileName).getAbsoluteFile();
        // The copy is skipped silently unless the input is a regular file and both INSTALL_DIR and
        // PRODUCT_LABEL are present; the target is
        // INSTALL_DIR/repository/scripts/<PRODUCT_LABEL>/app.versions.
        if (inFile.isFile() && (sandboxCfg.containsKey("INSTALL_DIR")) && (appVersions.containsKey("PRODUCT_LABEL"))) {
            String name = appVersions.getProperty("PRODUCT_LABEL");
            File installDir = new File(sandboxCfg.getProperty("INSTALL_DIR"));
            File outFile = new File(installDir, "repository" + File.separator + "scripts" 
                    + File.separator + name + File.separator + APP_VERSION_FILE);
            try {
                // Canonical paths are compared so that a file already read from its destination is
                // not copied onto itself.
                if (inFile.getCanonicalFile().equals(outFile.getCanonicalFile())) {
                    return;
                }
            } catch (IOException e) {
                throw new ServiceInstallException(e);
            }
            int result = CommonUtils.copyFile(inFile, outFile);
            // Any nonzero result from copyFile counts as a failed copy.
            if (result != 0) {
                throw new ServiceInstallException("Failed to copy " + APP_VERSION_FILE + " file for " + name);
            }
        }
    }
}
