package com.obbenor.woodstock.install.module_loader;

import com.obbenor.woodstock.install.utils.IInstallG;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Checks that the packages a service package needs are installed. The package names them in the
 * PREREQUISITES entry of its scripts/package.descriptor, comma separated; a package counts as
 * installed when its directory exists under INSTALL_DIR/installed_data.
 */
public class CheckModulePrerequisites {

	private static final String PREREQUISITES = "PREREQUISITES";

	/**
	 * @return true when the package names no prerequisite or every one is installed
	 */
	public boolean containsPrerequisite(String jarFile, Properties sandboxProps) throws Exception {
		Properties descriptor = null;
		ZipFile zf = new ZipFile(jarFile);
		try {
			Enumeration entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) entries.nextElement();
				// Only the descriptor directly below the top directory counts:
				// "svc/scripts/package.descriptor" matches, but in
				// "svc/components/x/scripts/package.descriptor" the first '/' comes before
				// "/scripts/".
				if (ze.getName().endsWith("/scripts/package.descriptor")
						&& ze.getName().indexOf('/') == ze.getName().indexOf("/scripts/")) {
					descriptor = new Properties();
					InputStream is = zf.getInputStream(ze);
					try {
						descriptor.load(is);
					} finally {
						is.close();
					}
					// The first matching descriptor wins.
					break;
				}
			}
		} finally {
			zf.close();
		}
		// A package with no descriptor, or with no PREREQUISITES entry, needs nothing.
		if (descriptor == null || descriptor.getProperty(PREREQUISITES) == null) {
			return true;
		}

		String installedData = sandboxProps.getProperty("INSTALL_DIR") + File.separator + "installed_data";
		boolean allThere = true;
		StringTokenizer st = new StringTokenizer(descriptor.getProperty(PREREQUISITES), ",");
		while (st.hasMoreTokens()) {
			String prerequisite = st.nextToken().trim();
			// Blank names, as in "a, ,b", are skipped.
			if (prerequisite.length() == 0) {
				continue;
			}
			// The loop does not stop at the first missing package, so every missing one is
			// reported.
			if (!new File(installedData, prerequisite).isDirectory()) {
				System.out.println("Prerequisite package '" + prerequisite + "' of " + jarFile + " is not installed");
				allThere = false;
			} else if (IInstallG.DEBUG) {
				System.out.println("Prerequisite package '" + prerequisite + "' is installed");
			}
		}
		return allThere;
	}
}
