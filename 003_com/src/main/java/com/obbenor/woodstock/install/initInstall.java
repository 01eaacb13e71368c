package com.obbenor.woodstock.install;

import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.FileFinder;
import com.obbenor.woodstock.install.utils.IUpdateJavaSecurity;
import com.obbenor.woodstock.install.utils.InstallMatrixUtil;
import com.obbenor.woodstock.install.utils.JVMObject;
import com.obbenor.woodstock.install.utils.JVMObjectFactory;
import com.obbenor.woodstock.install.utils.OSObject;
import com.obbenor.woodstock.install.utils.OSObjectFactory;

import driver.inpp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The installer that UnpackInstall starts from the unpacked installer jar. It collects the install
 * answers (from the console sequence, or from a silent file with -f), checks the OS and JVM
 * against the install matrix (-matrix), copies the unpacked installer image into INSTALL_DIR,
 * copies the running JVM to INSTALL_DIR/jdk with its policy files and java.security providers,
 * writes INSTALL_DIR/properties/sandbox.cfg and munges the *.in files of the image with it.
 */
public class initInstall {

	public static final int NO = 0;
	public static final int YES = 1;
	public static final int QUIT = 2;

	/**
	 * This reads the console by default. A silent install replaces it with an empty reader.
	 */
	protected BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
	protected boolean silentInstall = false;
	protected String installDir = null;
	protected String installJavaHome = null;
	protected String javaHome = System.getProperty("java.home");
	protected int currOs = 0;
	protected InstallMatrixUtil installMatrix = null;
	protected OSObject osObject = null;
	protected JVMObject jvmObject = null;

	protected Properties installProps = new Properties();
	protected String silentFile = null;
	protected String matrixFile = null;
	protected String unpackDirectory = null;
	protected String policyDistDir = null;

	public static String getJavaSecurityPropsPropName() {
		return InstallSIBootstrapper.getJavaSecurityPropsPropName();
	}

	/**
	 * Entry point called by UnpackInstall with the user's arguments and "-unpackDirectory dir".
	 */
	public void startInstall(String[] args) throws Exception {
		parseArgs(args);
		if (silentInstall) {
			Properties silentProps = CommonUtils.LoadPropertiesFile(silentFile);
			// A null result means the file could not be loaded, and the install ends with exit
			// code 1.
			if (silentProps == null) {
				System.out.println("Unable to load the silent install file " + silentFile);
				System.exit(1);
			}
			installProps.putAll(silentProps);
			// every answer comes from the silent file, or the step's default
			in = new BufferedReader(new StringReader(""));
		}

		installMatrix = new InstallMatrixUtil(matrixFile);
		osObject = OSObjectFactory.getOSObject(installMatrix);
		jvmObject = JVMObjectFactory.getJVMObject();
		currOs = osObject.currOs();
		// The JVM is checked against the matrix only when -matrix was given.
		if (matrixFile != null && !installMatrix.isJvmSupported("NOAPP", osObject, jvmObject)) {
			System.out.println("This JVM is not supported; the installation ends.");
			System.exit(1);
		}

		InstallSequence sequence = new InstallSequence(in, installProps);
		// -1 means the user backed out of the first question.
		if (sequence.processSequence() != 1) {
			System.out.println("Exiting installation...");
			System.exit(2);
		}
		installDir = installProps.getProperty("INSTALL_DIR");
		// A relative path is refused because later paths are built by joining strings onto
		// installDir, and the *.in filter compares string prefixes.
		if (installDir == null || !new File(installDir).isAbsolute()) {
			System.out.println("INSTALL_DIR must be a full path: " + installDir);
			System.exit(1);
		}
		// getInfo sets installJavaHome, which copyJvm and the JDK steps below need.
		getInfo();

		System.out.println("Installing into " + installDir + "...");
		CommonUtils.MkDirs(installDir);
		if (unpackDirectory != null) {
			// The image is copied first, because handlePolicyDist looks for INSTALL_DIR/policy
			// inside it.
			copyTree(new File(unpackDirectory).toPath(), new File(installDir).toPath());
		}
		System.out.print("Copying the JVM...");
		copyJvm();
		System.out.println("DONE");
		// The JVM copy keeps its file permissions, so write access is given before policy files
		// and java.security are changed in it.
		makeJDKWriteable();
		handlePolicyDist();
		installPolicyFiles();
		// sandbox.cfg is written after the image copy so that the *.in files to munge are already
		// in place.
		writeSandboxCfg();
		IUpdateJavaSecurity ujs = getUpdateJavaSecurity();
		if (ujs != null) {
			ujs.setUpdateJdk(true);
			if (!ujs.updateJavaSecurity(installDir, installJavaHome)) {
				System.out.println("Unable to update Java security...");
				// Exit code 101 marks a failed java.security update.
				System.exit(101);
			}
		}
		System.out.println("Installation complete.");
	}

	/**
	 * Called instead of startInstall when the installer jar holds an override jar; that jar is
	 * already first on the class path, so the install is the same.
	 */
	public void overrideInstall(String[] args) throws Exception {
		System.out.println("Installing with the override jar");
		startInstall(args);
	}

	protected void parseArgs(String[] args) {
		for (int i = 0; i < args.length; i++) {
			// A trailing -f without a file name is ignored. An invalid file ends the run with exit
			// code 1 after validFile prints why.
			if (args[i].equals("-f") && i + 1 < args.length) {
				silentFile = args[++i];
				silentInstall = validFile(silentFile);
				if (!silentInstall) {
					System.exit(1);
				}
			} else if (args[i].equals("-matrix") && i + 1 < args.length) {
				matrixFile = args[++i];
			} else if (args[i].equals("-unpackDirectory") && i + 1 < args.length) {
				unpackDirectory = args[++i];
			}
			// -skip, -verbose, -gui, -nosocket, -nodbinit and -noinstallshield change nothing here
		}
	}

	/**
	 * Sets where the JVM goes: INSTALL_DIR/jdk.
	 */
	public void getInfo() {
		// This needs installDir to be set already.
		installJavaHome = installDir + File.separator + "jdk";
	}

	/**
	 * @return the java.security updater, or null when it is not available
	 */
	public IUpdateJavaSecurity getUpdateJavaSecurity() {
		try {
			// The class is loaded by name, so a missing or failing class yields null. The caller
			// then skips the java.security update and uses conf/security.
			return (IUpdateJavaSecurity) Class.forName("com.obbenor.woodstock.install.utils.UpdateJavaSecurity").newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Asks the question until the answer is yes, no or quit.
	 *
	 * @return YES, NO or QUIT
	 */
	public int getYesNoOrQuit(StringBuffer question) {
		while (true) {
			System.out.print(question.toString() + " (yes/no/quit) ");
			String answer = null;
			try {
				answer = in.readLine();
			} catch (IOException e) {
				System.out.println("Error " + e.toString());
				System.exit(1);
			}
			// The end of the input counts as quit, so a silent install never loops here. Any
			// answer not listed asks again.
			if (answer == null || answer.equalsIgnoreCase("quit") || answer.equalsIgnoreCase("q")) {
				return QUIT;
			}
			if (answer.equalsIgnoreCase("yes") || answer.equalsIgnoreCase("y")) {
				return YES;
			}
			if (answer.equalsIgnoreCase("no") || answer.equalsIgnoreCase("n")) {
				return NO;
			}
		}
	}

	/**
	 * Gives the owner write access to everything under installJavaHome.
	 */
	public void makeJDKWriteable() {
		// The list covers everything below installJavaHome. The root is made writable separately,
		// and only the owner gets write access.
		Vector files = FileFinder.find(installJavaHome, "", FileFinder.ANY, FileFinder.ALL, true);
		new File(installJavaHome).setWritable(true, true);
		Enumeration e = files.elements();
		while (e.hasMoreElements()) {
			new File((String) e.nextElement()).setWritable(true, true);
		}
	}

	/**
	 * @return true when filename is a full path of a readable file
	 */
	public boolean validFile(String filename) {
		File file = new File(filename);
		// Only the first failing check is reported.
		if (!file.isAbsolute()) {
			System.out.println(filename + " is not a full path");
		} else if (!file.isFile()) {
			System.out.println(filename + " does not exist");
		} else if (!file.canRead()) {
			System.out.println(filename + " is not readable");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Copies the running JVM (javaHome) to installJavaHome; symbolic links are copied as links.
	 */
	public void copyJvm() throws IOException {
		copyTree(new File(javaHome).toPath(), new File(installJavaHome).toPath());
	}

	/**
	 * Picks the policy files to install: those of INSTALL_DIR/policy, when there are any.
	 */
	public void handlePolicyDist() {
		File dist = new File(installDir, "policy");
		// A null value makes installPolicyFiles skip the copy.
		policyDistDir = dist.isDirectory() ? dist.getPath() : null;
	}

	/**
	 * Copies the policy files picked by handlePolicyDist into the security directory of
	 * installJavaHome.
	 */
	public void installPolicyFiles() {
		if (policyDistDir == null) {
			System.out.println("No policy files to install.");
			return;
		}
		IUpdateJavaSecurity ujs = getUpdateJavaSecurity();
		String securityDir = (ujs != null) ? ujs.getSecurityDir(installJavaHome)
				: installJavaHome + File.separator + "conf" + File.separator + "security";
		File[] files = new File(policyDistDir).listFiles();
		for (int i = 0; i < files.length; i++) {
			// Subdirectories of the policy directory are not copied.
			if (files[i].isFile()) {
				String target = securityDir + File.separator + files[i].getName();
				if (CommonUtils.copyFile(files[i].getPath(), target) != 0) {
					System.out.println("ERROR copying '" + files[i] + "' to '" + target + "'");
				}
			}
		}
	}

	/**
	 * @return the extension directory of the JDK: jre/lib/ext when it has a jre directory, else
	 *         lib/ext
	 */
	public String getExtDir(String javaHomeDir, OSObject osObj) {
		String lib = javaHomeDir + File.separator + "lib";
		// A jdk that has a jre directory keeps its ext directory under jre/lib.
		if (new File(javaHomeDir, "jre").isDirectory()) {
			lib = javaHomeDir + File.separator + "jre" + File.separator + "lib";
		}
		return lib + File.separator + "ext";
	}

	/**
	 * Writes the answers with the install layout to INSTALL_DIR/properties/sandbox.cfg and munges
	 * every *.in file of the install with it.
	 */
	protected void writeSandboxCfg() {
		String propDir = installDir + File.separator + "properties";
		// These override any same-named keys from the silent file or the answers, so the munged
		// files see the actual layout.
		installProps.setProperty("INSTALL_DIR", installDir);
		installProps.setProperty("HOME_DIR", installDir);
		installProps.setProperty("PROP_DIR", propDir);
		installProps.setProperty("JAR_DIR", installDir + File.separator + "jar");
		installProps.setProperty("JAVA_HOME", installJavaHome);
		CommonUtils.MkDirs(propDir);
		String cfgFile = propDir + File.separator + "sandbox.cfg";
		// The file is stored before inpp is created from it.
		CommonUtils.storePropertiesToFile(installProps, cfgFile);

		Vector configFiles = new Vector();
		configFiles.add(cfgFile);
		inpp munger = new inpp(configFiles);
		Enumeration files = FileFinder.find(installDir, ".in", FileFinder.ENDS_WITH, FileFinder.FILES, true).elements();
		while (files.hasMoreElements()) {
			String template = (String) files.nextElement();
			// Files under the copied JDK are left unmunged.
			if (template.startsWith(installJavaHome)) {
				continue;
			}
			// The output name drops the ending: "start.sh.in" becomes "start.sh".
			munger.mungeFile(template, template.substring(0, template.length() - ".in".length()));
		}
	}

	private static void copyTree(final Path from, final Path to) throws IOException {
		Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				// Resolving through the string keeps the result in the file system of to, even
				// when from comes from a different provider. createDirectories also accepts
				// directories that already exist.
				Files.createDirectories(to.resolve(from.relativize(dir).toString()));
				return FileVisitResult.CONTINUE;
			}

			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				// REPLACE_EXISTING lets a rerun overwrite an earlier install. COPY_ATTRIBUTES
				// keeps permissions such as the executable bit. NOFOLLOW_LINKS copies a link as a
				// link.
				Files.copy(file, to.resolve(from.relativize(file).toString()),
						StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES, LinkOption.NOFOLLOW_LINKS);
				return FileVisitResult.CONTINUE;
			}
		});
	}
}
