package com.obbenor.woodstock.install;

import com.obbenor.woodstock.install.deployer.AntDeployer;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.io.File;
import java.util.Properties;

/**
 * Runs the factory setup build file through Ant.
 */
public class FactorySetupWrapper {

    /** the singleton instance of this class */
    private static FactorySetupWrapper factorySetupWrapper = new FactorySetupWrapper();

    /** Only available use within the class */
    private FactorySetupWrapper() {
    }

    /** returns the singleton instance of this class */
    public static FactorySetupWrapper getInstance() {
        // The instance is created eagerly when the class loads, so every caller shares the same
        // instance.
        return factorySetupWrapper;
    }

    /** 
     * Does the work to run the FactorySetupWrapper 
     * 
     * @param pProperties Properties file
     *
     * @throws ServiceInstallException
     */
    public void processFactorySetup(Properties pProperties, String pBaseDirectory) throws ServiceInstallException {
        try {
            String propertiesDirectory = (String) pProperties.get("PROP_DIR");

            // The build file is PROP_DIR/factorySetup.xml; a null PROP_DIR gives the path
            // "null/factorySetup.xml".
            String buildFile = getBuildFile(propertiesDirectory);
            AntDeployer antDeployer = new AntDeployer();
            
            // make sure that we have the base directory set
            antDeployer.setBaseDirectory(pBaseDirectory);
            
            // if java.iotmpdir is set, use it
            // otherwise the deployer keeps its default log location
            String tmpDir = System.getProperty("java.iotmpdir");
            if(tmpDir != null) {
                antDeployer.setLogFilePath(tmpDir + File.separator + "deployer.log");
            }
            
            // put dir.properties into the map
            antDeployer.getUserProps().put("dir.properties", propertiesDirectory);

            // deploy the build file
            antDeployer.deploy(buildFile);
        } catch(Exception e) {
            // Every failure, including Ant build errors, is wrapped and rethrown with its original
            // cause attached.
            throw new ServiceInstallException("Factory Setup threw an exception.", e);
        }
    }

    /**
     * Returns the name of the build file to process with Ant
     * 
     * @param pPropertiesDirectory
     *
     * @return String containing the build file and the path to it
     */
    protected String getBuildFile(String pPropertiesDirectory) {
        StringBuffer sb = new StringBuffer(128);
        
        sb.append(pPropertiesDirectory);
        sb.append( File.separator);
        sb.append("factorySetup.xml");
        
        return sb.toString();
    }
}
