package com.obbenor.woodstock.install.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.Provider;
import java.security.Security;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Sets the security providers of the java.security file of the installation's JDK. The providers
 * the product needs are the class names in the SECURITY_PROVIDERS entry (comma separated) of
 * INSTALL_DIR/properties/sandbox.cfg; they come first in the provider list. With setUpdateJdk(true)
 * the JDK's own providers follow them, otherwise only they are listed. Without that entry the
 * file is not changed.
 */
public class UpdateJavaSecurity implements IUpdateJavaSecurity {

	/**
	 * Every line that starts with this key is replaced; commented lines ("#security.provider...")
	 * are kept as they are.
	 */
	private static final String PROVIDER_KEY = "security.provider.";
	private static final String JAVA_SECURITY = "java.security";

	private boolean updateJdk = false;
	private BufferedReader reader = null;
	private PrintWriter writer = null;

	public void setUpdateJdk(boolean state) {
		updateJdk = state;
	}

	/**
	 * @param installDir the installation directory, whose sandbox.cfg names the providers
	 * @param javaHome   the JDK whose java.security is rewritten
	 */
	public boolean updateJavaSecurity(String installDir, String javaHome) {
		Vector providers = productProviders(installDir);
		// No sandbox.cfg or no SECURITY_PROVIDERS entry leaves java.security untouched, and this
		// counts as success.
		if (providers == null) {
			System.out.println("No SECURITY_PROVIDERS to set in " + javaHome);
			return true;
		}
		if (updateJdk) {
			// The JDK's providers are read from the running JVM's Security list, by class name,
			// not from javaHome. Names already present are skipped.
			addJdkProviders(providers);
		}
		return rewrite(javaHome, providers, false);
	}

	/**
	 * Keeps the providers the file lists and adds those of the product that it lacks.
	 */
	public boolean updateJavaSecurityWithGAProviders(String installDir, String javaHome, OSObject osObj) throws Exception {
		Vector providers = productProviders(installDir);
		if (providers == null) {
			return true;
		}
		return rewrite(javaHome, providers, true);
	}

	public String getEndorsedDir(String javaHomeDir) {
		return libDir(javaHomeDir) + File.separator + "endorsed";
	}

	/**
	 * @return JAVA_HOME/conf/security for a JDK 9 or later, else the lib/security directory
	 */
	public String getSecurityDir(String javaHomeDir) {
		// conf/security exists only in the JDK 9 and later layout.
		File conf = new File(javaHomeDir, "conf" + File.separator + "security");
		if (conf.isDirectory()) {
			return conf.getPath();
		}
		return libDir(javaHomeDir) + File.separator + "security";
	}

	public boolean needsJREInPathName(String javaHomeDir) {
		// A jre subdirectory marks the older layout, where lib lies below jre.
		return new File(javaHomeDir, "jre").isDirectory();
	}

	public String getJdkLibExtName() {
		return "ext";
	}

	public boolean OpenInputFile(String fileName, String dir) {
		try {
			reader = new BufferedReader(new FileReader(new File(dir, fileName)));
			return true;
		} catch (IOException ioe) {
			System.out.println("Unable to open " + dir + File.separator + fileName + ": " + ioe.getMessage());
			return false;
		}
	}

	public String ReadLine() {
		try {
			return reader.readLine();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return null;
		}
	}

	public void CloseInputFile() {
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (IOException ioe) {
		}
		reader = null;
	}

	public boolean OpenOutputFile(String fileName, String dir) {
		return OpenOutputFile(dir + File.separator + fileName);
	}

	public boolean OpenOutputFile(String outFile) {
		try {
			writer = new PrintWriter(new FileWriter(outFile));
			return true;
		} catch (IOException ioe) {
			System.out.println("Unable to open " + outFile + ": " + ioe.getMessage());
			return false;
		}
	}

	public boolean WriteLine(String newLine) {
		writer.println(newLine);
		// PrintWriter hides IOException; checkError flushes and reports whether any write failed.
		return !writer.checkError();
	}

	public void CloseOutputFile() {
		if (writer != null) {
			writer.close();
		}
		writer = null;
	}

	public boolean deleteFile(String fileName) {
		File f = new File(fileName);
		// A file that does not exist counts as deleted.
		return !f.exists() || f.delete();
	}

	private String libDir(String javaHomeDir) {
		if (needsJREInPathName(javaHomeDir)) {
			return javaHomeDir + File.separator + "jre" + File.separator + "lib";
		}
		return javaHomeDir + File.separator + "lib";
	}

	private Vector productProviders(String installDir) {
		Properties cfg = CommonUtils.LoadPropertiesFile(installDir + File.separator + "properties" + File.separator + "sandbox.cfg");
		if (cfg == null || cfg.getProperty("SECURITY_PROVIDERS") == null) {
			return null;
		}
		Vector providers = new Vector();
		StringTokenizer st = new StringTokenizer(cfg.getProperty("SECURITY_PROVIDERS"), ",");
		while (st.hasMoreTokens()) {
			String name = st.nextToken().trim();
			// Names are trimmed, and blank or repeated names are dropped, so the first occurrence
			// sets the order.
			if (name.length() > 0 && !providers.contains(name)) {
				providers.add(name);
			}
		}
		return providers;
	}

	private void addJdkProviders(Vector providers) {
		Provider[] jdk = Security.getProviders();
		for (int i = 0; i < jdk.length; i++) {
			String name = jdk[i].getClass().getName();
			if (!providers.contains(name)) {
				providers.add(name);
			}
		}
	}

	/**
	 * Copies java.security to a temporary file with the new provider list in place of the old one,
	 * then puts it back.
	 *
	 * @param keep keep the listed providers first and add the missing ones after them
	 */
	private boolean rewrite(String javaHome, Vector providers, boolean keep) {
		String securityDir = getSecurityDir(javaHome);
		String tmpFile = securityDir + File.separator + JAVA_SECURITY + ".tmp";
		if (!OpenInputFile(JAVA_SECURITY, securityDir)) {
			return false;
		}
		Vector lines = new Vector();
		Vector listed = new Vector();
		int insertAt = -1;
		String line;
		while ((line = ReadLine()) != null) {
			// The new provider block takes the place of the first provider line; the other old
			// provider lines are dropped.
			if (line.startsWith(PROVIDER_KEY)) {
				if (insertAt == -1) {
					insertAt = lines.size();
				}
				// The value after '=' is kept. A line without '=' keeps the whole line as its
				// value.
				listed.add(line.substring(line.indexOf('=') + 1).trim());
				continue;
			}
			lines.add(line);
		}
		CloseInputFile();

		Vector result = new Vector();
		if (keep) {
			// Old providers keep their order in the file, not the order of their numbers.
			result.addAll(listed);
			for (int i = 0; i < providers.size(); i++) {
				if (!hasProvider(result, (String) providers.get(i))) {
					result.add(providers.get(i));
				}
			}
		} else {
			result.addAll(providers);
		}
		// A file with no provider lines gets the block at the end.
		if (insertAt == -1) {
			insertAt = lines.size();
		}
		// Inserting backwards at one index leaves the lines in order, numbered from 1: [A,B]
		// becomes security.provider.1=A and security.provider.2=B.
		for (int i = result.size() - 1; i >= 0; i--) {
			lines.add(insertAt, PROVIDER_KEY + (i + 1) + "=" + result.get(i));
		}

		// The file is read in full and closed before the temporary file is written in the same
		// directory.
		if (!OpenOutputFile(tmpFile)) {
			return false;
		}
		for (int i = 0; i < lines.size(); i++) {
			if (!WriteLine((String) lines.get(i))) {
				CloseOutputFile();
				return false;
			}
		}
		CloseOutputFile();
		File target = new File(securityDir, JAVA_SECURITY);
		return deleteFile(target.getPath()) && new File(tmpFile).renameTo(target);
	}

	/**
	 * A listed provider may be a name ("SUN") or a class name with arguments.
	 */
	private boolean hasProvider(Vector listed, String provider) {
		for (int i = 0; i < listed.size(); i++) {
			String entry = (String) listed.get(i);
			// "SunPKCS11 /path/to/cfg" counts as SunPKCS11, but "SunJCE2" does not count as
			// SunJCE.
			if (entry.equals(provider) || entry.startsWith(provider + " ")) {
				return true;
			}
		}
		return false;
	}
}
