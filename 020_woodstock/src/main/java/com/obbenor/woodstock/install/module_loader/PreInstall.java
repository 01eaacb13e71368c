package com.obbenor.woodstock.install.module_loader;

import com.obbenor.woodstock.install.utils.CommonUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Base of the pre-install programs of the module loader: reads the command line, loads the
 * configuration and records backups and added files of a patch. The patch package is the package
 * whose service name is "patch"; its id is the upper-case name of its jar, as the module loader
 * takes it, and the id of the patch last installed is kept in the configuration as PATCH_ID.
 */
public class PreInstall {

	protected String serviceName = null;
	protected String packageFileName = null;
	protected String installDir = null;
	protected String propDir = null;
	protected String cfgFileName = null;
	protected String appserverCfgFile = null;
	protected String vendorFile = null;
	protected boolean testPackage = false;
	protected boolean forcePackage = false;
	protected boolean mungeFiles = false;
	protected Properties cfgProps = null;

	/**
	 * Ends the process, so checkArgs returns only with a readable package and configuration.
	 */
	public void showUsage() {
		System.out.println();
		System.out.println("PreInstall -f <package file name> -c <configuration file name> [-a <appserver configuration>] [-v <vendor file>] [-test] [-force]");
		System.out.println();
		System.exit(0);
	}

	/**
	 * Reads -f package, -c configuration, -a appserver configuration, -v vendor file, -test and
	 * -force; shows the usage when the package or the configuration is missing or unreadable.
	 */
	public void checkArgs(String[] args) {
		for (int i = 0; i < args.length; i++) {
			// An option given without its value falls to the last branch, counts as unknown and
			// ends the process.
			if (args[i].equals("-f") && i + 1 < args.length) {
				packageFileName = args[++i];
			} else if (args[i].equals("-c") && i + 1 < args.length) {
				cfgFileName = args[++i];
			} else if (args[i].equals("-a") && i + 1 < args.length) {
				appserverCfgFile = args[++i];
			} else if (args[i].equals("-v") && i + 1 < args.length) {
				vendorFile = args[++i];
			} else if (args[i].equals("-test")) {
				testPackage = true;
			} else if (args[i].equals("-force")) {
				forcePackage = true;
			} else {
				System.out.println("Unknown argument: " + args[i]);
				showUsage();
			}
		}
		if (packageFileName == null || !new File(packageFileName).canRead()) {
			System.out.println("The package file is missing or not readable: " + packageFileName);
			showUsage();
		}
		if (cfgFileName == null || !new File(cfgFileName).canRead()) {
			System.out.println("The configuration file is missing or not readable: " + cfgFileName);
			showUsage();
		}
	}

	/**
	 * @return the top directory of the package's entries, or null when it has none
	 */
	public String getServiceName(String pkgFile) throws Exception {
		// Only the first entry outside META-INF decides. "patch/scripts/x.sh" or "patch/" gives
		// "patch". A top-level entry, or one starting with '/', throws.
		ZipFile zf = new ZipFile(pkgFile);
		try {
			Enumeration entries = zf.entries();
			while (entries.hasMoreElements()) {
				String name = ((ZipEntry) entries.nextElement()).getName();
				if (name.startsWith("META-INF")) {
					continue;
				}
				if (name.indexOf('/') > 0) {
					return name.substring(0, name.indexOf('/'));
				}
				throw new ServiceInstallException("Error- package entries must exist in a directory! Entry is '" + name + "'");
			}
		} finally {
			zf.close();
		}
		return null;
	}

	public Properties loadPropertiesFile(String fileName) throws ServiceInstallException {
		Properties props = CommonUtils.LoadPropertiesFile(fileName);
		if (props == null) {
			throw new ServiceInstallException("Unable to load " + fileName);
		}
		return props;
	}

	public void backupFile(File file) throws Exception {
		CommonUtils.backupFile(file, cfgProps);
	}

	public void addFile(File file) {
		CommonUtils.addFile(file, cfgProps);
	}

	public void createDir(String dir) throws ServiceInstallException {
		// Any non-zero result from MkDirs is taken as failure.
		if (CommonUtils.MkDirs(dir) != 0) {
			throw new ServiceInstallException("Unable to create " + dir);
		}
	}

	public boolean isPatchPackage() throws Exception {
		// The service name is read from the jar once and then kept.
		if (serviceName == null) {
			serviceName = getServiceName(packageFileName);
		}
		return "patch".equals(serviceName);
	}

	/**
	 * Prints the patch's licence text, the entry patch/scripts/license.txt, when it has one.
	 */
	public void showPatchLicense() throws Exception {
		// Call isPatchPackage first so that serviceName is set; the entry looked up is
		// serviceName/scripts/license.txt.
		ZipFile zf = new ZipFile(packageFileName);
		try {
			ZipEntry ze = zf.getEntry(serviceName + "/scripts/license.txt");
			if (ze != null) {
				InputStream is = zf.getInputStream(ze);
				try {
					byte[] buffer = new byte[8192];
					int length;
					while ((length = is.read(buffer)) != -1) {
						// The text is copied as raw bytes, so it reaches the console in the file's
						// own encoding.
						System.out.write(buffer, 0, length);
					}
					System.out.println();
				} finally {
					is.close();
				}
			}
		} finally {
			zf.close();
		}
	}

	/**
	 * @return false when this patch is the one last installed, unless it is forced
	 */
	public boolean patchVersionOK() {
		// cfgProps must already be loaded. Only the id of the last installed patch is compared;
		// any other id passes.
		String installed = cfgProps.getProperty("PATCH_ID");
		if (installed != null && installed.equals(patchId()) && !forcePackage) {
			System.out.println("Patch " + installed + " is already installed.");
			return false;
		}
		return true;
	}

	public void recordInstalledVersion() {
		// The whole configuration is written back to its file, with this id replacing any earlier
		// PATCH_ID.
		cfgProps.setProperty("PATCH_ID", patchId());
		CommonUtils.storePropertiesToFile(cfgProps, cfgFileName);
	}

	private String patchId() {
		String fname = new File(packageFileName).getName();
		// The match is case sensitive. "p1.jar" gives "P1", but "P1.JAR" gives "P1.JAR". idx > 0
		// keeps a name like ".jar" whole.
		int idx = fname.indexOf(".jar");
		return (idx > 0) ? fname.substring(0, idx).toUpperCase() : fname.toUpperCase();
	}
}
