package com.obbenor.woodstock.install.module_loader;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.install.utils.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * Runs the module loader on service packages that ServicePreInstall has unpacked; started by
 * ServiceInstallBootstrapper with the bootstrapper's arguments.
 *
 * ServiceInstallDriver -c sandbox.cfg -f package.jar [-f package.jar ...] [-a appserver cfg]
 *   [-v vendor file] [-silent file] [-test] [-force] [-backup] [-skipjavadocs]
 *
 * The appserver configuration defaults to PROP_DIR/apservsetup and the vendor file to
 * PROP_DIR/servers.properties. SKIPFACTORYSETUP=true in the configuration skips the factory setup.
 */
public class ServiceInstallDriver {

	protected String cfgFile = null;
	protected Vector packages = new Vector();
	protected String appserverCfgFile = null;
	protected String vendorFile = null;
	protected String silentFile = null;
	protected boolean testPackage = false;
	protected boolean forcePackage = false;
	protected boolean backupMungedFiles = false;

	/**
	 * Returns, or throws when the installation fails, so that ServiceInstallBootstrapper, which
	 * calls it, still reverts its skip flags and resets the configuration before it exits.
	 */
	public static void main(String[] args) throws ServiceInstallException {
		if (new ServiceInstallDriver().run(args, false) != 0) {
			throw new ServiceInstallException("Installation failed.");
		}
	}

	/**
	 * Parses the arguments and installs the packages.
	 *
	 * @param explode unpack each package first (when no ServicePreInstall ran)
	 * @return the exit value: 0 when every package is installed
	 */
	protected int run(String[] args, boolean explode) {
		int exitValue = parseArgs(args);
		if (exitValue == 0) {
			try {
				installPackages(explode);
			} catch (Exception e) {
				e.printStackTrace(System.out);
				System.out.println("Installation failed.");
				// An exception stops at the package that failed; later packages are not tried.
				exitValue = 1;
			}
		}
		return exitValue;
	}

	protected void showUsage() {
		System.out.println("ServiceInstallDriver -c <sandbox.cfg> -f <package.jar> [-f <package.jar> ...] [-a <appserver cfg>] [-v <vendor file>] [-silent <file>] [-test] [-force] [-backup]");
	}

	/**
	 * @return 0 when the configuration and at least one package are given
	 */
	protected int parseArgs(String[] args) {
		// An option that takes a value needs it to follow; otherwise it falls to the last branch
		// as unknown. An argument containing "skip" in any case, such as -skipjavadocs, is
		// ignored.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-c") && i + 1 < args.length) {
				cfgFile = args[++i];
			} else if (args[i].equals("-f") && i + 1 < args.length) {
				packages.add(args[++i]);
			} else if (args[i].equals("-a") && i + 1 < args.length) {
				appserverCfgFile = args[++i];
			} else if (args[i].equals("-v") && i + 1 < args.length) {
				vendorFile = args[++i];
			} else if (args[i].equals("-silent") && i + 1 < args.length) {
				silentFile = args[++i];
			} else if (args[i].equals("-test")) {
				testPackage = true;
			} else if (args[i].equals("-force")) {
				forcePackage = true;
			} else if (args[i].equals("-backup")) {
				backupMungedFiles = true;
			} else if (args[i].toLowerCase().indexOf("skip") == -1) {
				// the skip flags are the bootstrapper's; it has written them into the configuration
				System.out.println("Unknown argument: " + args[i]);
				showUsage();
				return 1;
			}
		}
		if (cfgFile == null || packages.isEmpty()) {
			showUsage();
			return 1;
		}
		return 0;
	}

	/**
	 * Installs the packages in order.
	 *
	 * @param explode unpack each package first (when no ServicePreInstall ran)
	 */
	protected void installPackages(boolean explode) throws Exception {
		Properties cfgProps = CommonUtils.LoadPropertiesFile(cfgFile);
		if (cfgProps == null) {
			throw new ServiceInstallException("Unable to load " + cfgFile);
		}
		String propDir = cfgProps.getProperty("PROP_DIR");
		// The defaults apply only when -a or -v was not given.
		if (appserverCfgFile == null) {
			appserverCfgFile = propDir + File.separator + "apservsetup";
		}
		if (vendorFile == null) {
			vendorFile = propDir + File.separator + "servers.properties";
		}
		for (int i = 0; i < packages.size(); i++) {
			// A relative package path is resolved against the process's working directory.
			String pkg = new File((String) packages.get(i)).getAbsolutePath();
			if (explode) {
				new PackageExploder().explode(pkg, cfgFile, appserverCfgFile, vendorFile, testPackage, forcePackage);
			}
			ServiceInstall si = new ServiceInstall();
			// cfgProps is loaded once before the loop. SKIPFACTORYSETUP and the prerequisite check
			// therefore see the file as it was before the first install, not as an earlier install
			// in this loop left it.
			if (Utils.isTrue(cfgProps.getProperty("SKIPFACTORYSETUP"))) {
				si.setDoFactorySetup(false);
			}
			// ServiceInstall.checkModulePrerequisites reads the configuration that install loads,
			// so before the first install the check runs here, the same way
			if (!new CheckModulePrerequisites().containsPrerequisite(pkg, cfgProps)
					&& System.getProperty("noprerequisitecheckfailure") == null) {
				throw new ServiceInstallException("Module Prerequisite Check Failed");
			}
			si.install(cfgFile, appserverCfgFile, vendorFile, pkg, new HashMap(), true, false,
					backupMungedFiles, testPackage, forcePackage, silentFile);
		}
	}
}
