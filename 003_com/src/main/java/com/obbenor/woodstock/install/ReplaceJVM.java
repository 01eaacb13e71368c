/*
 * Command-line tool that replaces the JDK of an existing installation. parseArgs loads the sandbox
 * configuration named after -c, then doit reads INSTALL_DIR and JAVA_HOME from it and checks the
 * JVM against the install matrix. It then renames the old JDK directory with a timestamp suffix,
 * copies the new JVM, carries extension jars across on Windows, and installs policy files and
 * java.security settings. parseArgs must run before doit, since doit reads sandboxProps. Failures
 * end the process through System.exit, for example 1 for usage or an unsupported JVM, 101 for the
 * java.security update and 201 for an exception reaching main.
 */
package com.obbenor.woodstock.install;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.TimeZone;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.FileTypeFilter;
import com.obbenor.woodstock.install.utils.IUpdateJavaSecurity;
import com.obbenor.woodstock.install.utils.InstallMatrixUtil;
import com.obbenor.woodstock.install.utils.JVMObjectFactory;
import com.obbenor.woodstock.install.utils.OSObjectFactory;
import com.obbenor.woodstock.install.utils.WindowsObject;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class ReplaceJVM extends initInstall {
	Properties sandboxProps = null;
	/**
	 * JAVA_HOME from the sandbox configuration: the JDK directory that gets renamed.
	 */
	String jdkDir = null;
	String jdbcFile = null;
	/**
	 * Set by renameExistingJVM and read by copyWindowsJars to find the old extension jars.
	 */
	private String renamedJDKDir = null;

	public void Usage() {
		System.out.println("Usage:  ReplaceJVM -c /full/path/to/sandbox.cfg");

		System.exit(1);
	}

	protected int updateJavaSecurityFile() {
		// Exits with 101 when no updater is available or the update throws; otherwise returns 0.
		if (getUpdateJavaSecurity() == null) {
			System.out.println("Unable to update Java security...");
			System.exit(101);
		}

		IUpdateJavaSecurity ujs = getUpdateJavaSecurity();
		ujs.setUpdateJdk(true);
		try {
			ujs.updateJavaSecurity(installDir, installJavaHome);
		} catch (Exception e) {
			e.printStackTrace(System.err);
			System.exit(101);
		}

		return 0;
	}

	private void loadSandboxCfg(String fname) {
		sandboxProps = CommonUtils.LoadPropertiesFile(fname);
	}

	public void parseArgs(String[] args) {
		for (int i = 0; i < args.length; i++) {
			// Any argument that is neither -c nor the path right after it ends the run through
			// Usage with exit code 1.
			if (args[i].equals("-c")) {
				if (++i < args.length && args[i] != null) {
					// Check existence of file and access
					File sandboxCfgFile = new File(args[i]);
					if (sandboxCfgFile.isFile() && sandboxCfgFile.canRead()) {
						loadSandboxCfg(args[i]);
					} else {
						System.out.println(args[i] + " is not a file or is not readable.");
						Usage();
					}
				} else {
					System.out.println("'-c' argument must be followed by a path to sandbox.cfg");
					Usage();
				}
			} else {
				Usage();
			}
		}
	}

	public void isJvmSupported() {
		String matrixFile = null;
		installMatrix = new InstallMatrixUtil(matrixFile);
		osObject = OSObjectFactory.getOSObject(installMatrix);

		jvmObject = JVMObjectFactory.getJVMObject();

		// Exits with 1 when the JVM object from JVMObjectFactory is not supported with the
		// detected OS for NOAPP. This method also sets osObject, which doit and the Windows checks
		// rely on.
		boolean jvmIsSupported = installMatrix.isJvmSupported("NOAPP", osObject, jvmObject);
		if (!jvmIsSupported)
			System.exit(1);
	}

	public void renameExistingJVM() {
		System.out.print("Renaming old jdk directory...");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd.HHmmss");
		formatter.setTimeZone(TimeZone.getDefault());
		// The old directory keeps its path with a dot and the current date and time to the second
		// appended, formatted as yyyyMMdd.HHmmss in the default time zone.
		renamedJDKDir = jdkDir + "." + formatter.format(new Date());

		File f = new File(renamedJDKDir);
		// If a directory with that name already exists, the rename is skipped, yet renamedJDKDir
		// still points at it and DONE is printed; a non-zero rename result becomes the exit code.
		if (!f.exists()) {
			int ret = CommonUtils.Rename(jdkDir, renamedJDKDir);
			if (ret != 0) {
				System.out.println("Error '" + ret + "' renaming '" + jdkDir + "' to '" + renamedJDKDir + "'");
				System.exit(ret);
			}
		}
		System.out.println("DONE");
	}

	/**
	 * On Windows, checks for a license file. For silent installs the file
	 * must be defined and valid, otherwise we error and exit. For non-silent
	 * installs, we prompt the user for the file location.
	 */
	public void handleJDBCFile() {
		boolean validFile = false;

		// Check for anything other than Windows ...
		if (!(osObject instanceof WindowsObject)) {
			return;
		}

		if (silentInstall) {
			if (jdbcFile == null) {
				// The file isn't in the silent file. Error.
				System.out.println();
				System.out.println("NOTE:\tA valid license file is required for installation.");
				System.out.println();
				System.out.println("Define \"LICENSE_FILE_PATH=<path to license file>\" in your silent");
				System.out.println("installation file and restart the installation.");
				System.out.println();
				System.exit(1);
			} else {
				// A silent install and the jdbc file is declared. Now check
				// that the file exists.
				validFile = validFile(jdbcFile);
				if (!validFile) {
					System.out.println();
					System.out.println("LICENSE_FILE_PATH defined in your silent installation file");
					System.out.println("specifies an invalid or missing file.");
					System.out.println();
					System.exit(1);
				}
			}
		} else {
			// User interface section. Prompt the user for a file until a
			// valid one is given.
			boolean goodval = false;
			String tmpStr = null;
			int response = -1;
			StringBuffer sb = null;

			System.out.println();
			while (!validFile) {

				if (jdbcFile == null) {
					while (!goodval) {
						try {
							System.out.println("Please enter the full path to the license file");
							tmpStr = in.readLine();
						} catch (IOException e) {
							System.out.println("Error " + e.toString());
							System.exit(1);
						}
						// An empty line or quit, in any case, ends the installation with exit code
						// 2; an answer other than YES clears the path and asks again.
						if (tmpStr.length() > 0 && !tmpStr.equalsIgnoreCase("quit")) {
							sb = new StringBuffer("is " + tmpStr + " correct?");
							response = getYesNoOrQuit(sb);
							if (response == YES) {
								goodval = true;
								jdbcFile = tmpStr;
							} else {
								goodval = false;
								jdbcFile = null;
							}
						} else {
							System.out.println("Exiting installation...");
							System.exit(2);
						}
					}
				}

				// Now, if the file still isn't defined, just leave
				if (jdbcFile != null) {
					// A path that fails validFile is cleared so the outer loop prompts again.
					validFile = validFile(jdbcFile);
					if (!validFile) {
						jdbcFile = null;
						goodval = false;
					}
				} else {
					// No file has been located; terminate the loop.
					validFile = true;
				}
			}
		}
	}

	private void copyWindowsJars() {
		if (!(osObject instanceof WindowsObject)) {
			return;
		}
		String installExtDir = getExtDir(installJavaHome, osObject);
		String backupExtDir = getExtDir(renamedJDKDir, osObject);
		// The extra 1 skips the separator after the backup ext directory, so a found file
		// <backupExt>/x.jar yields the relative name x.jar, which is appended to the new ext
		// directory.
		int backupLen = backupExtDir.length() + 1;
		String acceptableTypes[] = { ".jar" };
		FileTypeFilter filter = new FileTypeFilter(acceptableTypes);
		Vector origExtJars = CommonUtils.FindFiles(backupExtDir, filter);

		Enumeration e = origExtJars.elements();
		while(e.hasMoreElements())
		{
			String origExtJar = (String)e.nextElement();
			String fname = origExtJar.substring(backupLen);
			String newExtJar = installExtDir + File.separator + fname;
			File f = new File(newExtJar);
			// Jars already present in the new JDK are kept; a copy failure is printed and the loop
			// carries on.
			if(!f.exists())
			{
				int retCode = CommonUtils.copyFile(origExtJar, newExtJar);
				if(retCode != 0)
				{
					System.out.println("ERROR '" + retCode + "' copying jar '" + origExtJar + "' to '" + newExtJar + "'");
				}
			}
		}
	}

	public void doit() throws Exception {
		installDir = sandboxProps.getProperty("INSTALL_DIR");
		jdkDir = sandboxProps.getProperty("JAVA_HOME");
		// javaHome is the running JVM's java.home, not the JDK being replaced.
		javaHome = System.getProperty("java.home");

		// Must run before currOs is read, since it sets osObject.
		isJvmSupported();
		currOs = osObject.currOs();

		getInfo();

		this.handlePolicyDist();

		// Move the existing jdk to a new location, then copy the new one.
		renameExistingJVM();
		System.out.print("Copying the new JVM...");
		this.copyJvm();
		System.out.println("DONE");
		copyWindowsJars();


		// Now make the jdk directory write-able
		makeJDKWriteable();

		// Copy the policy files.
		System.out.println("Installing Policy files...");
		this.installPolicyFiles();
		System.out.println("...DONE");

		System.out.println("Configuring the new JVM...");
		// Update the java.security file.
		updateJavaSecurityFile();
		System.out.println("...DONE");

	}

	/**
	 * Exits with 201 on an exception thrown by parseArgs or doit, and with 0 after a normal
	 * return.
	 */
	public static void main(String[] args) {
		try {
			ReplaceJVM rjvm = new ReplaceJVM();
			rjvm.parseArgs(args);
			rjvm.doit();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(201);
		}
		System.exit(0);
	}
}
