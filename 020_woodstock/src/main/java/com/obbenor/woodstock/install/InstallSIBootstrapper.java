package com.obbenor.woodstock.install;

import com.obbenor.woodstock.ldr.DynamicClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Boots up the installation by setting up the classpath and handing the
 * installation off to the InstallSI class.
 */
public class InstallSIBootstrapper {
	/**
	 * Instance default that main uses; setInstallerClassName changes it for this bootstrapper
	 * only.
	 */
	protected String installerClassname = "com.obbenor.woodstock.install.InstallSI";

	/**
	 * Static because the static instanciateAndRun reads it for LOG_DIR. It keeps the last value
	 * set by ParseArgs for the whole JVM.
	 */
	protected static String cfgFile = null;

	protected static final String OSNAME = "os.name";
	protected static final String OS_ARCH = "os.arch";

	protected static final String OSNAME_HPUX = "HP-UX";
	protected static final String OSNAME_AIX = "AIX";
	protected static final String OSNAME_SUNOS = "SunOS";
	protected static final String OSNAME_LINUX = "Linux";
	protected static final String OSNAME_WINDOWS = "Windows";

	protected static final String OSNAME_ZOS = "z/OS";
	protected static final String OSNAME_OS400 = "OS/400";
	protected static final String OSNAME_OS390 = "OS/390";

	public static final String ZOS = "ZOS";
	public static final String OS390 = "OS390";
	public static final String OS400 = "OS400";
	public static final String HPUX_IA_ARCH_32 = "IA64N";
	public static final String HPUX_IA_ARCH_64 = "IA64W";
	public static final String HPUX = "hpux";
	public static final String HPUX_IA = "hpux64";
	public static final String AIX = "aix";
	public static final String SOLARIS = "solaris";
	public static final String SOLARIS64 = "solaris64";
	public static final String LINUX = "linux";
	public static final String WINDOWS = "windows";

	private static String _javaSecurityPropsPropName = "java.security.properties";
	static {
		String javaVendor = System.getProperty("java.vm.name");
		if ("Classic VM".equals(javaVendor)) {
			_javaSecurityPropsPropName = "os400.security.properties";
		} else {
			_javaSecurityPropsPropName = "java.security.properties";
		}
	}

	/**
	 * Bootstraps the installation process.
	 * 
	 * @param args
	 *            command line arguments
	 * @throws Exception
	 *             if there is a problem during the installation process
	 */
	public static void main(String[] args) throws Exception {
		InstallSIBootstrapper bs = new InstallSIBootstrapper();
		bs.doIt(args);
	}

	/**
	 * Determine the which OS the installation is to be installed on. Valid OSes
	 * are: hpux hpux64 aix solaris solaris64 linux windows ZOS OS390 OS400;
	 * an empty string is returned for any other OS.
	 * 
	 */
	public static String DetermineOS() {
		String os = "";
		String osName = "";
		try {
			// A null os.name, os.arch or sun.arch.data.model throws NullPointerException here;
			// only SecurityException is caught, and that path returns "".
			os = System.getProperty(OSNAME);
			if (os.equals(OSNAME_HPUX)) {
				if (System.getProperty(OS_ARCH).equals(HPUX_IA_ARCH_32)
						|| System.getProperty(OS_ARCH).equals(HPUX_IA_ARCH_64))
					osName = HPUX_IA;
				else
					osName = HPUX;

			} else if (os.equals(OSNAME_AIX)) {
				osName = AIX;
			} else if (os.equals(OSNAME_SUNOS)) {
				if (System.getProperty("sun.arch.data.model").equals("64"))
					osName = SOLARIS64;
				else
					osName = SOLARIS;

			} else if (os.equals(OSNAME_LINUX)) {
				osName = LINUX;
			} else if (os.indexOf(OSNAME_WINDOWS) >= 0) {
				osName = WINDOWS;
			} else if (os.equals(OSNAME_ZOS)) {
				osName = ZOS;
			} else if (os.equals(OSNAME_OS390)) {
				osName = OS390;
			} else if (os.equals(OSNAME_OS400)) {
				osName = OS400;
			}
		} catch (SecurityException se) {
			System.out.println("Caught SecurityException determining OS");
			se.printStackTrace(System.out);
		}
		return osName;
	}

	public void doIt(String[] args) throws Exception {
		Properties cfgProp = null;

		if (ParseArgs(args) == 0) {
			// Load the property file
			if ((cfgProp = LoadPropertiesFile(cfgFile)) != null) {
				String installDir = null;
				String jarDir = null;
				if ((installDir = cfgProp.getProperty("INSTALL_DIR")) != null) {
					String os = DetermineOS();
					// we have the installed dir. Up next is setting up
					// the classpath and start installing.
					if (os.equals(OS400)) {
						System.out.println("Setting up properties for AS400");

						// On OS/400 the security file and extension directories point into the
						// install directory's bundled JDK before any jar is loaded.
						System.setProperty(getJavaSecurityPropsPropName(),
								installDir
										+ File.separator
										+ "jdk/jre/lib/security/java.security");
						System.setProperty("java.ext.dirs", installDir
								+ File.separator + "jdk/jre/lib/ext");
					}

					try {
						// Called for its effect of creating the loader before verbosity is set and
						// jars are appended.
						DynamicClassLoader.getLoader();

						DynamicClassLoader.setVerbose(false);

						// Add the more common jars to the classpath
						jarDir = installDir + File.separator + "jar";
						String propDir = installDir + File.separator
								+ "properties";
						
						/**
						 * Add this jar FIRST. Check for this jar in the
						 * designated directory. If it exists then add it to
						 * the classpath.
						 */
						String overrideJarPath = jarDir + File.separator + "woodstock_override.jar";
						File overrideJar = new File(overrideJarPath);
						// The override jar is appended before every other jar, so its classes are
						// found first on the search path.
						if( overrideJar.exists() ) {
							System.out.println("\n\n\n****** Override Jar Found ******\n\n\n");
							DynamicClassLoader.appendToSearchPath(overrideJarPath);
							System.out.println("\n\n\n****** Override Jar Loaded ******\n\n\n");
						}
						
						String woodstockJar = jarDir + File.separator
								+ "woodstock.jar";

						String installJar = jarDir + File.separator
								+ "install_foundation.jar";
						DynamicClassLoader.appendToSearchPath(installJar);
						System.out.println("Added " + installJar
								+ " to the classpath");

						String baseutilsJar = jarDir + File.separator
								+ "platform_baseutils.jar";
						DynamicClassLoader.appendToSearchPath(baseutilsJar);
						System.out.println("Added " + baseutilsJar
								+ " to the classpath");

						String icu4JVersion = cfgProp.getProperty("ICU4J_VERSION");
						// A missing ICU4J_VERSION puts "null" into both path segments, and that
						// path is appended anyway.
						String icu4jjar = jarDir + File.separator + "icu4j" + File.separator + icu4JVersion + File.separator + "icu4j-" + icu4JVersion + ".jar"; 
						DynamicClassLoader.appendToSearchPath(icu4jjar);
						System.out.println("Added " + icu4jjar + " to the classpath");

						// The properties directory itself is added so resources in it can be
						// loaded through the dynamic loader.
						DynamicClassLoader.appendToSearchPath(propDir);

						// Start the installer
						instanciateAndRun(getInstallerClassName(), args);

					} catch (Exception e) {
						// Failures are only printed; doIt returns normally, so main exits without
						// an exception.
						e.printStackTrace(System.out);
					}
				} else {
					System.out
							.println("Installation failed.  Installation directory not specified in "
									+ cfgFile);
				}
			} else {
				System.out.println("Installation failed.  Unable to load "
						+ cfgFile);
			}
		}
	}

	/**
	 * Retrieve the data from the command line arguments.
	 * 
	 * @param args
	 *            The list of command line arguments received by the program.
	 * @returns 0=Success, 1=Error
	 */
	protected int ParseArgs(String[] args) {
		int exitValue = 0;
		boolean mandatoryArg = false;

		if (args.length == 0) {
			exitValue = 1;
		} else {
			for (int argc = 0; argc < args.length; argc++) {
				if (args[argc] != null) {
					if (args[argc].equals("-c")) {
						mandatoryArg = true;
						// A value beginning with '-' is treated as a missing file name. An empty
						// string after "-c" throws StringIndexOutOfBoundsException from charAt(0).
						if (((argc + 1) < args.length)
								&& (args[argc + 1].charAt(0) != '-')) {
							// Get the config file name
							cfgFile = args[++argc];
						} else {
							System.out
									.println("Configuration file not specified.");
							exitValue = 1;
						}
					}
				}
			}

			if (!mandatoryArg) {
				System.out
						.println("Missing mandatory arguments '-c SIpropertiesFile'");
				exitValue = 1;
			}
		}

		return exitValue;
	}

	/**
	 * Load the specified property file
	 * 
	 * @param cfgFile
	 *            name of the file to load
	 * @return Properties from the file, or null if it could not be loaded or
	 *         is empty
	 */
	protected Properties LoadPropertiesFile(String cfgFile) {
		Properties cfgProp = null;

		try {
			FileInputStream fis = new FileInputStream(cfgFile);
			try {
				cfgProp = new Properties();
				cfgProp.load(fis);
				// An empty file is reported as null, the same as a file that failed to load, so
				// the caller prints "Unable to load".
				if (cfgProp.size() == 0) {
					cfgProp = null;
				}
			} catch (IOException ioe) {
				System.err.println("Caught IOException loading properties file "
								+ cfgFile);
				ioe.printStackTrace(System.err);
				cfgProp = null;
			} finally {
				if (fis != null) {
					fis.close();
					fis = null;
				}
			}

		} catch (FileNotFoundException fnfe) {
			System.err.println("Caught FileNotFoundException opening " + cfgFile);
			fnfe.printStackTrace(System.err);
		} catch (SecurityException se) {
			System.err.println("Caught SecurityException opening " + cfgFile);
			se.printStackTrace(System.err);
		} catch (IOException ioe) {
			System.err.println("Caught IOException closing " + cfgFile);
			ioe.printStackTrace(System.err);
		}

		return cfgProp;
	}

	/**
	 * Set the installer classname
	 * 
	 * default is com.obbenor.woodstock.install.InstallSI
	 * 
	 * @param pValue
	 *            The installer class name.
	 */
	protected void setInstallerClassName(final String pValue) {
		installerClassname = pValue;
	}

	/**
	 * Gets the installer classname
	 * 
	 * default is com.obbenor.woodstock.install.InstallSI
	 * 
	 */
	protected String getInstallerClassName() {
		return installerClassname;
	}

	/**
	 * This utility method does the following:
	 * <OL>
	 * <LI>instantiates a class <code>pClassName</code>,
	 * <LI>finds a <code>Method</code> named <code>methodName</code> within the
	 * class that has an arguement list of Objects in <code>pArgs</code>,
	 * falling back to a single parameter of the type of <code>pArgs</code>
	 * <LI>invokes the methodName method on the class instance, using pArgs as
	 * the inputs to the method.
	 * </OL>
	 * 
	 * @param pClassName
	 *            the class to instantiate
	 * @param methodName
	 *            the name of the method to run on the instantiated class
	 * @param pArgs
	 *            the arguments to use in the invoke call
	 * 
	 */
	public static void instanciateAndRun(final String pClassName,
			final String methodName, final Object[] pArgs) throws Exception {
		Class toRun;

		// make sure that when a Jar is added to the classpath, we're accessing
		// resources from with that Jar.
		if (DynamicClassLoader.getPCL() == Thread.currentThread()
				.getContextClassLoader()) {
			toRun = Class.forName(pClassName, true, Thread.currentThread()
					.getContextClassLoader());
		} else {
			toRun = Class.forName(pClassName, true, DynamicClassLoader
					.getLoader());
		}

		// This first instance is discarded; it only makes a class without a usable no-argument
		// constructor fail before the method lookup.
		toRun.newInstance();

		Class[] paramTypes = null;
		if (pArgs == null) {
			paramTypes = null;
		} else {
			paramTypes = new Class[pArgs.length];
			for (int i = 0; i < pArgs.length; i++) {
				// Lookup uses each argument's runtime class, so a null element throws
				// NullPointerException and subtypes do not match wider parameters.
				paramTypes[i] = pArgs[i].getClass();
			}
		}
		
		Method theMethod = null;
		try {
			theMethod = toRun.getMethod(methodName, paramTypes);
		} catch (NoSuchMethodException e) {
			// The fallback looks for one parameter of the array's own type, for example
			// main(String[]). With null pArgs this line throws NullPointerException.
			paramTypes = new Class[1];
			paramTypes[0] = pArgs.getClass();
			theMethod = toRun.getMethod(methodName, paramTypes);
		}

		Object instance = toRun.newInstance();

		// read the config file to get the log dir property LOG_DIR and set it
		// as the java.iotmpdir system property.
		if (cfgFile != null) {
			Properties cfgProp = null;

			FileInputStream fis = new FileInputStream(cfgFile);
			try {
				cfgProp = new Properties();
				cfgProp.load(fis);
				if (cfgProp != null) {
					String logDir = cfgProp.getProperty("LOG_DIR");
					// A missing LOG_DIR passes null to setProperty, which throws; the empty catch
					// swallows that and any load failure, and the stream is never closed.
					System.setProperty("java.iotmpdir", logDir);
				}
			} catch (Exception e) {
			}
		}

		// The whole array is wrapped as one argument, so only the single-array fallback signature
		// receives it correctly; a per-element match would get an argument count mismatch.
		theMethod.invoke(instance, new Object[]{pArgs});
	}

	/**
	 * This utility method does the following:
	 * <OL>
	 * <LI>instantiates a class <code>pClassName</code>,
	 * <LI>finds a <code>Method</code> named <code>main</code> within the class
	 * that has an arguement list of Objects in <code>pArgs</code>
	 * <LI>invokes the main method on the class instance, using pArgs as the
	 * inputs to the main method.
	 * </OL>
	 * 
	 * @param pClassName
	 *            the class to instantiate
	 * @param pArgs
	 *            the arguments to use in the invoke call
	 * 
	 */
	public static void instanciateAndRun(final String pClassName,
			final String[] pArgs) throws Exception {
		instanciateAndRun(pClassName, "main", pArgs);
	}

	public static String getJavaSecurityPropsPropName() {
		return _javaSecurityPropsPropName;
	}

}
