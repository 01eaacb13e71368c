package com.obbenor.woodstock.install.module_loader;

import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.IInstallG;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks service packages. A package jar holds one top directory named after the service; it is
 * unpacked into INSTALL_DIR/installed_data (installed_tests for a test package), where the module
 * loader installs it from. Component packages are jars in the components directory of a package.
 */
public class PackageExploder {

	private static final String COMPONENTS_DIR = "components";
	private static final String COMPONENTS = "COMPONENTS";

	/**
	 * Unpacks the package into the installed data directory of INSTALL_DIR of the configuration;
	 * what an earlier copy of the package left there is removed first.
	 */
	public void explode(String packageFileName, String cfgFileName, String appserverCfgFile,
			String vendorFile, boolean testPackage, boolean forcePackage) throws Exception {
		Properties cfgProps = CommonUtils.LoadPropertiesFile(cfgFileName);
		if (cfgProps == null || cfgProps.getProperty("INSTALL_DIR") == null) {
			throw new ServiceInstallException("INSTALL_DIR is not set in " + cfgFileName);
		}
		// Test packages go to a separate tree, so they never replace an installed package of the
		// same name.
		String dataDir = cfgProps.getProperty("INSTALL_DIR") + File.separator
				+ (testPackage ? "installed_tests" : "installed_data");
		System.out.println("Exploding " + packageFileName + " into " + dataDir);
		unpack(packageFileName, dataDir);
	}

	/**
	 * Unpacks the component packages of a package next to them, in its components directory. The
	 * COMPONENTS entry of the package descriptor gives their order (jar names, comma separated);
	 * without it every jar of the directory is taken, by name.
	 *
	 * @return the paths of the component jars, or null when the package has none
	 */
	public static Vector getComponentsToInstall(String svcInstallDir, Properties packageDescriptor)
			throws Exception {
		File componentsDir = new File(svcInstallDir, COMPONENTS_DIR);
		if (!componentsDir.isDirectory()) {
			return null;
		}
		Vector components = new Vector();
		// With a null descriptor the directory listing is used.
		String list = (packageDescriptor == null) ? null : packageDescriptor.getProperty(COMPONENTS);
		if (list != null) {
			StringTokenizer st = new StringTokenizer(list, ",");
			while (st.hasMoreTokens()) {
				File jar = new File(componentsDir, st.nextToken().trim());
				// One missing listed jar fails the call before any component is unpacked.
				if (!jar.isFile()) {
					throw new ServiceInstallException("Component package " + jar + " is missing");
				}
				components.add(jar.getAbsolutePath());
			}
		} else {
			String[] jars = componentsDir.list();
			// Sorted so the install order does not depend on the order in which the file system
			// lists entries.
			Arrays.sort(jars);
			for (int i = 0; i < jars.length; i++) {
				// Files that are not jars are ignored.
				if (jars[i].endsWith(".jar")) {
					components.add(new File(componentsDir, jars[i]).getAbsolutePath());
				}
			}
		}
		for (int i = 0; i < components.size(); i++) {
			// Each component's top directory lands in the components directory, next to its jar.
			unpack((String) components.get(i), componentsDir.getAbsolutePath());
		}
		return components;
	}

	/**
	 * Unpacks every entry but META-INF into dir, after removing the service's old directory there.
	 */
	private static void unpack(String jarFile, String dir) throws Exception {
		ZipFile zf = new ZipFile(jarFile);
		try {
			String root = new File(dir).getAbsolutePath();
			// The trailing separator keeps a sibling such as "installed_data2" from passing the
			// prefix test for "installed_data".
			String rootPath = new File(dir).getCanonicalPath() + File.separator;
			boolean cleaned = false;
			byte[] buffer = new byte[8192];
			Enumeration entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) entries.nextElement();
				String name = ze.getName();
				// Any entry whose name begins with META-INF, including the manifest, is not
				// unpacked.
				if (name.startsWith("META-INF")) {
					continue;
				}
				// An entry with no '/' ("readme.txt") or a leading '/' ("/x") is not inside a top
				// directory, and is rejected.
				if (name.indexOf('/') <= 0) {
					throw new ServiceInstallException("Error- package entries must exist in a directory! Entry is '" + name + "'");
				}
				File out = new File(root, name);
				File svcDir = new File(root, name.substring(0, name.indexOf('/')));
				// Canonical paths resolve "..", so an entry such as "svc/../../x" that lands
				// outside the data directory is rejected before anything is written.
				if (!out.getCanonicalPath().startsWith(rootPath) || !svcDir.getCanonicalPath().startsWith(rootPath)) {
					throw new ServiceInstallException("Error- package entry lies outside the data directory! Entry is '" + name + "'");
				}
				// Only the top directory of the first unpacked entry is removed, and only once per
				// jar; a package is expected to have a single top directory.
				if (!cleaned) {
					if (svcDir.exists()) {
						CommonUtils.deleteRecursive(svcDir);
					}
					cleaned = true;
				}
				if (ze.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parents are created here because file entries may come before their directory
				// entries, or have none.
				out.getParentFile().mkdirs();
				InputStream is = zf.getInputStream(ze);
				OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
				try {
					int length;
					while ((length = is.read(buffer)) != -1) {
						os.write(buffer, 0, length);
					}
				} finally {
					os.close();
					is.close();
				}
				if (IInstallG.DEBUG) {
					System.out.println("[PackageExploder] " + out);
				}
			}
		} finally {
			zf.close();
		}
	}
}
