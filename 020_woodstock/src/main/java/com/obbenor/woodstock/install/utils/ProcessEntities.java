/*
 * Prepares an install tree's entity repository and runs the entity deployer on it. processEntities
 * loads a properties file and, only if PROP_DIR holds entityDeployer.xml, calls gatherEntities.
 * gatherEntities adds Ant jars to DynamicClassLoader, creates repository/etc, entity and
 * entitybuild, runs "makedirs", and merges the packages under installed_data and installed_tests.
 * Then either process runs a database check and the "all" target, or processUpgrade runs
 * "all_noApplySQL". The fields cfgProps, installDir and upgradeOnly are shared state, so
 * mergeEntityFiles, dbverify, applysql and dbclassgen need them set first by the properties
 * constructor or an earlier processEntities call.
 */
package com.obbenor.woodstock.install.utils;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.install.EntityWrapper;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.ldr.DynamicClassLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class ProcessEntities  {

	/**
	 * Replaced by each call to processEntities(String), so it holds the last loaded configuration.
	 */
	Properties cfgProps = null;
	
	String installDir = null;
	
	/**
	 * Chooses processUpgrade over process. The single-argument processEntities never resets it, so
	 * once the two-argument form sets it true, later calls on the same instance stay in upgrade
	 * mode.
	 */
	boolean upgradeOnly = false; 

    public ProcessEntities() {}

    /**
     * props must not be null, because INSTALL_DIR is read from it at once.
     */
    public ProcessEntities(Properties props) {
            cfgProps = props;
            installDir = cfgProps.getProperty("INSTALL_DIR");
            upgradeOnly = false;
    }

    public void processEntities(String cfgFile, boolean upgrade) throws ServiceInstallException {
            // The flag is set before delegating because the single-argument method reads it to
            // choose the deployer mode.
            upgradeOnly = upgrade;
            processEntities(cfgFile);
    }

    /*
     * Loads the configuration, merges the installed entities into the repository
     * and runs the entity deployer (full or upgrade mode).
     */
    public void processEntities(String cfgFile) throws ServiceInstallException {
            cfgProps = CommonUtils.LoadPropertiesFile(cfgFile);
            if ( cfgProps != null ) {
                    // A missing PROP_DIR or a missing entityDeployer.xml makes the method return
                    // without error and without deploying anything.
                    String propDir = (String)cfgProps.get("PROP_DIR");

                    File eFile = new File(propDir + File.separator + "entityDeployer.xml");
                    if (eFile.exists()) {
                            if (IInstallG.DEBUG) System.out.println("ProcessEntities.processEntities() Successfully loaded the properties file: " + cfgFile);

                            File repositoryDirectory = null;
                            installDir = cfgProps.getProperty("INSTALL_DIR");
                            // INSTALL_DIR is checked only after the deployer file is found, so a
                            // bad install directory is reported only when deployment would really
                            // run.
                            if ( installDir == null || installDir.length() == 0 ) {
                                    throw new ServiceInstallException("ProcessEntities.processEntities() Failed to obtain INSTALL_DIR from: " + cfgFile);
                            }

                            repositoryDirectory = gatherEntities(installDir);

                            // Full mode runs on repository/entitybuild by way of process, while
                            // upgrade mode passes the repository directory itself.
                            if ( upgradeOnly == false ) process(repositoryDirectory.getAbsolutePath());
                            else processUpgrade(repositoryDirectory.getAbsolutePath());
                    }
            }  
            else {
                    // Reached only when CommonUtils returns null for the file.
                    throw new ServiceInstallException("ProcessEntities.processEntities() Failed to load properties file: " + cfgFile);
            }
    }
        
    /**
     * Uses installDir and cfgProps (for ANT_DIR) as they were last set, and ignores the returned
     * repository directory.
     */
    public void mergeEntityFiles()throws ServiceInstallException {
          	gatherEntities(installDir);
        }
    
    public void dbverify() throws ServiceInstallException {
            // The target runs with no extra properties.
            invokeEntityDeployer("dbverify", new HashMap<String,String>());
    }
        
    public void applysql() throws ServiceInstallException{
            Map<String,String> props = new HashMap<String,String>();
            props.put("nodbverify", "true");
            props.put("applyddl", "true");
            // Both flags go to the applySqlFiles target so it applies DDL without a prior verify.
            invokeEntityDeployer("applySqlFiles", props );
            
    } 

    public void dbclassgen() throws ServiceInstallException {
            Map<String,String> props = new HashMap<String,String>();
            //Provide a property to dbclassgen to disable dbverify
            props.put("nodbverify", "true");//for APPLYDDL=false in nodbverify mode; disable alter stage and performance index
            props.put("APPLYDDL", "false");
            props.put("multischema.applyddl", "false");
            props.put("sandbox.REINIT_DB", "false");
            // Runs the full "all" target, but with verify, DDL application, multischema DDL and
            // sandbox re-init all switched off.
            invokeEntityDeployer("all", props );
    }
        
    /**
     * Always runs in repository/entitybuild under installDir, unlike the "makedirs" step in
     * gatherEntities, which runs in repository itself.
     */
    private void invokeEntityDeployer( String target, Map<String,String> extraProps ) throws ServiceInstallException {
            File repositoryDirectory = new File(installDir, "repository");
            EntityWrapper.getInstance().processEntities(cfgProps, new File(repositoryDirectory, "entitybuild").getAbsolutePath(), target, extraProps );
    }
        
    private File gatherEntities(String installDir) throws ServiceInstallException {
            File rootDirectory = null;
            File repositoryDirectory = null;
            File repositoryEntitybuildDirectory = null;
            File repositoryEtcDirectory = null;
            File repositoryEntityDirectory = null;
            Vector antJars = null;
    
            int i = 0;
    
            /*
             * 1. Append all Ant jars onto the DynamicClassLoader search path.
             */
            antJars = FileFinder.find(cfgProps.getProperty("ANT_DIR"), ".jar", 4, 2, false);
            // The null test covers FileFinder finding nothing, so a missing ANT_DIR adds no jars
            // and does not fail.
            for (i = 0; antJars != null && i < antJars.size(); ++i)
                    DynamicClassLoader.appendToSearchPath((String) antJars.elementAt(i));
    
            repositoryDirectory = new File(installDir, "repository");
            repositoryEntitybuildDirectory = new File(repositoryDirectory, "entitybuild");
            repositoryEtcDirectory = new File(repositoryDirectory, "etc");
            repositoryEntityDirectory = new File(repositoryDirectory, "entity");
    
            // The three folders are made before "makedirs" runs; mkdirs does nothing for folders
            // that already exist.
            repositoryEtcDirectory.mkdirs();
            repositoryEntityDirectory.mkdirs();
            repositoryEntitybuildDirectory.mkdirs();
                    
            /* 2. Invoke Entity Deployer */
            EntityWrapper.getInstance().processEntities(cfgProps, repositoryDirectory.getAbsolutePath(), "makedirs");

            /*
             * 3. Add all ECE datatype libraries from the installed_data directory,
             * merge.
             */
            rootDirectory = new File(installDir, "installed_data");
            // installed_data is merged before installed_tests; a missing folder is skipped.
            if (rootDirectory.isDirectory()) mergePackages(rootDirectory.getAbsolutePath());
    
            /*
             * 4. Add all ECE datatype libraries from the installed_tests directory,
             * merge.
             */
    
            rootDirectory = new File(installDir, "installed_tests");
            if (rootDirectory.isDirectory()) mergePackages(rootDirectory.getAbsolutePath());
    
            return (repositoryDirectory);
    }
        
    
    /**
     * Runs the merge targets on each package directory found under rootDirectory, then recurses
     * into the package's components folder, so nested components merge after their parent package.
     */
    private void mergePackages(String rootDirectory) throws ServiceInstallException {
            Vector packageDirectories = null;
            Vector entityDirectories = null;
            Vector entityBuildDirectories = null;
            Vector etcDirectories = null;
            String packageDirectory = null;
            File componentDirectory = null;
            int i = 0;
    
            packageDirectories = FileFinder.find(rootDirectory, "", 5, 3, false);
    
            // ============================ entities START
            for (i = 0; packageDirectories != null && i < packageDirectories.size(); ++i) {
                    packageDirectory = (String) packageDirectories.elementAt(i);
    
                    entityDirectories = FileFinder.find(packageDirectory, "entity", 1, 3, false);
                    // mergeEntities runs only when FileFinder reports at least one entity
                    // directory in this package.
                    if (entityDirectories != null && entityDirectories.size() > 0)
                            EntityWrapper.getInstance().processEntities(cfgProps, packageDirectory, "mergeEntities");
    
                    // ============================ datatypes START
                    etcDirectories = FileFinder.find(packageDirectory, "etc", 1, 3, false);
                    if (entityDirectories != null && entityDirectories.size() > 0)
                            EntityWrapper.getInstance().processEntities(cfgProps, packageDirectory, "mergeDatatypes");
    
                    // ============================ datatypes END
    
                    // ============================ entitybuild START
                    entityBuildDirectories = FileFinder.find(packageDirectory, "entitybuild", 1, 3, false);
                    // explodeEntities runs only for packages that contain an entitybuild
                    // directory.
                    if (entityBuildDirectories != null && entityBuildDirectories.size() > 0)
                            EntityWrapper.getInstance().processEntities(cfgProps, packageDirectory, "explodeEntities");
    
                    // ============================ entitybuild END
    
                    // ============================ components START
                    componentDirectory = new File(packageDirectory, "components");
                    // Recursion depth follows how deeply components folders are nested.
                    if (componentDirectory.isDirectory()) mergePackages(componentDirectory.getAbsolutePath());
                    // ============================ components END
            }
            // ============================ entities END
    
    }
    
    
    /**
     * Runs "all_noApplySQL" on the repository directory; no database check or exit happens here.
     */
    private void processUpgrade(String repositoryDirectory) throws ServiceInstallException {
            EntityWrapper.getInstance().processEntities(cfgProps, repositoryDirectory, "all_noApplySQL");
    }

    /**
     * Checks the database before the full "all" deployer run and can end the JVM. Unless it exits,
     * the method always runs "all" on repository/entitybuild.
     */
    private void process(String repositoryDirectory) throws ServiceInstallException {
            boolean exitInstall = false;
            Vector sqlScripts = null;
            int i = 0;
            
    		String dbVendor = cfgProps.getProperty("DB_VENDOR");
            String dbCreateSchema = cfgProps.getProperty("DB_CREATE_SCHEMA");
            String cluster = cfgProps.getProperty("CLUSTER");
            String reinitDb = cfgProps.getProperty("REINIT_DB");
            
            // When the schema is not created by the installer (non-MySQL), verify the database and stop if SQL scripts must be applied first
            if (!"MySQL".equalsIgnoreCase(dbVendor) && dbCreateSchema != null && Utils.isFalse(dbCreateSchema)
                    && ( reinitDb == null || !Utils.isFalse( reinitDb ) || cluster == null || !Utils.isTrue( cluster ) )) {
			            // Entered for a non-MySQL vendor whose DB_CREATE_SCHEMA is reported false,
			            // unless REINIT_DB is false and CLUSTER is true. For example, DB2 with
			            // DB_CREATE_SCHEMA=false, REINIT_DB=false and CLUSTER=true skips this
			            // check, while the same settings with CLUSTER unset enter it.
			            EntityWrapper.getInstance().processEntities(cfgProps, repositoryDirectory, "dbverify");

		            String sqlScriptsDirectory = new File(repositoryDirectory, "scripts").getAbsolutePath();
		
		            // Looks for the .sql files that dbverify left in repository/scripts.
		            sqlScripts = FileFinder.find(sqlScriptsDirectory, ".sql", 4, 2, false);
			            System.out.println();
			            System.out.println();
			            for (i = 0; sqlScripts != null && i < sqlScripts.size(); ++i){
				                // Empty script files are ignored, so only scripts with content
				                // force the install to stop.
				                if (new File((String) sqlScripts.elementAt(i)).length() != 0) {
				                    System.out.println((String) sqlScripts.elementAt(i) + " must be applied to the database.");
				                    exitInstall = true;
				                }
		            }
		                
		            // Every non-empty script has already been listed, so the user sees all of them
		            // before the exit.
		            if (exitInstall){
		                    if (dbCreateSchema  != null && Utils.isFalse(dbCreateSchema)){
	                       	 System.out.println();
	                            System.out.println("SQL scripts has been generated. Please apply SQLs and try fresh installation...");
	                            System.out.println("Installation will exit now");
			                    // Exit code 22 ends the JVM here, so the "all" target below never
			                    // runs.
			                    System.exit(22);
			            	} else{
			            		System.out.println();
			    	            System.out.println();
		                        // The other exit path ends with code 2.
		                        System.exit(2);
		                }
            	}
            }
          
            /*
             * Invoke all target in Entity Deployer.
             */
            EntityWrapper.getInstance().processEntities(cfgProps, new File(repositoryDirectory, "entitybuild").getAbsolutePath(), "all");
    
    }
}
