package com.obbenor.woodstock.install.module_loader;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.install.EntityWrapper;
import com.obbenor.woodstock.install.FactorySetupWrapper;
import com.obbenor.woodstock.install.interfaces.IBusinessRuleObject;
import com.obbenor.woodstock.install.interfaces.ICallable;
import com.obbenor.woodstock.install.interfaces.IImport;
import com.obbenor.woodstock.install.interfaces.ILM;
import com.obbenor.woodstock.install.interfaces.IPackageInstall;
import com.obbenor.woodstock.install.interfaces.IResourceHelper;
import com.obbenor.woodstock.install.interfaces.ISchemaManager;
import com.obbenor.woodstock.install.interfaces.IXAPIProcess;
import com.obbenor.woodstock.install.utils.ClassUtils;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.FileFinder;
import com.obbenor.woodstock.install.utils.FileTypeFilter;
import com.obbenor.woodstock.install.utils.IInstallC;
import com.obbenor.woodstock.install.utils.IInstallG;
import com.obbenor.woodstock.install.utils.IInstallSequence;
import com.obbenor.woodstock.install.utils.InstallDirCleaner;
import com.obbenor.woodstock.install.utils.OSSetup;
import com.obbenor.woodstock.install.utils.ProcessXAPI;
import com.obbenor.woodstock.install.utils.TimingContainer;
import com.obbenor.woodstock.install.utils.UpdateJarCert;
import com.obbenor.woodstock.install.utils.UpdateVendors;
import com.obbenor.woodstock.install.versions.BaseServiceVersions;
import com.obbenor.woodstock.install.versions.IVersions;
import com.obbenor.woodstock.ldr.DynamicClassLoader;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.io.ThreadedCharStreamProcessor;
import com.obbenor.woodstock.util.io.ThreadedStreamProcessor;

import driver.inpp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Instances keep state between calls. sandboxProps is loaded once per instance and reused by
 * nested component installs. Several flags and collections are static, so every instance in the
 * JVM shares them and they outlive a single install.
 */
public class ServiceInstall {
	
	/**
	 * True for the current package only when its top directory is named patch and the resource
	 * helper class could be loaded; otherwise the core install resets it to false.
	 */
	public boolean isPatch() {
		return installingPatch;
	}
	
	/**
	 * Unlike installingPatch, this static mode stays on once any patch package was seen, even if
	 * installingPatch fell back to false because the resource helper class was missing.
	 */
	public static boolean isPatchMode() {
		return patchMode;
	}

	protected static void setPatchMode(boolean mode) {
		patchMode = mode;
	}
	
	/**
	 * Sets the static patch ID only once per JVM, and only while it is still null. The ID is the
	 * jar's file name cut at the first ".jar" and upper-cased; e.g. "/tmp/fix_7.jar" gives
	 * "FIX_7". A name that lacks ".jar" or starts with it is used whole, upper-cased.
	 */
	private void setPatchID(String servicePackageJar) {
		if (patchIDString == null) {
			File packageFile = new File(servicePackageJar);
			String fname = packageFile.getName();
			
			int idx = fname.indexOf(".jar");
			if (idx > 0) {
				patchIDString = fname.substring(0, idx).toUpperCase();
			} else {
				patchIDString = fname.toUpperCase();
			}
		}
	}
	
	public boolean isExtras() {
		return installingExtras;
	}

	/**
	 * Returns packageDir plus the service name, assigned at the start of installService;
	 * installComponents reads it to find the extracted package. It is null until installService
	 * first runs on this instance.
	 */
	public String svcInstallDir() {
		return this.tempSvcInstallDir;
	}
	
	
	/**
	 * Per-instance flag, set when processXAPIDirectory actually hands an xapi directory to the
	 * wrapper.
	 */
	private boolean processedXapi = false;
	/**
	 * Static switch turned on by installWithLoader. While it is on, processXAPIDirectory skips an
	 * xapi directory that ProcessXAPI already reports as processed.
	 */
	private static boolean processedXapiAhead=false;
	
	boolean processedXapi() {
		return processedXapi;
	}
	
	public static void setProcessedXapiAhead(boolean val) {
		processedXapiAhead = val;
	}
	
	public static boolean getProcessedXapiAhead() {
		return processedXapiAhead;
	}

    //  Buffer size for reading streams
    //    sChunk = 8k
    public static final int sChunk  = 8192;

    /**
     * Optional passphrase stored by the overloads that take one. It goes as bytes to the base
     * callable, and it is placed in sandboxProps as APSERVER_PASS only while pre- and post-install
     * tasks run.
     */
    private String passPhrase = null;
    
	private boolean preProcessVendorJars = true;
	
	/**
	 * Static list of every extracted service directory whose vendor jars were installed, kept for
	 * the life of the JVM and never cleared here.
	 */
	private static Vector<String> processedServiceDirs = new Vector<String>();
	
	/**
	 * The short overloads fill the missing options with false or null and pass through the
	 * overload that ends in silentFile. That overload supplies the static noChecksum, so a
	 * checksum setting left by an earlier call carries over.
	 */
	public void install(String sandboxCfg,
						String appserverCfgFile,
						String vendorFile,
						String packageJarFile,
						HashMap svcsNeeded,
						boolean isCmdLineInstall,
						boolean installAllSvcs)
		throws Exception {
						
		install(sandboxCfg, appserverCfgFile, vendorFile, packageJarFile,
			svcsNeeded, isCmdLineInstall, installAllSvcs, false, false, false, null);
	}
	
	public void install(String sandboxCfg,
						String appserverCfgFile,
						String vendorFile,
						String packageJarFile,
						HashMap svcsNeeded,
						boolean isCmdLineInstall,
						boolean installAllSvcs,
						boolean backupMungedFiles)
		throws Exception {
						
		install(sandboxCfg, appserverCfgFile, vendorFile, packageJarFile,
			svcsNeeded, isCmdLineInstall, installAllSvcs, backupMungedFiles, false, false, null);
	}
	
	public void install(String sandboxCfg,
						String appserverCfgFile,
						String vendorFile,
						String packageJarFile,
						HashMap svcsNeeded,
						boolean isCmdLineInstall,
						boolean installAllSvcs,
						boolean backupMungedFiles,
						boolean testPackage)
		throws Exception {
						
		install(sandboxCfg, appserverCfgFile, vendorFile, packageJarFile,
			svcsNeeded, isCmdLineInstall, installAllSvcs, backupMungedFiles, testPackage, false, null);
			
	}

	public void install(String sandboxCfg,
			String appserverCfgFile,
			String vendorFile,
			String packageJarFile,
			HashMap svcsNeeded,
			boolean isCmdLineInstall,
			boolean installAllSvcs,
			boolean backupMungedFiles,
			boolean testPackage,
			boolean forcePackage)
		throws Exception {
		
		install(sandboxCfg, appserverCfgFile, vendorFile, packageJarFile,
			svcsNeeded, isCmdLineInstall, installAllSvcs, backupMungedFiles, testPackage, forcePackage, null);
		
	}
	
	/**
	 * Stores the passphrase before delegating. The nested call passes the static noChecksum, not a
	 * flag from the caller.
	 */
	public void install(String sandboxCfg,
			String appserverCfgFile,
			String vendorFile,
			String packageJarFile,
			HashMap svcsNeeded,
			boolean isCmdLineInstall,
			boolean installAllSvcs,
			boolean backupMungedFiles,
			boolean testPackage,
			boolean forcePackage,
			String silentFile,
			String pPhrase)
		throws Exception {

			passPhrase = pPhrase;
			install(sandboxCfg, appserverCfgFile, vendorFile, packageJarFile,
				svcsNeeded, isCmdLineInstall, installAllSvcs, backupMungedFiles, testPackage, forcePackage, silentFile,
				noChecksum);
			
		}

	/**
	 * Same as the passphrase overload above but with an explicit checksum flag, which the core
	 * install copies into the static noChecksum.
	 */
	public void install(String sandboxCfg,
			String appserverCfgFile,
			String vendorFile,
			String packageJarFile,
			HashMap svcsNeeded,
			boolean isCmdLineInstall,
			boolean installAllSvcs,
			boolean backupMungedFiles,
			boolean testPackage,
			boolean forcePackage,
			String silentFile,
			String pPhrase,
			boolean no_checksum)
		throws Exception {

			passPhrase = pPhrase;
			install(sandboxCfg, appserverCfgFile, vendorFile, packageJarFile,
				svcsNeeded, isCmdLineInstall, installAllSvcs, backupMungedFiles, testPackage, forcePackage, silentFile,
				no_checksum);
			
		}
	
	public void install(String sandboxCfg,
						String appserverCfgFile,
						String vendorFile,
						String packageJarFile,
						HashMap svcsNeeded,
						boolean isCmdLineInstall,
						boolean installAllSvcs,
						boolean backupMungedFiles,
						boolean testPackage,
						boolean forcePackage,
						String silentFile)
		throws Exception {
						
		install(sandboxCfg, appserverCfgFile, vendorFile, packageJarFile,
			svcsNeeded, isCmdLineInstall, installAllSvcs, backupMungedFiles, testPackage, forcePackage, silentFile, noChecksum);
			
	}

	/**
	 * Its parameter order differs from the overload above (checksum flag before passphrase). Both
	 * store the passphrase and reach the same core install.
	 */
	public void install(String sandboxCfg,
			String appserverCfgFile,
			String vendorFile,
			String packageJarFile,
			HashMap svcsNeeded,
			boolean isCmdLineInstall,
			boolean installAllSvcs,
			boolean backupMungedFiles,
			boolean testPackage,
			boolean forcePackage,
			String silentFile,
			boolean no_checksum,
			String pPhrase)
		throws Exception {
		
			passPhrase = pPhrase;
			
			install(sandboxCfg, appserverCfgFile, vendorFile, packageJarFile,
				svcsNeeded, isCmdLineInstall, installAllSvcs, backupMungedFiles, testPackage, forcePackage, silentFile, no_checksum);
			
	}
	
	/**
	 * Entry point for reflective callers: every argument arrives as Object and is cast, so a wrong
	 * type raises ClassCastException and a null Boolean raises NullPointerException on unboxing.
	 * The timing object stays untyped and is driven only through timingComponentHandler. The same
	 * object is returned, and it may be null.
	 */
	public Object installWithLoader(Object sandboxCfg,
						Object appserverCfgFile,
						Object vendorFile,
						Object packageJarFile,
						Object svcsNeeded,
						Object isCmdLineInstall,
						Object installAllSvcs,
						Object backupMungedFiles,
						Object testPackage,
						Object forcePackage,
						Object silentFile,
						Object passphrase,
						Object oTiming)								
		throws Exception {
		
			long startInstallTiming_catchMySQLClump = System.currentTimeMillis();
			tmpTimingContainer = oTiming;
			// Turns on the static skip of already-processed xapi directories for this install and
			// for every later install in the JVM.
			ServiceInstall.setProcessedXapiAhead(true);
			
			install((String) sandboxCfg,
				(String) appserverCfgFile, (String) vendorFile, (String) packageJarFile,
				(HashMap) svcsNeeded, ((Boolean) isCmdLineInstall).booleanValue(),
				((Boolean) installAllSvcs).booleanValue(), ((Boolean) backupMungedFiles).booleanValue(),
				((Boolean) testPackage).booleanValue(), ((Boolean) forcePackage).booleanValue(),
				(String) silentFile, (String) passphrase);
				
			long endInstallTiming_catchMySQLClump = System.currentTimeMillis();
			// Matcher.matches() needs the whole lowercased argument to fit the pattern, so only a
			// bare file name of that shape, with no directory part, records the extra setup
			// timing. That timing spans the entire nested install, components included.
			Pattern p = Pattern.compile("mysql[a-z0-9]*_[0-9][0-9][0-9][0-9].jar");
			Matcher m = p.matcher(((String) packageJarFile).toLowerCase());
			if (m.matches() && tmpTimingContainer != null) {
				timingComponentHandler(tmpTimingContainer, "addMysqlSetupTiming", ((endInstallTiming_catchMySQLClump - startInstallTiming_catchMySQLClump)));
			}
			
			return tmpTimingContainer;			
		
		}
		

	/**
	 * Returns true unless the caller asks for the install decision, in which case it returns
	 * okToInstall as set by okToInstallPackage. With forcePackage that check is skipped, so
	 * okToInstall keeps its previous value, which starts as true.
	 */
	public boolean install(String sandboxCfg,
						String appserverCfgFile,
						String vendorFile,
						String packageJarFile,
						HashMap svcsNeeded,
						boolean isCmdLineInstall,
						boolean installAllSvcs,
						boolean backupMungedFiles,
						boolean testPackage,
						boolean forcePackage,
						String silentFile,
						boolean no_checksum,
						String pPhrase,
						boolean returnOkToInstallPackage
						)
		throws Exception {
			passPhrase = pPhrase;
			
			install(sandboxCfg, appserverCfgFile, vendorFile, packageJarFile,
				svcsNeeded, isCmdLineInstall, installAllSvcs, backupMungedFiles, testPackage, forcePackage, silentFile, no_checksum);
			
			if(!returnOkToInstallPackage)
				return true;
			else
				return okToInstall;
	}

	/**
	 * Same as the overload above but without a passphrase; passPhrase keeps whatever an earlier
	 * call stored in it.
	 */
	public boolean install(String sandboxCfg,
						String appserverCfgFile,
						String vendorFile,
						String packageJarFile,
						HashMap svcsNeeded,
						boolean isCmdLineInstall,
						boolean installAllSvcs,
						boolean backupMungedFiles,
						boolean testPackage,
						boolean forcePackage,
						String silentFile,
						boolean no_checksum,
						boolean returnOkToInstallPackage
						)
		throws Exception {
			install(sandboxCfg, appserverCfgFile, vendorFile, packageJarFile,
				svcsNeeded, isCmdLineInstall, installAllSvcs, backupMungedFiles, testPackage, forcePackage, silentFile, no_checksum);
			
			if(!returnOkToInstallPackage)
				return true;
			else
				return okToInstall;
	}
	
	
	/**
	 * Installs with a typed timing container that receives per-phase timings through reflection.
	 * The container is returned afterwards so the caller can read the totals.
	 */
	public TimingContainer install(String sandboxCfg,
						String appserverCfgFile,
						String vendorFile,
						String packageJarFile,
						HashMap svcsNeeded,
						boolean isCmdLineInstall,
						boolean installAllSvcs,
						boolean backupMungedFiles,
						boolean testPackage,
						boolean forcePackage,
						String silentFile,
						String pPhrase,
						boolean no_checksum,
						TimingContainer timingCont
						)
		throws Exception {

			tmpTimingContainer = timingCont;
			install(sandboxCfg, appserverCfgFile, vendorFile, packageJarFile,
				svcsNeeded, isCmdLineInstall, installAllSvcs, backupMungedFiles, testPackage, forcePackage, silentFile, pPhrase, no_checksum);
			return (TimingContainer) tmpTimingContainer;
	}
	
	
	/**
	 * Core install for one package. The order of steps matters. init loads sandboxProps and the
	 * munger that later steps use. The package name comes from the jar. packageDir decides where
	 * the extracted files are read from. The package's sandbox.cfg and descriptor are loaded
	 * before the install check. After installService the sandbox file is rewritten, and listed
	 * component packages are installed recursively through this same method.
	 */
	public void install(String sandboxCfg,
						String appserverCfgFile,
						String vendorFile,
						String packageJarFile,
						HashMap svcsNeeded,
						boolean isCmdLineInstall,
						boolean installAllSvcs,
						boolean backupMungedFiles,
						boolean testPackage,
						boolean forcePackage,
						String silentFile,
						boolean no_checksum)
		throws Exception {

			System.out.println( new Date() + " :" + " Service install started for -" + packageJarFile );
			long _startTime = 0;
			long _endTime = 0;
	
		// Counts nesting. installComponents calls back into install, and the setup scripts run
		// only when the outermost call finishes, that is, when this counter returns to zero.
		callingDepth++;

    	long st = System.currentTimeMillis();
		
		_startTime = System.currentTimeMillis();
		
		// Static, so the setting reaches every instance and every later call that passes the
		// static value along.
		noChecksum = no_checksum;


		// Loads sandboxProps only on this instance's first call; nested component installs reuse
		// the same properties but rebuild the munger each time.
		init(sandboxCfg, appserverCfgFile, vendorFile);

        // With a database, the optional base callable receives the passphrase bytes. A class that
        // cannot be loaded only prints a message and the install goes on.
        if (useDb) {
            ICallable iCmd = null;
            try {
                iCmd = (ICallable) Class.forName("com.obbenor.woodstock.install.utils.BaseCallableImpl").newInstance();
            } catch(Exception e) {
                System.out.println("BaseCallableImpl is not available. Skipping it");
            }
            if (iCmd != null) {
                if (passPhrase != null)
                    iCmd.setPassphrase(passPhrase.getBytes());
            }
        }
		// Framework and cache initialisation runs on every install call, after init and before
		// anything is read from the package.
		Manager.doStaticInit();
		CacheManager.initCacheManager();
		_endTime = System.currentTimeMillis();
		if (tmpTimingContainer != null) {
			timingComponentHandler(tmpTimingContainer, "addInitTiming", (_endTime - _startTime));
		}
		System.out.println("[TIMING] - Init completed: " + ((_endTime - _startTime)/1000) + " seconds.");	
		
		// PRODUCT_LABEL is written back unchanged and added to the munger, so expanded .in files
		// can substitute it.
		String version = sandboxProps.getProperty("PRODUCT_LABEL");

      if (version != null){
	          sandboxProps.setProperty("PRODUCT_LABEL",version);
	          addVarToMunger("PRODUCT_LABEL", version);
          }
          else
          {
              System.out.println("PRODUCT_LABEL is Null!");
          }

		// Stored in fields because installService and its helpers read these fields rather than
		// the parameters.
		this.installAllSvcs = installAllSvcs;
		this.backupMungedFiles = backupMungedFiles;
		this.testPackage = testPackage;
		serviceName = getServiceName(packageJarFile);
		
		// report any services whose names clash
		if (reinitDb) {
			if (servicesProcessed.containsKey(serviceName)) {
				throw new ServiceInstallException( "'" + packageJarFile + "' has duplicate package name '" + serviceName + "', which was already defined by '" + servicesProcessed.get(serviceName) +"'");
			}
			servicesProcessed.put(serviceName, packageJarFile);
		}
		
        // A package whose top directory is patch switches on patch handling. If the resource
        // helper class cannot be loaded, installingPatch falls back to false, while the static
        // patch mode and the patch ID stay set.
        if (serviceName.equals("patch")) {
            installingPatch = true;
			setPatchMode(installingPatch);
			setPatchID(packageJarFile);
            try {
                IResourceHelper res = ((IResourceHelper) Class.forName("com.obbenor.woodstock.install.utils.ResourceHelper").newInstance());
                res.setPatch();
            } catch(ClassNotFoundException e) {
                installingPatch = false;
            }
        }

		// Reset on every call, so only the current package's name decides it.
		if (serviceName.equals("install_extras")) {
			installingExtras = true;
		} else
			installingExtras = false;
			
		if (IInstallG.DEBUG) {
			System.out.println("ServiceInstall.install() packageJarFile: " + packageJarFile);
			System.out.println("ServiceInstall.install() testPackage: " + testPackage);
		}
		
		// tempDir is the jar's parent path. The index must be greater than zero, so a jar path
		// with no separator, or with its only separator first, leaves tempDir null.
		int index = packageJarFile.lastIndexOf(File.separator);
		String tempDir = null;
		if(index > 0)
			tempDir = packageJarFile.substring(0,index);
		
		if (IInstallG.DEBUG) {
			System.out.println("ServiceInstall.install() Checking: " + tempDir + " for " + COMPONENT_PACK_EXT);
		}
		
		// A jar under HOME_DIR whose parent directory ends in "components" is read from that
		// directory. E.g. HOME_DIR /opt/h and jar /opt/h/installed_data/svc/components/a.jar give
		// packageDir /opt/h/installed_data/svc/components. Any other jar uses
		// HOME_DIR/installed_tests for test packages or HOME_DIR/installed_data otherwise.
		if (tempDir != null && tempDir.startsWith(homeDir) && tempDir.endsWith(COMPONENT_PACK_EXT)) {
			if (IInstallG.DEBUG) {
				System.out.println("ServiceInstall.install() " + tempDir + " ends with " + COMPONENT_PACK_EXT);
			}
			packageDir = tempDir;
		} else {
			if (IInstallG.DEBUG) {
				System.out.println("ServiceInstall.install() " + packageJarFile + " does not contain " + COMPONENT_PACK_EXT);
			}
			
			if (this.testPackage)
				packageDir = homeDir + File.separator + INSTALL_TEST_DIR;
			else
				packageDir = homeDir + File.separator + INSTALL_DIR;
		}
		
		if (IInstallG.DEBUG) {
			System.out.println("ServiceInstall.install() this.packageDir: " + packageDir);
		}		
		
		// A silent file name turns on silent mode for this instance. A later call without one does
		// not turn it off.
		if (silentFile != null) {
			this.silentFile = silentFile;
			silent = true;
		}
		
		//sandboxCfg may have been updated if module property is part of the software package being installed. 
		updateSandboxCfg(packageDir + File.separator + serviceName);
		
		//package.descriptor properties are loaded
		loadPackageDescriptor(packageDir + File.separator + serviceName);
		
		// forcePackage bypasses the descriptor check. Otherwise a refused package returns here,
		// before any file is copied or version info is added.
		if (!forcePackage && !okToInstallPackage()) {
			return;
		}

		//if license for package is needed, is license available?
		if(!licenseNeeded() || (licenseNeeded() && licenseAvailable())) {
	    	System.out.println("Installing service " + packageJarFile + " ...");
	        this.appendToSearchPath(packageJarFile);
	        installService(packageJarFile);
		} else {
		 	System.out.println("Unable to validate license...");
		 	System.out.println("******need License , but it is unavailable");
		 	System.out.println("******Skipping install package " + packageJarFile + " ...");
		}

		// Add version info
		this.addVersionInfo(getCompSveInstallDir(this.sandboxProps, packageJarFile), sandboxCfg);
		
		if (this.installingPatch){
            try {
            	IResourceHelper res = ((IResourceHelper) Class.forName("com.obbenor.woodstock.install.utils.ResourceHelper").newInstance());
            	res.writeDBResourceInfo();
            } catch(ClassNotFoundException e) {                    
            }
		}
		
		System.out.println();
		System.out.println("Service " + packageJarFile + " installed");
		
		System.out.println();
		System.out.println(new Date() + " :" + " Service install complete." );
		
		long et = System.currentTimeMillis();
		System.out.println("Service install took " + (et - st) + " milli seconds.");

		// Writes sandboxProps, including values merged from package files and update vars, to disk
		// before any component is installed.
		update();
		installComponents(sandboxCfg, appserverCfgFile, vendorFile, svcsNeeded,
			   			  true, installAllSvcs, backupMungedFiles, testPackage, forcePackage, silentFile);
		
		callingDepth--;

		// Setup scripts that saveEntry queued for the package and all of its components run once,
		// after the outermost install.
		if ( callingDepth == 0 ) {
			executeSetupScripts();
		}

	}
	
	/**
	 * True only when a descriptor was loaded and it defines ASSET_PROTECTION_ITEM.
	 */
	private boolean licenseNeeded() {
		if ((packageDescriptorProperties != null) && (packageDescriptorProperties.getProperty("ASSET_PROTECTION_ITEM") != null)) {
			return true;
		}
		return false;
	}
	
	/**
	 * When LICENSE_FILE_PATH is set, the license counts as available unless SI_LICENSE_AVAILABLE
	 * is present and Utils.isFalse accepts it. Without a license path, it is available only when
	 * SI_LICENSE_AVAILABLE is present and Utils.isTrue accepts it. E.g. path set and flag absent
	 * gives true; path and flag both absent gives false.
	 */
	private boolean licenseAvailable() {
			if (sandboxProps.getProperty("LICENSE_FILE_PATH") != null) {
					//if license is invalid, don't process, skip the package
					if (sandboxProps.getProperty("SI_LICENSE_AVAILABLE") == null ||
							!Utils.isFalse(sandboxProps.getProperty("SI_LICENSE_AVAILABLE"))) {
						return true;
					} else {
						return false;
					}
			} else if (sandboxProps.getProperty("SI_LICENSE_AVAILABLE") != null) {
				if(Utils.isTrue(sandboxProps.getProperty("SI_LICENSE_AVAILABLE"))) {
					return true;
				}
			}
		return false;
	}
	
	/**
	 * Installs each component jar that PackageExploder reports for the extracted directory and
	 * descriptor, adding the jar to the class loader search path first; a null result means there
	 * are no components. Components go through the same core install with isCmdLineInstall true
	 * and the same options, so they nest. The total time is reported as addComponentInstallTiming.
	 */
	private void installComponents(String sandboxCfg,
					String appserverCfgFile,
					String vendorFile,
					HashMap svcsNeeded,
					boolean isCmdLineInstall,
					boolean installAllSvcs,
					boolean backupMungedFiles,
					boolean testPackage,
					boolean forcePackage,
					String silentFile)
				throws Exception {
		long _startTime = 0;
		long _endTime = 0;
		long ttlStartTime = 0;
		long ttlEndTime = 0;
		ttlStartTime = System.currentTimeMillis();

		Vector components = PackageExploder.getComponentsToInstall(svcInstallDir(),
				packageDescriptorProperties);
		for (int i = 0; components != null && i < components.size(); i++) {
			_startTime = System.currentTimeMillis();
			System.out.println("Installing component package: " + (String)components.elementAt(i));
			DynamicClassLoader.appendToSearchPath((String)components.elementAt(i));
			install(sandboxCfg, appserverCfgFile, vendorFile,
					(String)components.elementAt(i), svcsNeeded,
					true, installAllSvcs, backupMungedFiles, testPackage, forcePackage, silentFile);
			_endTime = System.currentTimeMillis();
			System.out.println("[TIMING] - Component install - " + (String)components.elementAt(i) + " completed: " + ((_endTime - _startTime)/1000) + " seconds.");
		}
		ttlEndTime = System.currentTimeMillis();
		if (tmpTimingContainer != null) {
			timingComponentHandler(tmpTimingContainer, "addComponentInstallTiming", (ttlEndTime - ttlStartTime));
		}
	}
	
	/**
	 * Calls a one-argument method, found by name, on the timing object through reflection. The
	 * method must be public and take java.lang.Long rather than a primitive long, because
	 * getMethod matches parameter types exactly. Any failure, including a missing method, is
	 * printed and ignored, so timing never stops an install.
	 */
	protected void timingComponentHandler(Object timingObject, String methodName, long time) {
		
		try {
			if (IInstallG.DEBUG)
				System.out.println("[ServiceInstall]  - Timing Component: " + methodName + " Time: " + time);
			Method meth = timingObject.getClass().getMethod(methodName, new Class[] {java.lang.Long.class});
			meth.invoke(timingObject, new Object[] {new Long(time)});
		} catch (Exception e) {
			System.out.println("Exception caught writing to timing object");
			e.printStackTrace();
		}
		
	}

	/**
	 * Takes the package name from the first entry outside META-INF: the text before its first '/'.
	 * E.g. the entry "billing/scripts/x.class" gives "billing". An entry with no '/', or one
	 * starting with '/', throws an exception that the surrounding catch turns into a stack trace
	 * and System.exit(1). Open, read and close failures end the same way. Returns null when the
	 * archive has no entry outside META-INF.
	 */
	private String getServiceName(String fname) throws Exception {
		
		/* The service package is a "set of files" that goes together as
		 * as whole package.  The name of the service package is formed
		 * by the prefix of the common pathnames in the jar. */

		String zipFileName = fname;
		FileInputStream fis = null;
		ZipInputStream zis = null;
		ZipEntry ze = null;
		String zipEntryName = null;
		String sName = null;
		try {
			// Open zip file as a stream
			try {
				fis = new FileInputStream(zipFileName);
			} catch (Exception e) {
				System.err.println("Exception opening FileInputStream for: " +
					zipFileName);
				e.printStackTrace(System.err);
				System.exit(1);
			}
			
			try {
			// Open zip file as an input stream
				zis = new ZipInputStream(fis);
			} catch (Exception e) {
				System.err.println("Exception opening ZipInputStream for: " +
					zipFileName);
				e.printStackTrace(System.err);
				System.exit(1);
			}
			
			try {
			// Loop through the zip file getting next zip entry
				while ((ze = zis.getNextEntry()) != null) {
					zipEntryName = ze.getName();
					// Manifest and signature entries live under META-INF, so they cannot name the
					// package.
					if (zipEntryName.startsWith("META-INF")) continue;
					if (zipEntryName.indexOf((int)'/') > 0) {
						sName = zipEntryName.substring(0, zipEntryName.indexOf((int)'/'));
						break;
					} else {
						throw new ServiceInstallException("Error- package entries must exist in a directory! Entry is '" + zipEntryName +"'");
					}
				}
			} catch (Exception e) {
				System.err.println("Exception obtaining ZipEntry in: " +
					zipFileName);
				e.printStackTrace(System.err);
				System.exit(1);
			}
		} finally {
			if (zis != null) {
					try {
						zis.close();
						zis = null;
					} catch (Exception e) {
						System.err.println("Exception closing ZipInputStream for: " +
							zipFileName);
						e.printStackTrace(System.err);
						System.exit(1);
					}
			}
			if (fis != null) {
				try {
					fis.close();
					fis = null;
				} catch (Exception e) {
					System.err.println("Exception closing FileInputStream for: " +
						zipFileName);
					e.printStackTrace(System.err);
					System.exit(1);
				}
			}
		}
		return sName;
	}
	
	/**
	 * Fails unless the prerequisite checker accepts the jar against sandboxProps. Setting the
	 * system property noprerequisitecheckfailure to any value suppresses the failure. sandboxProps
	 * must already be loaded by init.
	 */
	public void checkModulePrerequisites(String jarFile) throws ServiceInstallException, Exception {
		CheckModulePrerequisites checker = new CheckModulePrerequisites();
		if (!checker.containsPrerequisite(jarFile, sandboxProps) && System.getProperty("noprerequisitecheckfailure") == null) {
			throw new ServiceInstallException("Module Prerequisite Check Failed");
		}		
	}
	
	/**
	 * Runs the file-level install from the extracted directory packageDir/serviceName, in this
	 * order: install sequence and pre-install tasks, .in expansion, per-entry copying by path
	 * prefix, common service tasks, vendor-jar and file cleanup, post-install tasks (skipped for
	 * upgrade-only or sandbox-only runs), and finally the directory cleaner driven by
	 * files/scripts/serviceinstall.properties. Every failure is rethrown as
	 * ServiceInstallException with its cause attached.
	 */
	public void installService(String service)
		throws SQLException, InterruptedException, ServiceInstallException {

		String targetFull = null;
		String targetEntry = null;
		String targetName = null;

		int sep = 0;
		dbScriptsFound = false;
		bpmlsFound = false;
		try {
			// Assigned first because every helper below builds its paths from tempSvcInstallDir.
			tempSvcInstallDir = packageDir + File.separator + serviceName;
			// Custom IVersions classes from the package's scripts run only when a database is in
			// use.
			if (useDb) {
				addVersionInfo();
      }

      long _startTime = 0;
			long _endTime = 0;
			
			_startTime = System.currentTimeMillis();	
			
			//Handles install sequence at the top
			doInstallSequenceSteps();
			
			//Handles any custom pre-installation tasks
			doPreInstallTasks();
			_endTime = System.currentTimeMillis();
			if (tmpTimingContainer != null) {
				timingComponentHandler(tmpTimingContainer, "addPreInstallTiming", (_endTime - _startTime));
			}
	
	    	System.out.println("REINITDB = " + reinitDb);
	    	
	        if (installingPatch) {
	            try {
	                IResourceHelper res = (IResourceHelper) Class.forName("com.obbenor.woodstock.install.utils.ResourceHelper").newInstance();
									res.setProps(sandboxProps);
	            } catch(ClassNotFoundException e) {
	            }				
					}

			boolean isFirstEjb = true,
					isFirstServiceDef = true,
					isFirstUILangProp = true,
					isFirstFile = true;
					
			_startTime = System.currentTimeMillis();	
			// Each .in file found is expanded beside itself with its last extension removed, e.g.
			// foo.cfg.in becomes foo.cfg. The file scan for copying runs after this loop.
			Enumeration files = FileFinder.find(tempSvcInstallDir, ".in", 4, 2, true).elements();
			
			//do munging
			while (files.hasMoreElements()) {
				targetFull = (String)files.nextElement();
				sep = targetFull.lastIndexOf(".");
				String munged  = targetFull.substring(0, sep);
				munger.mungeFile(targetFull,munged);
			}

	        files = FileFinder.find(tempSvcInstallDir, "", 5, 1, true).elements();
			_endTime = System.currentTimeMillis();
			if (tmpTimingContainer != null) {
				timingComponentHandler(tmpTimingContainer, "addSaveEntryTiming", (_endTime - _startTime));
			}
			while (files.hasMoreElements()) {
	
				targetFull = (String)files.nextElement();
				// targetEntry is the path relative to packageDir, so it begins with the service
				// name; targetName is relative to the service directory. Prefixes are tested on
				// targetName, while destinations are cut from either one.
				targetEntry = targetFull.substring((packageDir + File.separator).length());
				targetName = targetFull.substring(tempSvcInstallDir.length()+1);
	
				// The first matching prefix wins, so the order of these branches decides where an
				// entry goes. Service definitions and templates are copied even in upgrade-only or
				// sandbox-only runs; every other branch is skipped then.
				if (targetName.startsWith(IInstallC.EJB_DIR_PATRN)) {
					if (!upgradeOnly && !sandboxOnly) {
						if (isFirstEjb) {
							System.out.println();
							System.out.println("Installing EJB Jars...");
							isFirstEjb = false;
						}
						System.out.print("Installing EJB Jar: ");
						System.out.print(targetEntry + " ...");
						// EJB jars are copied flat into PROG_DIR.
						saveEntry(tempSvcInstallDir, targetFull, sandboxProps.getProperty("PROG_DIR"),false);
						System.out.println("installed");
					}
	
				} else if (targetName.startsWith(IInstallC.FILES_DIR_PATRN))  {
					if (!upgradeOnly && !sandboxOnly) {
						if (isFirstFile) {
							System.out.println();
							System.out.println("Installing Files...");
							isFirstFile = false;
						}
						if (IInstallG.DEBUG) {
							System.out.print("Installing: ");
							System.out.print(targetEntry + " ...");
						}

						// The destination keeps the subpath between the files prefix and the file
						// name. With '/' as separator, targetName = FILES_DIR_PATRN + "bin/run.sh"
						// gives dir "bin/", so the file lands in HOME_DIR/bin; saveEntry then
						// keeps only the bare file name.
						int end   = targetName.lastIndexOf(File.separator)+1;
						int start = targetName.indexOf(IInstallC.FILES_DIR_PATRN)+IInstallC.FILES_DIR_PATRN.length();
						String dir = targetName.substring(start, end);
						String destDir = homeDir + File.separator + dir;
						saveEntry(tempSvcInstallDir, targetFull, destDir, false);
						if (IInstallG.DEBUG)
							System.out.println("installed");
					}
				} else if (targetName.startsWith(IInstallC.UI_LANG_PROPS_DIR_PATRN)) {
					if (!upgradeOnly && !sandboxOnly) {
						File seeIfDir = null;
						try {
							
							// Directories under the language prefix are skipped here; only files
							// are copied.
							seeIfDir = new File(targetFull);
							if (seeIfDir.isDirectory()) {
								if (IInstallG.DEBUG) 
									System.out.println("[DEBUG] we do not process property directories.. skipping");
								continue;
							}
						} finally {
							seeIfDir = null;
						}
						
						if (isFirstUILangProp) {
							System.out.println();
							System.out.println("Installing UI Language properties...");
							isFirstUILangProp = false;
						}
						
						String temp = targetEntry.substring(targetEntry.indexOf(IInstallC.UI_LANG_PROPS_DIR_PATRN));
	
						//let's start with the assumption that this is in the root
						//file in jar dir
						int endIndex = temp.lastIndexOf(File.separator);
						if (endIndex == -1) {
							if (IInstallG.DEBUG) {
								System.out.println("[DEBUG] property entry does not contain a '" + File.separator + "'.");
								System.out.println("[DEBUG] overriding endIndex to length()");
							}
							endIndex = temp.length();	
						}
						
						// The subpath runs from the end of the prefix to the last separator, or to
						// the end when there is none. E.g. prefix + "de/ui.properties" gives
						// uiPath "de", and the file goes to PROP_DIR/lang/de.
						String uiPath = temp.substring(IInstallC.UI_LANG_PROPS_DIR_PATRN.length(), endIndex);
						String targetLangPropsDir = (sandboxProps.getProperty("PROP_DIR") + File.separator + "lang" + File.separator + uiPath);
						
						System.out.print("Installing language properties: ");
						System.out.print(targetEntry + " ...");
						saveEntry(tempSvcInstallDir, targetFull, targetLangPropsDir, false);
						System.out.println("installed");
						
					}
				} else if (targetName.startsWith(IInstallC.SERVICE_DEFS_DIR_PATRN)) {
					if (isFirstServiceDef) {
						System.out.println();
						System.out.println("Installing Service Definitions...");
						isFirstServiceDef = false;
					}
					System.out.print("Installing service XML descriptor: ");
					System.out.print(targetEntry + " ...");
					// Service XML descriptors are copied flat into SVC_DIR.
					saveEntry(tempSvcInstallDir, targetFull, sandboxProps.getProperty("SVC_DIR"), false);
					System.out.println("installed");
				} else if (targetName.startsWith(IInstallC.TEMPLATES_DIR_PATRN)) {
					// save this entry as ${HOME_DIR)/templates/entry;
					//start after TEMPLATES_DIR_PATRN
	
					hasTemplates = true;
					// Copies to HOME_DIR/templates, keeping the subpath after the last occurrence
					// of the templates prefix in targetEntry; the hasTemplates flag set above
					// makes findAndInstallTemplates run later.
					int start = targetEntry.lastIndexOf(IInstallC.TEMPLATES_DIR_PATRN) + IInstallC.TEMPLATES_DIR_PATRN.length();
					int end = targetEntry.lastIndexOf(File.separator)+1;
					String dest = homeDir + File.separator +
								  "templates" + File.separator +
								  targetEntry.substring(start, end);
					saveEntry(tempSvcInstallDir, targetFull, dest, false);
	
				} else if (targetName.startsWith(IInstallC.SI_DIR_PATRN)) {
					// Both app-server branches use appserverType, which setEnvProps fixes to
					// "noapp", so only entries under that type's folder are copied.
					if (!upgradeOnly && !sandboxOnly) {
						doAppserverSIFile(targetFull, targetEntry);
					}
				} else if (targetName.startsWith(IInstallC.APPSERVER_DIR_PATRN)) {
					if (!upgradeOnly && !sandboxOnly) {
						doAppserverFile(targetFull, targetEntry);
					}
				} else if (targetName.startsWith(IInstallC.INTEGRATED_APPSERVER_DIR_PATRN)) {
					// Copied only when setEnvProps found both an integrated app-server type and
					// its directory; otherwise the helper returns at once.
					if (!upgradeOnly && !sandboxOnly) {
						doIntegratedAppserverFile(targetFull, targetEntry);
					}
	
				} else if (targetName.startsWith(IInstallC.EXP_WAR_DIR_PATRN)) {
					if (!upgradeOnly && !sandboxOnly) {
						// Exploded-WAR entries go under PROG_DIR, keeping the subpath after the
						// last occurrence of the prefix.
						int start = targetEntry.lastIndexOf(IInstallC.EXP_WAR_DIR_PATRN) + IInstallC.EXP_WAR_DIR_PATRN.length();
						int end = targetEntry.lastIndexOf(File.separator)+1;
						String dest = progDir + File.separator + targetEntry.substring(start, end);
						saveEntry(tempSvcInstallDir, targetFull, dest, false);
					}
				}
			}
	
			//Do service level common tasks 
			doServiceCommonTasks();
			
			//Clean up Jars and Files
			_startTime = System.currentTimeMillis();
			// Vendor-jar removal runs before file removal. Both run even for upgrade-only or
			// sandbox-only runs.
			removeOldVendorJars();
			removeFiles();
			_endTime = System.currentTimeMillis();
			if (tmpTimingContainer != null) {
				timingComponentHandler(tmpTimingContainer, "addCleanupTiming", (_endTime - _startTime));
			}
			
			//Handles any custom post-installation tasks
			if (!upgradeOnly && !sandboxOnly) {
				_startTime = System.currentTimeMillis();
				doPostInstallTasks();
				_endTime = System.currentTimeMillis();
				if (tmpTimingContainer != null) {
					timingComponentHandler(tmpTimingContainer, "addPostInstallTiming", (_endTime - _startTime));
				}
			}
			//Clean up the service install directory after install
			String installPropertiesPath = tempSvcInstallDir + File.separator + "files" + File.separator +
				"scripts" + File.separator + "serviceinstall.properties";
			// Deletions requested by the package's serviceinstall.properties run last, after every
			// step that reads the extracted files.
			InstallDirCleaner.getInstance(sandboxProps).doDeletionsForServicePackage(installPropertiesPath);
			
		} catch (FileNotFoundException fe) {
			throw new ServiceInstallException("ServiceInstall.installService()->File not found...", fe);
		} catch (ZipException ze) {
			throw new ServiceInstallException("ServiceInstall.installService()->Jar error...", ze);
		} catch (IOException ioe) {
			throw new ServiceInstallException("ServiceInstall.installService()->IO error...", ioe);
		} catch(Exception e) {
			e.printStackTrace(System.err);
			throw new ServiceInstallException("ServiceInstall.installService()->general Exception: " + e.getMessage()
					, e);
		}
	}
	
	/**
	 * Drops everything up to and including the first '/', e.g. "svc/jars/a.jar" gives
	 * "jars/a.jar". With no '/', indexOf gives -1, startPos becomes 0 and the path comes back
	 * whole. A path whose only '/' is its last character, such as "svc/", also comes back whole,
	 * because startPos then equals its length.
	 */
	private String removeFirstDirFromZipEntry(String path) {
		int startPos = path.indexOf("/") + 1;
		//If the entry path contains no "/"
		//e.g. "dbpass.jar"
		if(startPos == path.length()) {
			startPos=0;
		}
		return path.substring(startPos);
	}

	/**
	 * Copies an entry found under SI_DIR_PATRN + appserverType + separator to HOME_DIR plus the
	 * subpath after that pattern; entries for any other app-server type are ignored.
	 */
	private void doAppserverSIFile (String targetFull, String targetEntry) 
		throws ZipException, IOException {
			// save this entry as ${HOME_DIR)/entry 
			//start after SI_DIR_PATRN/appserverType
			String thisAppserverPattern = IInstallC.SI_DIR_PATRN+appserverType+File.separator;
			if (targetEntry.lastIndexOf(thisAppserverPattern) != -1) {
				int start = targetEntry.lastIndexOf(thisAppserverPattern) + thisAppserverPattern.length();
				int end = targetEntry.lastIndexOf(File.separator)+1;
				String dest = homeDir + File.separator + targetEntry.substring(start, end);
				saveEntry(tempSvcInstallDir, targetFull, dest,false);
			}
	}

	/**
	 * Same as the SI variant, but the destination root is APP_SPEC_DIR and the pattern starts with
	 * APPSERVER_DIR_PATRN.
	 */
	private void doAppserverFile (String targetFull, String targetEntry) 
		throws ZipException, IOException {
			// save this entry as $(APP_SPEC_DIR)/entry 
			//start after APPSERVER_DIR_PATRN/appserverType
			String thisAppserverPattern = IInstallC.APPSERVER_DIR_PATRN + appserverType + File.separator;
			if (targetEntry.lastIndexOf(thisAppserverPattern) != -1) {
				int start = targetEntry.lastIndexOf(thisAppserverPattern) + thisAppserverPattern.length();
				int end = targetEntry.lastIndexOf(File.separator)+1;
				String dest = appserverDir + File.separator + targetEntry.substring(start, end);
				saveEntry(tempSvcInstallDir, targetFull, dest, false);
			}
	}

	/**
	 * Same scheme rooted at INTEGRATED_APP_SPEC_DIR, using the integrated app-server type in the
	 * pattern.
	 */
	private void doIntegratedAppserverFile (String targetFull, String targetEntry) 
		throws ZipException, IOException {
		// ignore if either integratedAppserverType or integratedAppserverDir
		// is not defined.
		if (integratedAppserverType == null || integratedAppserverDir == null) {
			return;
		}

		// save this entry as $(INTEGRATED_APP_SPEC_DIR)/entry 
		// start after INTEGRATED_APPSERVER_DIR_PATRN/appserverType
		String thisAppserverPattern = IInstallC.INTEGRATED_APPSERVER_DIR_PATRN + integratedAppserverType + File.separator;
		if (targetEntry.lastIndexOf(thisAppserverPattern) != -1) {
			int start = targetEntry.lastIndexOf(thisAppserverPattern) + thisAppserverPattern.length();
			int end = targetEntry.lastIndexOf(File.separator)+1;
			String dest = integratedAppserverDir + File.separator + targetEntry.substring(start, end);
			saveEntry(tempSvcInstallDir, targetFull, dest, false);
		}

	}

	/**
	 * Runs the package's service-level steps in a fixed order: vendor jars, then xapi, then
	 * (except for an upgrade with reinitDb off) service.properties, factory setup and, with a
	 * database, the steps that load definitions and resources. Most of those database steps check
	 * reinitDb again themselves. Each timed step reports to the timing container under its own
	 * method name.
	 */
	private void doServiceCommonTasks() throws SQLException, IOException, FileNotFoundException,
											   InterruptedException, ServiceInstallException, Exception {
	    File f = null;
		long _startTime = 0;
		long _endTime = 0;
		if (!upgradeOnly && !sandboxOnly) {
			installVendorJars();
		}
		
		// xapi runs when SKIPXAPI is unset, empty or exactly "false". Any other value, e.g. "true"
		// or "FALSE", skips it, because equals is case-sensitive.
		if (sandboxProps.getProperty("SKIPXAPI")==null  || sandboxProps.getProperty("SKIPXAPI").equals("") || sandboxProps.getProperty("SKIPXAPI").equals("false") ) {
			_startTime = System.currentTimeMillis();
			if (processXAPIDirectory()) {
				_endTime = System.currentTimeMillis();
				if (tmpTimingContainer != null) {
					timingComponentHandler(tmpTimingContainer, "addIXAPITiming", (_endTime - _startTime));
				}
			}
		}
		// Skipped only for an upgrade with reinitDb off.
		if (!upgrade || reinitDb) {
			InputStream is = null;
			try {
				// load the service definition file
				this.serviceProps = new Properties();
				is = new FileInputStream(
					new File(tempSvcInstallDir + File.separator + "service.properties"));
				serviceProps.load(is);
			} catch (Exception e) {
				System.out.println("no services to load to GBM");
			} finally {
				if (is != null) {
					is.close();
					is = null;
				}
			}
	
			// Factory setup follows the same SKIP rule as xapi, using SKIPFACTORYSETUP, and also
			// needs INSTALL_DIR/repository/xapi to exist.
			if (sandboxProps.getProperty("SKIPFACTORYSETUP")==null  || sandboxProps.getProperty("SKIPFACTORYSETUP").equals("") || sandboxProps.getProperty("SKIPFACTORYSETUP").equals("false") ) {
				_startTime = System.currentTimeMillis();
				if (xapiDirectoryExists()) {
					processFactorySetupDirectory();
				}
				_endTime = System.currentTimeMillis();
				if (tmpTimingContainer != null) {
					timingComponentHandler(tmpTimingContainer, "addFactorySetupTiming", (_endTime - _startTime));
				}
				System.out.println("[TIMING] -  FactorySetupDirectory processing completed: " + ((_endTime - _startTime)/1000) + " seconds.");	
			}
	
			// Everything below needs a database. Service definitions come before instances, and
			// workflows, maps and schemas come before reports, templates, rules, imports and
			// configs.
			if (useDb) {
				_startTime = System.currentTimeMillis();
				processSDI();
				_endTime = System.currentTimeMillis();
				if (tmpTimingContainer != null) {
					timingComponentHandler(tmpTimingContainer, "addSDITiming", (_endTime - _startTime));
				}
				System.out.println("[TIMING] -  SDI processing completed: " + ((_endTime - _startTime)/1000) + " seconds.");
	
				_startTime = System.currentTimeMillis();
				processSII();
				_endTime = System.currentTimeMillis();
				if (tmpTimingContainer != null) {
					timingComponentHandler(tmpTimingContainer, "addSIITiming", (_endTime - _startTime));
				}
				System.out.println("[TIMING] -  SII processing completed: " + ((_endTime - _startTime)/1000) + " seconds.");
	
				String tempBpmlDir = tempSvcInstallDir + File.separator + "bpml";
				f = new File(tempBpmlDir);
				// Workflows compile only when the package has a bpml directory and reinitDb is on;
				// otherwise only the reason is printed.
				if (f.exists() && f.isDirectory()) {
					if (reinitDb) {
						System.out.println();
						_startTime = System.currentTimeMillis();
						System.out.println("Compiling Workflows...");
						compileWorkFlows(tempBpmlDir);
						_endTime = System.currentTimeMillis();
						if (tmpTimingContainer != null) {
							timingComponentHandler(tmpTimingContainer, "addCompilingWorkflowTiming", (_endTime - _startTime));
						}
						System.out.println("[TIMING] - Compiling Workflows completed: " + ((_endTime - _startTime)/1000) + " seconds.");
	
					} else {
						System.out.println();
						System.out.println("redbinit:false - Workflow compilation not required.");
					}
				} else {
					System.out.println();
					System.out.println("Workflow compilation not required.");
				}
	
				_startTime = System.currentTimeMillis();
				compileMaps();
				_endTime = System.currentTimeMillis();
				if (tmpTimingContainer != null) {
					timingComponentHandler(tmpTimingContainer, "addCompilingMapsTiming", (_endTime - _startTime));
				}
				System.out.println("[TIMING] -  Compiling maps completed: " + ((_endTime - _startTime)/1000) + " seconds.");
	
				_startTime = System.currentTimeMillis();
				addSchema();
				_endTime = System.currentTimeMillis();
				if (tmpTimingContainer != null) {
					timingComponentHandler(tmpTimingContainer, "addAddingSchemaTiming", (_endTime - _startTime));
				}
				System.out.println("\n[TIMING] -  Adding Schema completed: " + ((_endTime - _startTime)/1000) + " seconds.");
	
				_startTime = System.currentTimeMillis();
				installReports();
				_endTime = System.currentTimeMillis();
				if (tmpTimingContainer != null) {
					timingComponentHandler(tmpTimingContainer, "addInstallingReportsTiming", (_endTime - _startTime));
				}
				System.out.println("[TIMING] -  Installing Reports completed: " + ((_endTime - _startTime)/1000) + " seconds.");
	
	
				if (hasTemplates) {
					_startTime = System.currentTimeMillis();
					findAndInstallTemplates();
					_endTime = System.currentTimeMillis();
					if (tmpTimingContainer != null) {
						timingComponentHandler(tmpTimingContainer, "addInstallingTemplatesTiming", (_endTime - _startTime));
					}
					System.out.println("[TIMING] -  Find and Install templates completed: " + ((_endTime - _startTime)/1000) + " seconds.");
				}
	
				//Install Business Rules
				_startTime = System.currentTimeMillis();
				addBusinessRules();
				_endTime = System.currentTimeMillis();
				if (tmpTimingContainer != null) {
					timingComponentHandler(tmpTimingContainer, "addInstallingBusinessRulesTiming", (_endTime - _startTime));
				}
				System.out.println("[TIMING] -  Add Business Rules completed: " + ((_endTime - _startTime)/1000) + " seconds.");
	
				//Import invocation
				_startTime = System.currentTimeMillis();
				importWhatever();
				importNoUpdateWhatever();
				_endTime = System.currentTimeMillis();
				if (tmpTimingContainer != null) {
					timingComponentHandler(tmpTimingContainer, "addImportTiming", (_endTime - _startTime));
				}
				System.out.println("[TIMING] -  Importing completed: " + ((_endTime - _startTime)/1000) + " seconds.");
				
	
				//execute configs
				_startTime = System.currentTimeMillis();
				processConfigs();
				_endTime = System.currentTimeMillis();
				if (tmpTimingContainer != null) {
					timingComponentHandler(tmpTimingContainer, "addProcessConfigTiming", (_endTime - _startTime));
				}
				System.out.println("[TIMING] -  Processing Configs completed: " + ((_endTime - _startTime)/1000) + " seconds.");
			}
		}
	}
	
	/**
	 * Every entry directly under templates must be a directory holding templates.xml. A regular
	 * file, a directory without that descriptor, or an empty templates directory raises an
	 * exception. A package without a templates directory does nothing here.
	 */
	private void findAndInstallTemplates() throws ServiceInstallException {
		String source = tempSvcInstallDir + File.separator + "templates";
		File sourceDir = new File(source);
		if (sourceDir.isDirectory()) {
			// A null filter lists every name in the directory.
			String[] dirs = sourceDir.list(null);
			if (dirs.length == 0) {
				throw new ServiceInstallException("The templates package directory has no subdirs." );
			} else {
				for (int i = 0; i < dirs.length; i++) {
					String fullDir = source + File.separator + dirs[i];
					if (!CommonUtils.IsDirectory(fullDir)) {
						throw new ServiceInstallException("Extraneous file in templates package.  Should only contain subdirs, but contains regular file: " + fullDir);
					}
					String descriptorFile = fullDir + File.separator + TEMPLATE_XML;
					if (CommonUtils.IsFile(descriptorFile)) {
						//process
						System.out.println();
						System.out.println("Processing templates references in " + descriptorFile + "...");
						System.out.println();
						installTemplates(descriptorFile);
						System.out.println("done");
					}  else {
						throw new ServiceInstallException("Templates directory '" + fullDir + "' exists, but has no " + TEMPLATE_XML);
					}
				}
			}
		}
	}

	/**
	 * Runs ServiceDefinition on each .xml file found under servicedefs. The arguments are the same
	 * whether or not reinitDb is set; only the log line differs. A nonzero return code stops the
	 * install, and a callable class that cannot be loaded skips the step.
	 */
	private void processSDI() throws ServiceInstallException {
		File serviceDefDir = new File(tempSvcInstallDir, "servicedefs");
		if( serviceDefDir.isDirectory() ) {
			Vector targetFiles = FileFinder.find(serviceDefDir.getAbsolutePath(),
					null,
					5);
			String target = null;
			System.out.println();
            ICallable iCmd = null;
            try {
                iCmd = (ICallable) Class.forName("com.obbenor.woodstock.install.utils.SIICallableImpl").newInstance();
            } catch(Exception e) {
                System.out.println("ServiceDefinition command is not available. Skipping it");
            }
            if (iCmd != null) {
                for(int i=0;targetFiles != null && i<targetFiles.size();i++) {

                    target = (String)targetFiles.elementAt(i);
                    if (target.endsWith(".xml")) {
                        if (reinitDb) {
                            // The path is logged relative to packageDir, which works because
                            // tempSvcInstallDir lies inside it.
                            System.out.println( "Starting ServiceDefinition (SDI) for: " + target.substring(packageDir.length()+1) );
                            String[] args = {"-x",target,"-l","ALL"};
                            int exitValue = iCmd.ServiceDefinition(args);
                            if (exitValue != 0) {
                                throw new ServiceInstallException( "ServiceDefinition failed while processing: " + args[1] + " Return code: " + exitValue );
                            }
                        } else {
                            System.out.println( "Skipping ServiceDefinition (SDI) for: " + target );
                            //Still need to add info even if it's a update install
                            String[] args = {"-x",target,"-l","ALL"};
                            int exitValue = iCmd.ServiceDefinition(args);
                            if (exitValue != 0) {
                                throw new ServiceInstallException( "ServiceDefinition failed while processing: " + args[1] + " Return code: " + exitValue );
                            }
                        }
                    }
                }
            }
		}
        else {
            System.out.println();
            System.out.println("ServiceDefinition (SDI) installation not required.");
        }
	}

	/**
	 * Runs SIIXMLTool on every .xml file under serviceinstances, searched recursively, and then on
	 * a readable serviceinstances.xml at the package root. Skipped without reinitDb or when the
	 * callable class cannot be loaded. A nonzero return stops the install.
	 */
	private void processSII() throws ServiceInstallException {
		
		if(!reinitDb) {
			System.out.println("Skipping ServiceInstance (SII)");
			return;
		}

        ICallable iCmd = null;
        try {
            iCmd = (ICallable) Class.forName("com.obbenor.woodstock.install.utils.SIICallableImpl").newInstance();
        } catch(Exception e) {
            iCmd = null;
        }

        if (iCmd == null){
            System.out.println(" SIIXMLTool command is not available. ServiceInstance (SII) installation not required.");
            return;
        }

		List<File> files = getAllXMLFiles(new File(tempSvcInstallDir, "serviceinstances"));
		
		File siFile = new File(tempSvcInstallDir, "serviceinstances.xml");
		if(siFile.isFile() && siFile.canRead()) {
			files.add(siFile);
		}
		
		for(File serviceInstancesFile: files) {
			String target = serviceInstancesFile.getAbsolutePath().substring(packageDir.length()+1);
			
			System.out.println( );
			System.out.println( "Starting ServiceInstance (SII) for: " + target );			
			
			String[] args = null;
			// -CS comes before the file path only when INIT_CHECKSUM_SII was true in init.
			if (init_checksum_sii) {
				args=new String[2];
				args[0]="-CS";
				args[1]=serviceInstancesFile.getAbsolutePath();
			} else {
				args=new String[1];
				args[0]=serviceInstancesFile.getAbsolutePath();
			}
            if ((iCmd.SIIXMLTool (args)) != 0){
				throw new ServiceInstallException( "SIIXMLTool failed while processing: "
						+ serviceInstancesFile.getAbsolutePath() );
			}			
		}		
	}
	
	/**
	 * Collects .xml files depth-first, descending into subdirectories. A missing path or a
	 * non-directory gives an empty list. Order within a directory follows File.list, which does
	 * not guarantee any order.
	 */
	private List<File> getAllXMLFiles(File dir) {
		List<File> files = new ArrayList<File>(20);
		if (dir.exists() && dir.isDirectory()) {
			String[] children = dir.list();
			for(String file : children) {
				File child = new File(dir, file);
				if (child.isDirectory()) {
					files.addAll(getAllXMLFiles(child));
				} else if((child.isFile()) && (child.getName().endsWith(".xml"))) {
					files.add(child);
				}
			}
		}
		return files;
	}

	/**
	 * Imports each .xml file found recursively under the import directory, only when reinitDb is
	 * set, resetting one Import instance before each file. A failed import, an unreadable file or
	 * a permission error stops the install. For patch installs the importer's backup bytes are
	 * saved as pre_<name> in the backup export directory, but an existing backup file is never
	 * overwritten.
	 */
	private void importWhatever() throws IOException, InterruptedException, ServiceInstallException {
		String tempImportDir = tempSvcInstallDir + File.separator + IMPORT_DIR;
		if (IInstallG.DEBUG)
			System.out.println( "Searching for files to import in: " + tempImportDir );
		File f = new File(tempImportDir);
		if (f.exists() && f.isDirectory()) {
			if (reinitDb) {
				System.out.println( );
				List<File> files = getAllXMLFiles(f); 

				if (IInstallG.DEBUG)
					System.out.println("ServiceInstallDriver.importWhatever()->files.length: " + files.size());
					
                IImport importer = null;
                try {
                        importer = (IImport) Class.forName("com.obbenor.woodstock.profile.ie.Import").newInstance();
                        importer.setTreatImportFailureAsError(false);
                } catch(Exception e) {
                        importer = null;
                }
				
				if (importer != null) {
					boolean imported = false;
					// Reloads the import/export properties from disk only when there is at least
					// one file to import.
					if (files.size () > 0 ){
						Manager.refreshPropertiesFromDisk ("tp_import_export");					
					}
					for (File file : files) {
						importer.reset();
						// A backup is taken only when Utils.isFalse accepts SKIPIMPORTBACKUP; the
						// same test gates writing the patch backup below.
						if(Utils.isFalse(sandboxProps.getProperty("SKIPIMPORTBACKUP")))
							importer.doBackup(true);
						else
							importer.doBackup(false);
													

						if (IInstallG.DEBUG)
							System.out.println("ServiceInstallDriver.importWhatever()->Importing files: " + file);
						try {
							System.out.println("Importing: " + file.getAbsolutePath());
		
							try {
								if (file.isFile() && file.canRead()) {									
									imported = importer.importResourcesFromFile(false, file.getAbsolutePath(), testPackage);
									if (IInstallG.DEBUG)
										System.out.println("ServiceInstallDriver.importWhatever()->Import.importResourcesFromFile() returned: " + imported);
									if(!imported) {
										throw new ServiceInstallException(
												"ServiceInstall.importWhatever()->Failed to import: " + file.getAbsolutePath());
									}

									if(installingPatch) {
										String exportDir = CommonUtils.backupExportDirName(sandboxProps);
										CommonUtils.MkDirs(exportDir);

										String exportFname = exportDir + File.separator + "pre_" + file.getName();
										File exportFile = new File(exportFname);
										if (!exportFile.exists()) {
											if (Utils.isFalse(sandboxProps.getProperty("SKIPIMPORTBACKUP"))) {
												byte[] backup = importer.getBackUp();
				
												FileOutputStream fos = null;
				
												try {
													fos = new FileOutputStream(exportFname);
													fos.write(backup);
												} catch(Exception e) {
													throw new ServiceInstallException(
														"ServiceInstall.importWhatever()-> Failed to save backup of import: " + exportFname);
												} finally {
													if (fos != null) {
														fos.close();
													}
												}
											}
										}
									}
								} else {
									throw new ServiceInstallException(
										"ServiceInstall.importWhatever()->Not a file or no read access to:" + file.getAbsolutePath());
   									}
								} catch(SecurityException se) {
									throw new ServiceInstallException("ServiceInstall.importWhatever()->Permission settings prevent access to:"
										+ file.getAbsolutePath(), se);
									}
							} catch(NullPointerException npe) {
								throw new ServiceInstallException("ServiceInstall.importWhatever()->No file name specified...", npe);
                            }
                        }
			    } else {
			    	//Class not available
			    	System.out.println();
					System.out.println("No import class available. Import is not required");
			    }
			} else {
				System.out.println( );
				System.out.println("Redbinit:false - Import not required");
			}
		} else {
			System.out.println( );
			System.out.println("Import not required");
		}

	}

	/**
	 * Works like importWhatever but reads import_no_update. Only the top level is scanned, names
	 * are filtered by the .xml suffix, the import call takes an extra false argument, and the
	 * patch backup is written whatever SKIPIMPORTBACKUP says.
	 */
	private void importNoUpdateWhatever() throws IOException, InterruptedException, ServiceInstallException {
		String tempImportDir = tempSvcInstallDir + File.separator + IMPORT_NO_UPDATE_DIR;
		if (IInstallG.DEBUG)
			System.out.println("Searching for files to import in: " + tempImportDir);
		File f = new File(tempImportDir);
		if (f.exists() && f.isDirectory()) {
			if (reinitDb) {
				System.out.println( );

				String[] files = f.list();

                if (IInstallG.DEBUG)
                    System.out.println("ServiceInstallDriver.importNoUpdateWhatever()->files.length: " + files.length);
					
                IImport importer = null;
                    	
                try {
                	importer = (IImport) Class.forName("com.obbenor.woodstock.profile.ie.Import").newInstance();
                	importer.setTreatImportFailureAsError(false);
                } catch(Exception e) {
                       	importer = null;
                }
				
                if (importer != null) {
					File file = null;
					boolean imported = false;
					for (int i=0; i<files.length; i++) {
						importer.reset();
						// doBackup is called only for patches. For other installs the importer
						// keeps whatever backup setting reset leaves.
						if(installingPatch)		
							importer.doBackup(true);
		
						if (IInstallG.DEBUG)
							System.out.println("ServiceInstallDriver.importNoUpdateWhatever()->Importing files[" + i + "]: " + files[i]);
		
						if (files[i].endsWith(".xml")) {	
							try {
			                                	file = new File(tempImportDir, files[i]);
			
		                                        	System.out.println("Importing: " + file.getAbsolutePath());
								try {
									if (file.isFile() && file.canRead()) {															
										imported = importer.importResourcesFromFile(false, file.getAbsolutePath(), testPackage, false);
										if (IInstallG.DEBUG)
											System.out.println("ServiceInstallDriver.importNoUpdateWhatever()->Import.importResourcesFromFile() returned: " + imported);
										if(!imported) {
											throw new ServiceInstallException(
												"ServiceInstall.importNoUpdateWhatever()->Failed to import: " + file.getAbsolutePath());
											}
        							
										if(installingPatch) {
											String exportDir = CommonUtils.backupExportDirName(sandboxProps);
											CommonUtils.MkDirs(exportDir);
		
											String exportFname = exportDir + File.separator + "pre_" + files[i];
											File exportFile = new File(exportFname);
											if (!exportFile.exists()) {
												byte[] backup = importer.getBackUp();
		
												FileOutputStream fos = null;
		
												try {
													fos = new FileOutputStream(exportFname);
													fos.write(backup);
												} catch(Exception e) {
													throw new ServiceInstallException(
														"ServiceInstall.importNoUpdateWhatever()-> Failed to save backup of import: " + exportFname);
												} finally {
													if (fos != null) {
														fos.close();
													}
												}
											}
										}        	
									} else {
										throw new ServiceInstallException(
										"ServiceInstall.importNoUpdateWhatever()->Not a file or no read access to:" + file.getAbsolutePath());
									}
									} catch(SecurityException se) {
										throw new ServiceInstallException("ServiceInstall.importNoUpdateWhatever()->Permission settings prevent access to:"
											+ file.getAbsolutePath(), se);
									}
								} catch(NullPointerException npe) {
									throw new ServiceInstallException("ServiceInstall.importNoUpdateWhatever()->No file name specified...", npe);
								}
							} else {
								if (IInstallG.DEBUG)
								System.out.println("ServiceInstall.importNoUpdateWhatever()->Skipping non-xml file: " + files[i]);
							}
						}
					}
			} else {
				System.out.println( );
				System.out.println("Redbinit:false - Import not required");
			}
		} else {
			System.out.println( );
			System.out.println("Import not required");
		}

	}

	/**
	 * Installs each top-level file whose name ends in "xml" (no dot needed) through the
	 * package-install implementation, passing the patch flag and printing its result. Unlike most
	 * steps it does not check reinitDb. Any failure, including an implementation class that cannot
	 * be loaded, stops the install.
	 */
	private void processConfigs() throws IOException, InterruptedException, ServiceInstallException {
		String tempConfigsDir = tempSvcInstallDir + File.separator + CONFIGS_DIR;
		if (IInstallG.DEBUG)
			System.out.println("Searching for config files in: " + tempConfigsDir);
		File f = new File(tempConfigsDir);
        if (f.exists() && f.isDirectory()) {
            System.out.println( );
			
            String[] files = f.list();			
            if (IInstallG.DEBUG)
				System.out.println("ServiceInstallDriver.processConfigs()->files.length: " + files.length);

            File file = null;
            for (int i=0; i<files.length; i++) {
                if (IInstallG.DEBUG)
					System.out.println("ServiceInstallDriver.processConfigs()->installing files[" + i + "]: " + files[i]);
                if (files[i].endsWith("xml")) {
                        try {
				file = new File(tempConfigsDir, files[i]);							
													
				System.out.println("Installing: " + file.getAbsolutePath());
				try {
                                    if (file.isFile() && file.canRead()) {									
										try {
                                        	IPackageInstall pInstall = (IPackageInstall) Class.forName("com.obbenor.woodstock.install.utils.PackageInstallImpl").newInstance();
                                        	if (pInstall != null)
                                        		System.out.println(pInstall.install(file.getAbsolutePath(),installingPatch));
                                        } catch(Exception ce) {
											throw new ServiceInstallException("ServiceInstall.processConfigs()->Failed to install: " + file.getAbsolutePath(),ce);
                                        }
                                    } else {
										throw new ServiceInstallException( "ServiceInstall.processConfigs()->Not a file or no read access to:" + file.getAbsolutePath() );
                                        }
                                } catch(SecurityException se) {
                                    throw new ServiceInstallException("ServiceInstall.processConfigs()->Permission settings prevent access to:" + file.getAbsolutePath(), se);
                                    }
                        } catch(NullPointerException npe) {
                            throw new ServiceInstallException("ServiceInstall.processConfigs()->No file name specified...", npe);
                            }
                    } else {
						if (IInstallG.DEBUG)
							System.out.println("ServiceInstall.processConfigs()->Skipping non-xml file: " + files[i]);
                        }
            }
        } else {
            System.out.println( );
            System.out.println( "Configs not required" );
        }
	}

	/**
	 * Runs the template deployment tool on one templates.xml when reinitDb is set. If the callable
	 * class cannot be loaded, exitValue stays 0, so the step only prints a message; a nonzero
	 * return from the tool stops the install.
	 */
	private void installTemplates(String descriptor) throws ServiceInstallException {
		if (reinitDb) {
            String[] args=null;
			if (init_checksum_template){
				args=new String[2];
				args[0]="-CS";
				args[1]=descriptor;
			}else{
				args=new String[1];
				args[0]=descriptor;
			}
			System.out.println( "Adding templates listed in: " + descriptor );
				

			int exitValue = 0;
			try {
                ICallable iCmd = (ICallable) Class.forName("com.obbenor.woodstock.install.utils.BaseCallableImpl").newInstance();
                if (iCmd != null)
                    exitValue = iCmd.TemplateDeploymentTool(args);
            } catch(Exception e) {
                    System.out.println(" TemplateDeploymentTool command is not available. Skipping templates listed in: " + descriptor );
            }
			if (exitValue != 0) {
				throw new ServiceInstallException( "TemplateDeploymentTool had a problem processing: " + args[0]
						+ " Return code: " + exitValue );
			}
		} else {
			System.out.println( "Skipping templates listed in: " + descriptor );
		}
	}

	/**
	 * Deploys report templates from report/templates when reinitDb is set and that directory has
	 * at least one entry. -CS is always added, because init sets report checksums on. A deployer
	 * class that cannot be loaded leaves exitValue at 0, so the step is only logged.
	 */
	private void installReports() throws ServiceInstallException {
				

		String reportDirPath = tempSvcInstallDir + File.separator + REPORT_DIR;
		if (!reinitDb) {
			System.out.println( "Skipping report resources listed in: " + reportDirPath );
		} else {
		
			File reportDir = new File(reportDirPath);
			if (reportDir.exists() && reportDir.isDirectory()) {
		
		  		String templateDirPath = reportDirPath + File.separator + REPORT_TEMPLATE_DIR;
		  		File templateDir = new File(templateDirPath);
		  		if (templateDir.exists() && templateDir.isDirectory()) {
					String[] files = templateDir.list();
					if (files == null || files.length == 0) {
								System.out.println( "Skipping " + templateDirPath );
					} else {
						System.out.println( "Adding report templates listed in: " + templateDirPath );
		
						// Sets the report compiler's classpath system property to the dynamic
						// class loader's current search path before the deployer runs.
						System.setProperty("jasper.reports.compile.class.path", DynamicClassLoader.getSearchPath());
								String[] args=null;

						if (init_checksum_report){
							args=new String[2];
							args[0]="-CS";
							args[1]=templateDirPath;
						}else{
							args=new String[1];
							args[0]=templateDirPath;								
						}

						int exitValue = 0;
						try {
                            ICallable iCmd = (ICallable) Class.forName("com.obbenor.woodstock.install.utils.CallableImpl").newInstance();
                            if (iCmd != null)
                                exitValue = iCmd.TemplateDeployer(args);
                        } catch(Exception e) {
                            System.out.println( "TemplateDeployer command is not available. Skipping TemplateDeployer ..." );
                        }
							if (exitValue != 0) {
								throw new ServiceInstallException( "TemplateDeployer failed to deploy templates in " + templateDirPath);
						}
					}
			  } else {
					System.out.println( "Skipping " + templateDirPath );
			  }
		  } else {
				System.out.println( "Skipping " + reportDirPath );
		  }
		}
	}

	/**
	 * With reinitDb on, installs the db directory's scripts. Undo scripts are backed up first,
	 * then vendor, vendor file, scripts directory and silent mode are published as system
	 * properties for MakeDb, which is called with no arguments. A nonzero return stops the
	 * install; a callable class that cannot be loaded skips the step.
	 */
	private void runDbScripts()
			throws IOException, InterruptedException, ServiceInstallException, Exception {

		String tempDbDir = tempSvcInstallDir + File.separator + DB_DIR;
		File f = new File(tempDbDir);
		if (f.exists() && f.isDirectory()) {
			System.out.println( );
			if (reinitDb) {
				backupUndoDbScripts(tempDbDir);
				System.out.println("Installing DB Scripts...");
				if (IInstallG.DEBUG) {
					System.out.print( "Installing DB using the scripts in directory: " + tempDbDir + "..." );
					System.out.println("Vendor: " + System.getProperty("vendor"));
					System.out.println("Vendor File: " +System.getProperty("vendorFile"));
				}
				System.setProperty("vendor",vendor );
				System.setProperty("vendorFile", vendorFile);
				System.setProperty("scriptsDir",tempDbDir);

				if (silent) {
					System.setProperty("silent","true");
				}
                String[] args = {};
				int exitValue = 0;
				try {
                    ICallable iCmd = (ICallable) Class.forName("com.obbenor.woodstock.install.utils.CallableImpl").newInstance();
                    if (iCmd != null)
                        exitValue = iCmd.MakeDb(args);
                    
                } catch(Exception e) {
                    System.out.println("MakeDb command is not available. Skipping DB Scripts..." );
                }
				if (exitValue != 0)
					throw new ServiceInstallException( "Problem installing DB scripts. Return code: " + exitValue );
				System.out.println();
			} else {
				System.out.println("Skipping DB Scripts...");
			}
		} else {
			System.out.println( );
			System.out.println( "DB installation not required." );
		}
	}

	/**
	 * Passes the whole extracted directory, not only its entity subdirectory, to the entity
	 * wrapper when that subdirectory exists.
	 */
	private void processEntityDirectory() throws IOException, InterruptedException, ServiceInstallException {
		String entityDirectory = directoryExists("entity");
		if (entityDirectory == null) {
			System.out.println( );
			System.out.println( "Entity processing not required." );
		} else {
			System.out.println( "Processing entities..." );
			if (IInstallG.DEBUG) {
				System.out.print( "Processing entities in " );
				System.out.println(entityDirectory);
			}
			EntityWrapper.getInstance().processEntities(sandboxProps, tempSvcInstallDir);
		}
	}
	
	/**
	 * Copies the package's factorysetup directory to
	 * INSTALL_DIR/repository/factorysetup/<serviceName> with an operating-system command. Both
	 * branches delete the old copy first. Errors are printed and never thrown.
	 */
	private void copyFactorySetup(String factorySetupDirectory)
	{
		try
		{
			String installDirectory = sandboxProps.getProperty("INSTALL_DIR");	
			String osname = System.getProperty("os.name");
			System.out.println("os.name=" + osname);
			String copyStatement = null;
			if (osname != null && osname.indexOf("Windows") != -1)
			{
				File reposDir = new File(installDirectory + File.separator + "repository" + File.separator + REPOS_FACTORYSETUP_DIR+ File.separator + serviceName);
				if(reposDir.exists())
				{
					if (!CommonUtils.deleteRecursive(reposDir))
					{
						System.out.println("COPY FACTORY SETUP: Unable to delete : " + reposDir.getPath());
					}
				}
				reposDir.mkdirs();
				// On Windows the target is created first, and xcopy copies the source's contents
				// (source\*) into it recursively, overwriting read-only files without prompting.
				String copyCommand = "xcopy  /Q /E /R /Y";
				String fromDir = factorySetupDirectory + "\\*";
				String toDir = installDirectory + File.separator + "repository" + File.separator + REPOS_FACTORYSETUP_DIR + File.separator + serviceName;
				copyStatement = copyCommand + " "  + fromDir + " " + toDir;
			}
			else
			{
				// Elsewhere only the parent directory is created. With cp -r, a target that does
				// not exist is created holding the source's contents, whereas an existing target
				// would receive the source directory nested inside it; that is why the old copy is
				// removed first.
				File oldReposDir = new File(installDirectory + File.separator + "repository" + File.separator + REPOS_FACTORYSETUP_DIR + File.separator + serviceName);
				if (oldReposDir.exists() && !CommonUtils.deleteRecursive(oldReposDir))
					System.out.println("COPY FACTORY SETUP: Unable to delete : " + oldReposDir.getPath());
				File reposDir = new File(installDirectory + File.separator + "repository" + File.separator + REPOS_FACTORYSETUP_DIR + File.separator );
				reposDir.mkdirs();
				String copyCommand = "cp -r ";
				String fromDir = factorySetupDirectory;
				String toDir = installDirectory + File.separator + "repository" + File.separator + REPOS_FACTORYSETUP_DIR + File.separator + serviceName;
				copyStatement = copyCommand + " "  + fromDir + " " + toDir;	
			}
			
			 
			runCommand(copyStatement);
		}
		catch(Exception e)
		{
			System.out.println("WARNING:  An error occured executing the OS command to copy factory setup");
			e.printStackTrace();
		}
	}
	/**
	 * Runs a command line through Runtime.exec(String), which splits it on whitespace and uses no
	 * shell. Standard output is drained to the console, then standard error; after that the
	 * process's input is closed and the call waits for the process to exit. The exit code is not
	 * checked.
	 */
	public static void runCommand(String commandString) throws Exception
	 {
		System.out.println(commandString);
		Runtime processExecutor = Runtime.getRuntime();
		Process cmdProcess = processExecutor.exec(commandString);
		//Output command
		InputStream stdin = cmdProcess.getInputStream();
		//To prevent thread lock
		readInputStream(stdin);
		//Error command
		InputStream stderr = cmdProcess.getErrorStream();
		//To prevent thread lock
		readInputStream(stderr);	
		
		OutputStream os = cmdProcess.getOutputStream();
		os.flush();
		try
		{
			os.close();
		}
		catch(Exception e)
		{
			System.out.println("Unable to close process stream, will continue.");
		}
		cmdProcess.waitFor();		
	 }		

	/**
	 * Copies the stream to the console chunk by chunk until read returns -1, then closes it. Each
	 * chunk is decoded with the platform's default charset.
	 */
	private static void readInputStream(InputStream is) throws Exception
	{
		byte[] b = new byte[128];
		//
		// Read in the data from input stream
		//
		int i =  is.read(b);
		while (i != -1)
		{
			System.out.println(new String(b, 0, i));		
			i = is.read(b, 0, i); // wait for next read OR EOF
		}

		is.close();
	}	
	
	
	/**
	 * Does nothing beyond a message unless the package has a factorysetup directory. It copies
	 * that directory to the repository unless Utils.isFalse accepts COPY_FCXML_TO_REPOSITORY.
	 * Then, if doFactorySetup is on, it loads from the repository copy when that has
	 * installer.xml, otherwise from the extracted copy when that has one. With neither file
	 * present it only logs.
	 */
	private void processFactorySetupDirectory() throws ServiceInstallException {
		String factorySetupDirectory = directoryExists("factorysetup");
		if (factorySetupDirectory == null) {
			System.out.println( );
			System.out.println( "Factory setup processing not required." );
		} else {
			String doCopyFactorySetup = sandboxProps.getProperty(COPY_FCXML_TO_REPOS);
			if (!Utils.isFalse(doCopyFactorySetup))
				copyFactorySetup(factorySetupDirectory);
			if (!doFactorySetup) {
				System.out.println( "Not loading factory setup" );
			} else {
				if (IInstallG.DEBUG)
				{
					System.out.print( "Processing factorysetup in " );
					System.out.println(factorySetupDirectory);
				}
				else
				{
					System.out.println( "Processing FactorySetup..." );
				}
				File fstest = new File (tempSvcInstallDir + 
					File.separator + "factorysetup" + File.separator + "installer.xml");				
				String installDirectory = sandboxProps.getProperty("INSTALL_DIR");	
				String repositoryFsDir = installDirectory + File.separator + "repository" + File.separator + REPOS_FACTORYSETUP_DIR + 
					File.separator + serviceName;
				File fsRepTest = new File (repositoryFsDir +
					File.separator + "installer.xml");
					
				if (IInstallG.DEBUG)
					System.out.println("Factory Setup validation- looking for " + fstest.getAbsolutePath());
				//factorysetup processing regardless of DB availability.
				//still should require the installer file to exist.
				if (fsRepTest.exists())
					FactorySetupWrapper.getInstance().processFactorySetup(sandboxProps, repositoryFsDir);
				else if (fstest.exists())
					FactorySetupWrapper.getInstance().processFactorySetup(sandboxProps, tempSvcInstallDir + File.separator + "factorysetup");
				else
					System.out.println( "Factory Setup- No Files Found.  Not processing" );
			}
		}
	}
	
	/**
	 * Returns false only when the static ahead flag is set and ProcessXAPI already reports this
	 * package's xapi directory as processed. Otherwise it returns true, even when there is no xapi
	 * directory. Any wrapper failure, including a class that cannot be loaded, is printed and
	 * skipped, not thrown.
	 */
	private boolean processXAPIDirectory() throws IOException, InterruptedException, ServiceInstallException {
		String xapiDir = directoryExists ("xapi");
		
		if(processedXapiAhead) {
			if (xapiDir != null && ProcessXAPI.isProcessedFile(new File(xapiDir).getAbsoluteFile())) {
				System.out.println ("[XAPI] Already processed " + xapiDir);
				return false;
			}
		}
		
		if (xapiDir == null) {
			System.out.println( );
			System.out.println( "xapi processing not required." );
		} else {
			
			System.out.println ("Processing xapi in " + xapiDir);
			//import all xapi files
			if (IInstallG.DEBUG) {
				System.out.print( "Processing xapi in " );
				System.out.println(xapiDir);
			}
			// Set before the wrapper runs, so it stays true even when the wrapper then fails.
			processedXapi = true;
			
			try {
				IXAPIProcess xProc = (IXAPIProcess) Class.forName("com.obbenor.woodstock.install.XAPIWrapper").newInstance();
				if (xProc != null)
					System.out.print ("Calling IXAPIProcess implementation....");
				long _startTime = 0;
				long _endTime = 0;
				_startTime = System.currentTimeMillis();
				xProc.processXAPI(sandboxProps, tempSvcInstallDir, serviceName, false);
				_endTime = System.currentTimeMillis();
				if (tmpTimingContainer != null) {
					timingComponentHandler(tmpTimingContainer, "addIXAPITiming", (_endTime - _startTime));
				}
				System.out.println("[TIMING] - IXAPIProcess completed: " + ((_endTime - _startTime)/1000) + " seconds.");	
			} catch(Exception ce) {
				System.out.println("Error in Calling IXAPIProcess implementation. Skip it. Message=" +ce.getMessage());
			}
		}
		return true;
	}
	
	/**
	 * Returns tempSvcInstallDir/<name> when it exists as a directory, else null. Callers read null
	 * as "step not needed".
	 */
	private String directoryExists(String pDirectory)
	{
		String directory = null;
		
		StringBuffer stringBuffer = new StringBuffer();
				
		stringBuffer.append(tempSvcInstallDir);
		stringBuffer.append(File.separator);
		stringBuffer.append(pDirectory);
		
		directory = stringBuffer.toString();
		
		File f = new File(directory);
		if (f.exists() && f.isDirectory())
		{
			return directory;
		}
		else
		{
			return null;
		}
		
	}

	/**
	 * Copies each file under the db directory that matches the .dat/.dat.in filter and whose base
	 * name starts with undo_ into the backup DB directory, with that prefix removed; e.g.
	 * undo_tables.dat is saved as tables.dat. All other scripts are left alone.
	 */
	private void backupUndoDbScripts(String pkgDbDir) throws Exception {

		String[] acceptableTypes = { ".dat", ".dat.in" };
	    final FileTypeFilter filter = new FileTypeFilter(acceptableTypes);
		Vector datFiles = CommonUtils.FindFiles(pkgDbDir, filter);
		if (datFiles != null) {
			Enumeration e = datFiles.elements();
			while (e.hasMoreElements()) {
				final String UNDO = "undo_";
				String oneDat = (String)e.nextElement();
				String basename = CommonUtils.basename(oneDat);
				if (basename.startsWith(UNDO)) {
					String undoDestDir = CommonUtils.backupDbDirName(sandboxProps);
					CommonUtils.MkDirs(undoDestDir);
					String dest = undoDestDir + File.separator + basename.substring(UNDO.length());
					CommonUtils.copyFile(oneDat, dest);
				}
			}
		}

	}

	/**
	 * Compiles each .map or .mxl file in maps when reinitDb is on. The translation type comes from
	 * maps.properties under "<name>.translationType": HEAVYWEIGHT writes <name>.txo and any other
	 * value writes <name>.ltx. E.g. orders.map with orders.translationType=HEAVYWEIGHT compiles to
	 * maps/orders.txo. A missing type is reported and that map skipped; any compiler failure stops
	 * the install.
	 */
	private void compileMaps() throws IOException, InterruptedException, ServiceInstallException {
		String tempMapsDir = tempSvcInstallDir + File.separator + "maps";
		File f = new File(tempMapsDir);
		if (f.exists() && f.isDirectory()) {
			if (reinitDb) {
				System.out.println( );
				String[] files = f.list();
				// check for maps.properties
				Properties mapProps = new Properties();
				File mapPropsFile = new File(tempMapsDir + File.separator + "maps.properties");
				if (mapPropsFile.exists()) {
					InputStream is = null;
					try {
						is = new FileInputStream(mapPropsFile);
						mapProps.load(is);
					} finally {
						if (is != null) {
							is.close();
							is = null;
						}
					}
				}

				for (int i=0; i<files.length; i++) {
					if (files[i].endsWith(".map") || files[i].endsWith(".mxl")) {
						// mapName is everything before the last dot, so a.b.map gives a.b and its
						// property key is a.b.translationType.
						String mapName = files[i].substring(0, files[i].lastIndexOf("."));
						String mapIn = tempMapsDir + File.separator + files[i];
						String mapOut = tempMapsDir + File.separator + mapName;
						String transType = null;
						if (mapProps.getProperty(mapName + "." + TRANS_TYPE) == null) {
							System.out.println("Error compiling map: " + mapName + ". Translation type property not found in: " + mapPropsFile );
						} else {
							
							transType = mapProps.getProperty(mapName + "." + TRANS_TYPE);
							if (transType.equals("HEAVYWEIGHT")) {
								mapOut = mapOut + "." + MAP_EXT_TXO;
							} else {
								mapOut = mapOut + "." + MAP_EXT_LTX;
							}


							System.setProperty("vendor",vendor);
							System.setProperty("vendorFile", vendorFile);
						
							// The compiler is reached through reflection on a static
							// work(String[]) method, which is why invoke passes null as the
							// target. -CS goes first when INIT_CHECKSUM_MAP was true.
							try {
								Object mapObject = Class.forName("com.obbenor.woodstock.services.translation.MapObject").newInstance();
								Class[]	parms = {
									String[].class
								};
								
								Method method = mapObject.getClass().getMethod("work",parms);
								if (init_checksum_map){
									String args[] = {"-CS", "-c",mapOut, "-u", mapIn, "-n", mapName};
									Object[] parmValues = {
										args
									};
									method.invoke(null, parmValues);
								}else{
									String args[] = {"-c",mapOut, "-u", mapIn, "-n", mapName};
									Object[] parmValues = {
										args
									};
									method.invoke(null, parmValues);
							}
							} catch (Exception e) {
								System.out.println("Caught Exception compiling map: " + mapName);
								e.printStackTrace(System.out);
								throw new ServiceInstallException("Caught Exception compiling map: " + mapName);
							}
						} 
					}
				}
			} else {
				System.out.println( );
				System.out.println("Redbinit case:false - Map translation not required.");
			}
		} else {
			System.out.println( );
			System.out.println("Map translation not required.");
		}
	}

		/**
		 * Adds each file in rules as a business rule when reinitDb is set. The rule name is the
		 * file name before its last dot, and its type must be given in rules.properties as
		 * "<name>.ruleType" with the value RULEDEF or RULEBASE; e.g. credit.xml needs
		 * credit.ruleType=RULEDEF. The properties file itself is passed over without a message;
		 * any other missing or invalid type is reported and that file skipped.
		 */
		private void addBusinessRules() throws IOException, InterruptedException, ServiceInstallException {
		String tempRulesDir = tempSvcInstallDir + File.separator + RULES_DIR;
		String propsFilename = "rules.properties";
		File f = new File(tempRulesDir);
		if (f.exists() && f.isDirectory()) {
			if (reinitDb) {
					System.out.println( );
					System.out.println("Adding business rules listed in: " + tempRulesDir );
					String[] files = f.list();
							
					// check for rules.properties
					Properties ruleProps = new Properties();
					File rulePropsFile = new File(tempRulesDir + File.separator + propsFilename);
					if (rulePropsFile.exists()) {
						InputStream is = null;
						try {
							is = new FileInputStream(rulePropsFile);
							ruleProps.load(is);
						} finally {
							if (is != null) {
								is.close();
								is = null;
							}
						}
					}
		
					for (int i=0; i<files.length; i++) {
						String ruleName = files[i].substring(0, files[i].lastIndexOf("."));
						String rulePath = tempRulesDir + File.separator + files[i];
						String ruleType = null;
						if (ruleProps.getProperty(ruleName + "." + RULE_TYPE) == null) {
							if (!propsFilename.equals(files[i])) {
								System.out.println(
									"Error adding business rule: " + ruleName +
									". Rule type property not found in: " + rulePropsFile );
							}
						} else {
							ruleType = ruleProps.getProperty(ruleName + "." + RULE_TYPE);
							if (!ruleType.equals(RULE_TYPE_RULE) && !ruleType.equals(RULE_TYPE_RULEBASE)) {
								System.out.println("Error adding business rule: " + ruleName +
									". Rule type property value in " + rulePropsFile +
									" must be " + RULE_TYPE_RULEBASE +
									" or " + RULE_TYPE_RULE);
							} else {	
									IBusinessRuleObject ibRule = null;
									// If the class cannot be loaded, ibRule stays null and the
									// rule is only logged as skipped; a failure after the rule
									// object exists stops the install.
									try { 
										ibRule = (IBusinessRuleObject) Class.forName("com.obbenor.woodstock.install.utils.BusinessRuleObjectImpl").newInstance();
										if (ibRule != null)
											ibRule.add(rulePath, ruleName, ruleType, false);										
									} catch (Exception exc) {
										if (ibRule != null) {
											System.out.println("Caught Exception adding business rule: " + rulePath);
											exc.printStackTrace(System.out);
											throw new ServiceInstallException("Caught Exception adding business rule: " + rulePath);											
										} else {
											System.out.println( "Business rule class not available. Skip it.");
										}
									}
							}
						}
					}
					System.out.println();
					System.out.println("Done");
				} else {
					System.out.println( );
					System.out.println("Redbinit case:false - Business rule addition not required.");
				}
		} else {
			System.out.println( );
			System.out.println("Business rule addition not required.");
		}
		System.out.println( );
	}

	/**
	 * Deploys the schema directory when it has at least one entry and reinitDb is on. deploy
	 * returns 1 when schema.properties is absent, which is only a warning; any other nonzero value
	 * is an error. The ServiceInstallException is rethrown before the general catch, so a deploy
	 * error is not reported as a missing class.
	 */
	private void addSchema() throws IOException, InterruptedException, ServiceInstallException {
		String tempSchemaDir = tempSvcInstallDir + File.separator + SCHEMA_DIR;
		File f = new File(tempSchemaDir);
		// Listing before the existence check works because list() returns null for a missing
		// directory, and the null test below handles that.
		String[] files = f.list();
		if (f.exists() && f.isDirectory() && files!= null && files.length>0) {
			if (reinitDb) {
				System.out.println( );			
                try {
                    ISchemaManager isMgr = (ISchemaManager) Class.forName("com.obbenor.woodstock.install.utils.SchemaManagerImpl").newInstance();
                    if (isMgr != null) {						
						int answer = isMgr.deploy( f.list(), tempSchemaDir, (init_checksum_schema)?true:false);
						if (answer == 1) {
							System.out.println("WARNING:  schemas directory exists, but no schema.properties found");
						}
						else if (answer != 0)
							throw new ServiceInstallException("Error '" + answer + "' deploying schemas");
				    }
                 } catch(ServiceInstallException sie) {
					throw sie;
                 } catch(Exception e) {
					System.out.println("SchemaManager class is not available. No Schema Objects required.");
                 }
			} else {
				System.out.println( );
				System.out.println("Redbinit: false - No Schema Objects required.");
			}
		} else {
			System.out.println( );
			System.out.println( "No Schema Objects required." );
		}
	}

	/**
	 * Runs the vendor-jar installer when the package has a jars, lib or prop directory, in patch
	 * mode for patch installs. The directory is added to the static processedServiceDirs before
	 * the return code is checked, so a failed run is listed too. A nonzero code stops the install.
	 */
	private void installVendorJars() throws IOException, InterruptedException, ServiceInstallException {
		File tempJarsDir = new File(tempSvcInstallDir + File.separator + JARS_DIR);
		File tempLibDir = new File(tempSvcInstallDir + File.separator + LIB_DIR);
		File tempPropDir = new File(tempSvcInstallDir + File.separator + PROP_DIR);
		boolean installVendorJars = false;
		
		if ((tempJarsDir.exists() && tempJarsDir.isDirectory()) || (tempPropDir.exists() && tempPropDir.isDirectory()) || (tempLibDir.exists() && tempLibDir.isDirectory())) {
			installVendorJars = true;
		}
						
		if (installVendorJars) {
			System.out.println( );
			System.out.println("Installing Vendor Jars...");
            int exitValue=0;

            if (installingPatch){
    			exitValue = UpdateVendors.Install(sandboxProps,tempSvcInstallDir,true);
				processedServiceDirs.add(tempSvcInstallDir);
            } else{
    			exitValue = UpdateVendors.Install(sandboxProps,tempSvcInstallDir,false);
				processedServiceDirs.add(tempSvcInstallDir);
            }
			if (exitValue != 0)
				throw new ServiceInstallException("Problem installing vendor jars. Return code: " + exitValue);
			System.out.println("installed");
		} else {
			System.out.println("Vendor jars not required.");
		}
	}

	/**
	 * Copies one extracted file into destDir and returns the output path. With keepPath false, as
	 * every caller here passes, only the last path component is kept: e.g. <svc>/x/run.sh with
	 * destDir /opt/h/bin/ gives /opt/h/bin/run.sh. A directory source is created, not copied. A
	 * copied .in file is expanded beside itself. A setup.cmd (Windows) or setup.sh (elsewhere)
	 * copied under HOME_DIR/regression is queued for executeSetupScripts.
	 */
	private String saveEntry(String tmpServiceDir, String sourceFile, String destDir, boolean keepPath) throws ZipException, IOException {
		String outFile = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		
		long _startTime = 0;
		long _endTime = 0;
		try {
		_startTime = System.currentTimeMillis();
		// The name is taken relative to the service directory, so sourceFile must begin with
		// tmpServiceDir plus one separator.
		String fileName = sourceFile.substring(tmpServiceDir.length()+1);
		if (!keepPath)
			fileName = getFileName(fileName);

		// Avoids a doubled separator when destDir already ends with one.
		if (destDir.endsWith(File.separator)) {
			outFile = destDir + fileName;
		} else {
			outFile = destDir + File.separator + fileName;
		}
			File file = new File(sourceFile);
			if (file.isDirectory()) {
				file = new File(outFile);
				file.mkdirs();
			} else {
                if (!new File(file.getParent()).exists())
                    new File(file.getParent()).mkdirs();
				file = new File(outFile);
				FileInputStream is = new FileInputStream(sourceFile);
				bis = new BufferedInputStream(is);
				File target = new File(outFile);
				File dir = new File(target.getParent());
				if (!dir.exists())
					dir.mkdirs();
				fos = new FileOutputStream(target);
				bos = new BufferedOutputStream(fos);
				byte[] buffer = new byte[sChunk];
				int length = 0;
				// Copies in blocks of sChunk bytes until read reports EOF (-1).
				while ((length = bis.read(buffer, 0, sChunk)) != EOF) {
					bos.write(buffer, 0, length);
				}
				bos.flush();
			bos.close();

				String setupScript = outFile;
				// Do Substitution
				if (outFile.endsWith(".in")) {
					int sep = outFile.lastIndexOf(".");
					String munged  = outFile.substring(0, sep);
				munger.mungeFile(outFile,munged);
				} else if (outFile.startsWith(homeDir + File.separator + REGRESS_DIR + File.separator)) {
				File setupFile = new File(outFile);
                fileName = setupFile.getName();
				String osName = OSSetup.DetermineOS();
                if ((osName.equals("windows") && fileName.endsWith(".cmd")) ||
				    (!osName.equals("windows") && fileName.endsWith(".sh"))) {
					int sep = fileName.lastIndexOf(".");
					fileName = fileName.substring(0, sep);
					if ("setup".equals(fileName)) {
						setupScripts.addElement(outFile);
					}
				}
                }
			}
		} catch (ZipException ze) {
			throw ze;
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			if (bos != null) {
				bos.close();
			}
			if (fos != null) {
				fos.close();
			}
			if (bis != null) {
				bis.close();
			}
		}
		_endTime = System.currentTimeMillis();
		if (tmpTimingContainer != null) {
			timingComponentHandler(tmpTimingContainer, "addSaveEntryTiming", (_endTime - _startTime));
		}

		return outFile;
	}

    /**
     * Hands the bpml directory and its bpmetadata.xml to the add-workflow callable. -CS goes first
     * only when INIT_CHECKSUM_WFD was true and reinitDb is on. The metadata file need not exist
     * beforehand; the existence checks only change debug output. The inner catch takes any
     * exception from loading or calling the callable and reports the command as unavailable, and
     * the callable's result is not checked.
     */
    private void compileWorkFlows(String bpmlDir)
       throws SQLException, IOException, InterruptedException, ServiceInstallException {
		if (IInstallG.DEBUG)
			System.out.println("BPML Files directory: " + bpmlDir);
		String bpMetaFilePath = bpmlDir + File.separator + "bpmetadata.xml";
		if (IInstallG.DEBUG)
			System.out.println("ServiceInstall.compileWorkFlows bpMetaFilePath = " + bpMetaFilePath);
		File bpMetaFile = new File(bpMetaFilePath);
		if (bpMetaFile.exists()) {
			if (IInstallG.DEBUG)
				System.out.println("Processing existing bp meta data file with appending bpml files in " + bpmlDir);
		} else {
			if (IInstallG.DEBUG)
				System.out.println("Processing created bp meta data file in ..." + bpmlDir);
		}
		if (IInstallG.DEBUG)
			System.out.println("loading  bp meta data file in ..." + bpmlDir);
			
		try {
			String[] args;
            if (init_checksum_wfd && reinitDb){
                String[] tmp = { "-CS", "-J", "-S", "-s", "-U", "-UM", "-x", "-makeXml", "-source", bpMetaFilePath, "-target", bpmlDir };
				args = tmp;
            } else {
                String[] tmp = { "-J", "-S", "-s", "-U", "-UM", "-x", "-makeXml", "-source", bpMetaFilePath, "-target", bpmlDir };
				args = tmp;
            }
	    		int exitValue = 0;
            try
            {
                        ICallable iCmd = (ICallable) Class.forName("com.obbenor.woodstock.install.utils.ASICallableImpl").newInstance();
                        if (iCmd != null)
                                iCmd.addWorkflow(args);
            }
            catch(Exception e)
            {
                        System.out.println("AddWorkflow command is not available.");
            }	

		} catch (Exception e) {
			System.out.println("AddWorkflow Failed...: " +e.toString());
			throw new ServiceInstallException("AddWorkFlow Failed...",e);
		}
	}

	/**
	 * When scripts/InstallSequence.class exists in the extracted package, loads
	 * <serviceName>.scripts.InstallSequence by name and runs it with sandboxProps, the UI flags,
	 * the munger and the silent file. While it runs, sandboxProps carries tempSvcInstallDir;
	 * afterwards the previous value is restored, or the key removed. Any failure ends the JVM with
	 * status 3.
	 */
	private void doInstallSequenceSteps()
			throws ServiceInstallException, IOException, InterruptedException {
		String classDir = tempSvcInstallDir + File.separator + "scripts";
		String installSequenceClassFile = classDir + File.separator +
				INSTALL_SEQUENCE_CLASS + ".class";

		if (IInstallG.DEBUG)
			System.out.println("installSequenceClassFile: " + installSequenceClassFile);
		File f = new File(installSequenceClassFile);

		if (f.exists()) {
			if (IInstallG.DEBUG)
				System.out.println("installSequenceClassFile exists, load the class from the jar.");
			// servicePackage is the last path component of tempSvcInstallDir, which is the service
			// name, so the class must live in that Java package.
			String servicePackage =
				tempSvcInstallDir.substring(tempSvcInstallDir.lastIndexOf(File.separator)+1, tempSvcInstallDir.length());
			String installSequenceClass = servicePackage + "." + "scripts" +
					"." + INSTALL_SEQUENCE_CLASS;

			if (IInstallG.DEBUG)
				System.out.println("installSequenceClass: " + installSequenceClass);

			try {
				Class sequenceClass = Class.forName(installSequenceClass);
				if (IInstallG.DEBUG) {
					System.out.println( );
					System.out.println("got class: " + sequenceClass);
				}
				//add servicePackage
				String oldValue = sandboxProps.getProperty("tempSvcInstallDir");
				sandboxProps.setProperty("tempSvcInstallDir",tempSvcInstallDir);

				IInstallSequence installSequence = (IInstallSequence) sequenceClass.newInstance();
				installSequence.process(sandboxProps, gui, silent, socket, munger, silentFile);

				// remove or replace servicePackage
				if (oldValue!=null && oldValue.length() > 0)
					sandboxProps.setProperty("tempSvcInstallDir",oldValue);
				else
					sandboxProps.remove("tempSvcInstallDir");

				if (IInstallG.DEBUG)
					System.out.println ("processed");
			} catch (Exception e) {
				System.out.println("Exception running install sequence class: " + e.getMessage() );
				e.printStackTrace();
				System.exit(3);
			}
		} else {
			System.out.println( );
			System.out.println("Install Sequence not required");
		}
	}
	
	/**
	 * Adds version information from tmpSvcDir/scripts through GenericServiceVersions, falling back
	 * to BaseServiceVersions when that class is absent. If no earlier call loaded sandboxProps, it
	 * loads it from sandboxCfg first. Any other failure, including an unreadable sandbox file,
	 * only prints "No version added."
	 */
	public void addVersionInfo(String tmpSvcDir, String sandboxCfg)
		throws ServiceInstallException {
			
		System.out.println("  adding generic version information");
		String classDir = tmpSvcDir + File.separator + "scripts";
		
		try {
			// Also replaces the sandboxCfg path that update() later writes to.
			this.sandboxCfg = sandboxCfg;
			if (sandboxProps == null) {
				sandboxProps = new Properties();
				InputStream is = null;
				try {
					is = new FileInputStream(sandboxCfg);
					sandboxProps.load(is);
				} catch(Exception e) {
					throw e;
				} finally {
					if (is != null) {
						is.close();
						is = null;
					}
				}
			}
			IVersions iv = ((IVersions)Class.forName("com.obbenor.woodstock.install.versions.GenericServiceVersions").newInstance());
			iv.addVersions(sandboxProps, classDir);
		} catch (ClassNotFoundException cnfe) {
			System.out.println("Class com.obbenor.woodstock.install.versions.GenericServiceVersions was not found. Using BaseServiceVersions to add version info.");
			IVersions iv = new BaseServiceVersions();
			iv.addVersions(sandboxProps, classDir);
			System.out.println("versions added to sandbox.cfg only.");
		} catch (Exception e) {
			//oh well, no version added..
			System.out.println("No version added.");
		}
		System.out.println("...DONE");
	}
	
	/**
	 * Runs addVersions on every IVersions implementation in the package's <serviceName>.scripts
	 * package, passing sandboxProps and the scripts directory. The count returned only changes the
	 * log line.
	 */
	private void addVersionInfo() throws ServiceInstallException {
		System.out.println( "" );
		System.out.println( "Adding custom version information..." );
		String classDir = tempSvcInstallDir + File.separator + "scripts";
		String servicePackage =	tempSvcInstallDir.substring(tempSvcInstallDir.lastIndexOf(File.separator)+1, tempSvcInstallDir.length());
		Object[] args = {sandboxProps, classDir};
		int numRan = ClassUtils.runAllOfTypeInPackage(classDir, servicePackage + "." + "scripts", "com.obbenor.woodstock.install.versions.IVersions", "addVersions", args);
		if (numRan != 0)
			System.out.print( "  Custom version information added.." );
		else
			System.out.println("No custom versions added.");
		System.out.println( "...DONE" );
	}

	/**
	 * Applies scripts/pre.update.vars to sandboxProps and the munger first, so pre-install tasks
	 * see those values. Then every IPreInstall implementation in <serviceName>.scripts runs with
	 * sandboxProps and the scripts directory.
	 */
	private void doPreInstallTasks() throws ServiceInstallException, IOException, InterruptedException {
		System.out.println( "" );
		System.out.print( "Processing pre service install tasks..." );
		String classDir = tempSvcInstallDir + File.separator + "scripts";
		
		updateSandboxProps(classDir + File.separator + "pre.update.vars");
		
		String servicePackage = tempSvcInstallDir.substring(tempSvcInstallDir.lastIndexOf(File.separator)+1, tempSvcInstallDir.length());
		boolean needRemove = false;
		// The passphrase is visible as APSERVER_PASS only while the tasks run; it is removed right
		// after them.
		if (passPhrase!=null) {
			sandboxProps.put("APSERVER_PASS",passPhrase);
			needRemove = true;
		}

		Object[] args = {sandboxProps, classDir};
		int numRan = ClassUtils.runAllOfTypeInPackage(classDir, servicePackage + "." + "scripts", "com.obbenor.woodstock.install.utils.IPreInstall", "doPreInstallTasks", args);
		if (needRemove)
			sandboxProps.remove("APSERVER_PASS");

		if (numRan != 0)
			System.out.println("processed " + numRan + " tasks" );
		else
			System.out.println("Pre service installation not required");
	}

	/**
	 * Deletes the files listed in PROP_DIR/filesToRemove.txt, one path per line, relative to
	 * INSTALL_DIR. Lines are trimmed, and blank lines or lines starting with # are ignored. Files
	 * that do not exist are skipped. A delete that fails stops the install, except on Windows,
	 * where it is ignored.
	 */
	private void removeFiles() throws ServiceInstallException {
		System.out.println("Removing unneeded files:");
		String installDir = sandboxProps.getProperty("INSTALL_DIR");
		String propDir = sandboxProps.getProperty("PROP_DIR");
		File removeListFile = new File(propDir + File.separator + "filesToRemove.txt");
		if (removeListFile.exists()) {
			ArrayList filesToRemove = new ArrayList();
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(removeListFile));
				String fileToRemove = reader.readLine();
				while (fileToRemove != null) {
	                fileToRemove = fileToRemove.trim();

					// skip empty lines and comments
					if (!fileToRemove.equals("") && !fileToRemove.startsWith("#")) {
						// E.g. the line " bin/old.sh " with INSTALL_DIR /opt/i becomes
						// /opt/i/bin/old.sh.
						fileToRemove = installDir + File.separator + fileToRemove;
						filesToRemove.add(new File(fileToRemove));
					}
						
					fileToRemove = reader.readLine();
				}
			} catch (IOException ioe) {
				throw new ServiceInstallException(ioe.getMessage());
			}

			if (filesToRemove.isEmpty())
				System.out.println("No files to remove.");
			while (!filesToRemove.isEmpty()) {
				try {
					File fileToRemove = (File)filesToRemove.remove(0);
					if (fileToRemove.exists()) {
						if (fileToRemove.delete()) {
							System.out.println("Removed: " + fileToRemove.getAbsolutePath());
						} else {
							if (!OSSetup.DetermineOS().equalsIgnoreCase("windows")) {
								throw new ServiceInstallException("Could not remove: "
									+ fileToRemove.getAbsolutePath());
							}
						}
					}
				} catch (SecurityException se) {
					throw new ServiceInstallException(se.getMessage());
				}
			}
		} else {
			System.out.println("No remove file found, no files to remove.");
		}

	}
	/**
	 * Processes the package's jars/deletevendorjars list. Every line is appended to
	 * JAR_DIR/jarstodelete.txt, which is opened in append mode, so entries pile up across
	 * packages. Each non-blank jar is removed from the OS path file in BIN_DIR when it appears
	 * there, and from the classpath ordering files under PROP_DIR. An empty list only logs, and
	 * any failure becomes a ServiceInstallException.
	 */
	private void removeOldVendorJars() throws ServiceInstallException {
		String deleteJar = null;
		String originalJar = null;
		String jarName = null;
		String jarPath = null;
		String deployPath = null;
		File deleteVendorjarsFile = null;
		String rmCommand = null;
		Vector deleteJarVector = null;
		Iterator it = null;
		String jarDir =  sandboxProps.getProperty("JAR_DIR");
		String pathFile = null;
		// The path file is dynamic_os.sh.in in BIN_DIR, or tmp.cmd.in on Windows.
		if(OSSetup.DetermineOS() != "windows") {
			pathFile = sandboxProps.getProperty("BIN_DIR") + File.separator + "dynamic_os.sh.in";
		} else {
			pathFile = sandboxProps.getProperty("BIN_DIR") + File.separator + "tmp.cmd.in";
		}
		String dclOrderingFile = sandboxProps.getProperty("PROP_DIR") + File.separator + "dynamicclasspath.cfg.in";
		String patchJarsDir = tempSvcInstallDir+File.separator+"jars";
		String deleteVendorjarsFilename = patchJarsDir+File.separator+"deletevendorjars";
		PrintWriter masterList = null;
		try {
			masterList = new PrintWriter(new BufferedWriter(new FileWriter(masterDeleteList, true)));
			if (IInstallG.DEBUG) {
				System.out.println("[ServiceInstall] - PatchJars Location: " + patchJarsDir);
				System.out.println("[ServiceInstall] - Delete Vendor Jars File: " + deleteVendorjarsFilename);
				System.out.println("[ServiceInstall] - Master List: " + masterDeleteList);
			}
			deleteVendorjarsFile = new File(deleteVendorjarsFilename);
			if (IInstallG.DEBUG)
				System.out.println("[ServiceInstall] - deleteVendorjarsFile: " + deleteVendorjarsFile.getAbsolutePath());
			if (deleteVendorjarsFile.isFile() && deleteVendorjarsFile.canRead()) {
				if (deleteVendorjarsFile.length() > 0) {		
					deleteJarVector = CommonUtils.LoadEnvFile(deleteVendorjarsFilename);
					it = deleteJarVector.iterator();
					while (it.hasNext()) {							
						deleteJar = (String)it.next();
						masterList.println(deleteJar);
						if (IInstallG.DEBUG)
							System.out.println("[ServiceInstall] - adding: " + deleteJar + " to jarstodelete.txt");
						if (deleteJar != null && deleteJar.trim().length()>0) {
							// On Windows, forward slashes are turned into the platform separator
							// to match the path file's entries, and the original spelling is
							// removed from the path file as well.
							if(OSSetup.DetermineOS()=="windows") {
								originalJar = deleteJar;
								deleteJar = CommonUtils.replace(deleteJar,"/",File.separator);
							}
							jarPath=jarDir+File.separator+deleteJar;
							// Only jars found in the path file are removed from it; classpath-file
							// removal runs for every listed jar.
							if(CommonUtils.GrepFile(pathFile,jarPath) != null){
								CommonUtils.RemoveFromPath(pathFile,jarPath);
								if (originalJar!=null){
									CommonUtils.RemoveFromPath(pathFile,originalJar);
								}
							}
							removeFromDCL(deleteJar);
						}
					}
				} else {
					System.out.println("No Vendor Jars to remove");
				}
			}
		} catch(Exception e) {
			throw new ServiceInstallException(e.getMessage());
		} finally {
			if (masterList != null) {
				try {
					masterList.flush();
					masterList.close();
				} catch(Exception e) {
					throw new ServiceInstallException("error closing file", e);
				}
			}
		}
	}
	/**
	 * Finds the files under PROP_DIR that the filter accepts and, in each one that contains the
	 * jar, removes it. For dynamicclasspath.cfg.in this goes through DynamicClassLoader; other
	 * matches are cleaned by full JAR_DIR path through CommonUtils. On Windows the removal is
	 * repeated with backslash separators.
	 */
	private void removeFromDCL(String originalJar) {
		String[] acceptableTypes = { "ynamicclasspath.cfg.in" };
	    final FileTypeFilter filter = new FileTypeFilter(acceptableTypes);
		String jarDir =  sandboxProps.getProperty("JAR_DIR");
		String jarPath = null;
		Vector<String> dclFiles = CommonUtils.FindFiles(sandboxProps.getProperty("PROP_DIR"), filter);
		for(String currentDclFile : dclFiles) {
			jarPath = jarDir + File.separator + originalJar;
			if (IInstallG.DEBUG)
				System.out.print("[ServiceInstall.removeFromDCL] - Searching  " +currentDclFile+ " for " + originalJar);
			if(CommonUtils.GrepFile(currentDclFile,originalJar) != null) {
				if (IInstallG.DEBUG)
					System.out.print("[ServiceInstall.removeFromDCL] - attempting to " + originalJar + " remove from: " + currentDclFile + "...");				
				if (currentDclFile.contains("dynamicclasspath.cfg.in"))
					DynamicClassLoader.removeFromSearchPathAndFile(originalJar,currentDclFile,3,true);
				else
					CommonUtils.RemoveFromOrderingFile(currentDclFile,jarPath);
				if(OSSetup.DetermineOS()=="windows") {
					if (currentDclFile.contains("dynamicclasspath.cfg.in"))
						DynamicClassLoader.removeFromSearchPathAndFile(CommonUtils.replace(originalJar,"/",File.separator),currentDclFile,3,true);
					else
						CommonUtils.RemoveFromOrderingFile(currentDclFile,jarPath);
				}
				if (IInstallG.DEBUG)
					System.out.println("Done");
			}
		}							
	}
	
    /**
     * Checks INSTALL_DIR/repository/xapi, not the package's own xapi directory. Factory setup runs
     * only when this is true.
     */
    private boolean xapiDirectoryExists() 
	throws IOException, ServiceInstallException {	
		String installDir = sandboxProps.getProperty("INSTALL_DIR");	
		File repDir = new File (installDir + File.separator + "repository" + File.separator + "xapi");
		if (repDir.exists())
			return true;
		else
			return false;
	}	

	/**
	 * Mirrors doPreInstallTasks for IPostInstall implementations, except that post.update.vars is
	 * applied after the tasks, so they run with the values from before that update.
	 */
	private void doPostInstallTasks() throws ServiceInstallException, IOException, InterruptedException {

		System.out.println( "" );
		System.out.print( "Processing post service install tasks..." );
		
		String classDir = tempSvcInstallDir + File.separator + "scripts";
		String servicePackage = tempSvcInstallDir.substring(tempSvcInstallDir.lastIndexOf(File.separator)+1, tempSvcInstallDir.length());
		boolean needRemove = false;
		if (passPhrase!=null) {
			sandboxProps.put("APSERVER_PASS",passPhrase);
			needRemove = true;
		}


		Object[] args = {sandboxProps, classDir};

		int numRan = ClassUtils.runAllOfTypeInPackage(classDir, servicePackage + "." + "scripts", "com.obbenor.woodstock.install.utils.IPostInstall", "doPostInstallTasks", args);
		if (needRemove)
			sandboxProps.remove("APSERVER_PASS");
		if (numRan != 0)
			System.out.println("processed " + numRan + " tasks" );
		else
			System.out.println("Post service installation not required");
			
		//After the install finishes update sandbox with values from post.update.vars
		updateSandboxProps(classDir + File.separator + "post.update.vars");
	}

	/**
	 * Starts a background reader on the stream and returns at once, without waiting for it.
	 */
	private void printProcessOutput(InputStream is) throws IOException {
		ThreadedStreamProcessor tsp = new ThreadedStreamProcessor(is);
		tsp.start();
	}

	/**
	 * Prepares shared state for one install call. sandboxProps is read from sandboxCfg only while
	 * it is still null, so later calls on this instance keep the first file's values plus merged
	 * updates. The munger is rebuilt on every call from the sandbox file, the app-server file,
	 * tuning.properties, the vendor file and PROP_DIR/ports (unless the vendor file already ends
	 * in "ports"). The database, upgrade and checksum flags are then derived, and the munger's
	 * classpath jars are added to the search path.
	 */
	private void init(String sandboxCfg,
					  String appserverCfgFile,
					  String vendorFile)
					  throws Exception {
		
		// Marks the JVM as running an installation; nothing here clears the property.
		System.setProperty("is.this.for.installation", "true");
		this.sandboxCfg = sandboxCfg;
		if (sandboxProps == null) {
			sandboxProps = new Properties ();
			InputStream is = null;
			try {
				is = new FileInputStream(sandboxCfg);
				sandboxProps.load(is);
			} catch (Exception e) {
				throw e;
			} finally {
				if (is != null) {
					is.close();
					is = null;
				}
			}
		}

		Vector configFiles = new Vector(5,1);
		configFiles.add(sandboxCfg);
		configFiles.add(appserverCfgFile);

		String tuningFilePath = sandboxProps.getProperty("PROP_DIR") + File.separator + "tuning.properties";
		configFiles.add(tuningFilePath);

		File tuningFile = new File(tuningFilePath);
		if (tuningFile.exists()) {
			configFiles.add(tuningFilePath);
		}

		configFiles.add(vendorFile);
		if(!vendorFile.endsWith("ports")) {
			//ports should always exist even when installer could overwrite it
			String portsFilePath = sandboxProps.getProperty("PROP_DIR") + File.separator + "ports";
			System.out.println("portsFilePath: " + portsFilePath);
			configFiles.add(portsFilePath);
		}
		munger = new inpp( configFiles );

		// This reads the field, which the core install assigns only after init returns, so it sees
		// the value from the previous call (false on the first).
		if (backupMungedFiles) {
			munger.setBackupFiles();
		}

		sandboxProps.getProperty("DB_VENDOR");
		String noDB  = sandboxProps.getProperty("NODB");
		if (IInstallG.DEBUG)
			System.out.println( "NODB: "+noDB );
		// NODB switches useDb off for the whole JVM, because useDb is static, and nothing here
		// turns it back on.
		if (noDB != null && noDB.length() > 0 && Utils.isTrue(noDB)) {
			useDb = false;
			if (IInstallG.DEBUG)
				System.out.println("this.useDb: " + useDb);
		}

		String reinitDB = sandboxProps.getProperty("REINIT_DB");
		// reinitDb is static and recomputed on each call: false without a database or when
		// Utils.isFalse accepts REINIT_DB, true otherwise.
		if ( !useDb || Utils.isFalse(reinitDB)) {
			System.out.println( " REINIT DB is FALSE" );
			reinitDb = false;
		} else {
			reinitDb = true;
		}
		String clusterFlag = sandboxProps.getProperty("CLUSTER");
		if (Utils.isTrue(clusterFlag)) {
			System.out.println( "Performing CLUSTER install.." );
			cluster = true;
		}
		String upgradeFlag = sandboxProps.getProperty("UPGRADE");
		// CLUSTER wins over UPGRADE: with both true, upgrade stays false. Once set, the static
		// cluster and upgrade flags are not reset by later calls.
		if (Utils.isTrue(upgradeFlag)){
			if (!cluster) {
				System.out.println( "Performing UPGRADE" );
				upgrade = true;
			} else {
				System.out.println( "CLUSTER set to true, setting UPGRADE to false.." );
			}
		}
		// Each INIT_CHECKSUM_* flag sets a static field, used when building tool arguments, and a
		// matching system property. Report checksums are always on.
		String initChecksumWFD = sandboxProps.getProperty("INIT_CHECKSUM_WFD");
		if (initChecksumWFD != null && Utils.isTrue(initChecksumWFD)){
			init_checksum_wfd = true;
			System.setProperty("com.obbenor.doWFDChecksum", "true");
		} else {
			init_checksum_wfd = false;
		}
		String initChecksumMAP = sandboxProps.getProperty("INIT_CHECKSUM_MAP");
		if (initChecksumMAP != null && Utils.isTrue(initChecksumMAP)){
			init_checksum_map = true;
			System.setProperty("com.obbenor.doMAPChecksum", "true");
		} else {
			init_checksum_map = false;
		}
		String initChecksumSCHEMA = sandboxProps.getProperty("INIT_CHECKSUM_SCHEMA");
		if (initChecksumSCHEMA != null && Utils.isTrue(initChecksumSCHEMA)){
			init_checksum_schema = true;
			System.setProperty("com.obbenor.doSCHEMAChecksum", "true");
		} else {
			init_checksum_schema = false;
		}
		String initChecksumSII = sandboxProps.getProperty("INIT_CHECKSUM_SII");
		if (initChecksumSII != null && Utils.isTrue(initChecksumSII)){
			init_checksum_sii = true;
			System.setProperty("com.obbenor.doSIIChecksum", "true");
		}else{
			init_checksum_sii = false;
		}
		String initChecksumTEMPLATE = sandboxProps.getProperty("INIT_CHECKSUM_TEMPLATE");
		if (initChecksumTEMPLATE != null && Utils.isTrue(initChecksumTEMPLATE)){
			init_checksum_template = true;
			System.setProperty("com.obbenor.doTEMPLATEChecksum", "true");
		}else{
			init_checksum_template = false;
		}
		// always generate checksum for REPORT
		init_checksum_report = true;

		if (dumpChecksumObj){
			System.setProperty("com.obbenor.dumpChecksumObj", "true");
		}
				
		// Must run before the classpath loop and before installService, because it sets homeDir,
		// vendor and the directories that the copy branches use.
		setEnvProps(sandboxProps);
		Vector classPathVector = munger.getClassPathVector();
		
		if (IInstallG.DEBUG)
			System.out.println("classPathVector.size(): " + classPathVector.size());
		
		// Each jar in the munger's classpath is added to the search path; a jar that cannot be
		// added stops init with ServiceInstallException.
		Iterator it = classPathVector.iterator();
		while (it.hasNext()) {				
			String vendorJar = (String)it.next();
			this.appendToSearchPath(vendorJar);
		}
		// Master list of jars to delete; removeOldVendorJars appends to it.
		masterDeleteList = sandboxProps.getProperty("JAR_DIR") + File.separator + "jarstodelete.txt";
		
	}

	/**
	 * Rewrites sandboxCfg from sandboxProps. ACCEPT_LICENSE is removed, from memory and from the
	 * file, unless upgradeOnly is set. Properties.store writes a timestamp comment and uses its
	 * own ordering and escaping, so the original file's comments and layout are not kept.
	 */
	private void update() throws Exception {

		try {

			OutputStream os = null;
			os = new FileOutputStream(sandboxCfg);
			if (IInstallG.DEBUG)
				System.out.println("FileOutputString opened for: " + sandboxCfg);

			try {
			//License acceptance is only kept for upgrade-only installs
			if(!upgradeOnly) {
				sandboxProps.remove("ACCEPT_LICENSE");
			}
                                                                                                          
			sandboxProps.store(os,null);
				if (IInstallG.DEBUG)
					System.out.println("sandboxProp stored to: " + sandboxCfg);
			} catch(IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			} catch(ClassCastException cce) {
				cce.printStackTrace();
				throw cce;
			} finally {
				if (os != null) {				
					os.flush();
					os.close();
				}
				if (IInstallG.DEBUG)
					System.out.println("FileOutputStream closed for: " + sandboxCfg);
			}
        } catch(FileNotFoundException fnfe) {
            fnfe.printStackTrace();
			throw fnfe;
        } catch(SecurityException se) {
			se.printStackTrace();
			throw se;
        }
    }
		
    /**
     * Reads environment settings. DEBUG sets the global debug flag. HOME_DIR, PROP_DIR and
     * BPDEFS_DIR must be non-blank, or an Exception stops init. VENDOR defaults to "shell". The
     * vendorFile field becomes PROP_DIR/servers.properties, whatever vendor file was passed to
     * install.
     */
    private void setEnvProps(Properties envProps)
      throws Exception {

		IInstallG.DEBUG = Boolean.valueOf(envProps.getProperty("DEBUG")).booleanValue();
		homeDir = envProps.getProperty("HOME_DIR");
		if (homeDir == null || homeDir.trim().length()==0)
			throw new Exception("Environment property HOME_DIR is invalid.");
		propDir = envProps.getProperty("PROP_DIR");
		if (propDir == null || propDir.trim().length()==0)
			throw new Exception("Environment property PROP_DIR is invalid.");
		vendor = envProps.getProperty("VENDOR");
		if (vendor == null || vendor.trim().length()==0)
			vendor = "shell";
		vendorFile = propDir + File.separator + "servers.properties";

		bpDefsDir = envProps.getProperty("BPDEFS_DIR");
		if (bpDefsDir == null || bpDefsDir.trim().length()==0)
			throw new Exception("Environment property BPDEFS_DIR is invalid.");
		appserverDir = sandboxProps.getProperty("APP_SPEC_DIR");
		progDir = sandboxProps.getProperty("PROG_DIR");
		if (Utils.isFalse(sandboxProps.getProperty("LOAD_FACTORY_SETUP")))
			setDoFactorySetup(false);
		//Derive this from $HOME_DIR/installed_data
		packageDir = homeDir + File.separator + INSTALL_DIR;
		File f = new File(packageDir);
		f.delete();
		f.mkdir();
		// SVC_DIR is created with a single mkdir, so its parent must already exist.
		File sf = new File(sandboxProps.getProperty("SVC_DIR"));
		if (!sf.exists()) {
			System.out.println( "Services directory not found. Creating service directory: " + sandboxProps.getProperty("SVC_DIR") );
			sf.mkdir();
		}
		System.setProperty("vendor",vendor);
		System.setProperty("vendorFile", vendorFile);
		mapsDir =  sandboxProps.getProperty("DBDIST_DIR" );

		if (IInstallG.DEBUG)
			System.out.println("Environment properties:" + sandboxProps);

		//Variables needed for installing into app server

		appserverType = "noapp";

		// Two recognised integrated app-server values, compared case-insensitively, map to
		// lowercase type names. Any other value leaves the type null, which turns off integrated
		// app-server copying.
		String integratedAppserver = sandboxProps.getProperty("INTEGRATED_APSERV");
		if (integratedAppserver != null) {
			if ("WEBLOGIC".equalsIgnoreCase(integratedAppserver)) {
				integratedAppserverType = "weblogic";
			} else if ("JBOSS".equalsIgnoreCase(integratedAppserver)) {
				integratedAppserverType = "jboss";
			}
		}
		integratedAppserverDir = sandboxProps.getProperty("INTEGRATED_APP_SPEC_DIR");
	}

	/**
	 * Returns the text after the last platform separator, or after the last '/' when there is
	 * none; e.g. "a/b/c.txt" gives "c.txt" on any platform. A name with neither separator returns
	 * null.
	 */
	private String getFileName(String qualifiedFile) 	{
		//qualifiedFile should never be null here

		String fileName=null;
		//Try the platform file separator first; if it is not found
		//try again using '/'.
		int idx = qualifiedFile.lastIndexOf(File.separator);
		if (idx  != -1)   {
			fileName =  qualifiedFile.substring(idx+1);
		} else {
			idx = qualifiedFile.lastIndexOf("/");
			if (idx != -1)   {
				fileName = qualifiedFile.substring(idx+1);
			}
		}
		return fileName;
	}
		
	/**
	 * Adds a jar or directory to the dynamic class loader's search path and turns a false result
	 * into ServiceInstallException, so the install stops before the package is installed.
	 */
	private void appendToSearchPath(String pathToAppend) throws ServiceInstallException {
		// Call to append to Codesource URLs
		boolean appendedToSearchPath = DynamicClassLoader.appendToSearchPath(pathToAppend);
		if (IInstallG.DEBUG)
			System.out.println("DynamicClassLoader.appendToSearchPath("+pathToAppend+") returned: "+appendedToSearchPath);
		if (!appendedToSearchPath) {
				throw new ServiceInstallException("ServiceInstall.appendToSearchPath()->DynamicClassLoader could not append: " + pathToAppend);
		}
	}

	/**
	 * Merges <service dir>/sandbox.cfg into sandboxProps when it exists, and package values
	 * overwrite existing keys. The parameter is the service directory, not the packageDir field.
	 */
	private void updateSandboxCfg(String packageDir) throws Exception {
		FileInputStream fis = null;
		File sandboxCfgToAppend = null;
		Properties newSandboxProps = new Properties ();
		try {
			sandboxCfgToAppend = new File (packageDir + File.separator + "sandbox.cfg");
			if (sandboxCfgToAppend.isFile()) {
					fis = new FileInputStream(sandboxCfgToAppend);
					newSandboxProps.load(fis);
					sandboxProps.putAll(newSandboxProps);
			}
		} finally {
			if (fis != null) {
				fis.close();
				fis = null;
			}
		}
	}
	
	/**
	 * Clears the previous descriptor first, so a package without scripts/package.descriptor counts
	 * as having none instead of inheriting the last package's.
	 */
	private void loadPackageDescriptor(String packageDir) throws Exception {
		packageDescriptorProperties = null;
		FileInputStream fis = null;
		String packageDescriptor = packageDir + File.separator + "scripts" + File.separator + "package.descriptor";
		File packageDescriptorFile = null;
		try {
			packageDescriptorFile = new File(packageDescriptor);
			if (packageDescriptorFile.isFile()) {
					fis = new FileInputStream(packageDescriptor);
					packageDescriptorProperties = new Properties ();
					packageDescriptorProperties.load(fis);
					if (IInstallG.DEBUG)
						System.out.println("ServiceInstall.loadPackageDescriptor() Loaded properties from: " + packageDescriptor);
			}
		} finally {
			if (fis != null) {
				fis.close();
				fis = null;
			}
		}		
	}

	/**
	 * Decides from the descriptor whether to install. With ASSET_PROTECTION_ITEM, upgrade or
	 * no-database installs pass at once; otherwise the license manager decides, and a failure to
	 * load or call it allows the install. Without that item, an INSTALLATION_DEFAULT of "skip"
	 * (any case) refuses the package. No descriptor means install. The result is stored in
	 * okToInstall for the overloads that return it.
	 */
	private boolean okToInstallPackage() throws Exception {
		boolean returnValue = true;
		if (packageDescriptorProperties != null) {
			String assetProtectionItem = packageDescriptorProperties.getProperty(ASSET_PROTECTION_ITEM);
			if (assetProtectionItem != null) {
				if (IInstallG.DEBUG)
					System.out.println("ServiceInstall.okToInstallPackage() ASSET_PROTECTION_ITEM: " + assetProtectionItem);
			
				String upgradeFlag = sandboxProps.getProperty("UPGRADE");	
				String nodbFlag = sandboxProps.getProperty("NODB");	
				
				//Do not perform any checks if this is an DB-less installation or an upgrade installation
				if(Utils.isTrue(upgradeFlag) || Utils.isTrue(nodbFlag)) {
					return true;
				}
				
				try {
					ILM lMgr = (ILM) Class.forName("com.obbenor.woodstock.install.utils.LMImpl").newInstance();
					if (lMgr != null)
						returnValue = lMgr.checkComponentLicense(assetProtectionItem);
				}
				catch(Exception e) {
					e.printStackTrace();
					System.out.println("Unable to load license Manager");
					returnValue = true;
				}
				if (IInstallG.DEBUG)
					System.out.println("ServiceInstall.okToInstallPackage() LM.checkComponentLicense() returned: " + returnValue);
			} else {
				if (IInstallG.DEBUG)
					System.out.println("ServiceInstall.okToInstallPackage() ASSET_PROTECTION_ITEM not defined");
				String installationDefault = packageDescriptorProperties.getProperty(INSTALLATION_DEFAULT);
				if (installationDefault != null) {
					if (IInstallG.DEBUG)
						System.out.println("ServiceInstall.okToInstallPackage() INSTALLATION_DEFAULT: " + installationDefault);
					if (installationDefault.equalsIgnoreCase("skip"))
						returnValue = false;
				
				} else {
					if (IInstallG.DEBUG)
						System.out.println("ServiceInstall.okToInstallPackage() INSTALLATION_DEFAULT not defined.  Will install package");
				}
			}
		}
		okToInstall = returnValue;
		return returnValue;
	}

	/**
	 * Also prints the current call stack to standard error on every call. When set, copy branches
	 * other than service definitions and templates are skipped, and so are vendor jars and
	 * post-install tasks; update() then keeps ACCEPT_LICENSE.
	 */
	public final void setUpgradeOnly(boolean flag) {
		upgradeOnly = flag;
		new Exception().printStackTrace(System.err);
	}

	/**
	 * Also prints the current call stack to standard error. When set, the same copy branches,
	 * vendor jars and post-install tasks are skipped as for upgrade-only runs, but ACCEPT_LICENSE
	 * is still removed.
	 */
	public final void setSandboxOnly(boolean flag) {
		sandboxOnly = flag;
		new Exception().printStackTrace(System.err);
	}

	public final void setDoFactorySetup(boolean flag) {
		doFactorySetup = flag;
	}

	public final void setDumpChecksumObj(boolean flag) {
		dumpChecksumObj = flag;
	}
	
	/**
	 * Static and uses the static munger, so it works only after some instance's init has built
	 * one. With overwrite true, update vars replace existing keys.
	 */
	public static void addVarToMunger(String key, String value, boolean overwrite) {
			munger.addKeyValueToHash(key,value,overwrite);
	}

    public static void addVarToMunger(String key, String value) {
            munger.addKeyValueToHash(key,value);
    }

	/**
	 * On non-Windows hosts, makes every .sh.in and .sh file in INSTALL_DIR/bin executable for all
	 * users.
	 */
	private void makeExecutable() {
		String cmd = null;
		String installDir = null;
		String binDir = null;
		if (!OSSetup.DetermineOS().equals("windows")) {
			installDir = sandboxProps.getProperty("INSTALL_DIR");
			binDir = installDir + File.separator + "bin";
			cmd = "chmod a+x *.sh.in";
			CommonUtils.ExecuteCommand(cmd, binDir );
			cmd = "chmod a+x *.sh";
			CommonUtils.ExecuteCommand(cmd, binDir );
		}
	}

	/**
	 * Runs each queued setup script in its own directory, in the order saveEntry queued them.
	 * Windows uses cmd /C; elsewhere /bin/sh first unsets alreadyIncluded and makes the script
	 * executable. Output and error are pumped on separate threads, each joined for up to 10
	 * seconds after the process ends. A nonzero exit only prints a banner and the loop goes on;
	 * exceptions are printed, never thrown.
	 */
	private void executeSetupScripts() {
		String setupScript = null;
		String scriptPath = null;
		String scriptName = null;
		String[] rtExecCmd = null;
		String [] rtEnvp = null;

		for (int i=0; i<setupScripts.size(); i++) {
			setupScript = (String)setupScripts.elementAt(i);
			scriptPath = (new File(setupScript)).getParent();
			scriptName = (new File(setupScript)).getName();
			if (OSSetup.DetermineOS().equals("windows")) {
				String[] cmds = {"cmd.exe","/C","\"" + scriptName + " \""};
				rtExecCmd = cmds;
			} else {
				String[] cmds = {"/bin/sh","-c","unset alreadyIncluded;chmod a+x " + scriptName + ";" + scriptName };
				rtExecCmd = cmds;
			}
			try {
				Runtime rt = Runtime.getRuntime();
				System.out.println( "Executing: " + setupScript );
				// A null environment array makes the child inherit this process's environment.
				Process p = rt.exec(rtExecCmd,rtEnvp, new File(scriptPath));
				try {
					ThreadedCharStreamProcessor inputStream = new ThreadedCharStreamProcessor(p.getInputStream(), System.out, "inputStream");
					ThreadedCharStreamProcessor errorStream = new ThreadedCharStreamProcessor(p.getErrorStream(), System.err, "errorStream");

					inputStream.start();
					errorStream.start();
					p.waitFor();
					inputStream.join(10000, 0);
					errorStream.join(10000, 0);
					int errorret = p.exitValue();
					if (errorret != 0) {
						System.out.println("***********************************");
						System.out.println(setupScript +" did not complete successfully!");
						System.out.println("***********************************");
					}
				} catch (Exception e) {
					System.err.println(e);
				}

			} catch (Exception e) {
				System.err.println(e);
			}
		}
	}

	/**
	 * Adds a port variable only when the given properties lack it: the next free port from
	 * CommonUtils is stored in them and in the munger. An existing port is left unchanged. A null
	 * or empty name, or any failure, raises ServiceInstallException.
	 */
	public static void addNewPort(Properties siEnvProps, String portName) throws ServiceInstallException {
		String nextFreePort = null;

		if (portName != null && portName.length() != 0) {
			try {
				if (siEnvProps.get(portName) == null) {
					nextFreePort = CommonUtils.findNextFreePort(siEnvProps);
					siEnvProps.setProperty(portName, nextFreePort);
					System.out.println("***** Added new port '" + portName + "' using port number '" + nextFreePort + "'");
					ServiceInstall.addVarToMunger(portName, nextFreePort);
				} else {
					System.out.println("Port '" + portName + "' already exists.");
				}
			} catch (Exception e) {
				System.err.println("Exception adding new port: " + e.getMessage());
				e.printStackTrace();
				throw new ServiceInstallException(e.getMessage());
			}
		} else {
			throw new ServiceInstallException("Cannot add null/empty port variable.");
		}
	}
	
	/**
	 * Applies a properties file of overrides: each key is set in sandboxProps and added to the
	 * munger with overwrite on. A missing file does nothing. A read error is printed and rethrown
	 * as ServiceInstallException, then wrapped again by the outer catch.
	 */
	private void updateSandboxProps(String filename) throws ServiceInstallException {
		File updateFile = null;
		FileInputStream fis  = null;
		Properties updateProperties = null;
		try {
			updateFile = new File(filename);

			if (updateFile.isFile()) {
				try {
					// Open the update vars file into fis stream
					fis = new FileInputStream(updateFile);
					
					try {
						updateProperties = new Properties();
						updateProperties.load(fis);
						Enumeration e = updateProperties.propertyNames();
						while (e.hasMoreElements()) {
							String propName = (String)e.nextElement();
							String propVal = updateProperties.getProperty(propName);
							
							sandboxProps.setProperty(propName, propVal);
							addVarToMunger(propName, propVal, true);
						}
					} catch (Exception e) {
						System.err.println("Exception loading: " + updateFile.getName());
						e.printStackTrace(System.err);
						throw new ServiceInstallException(e.getMessage());
					}
				} catch (Exception e) {
					System.err.println("Exception opening FileInputStream for: " + updateFile.getName());
					e.printStackTrace(System.err);
					throw new ServiceInstallException(e.getMessage());
				} finally {
					if (fis != null) {
						try {
							fis.close();
							fis = null;
						} catch (Exception e) {
							System.err.println("Exception closing FileInputStream for: " + updateFile.getName());
							e.printStackTrace(System.err);
							throw new ServiceInstallException(e.getMessage());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceInstallException(e.getMessage());
		}
	}
	 
    /**
     * Loads the given sandbox.cfg file into a Properties object.
     * 
     * @param sandboxCfg path of the sandbox.cfg file
     * @return the loaded properties, empty if the file could not be read
     */
	public Properties getProperties(String sandboxCfg){
		Properties props = new Properties();
		InputStream is = null;
		String svcInstallDir = null;
		try{
			is = new FileInputStream(sandboxCfg);
			props.load(is);
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			try{	
			if(is!=null)
				is.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}	
		return props;
	}

	/**
	 * Opens the jar to read its service name, so a bad jar ends the JVM through getServiceName.
	 */
	public String getSveInstallDir(Properties envProps,String servicePackageJar) throws Exception { 
		return getSveInstallDir(envProps, servicePackageJar, false);
	}
	
	/**
	 * E.g. HOME_DIR /opt/h and a jar whose first directory is billing give
	 * /opt/h/installed_data/billing, or /opt/h/installed_tests/billing for a test package.
	 */
	public String getSveInstallDir(Properties envProps,String servicePackageJar, boolean testPackage) throws Exception{
          String hDir = envProps.getProperty("HOME_DIR");
          String sName = getServiceName(servicePackageJar);
          String svcInstallDir = null;
          if(testPackage == false) {
        	  svcInstallDir =  hDir + File.separator + INSTALL_DIR + File.separator + sName;
          } else {
        	  svcInstallDir =  hDir + File.separator + INSTALL_TEST_DIR + File.separator + sName;
          }	  

          if(IInstallG.DEBUG)
      		System.out.println("tempSvcInstallDir="+svcInstallDir);

        return svcInstallDir;	
	}
	
	/**
	 * Prefers the service directory next to the jar: e.g.
	 * /opt/h/installed_data/svc/components/a.jar whose first directory is a gives .../components/a
	 * when that directory exists. Otherwise it falls back to the HOME_DIR layout, chosen by the
	 * instance's testPackage field rather than a parameter.
	 */
	public String getCompSveInstallDir(Properties envProps,String servicePackageJar) throws Exception{
          String hDir = envProps.getProperty("HOME_DIR");
          String sName = getServiceName(servicePackageJar);
		  File servicePackageJarFile = new File(servicePackageJar);
          String svcInstallDir = null;
		  if(servicePackageJarFile != null) { 
			  svcInstallDir =  servicePackageJarFile.getParent() + File.separator + sName;
			  File fSvcInstallDir = new File(svcInstallDir);
			  
			if(!fSvcInstallDir.exists()) {
				if(testPackage)
					svcInstallDir =  hDir + File.separator + INSTALL_TEST_DIR + File.separator + sName;
				else
					svcInstallDir =  hDir + File.separator + INSTALL_DIR + File.separator + sName;
			}			
		  } else {
			  if(testPackage)
	        	  svcInstallDir =  hDir + File.separator + INSTALL_TEST_DIR + File.separator + sName;
	          else
	        	  svcInstallDir =  hDir + File.separator + INSTALL_DIR + File.separator + sName;
		  }
          if(IInstallG.DEBUG)
      		System.out.println("[ServiceInstall.getCompSveInstallDir] - Service Install Dir:="+svcInstallDir);

        return svcInstallDir;	
	}

	/**
	 * Only creates the UpdateJarCert helper held in uj; all configuration happens in init during
	 * install.
	 */
	public ServiceInstall() {
		uj = new UpdateJarCert();
	}

   /**
    * Subdirectory names inside an extracted package. A jars, lib or prop directory makes
    * installVendorJars run.
    */
   private final static String JARS_DIR = "jars";
   private final static String LIB_DIR = "lib";
   private final static String PROP_DIR = "prop";
   private final static String DB_DIR = "db";
   private final static String IMPORT_DIR = "import";
   private final static String IMPORT_NO_UPDATE_DIR = "import_no_update";
   private final static String CONFIGS_DIR = "configs";
   private final static String REPOS_FACTORYSETUP_DIR = "factorysetup";
   private final static String REPORT_DIR = "report";
   private final static String REPORT_TEMPLATE_DIR = "templates";
   private final static String SCHEMA_DIR = "schema";
   private final static String RULES_DIR = "rules";

   private String homeDir = null;
   private String appserverDir = null;
   private String progDir = null;
   /**
    * Set by setEnvProps; packageDir is then set again by the core install for each package.
    */
   private String propDir, vendor, vendorFile, packageDir;
   
   private String bpDefsDir;
   private Runtime rt;
   /**
    * Static switches shared by every instance: init sets useDb from NODB, reinitDb from REINIT_DB,
    * and upgrade and cluster from UPGRADE and CLUSTER.
    */
   public static boolean useDb = true;
   public static boolean reinitDb = true;
   public static boolean upgrade = false;
   private static boolean patchMode = false;
   public static boolean cluster = false;
   private boolean dbScriptsFound;
   private boolean bpmlsFound;
   private String serviceName;
   private String mapsDir;

   private Properties serviceProps;
   /**
    * Loaded once per instance by init or the public addVersionInfo, then changed by package merges
    * and update vars; update() writes it back to sandboxCfg.
    */
   private Properties sandboxProps = null;
   private Properties packageDescriptorProperties;
   //update this so the ServiceInstallDriver can see which temp dir to get the Service properties from
   private String tempSvcInstallDir;
   private UpdateJarCert uj;
   /**
    * Static so the static helpers addVarToMunger and addNewPort can reach it; each init replaces
    * it.
    */
   private static inpp munger = null;
   private boolean installAllSvcs = false;
   private boolean backupMungedFiles = false;
   private boolean testPackage = false;

   //For Silent Install
   private boolean silent = false;
   /**
    * Passed to the install sequence; this class never assigns gui or socket after initialisation.
    */
   private boolean gui = false;
   private boolean socket = false;
   /**
    * Set when any entry falls under the templates prefix and never reset, so later packages on
    * this instance also look for a templates directory.
    */
   private boolean hasTemplates;
   // track how many times the install methods are called
   private int callingDepth = 0;
   
   private String appserverType = null;
   private String integratedAppserverType = null;
   private String integratedAppserverDir = null;

   private String sandboxCfg = null;
   private String silentFile = null;
   
   /**
    * Turned off by LOAD_FACTORY_SETUP or the setter; while it is false, factory setup is still
    * copied to the repository but not loaded.
    */
   public boolean doFactorySetup = true;
   
   public boolean upgradeOnly = false;
   private boolean sandboxOnly = false;

   public boolean installingPatch = false;
   private boolean patchEventLoggerInitialized = false;
   private boolean installingExtras = false;
   /**
    * Paths of setup scripts queued by saveEntry and run by executeSetupScripts after the outermost
    * install; the list is never cleared.
    */
   private Vector setupScripts = new Vector(0,1);

   public static final int EOF = -1;
   private static final String TEMPLATE_XML = "templates.xml";
   private static final String COMPONENT_PACK_EXT = "components";
   /**
    * Static map from service name to the jar that first defined it, used to reject duplicates
    * while reinitDb is on.
    */
   private static HashMap servicesProcessed = new HashMap();
   
   public static long initTiming = 0;
   public static long componentInstallTiming = 0;
   public static long factorySetupTiming = 0;
   public static long SDITiming = 0;
   public static long SIITiming = 0;
   public static long compilingWorkflowTiming = 0;
   public static long compilingMapsTiming = 0;
   public static long addingSchemaTiming = 0;
   public static long installingReportsTiming = 0;
   public static long installingTemplatesTiming = 0;
   public static long installingBusinessRulesTiming = 0;
   public static long importTiming = 0;
   public static long processConfigTiming = 0;
   public static long IXAPITiming = 0;
   public static long javadocTiming = 0;
   public static long packageExploderTiming = 0;
   public static long mysqlSetupTiming = 0;
   public static long preInstallTiming = 0;
   public static long postInstallTiming = 0;
   public static long cleanupTiming = 0;
   public static long saveEntryTiming = 0;
   /**
    * Static copy of the last no_checksum argument, reused by overloads that do not take one.
    */
   public static boolean noChecksum = false;
   public static boolean dumpChecksumObj = false;
   public static boolean init_checksum_wfd = false;
   public static boolean init_checksum_map = false;
   public static boolean init_checksum_schema = false;
   public static boolean init_checksum_sii = false;
   public static boolean init_checksum_template = false;
   public static boolean init_checksum_report = false;
   /**
    * Untyped timing receiver set by the timing-aware entry points; while it is null, no timing is
    * reported.
    */
   private Object tmpTimingContainer;
   /**
    * Last decision of okToInstallPackage; starts as true.
    */
   private boolean okToInstall = true; 
   private String masterDeleteList = null;
   /**
    * Static patch ID, set once from the first patch jar's file name.
    */
   public static String patchIDString = null;
   /**
    * Directories under HOME_DIR that hold extracted packages and extracted test packages.
    */
   private static final String INSTALL_DIR = "installed_data";
   private static final String INSTALL_TEST_DIR = "installed_tests";   
   private static final String INSTALL_SEQUENCE_CLASS = "InstallSequence";
   private static final String TRANS_TYPE = "translationType";
   private static final String RULE_TYPE = "ruleType";
   private static final String RULE_TYPE_RULEBASE = "RULEBASE";
   private static final String RULE_TYPE_RULE = "RULEDEF";
   /**
    * Descriptor keys read by licenseNeeded and okToInstallPackage.
    */
   private static final String ASSET_PROTECTION_ITEM = "ASSET_PROTECTION_ITEM";
   private static final String INSTALLATION_DEFAULT = "INSTALLATION_DEFAULT";
   private final static String MAP_EXT_TXO = "txo";
   private final static String MAP_EXT_LTX = "ltx";
   private final static String REGRESS_DIR = "regression";
   private final static String COPY_FCXML_TO_REPOS = "COPY_FCXML_TO_REPOSITORY";
}
