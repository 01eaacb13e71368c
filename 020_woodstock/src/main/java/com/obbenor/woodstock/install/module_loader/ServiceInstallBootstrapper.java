/*
 * Prepares and launches an install run. It reads command-line flags and a properties configuration
 * file, then adds an ICU4J jar and the entries of a classpath configuration file to the search
 * path of a dynamic class loader. It then loads a driver class through that loader and invokes its
 * main with the arguments, which may have been extended. State lives in static fields: resolvePath
 * sorts configuration lines into path vectors, and loadClasspath drains them into the loader,
 * using the classpath vector to skip repeats. Jar overrides read by checkForPreInstallJarUpdates
 * must be in place before processFile runs, so that resolvePath can substitute vendor jar paths.
 */
package com.obbenor.woodstock.install.module_loader;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.ldr.DynamicClassLoader;
import com.obbenor.woodstock.util.RecurseWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class ServiceInstallBootstrapper {

	/**
	 * Holds the value that follows "-c" on the command line; ParseArgs sets it, and
	 * LoadPropertiesFile and storePropertiesToFile use it as the file path.
	 */
	private String cfgFile = null;
	private static DynamicClassLoader loader = null;

	private static String classname;
	/**
	 * Every entry already appended to the loader's search path; loadClasspath checks it so the
	 * same path is appended only once.
	 */
	private static Vector classpath;
	private static Vector dbjarpath; // added for db jar
	private static Vector xercespath; // added for xerces
	private static Vector vendorjarpath; // this is a new path for vendor jars
	private static Vector propertiespath; // path for properties files
	/**
	 * Turned on only after the override file has been read to its end; resolvePath consults
	 * preInstallJarUpdates only while this is true.
	 */
	private static boolean isPreInstallJarUpdates = false;
	private static boolean skipxapi = false;
	private static boolean skipjavadocs = false;
	private static boolean skipfactorysetup = false;

	@SuppressWarnings("rawtypes")
	private static Properties preInstallJarUpdates = null;
	public static final String ENTITY_JAR_NAME = "entities.jar";
	/**
	 * Name of the system property in which resolvePath records the entities jar path instead of
	 * putting that jar on the classpath.
	 */
	public static final String ENTITY_JAR_PATH = "sci.entities.jar.path";

	public static void main(String[] args) throws Exception {
		ServiceInstallBootstrapper bs = new ServiceInstallBootstrapper();
		bs.doIt(args);
	} // end main()

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void doIt(String[] args) throws Exception {

		Properties cfgProp = null;
		// Path of the classpath configuration file that processFile reads line by line.
		String cpFile = System.getProperty("cpFile");

		// Create the classpath collections.
		classpath = new Vector(30);
		dbjarpath = new Vector(1);
		vendorjarpath = new Vector(25);
		xercespath = new Vector(2);
		propertiespath = new Vector(5);

		// ParseArgs returns 0 only when "-c" is followed by a value; any other result ends the
		// process with status 1.
		if (ParseArgs(args) == 0) {
			cfgProp = LoadPropertiesFile(cfgFile);
			if (cfgProp != null) {
				String installDir = null;
				installDir = cfgProp.getProperty("INSTALL_DIR");
				if (installDir != null) {
					// DB property management is cleared before the driver runs and is restored by
					// resetDBPropertyManagement in the finally block or on the failure path.
					CommonUtils.clearDBPropertyManagement(cfgFile, cfgProp);
					// Must run before processFile, or resolvePath would not see the jar overrides.
					checkForPreInstallJarUpdates(cfgProp.getProperty("PROP_DIR"));
					try {
						// Add ICU4J jar to the Classpath.
						String icu4JVersion = cfgProp.getProperty("ICU4J_VERSION");
						loader = DynamicClassLoader.getLoader();
						// With INSTALL_DIR "/opt/x" and ICU4J_VERSION "V" on a system that uses
						// "/", the path is "/opt/x/jar/icu4j/V/icu4j-V.jar".
						String icu4jjar = installDir + File.separator + "jar" + File.separator + "icu4j" + File.separator + icu4JVersion + File.separator + "icu4j-" + icu4JVersion + ".jar";
						DynamicClassLoader.appendToSearchPath(icu4jjar);
						System.out.println("Added " + icu4jjar + " to the classpath");

						processFile(cpFile);
						// load modules loader.
						Class toRun = Class.forName("com.obbenor.woodstock.install.module_loader.ServiceInstallDriver", true, loader);
						// If no public method named main exists, findMain returns null and the
						// invoke below throws NullPointerException, which the catch handles as a
						// failed installation.
						final Method mainMethod = findMain(toRun);
						Object instance = toRun.newInstance();
						if (skipxapi) {
							cfgProp.setProperty("SKIPXAPI", "true");
						}
						if (skipjavadocs) {
							cfgProp.setProperty("DoXapiJavaDoc", "false");
						}
						if (skipfactorysetup) {
							cfgProp.setProperty("SKIPFACTORYSETUP", "true");
						}
						// The file is rewritten only when a skip flag changed it, so the driver
						// sees the flags when it reads the file from disk.
						if (skipxapi || skipjavadocs || skipfactorysetup) {
							storePropertiesToFile(cfgProp, cfgFile);
						}
						// The check reads DoXapiJavaDoc after any skip override; when it is true,
						// "-skipjavadocs" is added only to the arguments passed to the driver.
						if (Utils.isTrue(cfgProp.getProperty("DoXapiJavaDoc"))) {
							List<String> argList = new ArrayList<String>(Arrays.asList(args));
							argList.add("-skipjavadocs");
							args = argList.toArray(new String[argList.size()]);
						}
						// Wrapping args in an Object array passes the whole String array as the
						// single main parameter, instead of spreading it as varargs.
						mainMethod.invoke(instance, new Object[] { args });

					} catch (Exception e) {
						// This also catches failures inside the driver, which reflection reports
						// as InvocationTargetException.
						e.printStackTrace(System.out);
						System.out.println("Installation failed.");
						// Reloads the file from disk first, so the blanked flags set below are
						// applied to whatever the file held and then stored.
						cfgProp = LoadPropertiesFile(cfgFile);
						if (skipxapi) {
							cfgProp.setProperty("SKIPXAPI", "");
						}
						if (skipjavadocs) {
							cfgProp.setProperty("DoXapiJavaDoc", "");
						}
						if (skipfactorysetup) {
							cfgProp.setProperty("SKIPFACTORYSETUP", "");
						}
						storePropertiesToFile(cfgProp, cfgFile);
						// System.exit normally halts before finally completes, so the reset
						// runs here first.
						resetDBPropertyManagement(cfgFile);
						System.exit(1);
					} finally {
						// reset the DB property management values
						resetDBPropertyManagement(cfgFile);
					}
				} else {
					System.out.println("Installation failed.  Installation directory not specified in " + cfgFile);
					System.exit(1);
				}
			} else {
				// LoadPropertiesFile returns null for a missing file, a file that cannot be read,
				// or a file with no keys.
				System.out.println("Installation failed.  Unable to load " + cfgFile);
				System.exit(1);
			}
		} else {
			System.exit(1);
		} // end if()
	} // end doIt()

	@SuppressWarnings("rawtypes")
	private static Method findMain(Class clazz) throws Exception {
		// getMethods lists public methods, inherited ones included, in no set order; the first
		// method named main is returned whatever its parameters.
		Method[] methods = clazz.getMethods();

		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals("main")) {

				return methods[i];
			}
		}
		return null;
	} // end findMain()

	/**
	 * Returns 0 on success and 1 otherwise. For example, {"-c","a.properties","-SkipXapi"} sets
	 * cfgFile and skipxapi and returns 0. With {"-c","-skipxapi"}, "Configuration file not
	 * specified." is printed and 1 is returned, yet the second token is still scanned and sets
	 * skipxapi.
	 */
	private int ParseArgs(final String[] args) {

		int exitValue = 0;
		boolean mandatoryArg = false;

		if (args.length == 0) {
			exitValue = 1;
		} else {
			int argc = 0;
			while (argc < args.length) {
				if ((args[argc] != null)) {
					if (args[argc].equals("-c")) {
						mandatoryArg = true;
						if ((argc + 1 < args.length) && (args[argc + 1].charAt(0) != '-')) {
							cfgFile = args[++argc];
						} else {
							System.out.println("Configuration file not specified.");
							exitValue = 1;
						}
					} else if (args[argc].toLowerCase().contains("skipxapi")) {
						skipxapi = true;
					} else if (args[argc].toLowerCase().contains("skipjavadocs")) {
						skipjavadocs = true;
					} else if (args[argc].toLowerCase().contains("skipfactorysetup")) {
						skipfactorysetup = true;
					}
				}
				argc++;
			}
			// An empty argument array also returns 1.
			if (!mandatoryArg) {
				System.out.println("Missing mandatory arguments '-c SIpropertiesFile'");
				exitValue = 1;
			}
		}
		return exitValue;
	} // end ParseArgs()

	/**
	 * Loads properties from the file name passed in
	 */
	protected Properties LoadPropertiesFile(final String cfgFile) {
		java.io.FileInputStream fis = null;
		Properties cfgProp = null;

		try {
			fis = new java.io.FileInputStream(cfgFile);
			try {
				cfgProp = new Properties();
				cfgProp.load(fis);
				Enumeration cfgNames = cfgProp.propertyNames();
				// A file that loads but holds no keys is treated as a failure, so the caller
				// reports that it could not load the file.
				if (!cfgNames.hasMoreElements()) {
					cfgProp = null; // The configuration properties file is invalid or incomplete
				}
			} catch (java.io.IOException ioe) {
				System.err.println("Caught IOException loading properties file " + cfgFile);
				ioe.printStackTrace(System.err);
				cfgProp = null;
			} finally {
				if (fis != null) {
					// If close throws, the outer IOException handler prints the error and the
					// properties already loaded are still returned.
					fis.close();
					fis = null;
				}
			}
		} catch (java.io.FileNotFoundException fnfe) {
			System.err.println("Caught FileNotFoundException opening " + cfgFile);
			fnfe.printStackTrace(System.err);
			// do not rethrow.
		} catch (SecurityException se) {
			System.err.println("Caught SecurityException opening " + cfgFile);
			se.printStackTrace(System.err);
			// do not rethrow.
		} catch (java.io.IOException ioe) {
			System.err.println("Error closing file: " + cfgFile);
			ioe.printStackTrace();
		}

		return cfgProp;
	} // end LoadPropertiesFile()

	/**
	 * Stores the properties to the specified file
	 */
	protected void storePropertiesToFile(final Properties cfgProp, final String cfgFile) {
		java.io.FileOutputStream fos = null;

		try {
			fos = new java.io.FileOutputStream(cfgFile);
			// Properties.store rewrites the whole file in its own format, so the comments and key
			// order of the original file are lost.
			cfgProp.store(fos, null);
		} catch (Exception e) {
			System.err.println("Caught Exception storing " + cfgFile);
			e.printStackTrace(System.err);
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (Exception e) {
				System.err.println("Caught Exception closing " + cfgFile);
				e.printStackTrace(System.err);
			}
		}
	} // end storePropertiesToFile()

	/**
	 * Reads only the first line of cpFile, splits it on the platform path separator and appends
	 * each piece to the loader's search path. On z/OS the file is decoded with the EBCDIC code
	 * page Cp1047.
	 */
	protected void loadClassPath(final String cpFile) throws Exception {
		String classPath = null;
		StringTokenizer classPathTokenizer = null;
		String classPathEntry = null;
		BufferedReader br = null;
		try {
			if (System.getProperty("os.name").equals("z/OS")) {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(cpFile), "Cp1047"));
			} else {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(cpFile)));
			}
			try {
				classPath = br.readLine();
				classPathTokenizer = new StringTokenizer(classPath, File.pathSeparator);
				while (classPathTokenizer.hasMoreTokens()) {
					classPathEntry = classPathTokenizer.nextToken();
					DynamicClassLoader.appendToSearchPath(classPathEntry);
				}
			} catch (java.io.IOException ioe) {
				System.err.println("Caught IOException reading file " + cpFile);
				ioe.printStackTrace(System.err);
			}
		} catch (FileNotFoundException fnfe) {
			System.err.println("Caught FileNotFoundException opening " + cpFile);
			fnfe.printStackTrace(System.err);
		} catch (SecurityException se) {
			System.err.println("Caught SecurityException opening " + cpFile);
			se.printStackTrace(System.err);
		} finally {
			if (br != null) {
				br.close();
			}
		}
	}

	/**
	 * A missing file only prints a message; the vectors are still drained into the loader. Vectors
	 * are appended in a fixed order: db, xerces, properties, then vendor jars.
	 */
	private static void processFile(final String path)
			throws Exception {
		File searchFile = new File(path);

		BufferedReader br = null;
		String line = null;
		try {
			if (!searchFile.exists()) {
				System.err.println("ServiceInstallBootstrapper.processFile() operation failed! " + "Could not init with file '" + path + "'");
			} else {
				br = new BufferedReader(new FileReader(searchFile));

				while ((line = br.readLine()) != null) {
					resolvePath(line);
				}
			}
		} finally {
			if (br != null) {
				br.close();
			}
		}
		loadClasspath(dbjarpath); // needed for db jar
		loadClasspath(xercespath); // needed for xerces
		loadClasspath(propertiespath); // needed for properties files
		loadClasspath(vendorjarpath); // this is the new path for jars from the vendor.
	} // end processFile()

	@SuppressWarnings("unchecked")
	private static synchronized void resolvePath(String line) {
		if ((line == null) || (line.length() == 0) || (line.charAt(0) == '#')) {
			// throw whitespace and comments
		} else if (line.startsWith("VENDOR_JAR=")) {// this new path is for jars from the vendor
			String path = line.substring("VENDOR_JAR=".length(), line.length());
			if (isPreInstallJarUpdates) {
				String val = null;
				// The override applies only if the replacement file exists; otherwise the original
				// path is kept.
				if ((val = preInstallJarUpdates.getProperty(path)) != null) {
					System.out.println("found " + path);
					System.out.println("changing to " + val);
					if (new File(val).exists()) {
						path = val;
					}
				}
			}

			// "/opt/jar/entities.jar" ends in exactly "entities.jar" after its last separator, so
			// it is only recorded in the system property. "/opt/jar/myentities.jar" ends in
			// "myentities.jar" and is added as a vendor jar. With no separator, lastIndexOf gives
			// -1 and the whole path is compared. When several lines match, the last one sets the
			// property.
			if (path != null && path.endsWith(ENTITY_JAR_NAME)) {
				int beginIndex = path.lastIndexOf(File.separator);
				if (beginIndex < path.length() && (ENTITY_JAR_NAME.equalsIgnoreCase(path.substring(beginIndex + 1)))) {
					System.out.println("Not adding entities jar to classpath : " + path);
					System.setProperty(ENTITY_JAR_PATH, path);
				} else {
					System.out.println("Not completely matched : " + path);
					vendorjarpath.add(path);
				}
			} else {
				vendorjarpath.add(path);
			}
		} else if (line.startsWith("PROPERTIES=")) {// this path is for properties files
			propertiespath.add(line.substring("PROPERTIES=".length(), line.length()));
		} else if (line.startsWith("XERCES_JAR=")) { // this new path is for xerces
			int start = "XERCES_JAR=".length();
			int end = line.length();
			line.substring(start, end);
			xercespath.add(line.substring("XERCES_JAR=".length(), line.length()));
		} else if (line.startsWith("DB_JAR=")) {// this is the new path for db jars
			dbjarpath.add(line.substring("DB_JAR=".length(), line.length()));
		} else if (line.startsWith("JARS=")) {// jars path.
			// Every element of the collection that RecurseWrapper.recurse returns for the path is
			// added as a vendor jar.
			vendorjarpath.addAll(RecurseWrapper.recurse(line.substring("JARS=".length(), line.length())));
		} else {
			System.err.println("ServiceInstallBootstrapper.resolvePath() " + "Unknown type in classpath configuration file: '" + line + "'");
		}
	} // end resolvePath()

	@SuppressWarnings("unchecked")
	private static synchronized void loadClasspath(Vector v) {
		String entry = null;
		for (int ix = 0; ix < v.size(); ix++) {
			entry = (String) v.get(ix);
			if (!classpath.contains(entry)) {
				DynamicClassLoader.appendToSearchPath(entry);
				classpath.add(entry);
			}
		} // end for()
	} // end loadClasspath()

	/**
	 * Parses PROP_DIR/preInstallJarUpdate.properties by hand, splitting each line at its first "="
	 * without trimming; lines with no "=" are skipped. For example "/a/b.jar=/c/d.jar" also stores
	 * "\a\b.jar" mapped to "\c\d.jar".
	 */
	private void checkForPreInstallJarUpdates(String propDir) {
		if (propDir != null) {
			String filename = propDir + File.separator + "preInstallJarUpdate.properties";
			File f = new File(filename);
			if (f.exists()) {
				LineNumberReader lnr = null;
				try {
					lnr = new LineNumberReader(new FileReader(filename));
					preInstallJarUpdates = new Properties();
					String line = null;
					String key = null;
					String val = null;
					int index = 0;
					while ((line = lnr.readLine()) != null) {
						if ((index = line.indexOf("=")) != -1) {
							key = line.substring(0, index);
							val = line.substring(index + 1);

							preInstallJarUpdates.setProperty(key, val);
							key = key.replaceAll("/", "\\\\");
							val = val.replaceAll("/", "\\\\");
							preInstallJarUpdates.setProperty(key, val);
						}
					}
					// An error while reading leaves the flag false, so any mappings read so far
					// are ignored.
					isPreInstallJarUpdates = true;
				} catch (Throwable t) {
					t.printStackTrace();
				} finally {
					if (lnr != null) {
						try {
							lnr.close();
						} catch (Throwable t) {
							lnr = null;
						}
					}
					// clean up
					f.delete();
					// The file and its ".in" counterpart are deleted whether or not reading
					// succeeded, so the overrides apply to this run only.
					new File(filename + ".in").delete();
				}
			}
		}
	}

	private void resetDBPropertyManagement(String cfgFile) {
		// Reloads the file from disk so the reset works on its current stored content; it does
		// nothing if the load returns null.
		Properties cfgProp = CommonUtils.LoadPropertiesFile(cfgFile);

		if (cfgProp != null) {
			CommonUtils.resetDBPropertyManagement(cfgFile, cfgProp);
		}
	}
} // end class ServiceInstallBootstrapper
