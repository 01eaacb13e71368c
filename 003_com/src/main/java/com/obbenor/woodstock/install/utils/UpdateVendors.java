package com.obbenor.woodstock.install.utils;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.ldr.DynamicClassLoader;

import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Installs, lists and removes third-party vendor files. The source directory has the layout that
 * Install3rdParty and service packages use: type/vendor/version/files, with the types jars, dbjar,
 * prop, resource and lib (lib/vendor/version/os/files). Jars go to INSTALL_DIR/jar/vendor/version
 * and are added to the class path file of the target JVM (VENDOR_JAR or DB_JAR lines), properties
 * go to PROP_DIR, resources to INSTALL_DIR/resources and libraries to INSTALL_DIR/lib.
 *
 * The class path file of the DCL target is PROP_DIR/dynamicclasspath.cfg; any other target JVM id
 * uses PROP_DIR/&lt;id in lower case&gt;Dynamicclasspath.cfg. NOWHERE copies the files only;
 * ALL and EVERY stand for every supported target JVM. The file is updated, and so is its .in
 * template when there is one.
 */
public class UpdateVendors {

	private static final String JARS = "jars";
	private static final String DBJAR = "dbjar";
	private static final String PROP = "prop";
	private static final String RESOURCE = "resource";
	private static final String LIB = "lib";

	/**
	 * Installs the vendor files of a service package into the DCL class path.
	 *
	 * @param patch when true, a file that is replaced is backed up first and a new file is recorded
	 *              as added, so that the patch can be removed
	 * @return 0 on success
	 */
	public static int Install(Properties sandboxProps, String srcDir, boolean patch) {
		// Service package files always go to the DCL class path file only; other target JVMs are
		// reached through the three-argument Install.
		return install(sandboxProps, srcDir, "DCL", patch);
	}

	/**
	 * @return 0 on success
	 */
	public static int Install(String propFile, String srcDir, String targetJVM) {
		// A property file that cannot be loaded gives 1 before any file is looked at.
		Properties props = CommonUtils.LoadPropertiesFile(propFile);
		if (props == null) {
			return 1;
		}
		return install(props, srcDir, targetJVM, false);
	}

	/**
	 * Prints the class path entries of the vendor in the class path file of the target JVM.
	 *
	 * @return 0 on success
	 */
	public static int list(String propFile, String vendorName, String targetJVM) {
		Properties props = CommonUtils.LoadPropertiesFile(propFile);
		if (props == null) {
			return 1;
		}
		// Matches entries under the vendor's jar directory. For vendor "acme" that is "/jar/acme/"
		// (with the platform separator), which also keeps entries of a vendor named "acme2" out.
		String vendorDir = File.separator + "jar" + File.separator + vendorName + File.separator;
		Vector cfgFiles = classPathFiles(props, targetJVM);
		for (int i = 0; i < cfgFiles.size(); i++) {
			String cfgFile = (String)cfgFiles.get(i);
			if (!new File(cfgFile).isFile()) {
				continue;
			}
			G11N.printString("resources/afc", "{1}:", new String[] { cfgFile });
			List lines = null;
			try {
				lines = CommonUtils.readFile(cfgFile, false);
			} catch (Exception e) {
				e.printStackTrace();
				return 2;
			}
			for (int j = 0; j < lines.size(); j++) {
				String line = (String)lines.get(j);
				if (line.indexOf(vendorDir) != -1) {
					System.out.println("  " + line);
				}
			}
		}
		return 0;
	}

	/**
	 * Removes the files of srcDir from the install and their class path entries.
	 *
	 * @return 0 on success
	 */
	public static int unInstall(String propFile, String srcDir, String targetJVM) {
		Properties props = CommonUtils.LoadPropertiesFile(propFile);
		if (props == null) {
			return 1;
		}
		// Targets are worked out from the files of srcDir, so the package directory must still be
		// there to uninstall it.
		Vector files = FileFinder.find(srcDir, "", FileFinder.ANY, FileFinder.FILES, true);
		Vector cfgFiles = classPathFiles(props, targetJVM);
		int exitValue = 0;
		for (int i = 0; i < files.size(); i++) {
			String src = (String)files.get(i);
			String type = typeOf(srcDir, src);
			String target = targetOf(props, srcDir, src, type);
			// Files outside the five type directories were never installed and are passed over.
			if (target == null) {
				continue;
			}
			if (JARS.equals(type) || DBJAR.equals(type)) {
				int resourceType = JARS.equals(type) ? DynamicClassLoader.VENDOR_JAR : DynamicClassLoader.DB_JAR;
				for (int j = 0; j < cfgFiles.size(); j++) {
					String cfgFile = (String)cfgFiles.get(j);
					// The entry is taken out of the file and of its .in template separately, since
					// either may exist without the other.
					if (new File(cfgFile).isFile()) {
						DynamicClassLoader.removeFromSearchPathAndFile(target, cfgFile, resourceType);
					}
					if (new File(cfgFile + ".in").isFile()) {
						DynamicClassLoader.removeFromSearchPathAndFile(target, cfgFile + ".in", resourceType, true);
					}
				}
			}
			File targetFile = new File(target);
			// A file that is already gone counts as removed. A failed delete does not stop the
			// loop; it only makes the result 5.
			if (targetFile.exists() && !targetFile.delete()) {
				G11N.printErrString("resources/afc", "Unable to delete {1}", new String[] { target });
				exitValue = 5;
			}
		}
		return exitValue;
	}

	private static int install(Properties props, String srcDir, String targetJVM, boolean patch) {
		Vector files = FileFinder.find(srcDir, "", FileFinder.ANY, FileFinder.FILES, true);
		Vector cfgFiles = classPathFiles(props, targetJVM);
		for (int i = 0; i < files.size(); i++) {
			String src = (String)files.get(i);
			String type = typeOf(srcDir, src);
			String target = targetOf(props, srcDir, src, type);
			if (target == null) {
				continue;
			}
			File targetFile = new File(target);
			try {
				// The backup or the added-file record is written before the copy, so the patch can
				// be undone. If that record fails, the install stops with 4 and nothing more is
				// copied.
				if (patch) {
					if (targetFile.exists()) {
						CommonUtils.backupFile(targetFile, props);
					} else {
						CommonUtils.addFile(targetFile, props);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return 4;
			}
			CommonUtils.MkDirs(targetFile.getParent());
			// The first failed copy stops the install with 3. Files copied before it stay in
			// place.
			if (CommonUtils.copyFile(src, target) != 0) {
				G11N.printErrString("resources/afc", "Unable to copy {1} to {2}", new String[] { src, target });
				return 3;
			}
			if (IInstallG.DEBUG) {
				System.out.println("[UpdateVendors] " + src + " -> " + target);
			}
			if (JARS.equals(type) || DBJAR.equals(type)) {
				int resourceType = JARS.equals(type) ? DynamicClassLoader.VENDOR_JAR : DynamicClassLoader.DB_JAR;
				for (int j = 0; j < cfgFiles.size(); j++) {
					String cfgFile = (String)cfgFiles.get(j);
					// The template is updated first. The cfg file itself gets the entry when it
					// exists, or when there is no template either; with only a template, only the
					// template is changed.
					if (new File(cfgFile + ".in").isFile()
							&& !DynamicClassLoader.appendToSearchPathAndFile(target, cfgFile + ".in", resourceType)) {
						return 2;
					}
					if ((new File(cfgFile).isFile() || !new File(cfgFile + ".in").isFile())
							&& !DynamicClassLoader.appendToSearchPathAndFile(target, cfgFile, resourceType)) {
						return 2;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * @return the first directory name of src below srcDir (jars, dbjar, prop, resource or lib)
	 */
	private static String typeOf(String srcDir, String src) {
		// The +1 skips the separator after srcDir. For srcDir "/pkg" and src
		// "/pkg/jars/acme/1.0/a.jar", rel is "jars/acme/1.0/a.jar" and the type is "jars". A file
		// lying directly in srcDir gives "".
		String rel = src.substring(new File(srcDir).getAbsolutePath().length() + 1);
		int sep = rel.indexOf(File.separatorChar);
		return (sep == -1) ? "" : rel.substring(0, sep);
	}

	/**
	 * @param type the type directory of src (typeOf)
	 * @return where src is installed, or null when it is not under a vendor file type directory
	 */
	private static String targetOf(Properties props, String srcDir, String src, String type) {
		String installDir = props.getProperty("INSTALL_DIR");
		// PROP_DIR defaults to INSTALL_DIR/properties.
		String propDir = props.getProperty("PROP_DIR", installDir + File.separator + "properties");
		if (!JARS.equals(type) && !DBJAR.equals(type) && !PROP.equals(type) && !RESOURCE.equals(type)
				&& !LIB.equals(type)) {
			return null;
		}
		// This also strips the type directory: "jars/acme/1.0/a.jar" leaves "acme/1.0/a.jar",
		// which installs as INSTALL_DIR/jar/acme/1.0/a.jar. Jars and dbjars share the jar
		// directory.
		String rel = src.substring(new File(srcDir).getAbsolutePath().length() + 1 + type.length() + 1);
		if (JARS.equals(type) || DBJAR.equals(type)) {
			return installDir + File.separator + "jar" + File.separator + rel;
		} else if (PROP.equals(type)) {
			// Prop and resource files keep only their file name. Two vendors' files with the same
			// name therefore land on the same target.
			return propDir + File.separator + new File(rel).getName();
		} else if (RESOURCE.equals(type)) {
			return installDir + File.separator + "resources" + File.separator + new File(rel).getName();
		}
		// Lib files keep vendor/version/os below INSTALL_DIR/lib.
		return installDir + File.separator + "lib" + File.separator + rel;
	}

	private static Vector classPathFiles(Properties props, String targetJVM) {
		Vector cfgFiles = new Vector();
		if (targetJVM == null) {
			targetJVM = "DCL";
		}
		// NOWHERE gives no cfg files, so jars are copied but no class path file changes.
		if (targetJVM.equalsIgnoreCase("NOWHERE")) {
			return cfgFiles;
		}
		String propDir = props.getProperty("PROP_DIR", props.getProperty("INSTALL_DIR") + File.separator + "properties");
		List<String> ids = CommonUtils.getSupportedTargetJVMS(props);
		if (!targetJVM.equalsIgnoreCase("ALL") && !targetJVM.equalsIgnoreCase("EVERY")) {
			// Any other id is used as given. "ASI" gives PROP_DIR/asiDynamicclasspath.cfg.
			ids = java.util.Collections.singletonList(targetJVM);
		}
		for (String id : ids) {
			if (id.equalsIgnoreCase("DCL")) {
				cfgFiles.add(propDir + File.separator + "dynamicclasspath.cfg");
			} else {
				cfgFiles.add(propDir + File.separator + id.toLowerCase() + "Dynamicclasspath.cfg");
			}
		}
		return cfgFiles;
	}
}
