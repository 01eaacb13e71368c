/*
 * Carries out the Unix-specific install checks on top of OSObject. notRootUser ends the process if
 * the installer runs as root. checkForDiskSpace compares free space in Kb against a required
 * amount: it exits when the space falls short, and prints a warning and carries on when the space
 * cannot be measured. getFreeDiskSpace runs the shell command that a subclass supplies through
 * getDiskSpaceCmd and parses the number it prints. verifyConfig adds a minimum open-file-limit
 * check, read from the install matrix, after the parent's checks.
 */
package com.obbenor.woodstock.install.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UnixObject extends OSObject {
	/**
	 * Key looked up in the install matrix for the minimum allowed open-file limit. If the key is
	 * missing, the check is skipped.
	 */
	private static final String UNIX_NOFILES = "UNIX.nofiles";

	/**
	 * Constructor for UnixObject.
	 * 
	 */
	protected UnixObject() {
	}

	/**
	 * Compares the JVM's user.name property with "root". On a match, rootUserError prints a
	 * message and ends the JVM with status 1.
	 */
	public void notRootUser() {
		if ((System.getProperty("user.name").equals("root"))) {
			rootUserError();
		}
	}

	/**
	 * The dbSpaceRequired argument plays no part in the check; only siSpaceRequired is compared.
	 * If the free space is less than the requirement, the JVM exits with status 1. If measuring
	 * throws, the method prints a warning and returns, so the install goes on.
	 */
	public void checkForDiskSpace(String installDir, int siSpaceRequired, int dbSpaceRequired) {
		try {
			long freeDiskSpace = getFreeDiskSpace(installDir);
			System.out.println("    " + freeDiskSpace + " Kb available");
			System.out.println("    " + siSpaceRequired + " Kb required for core product");
			System.out.println();
			if (freeDiskSpace < siSpaceRequired) {
				System.err.println("There is inadequate space to perform the installation.");
				System.exit(1);
			} else {
				System.err.println("There is adequate space to install the core product");
			}
		} catch (Exception e) {
			diskSpaceCheckError(installDir);
		}
	}
	
	/**
	 * Same check as the three-argument form, with a differently worded success message. Both the
	 * shortfall and the success message go to standard error.
	 */
	public void checkForDiskSpace(String installDir, int siSpaceRequired) {
		try {
			long freeDiskSpace = getFreeDiskSpace(installDir);
			System.out.println("    " + freeDiskSpace + " Kb available");
			System.out.println("    " + siSpaceRequired + " Kb required for core product");
			System.out.println();
			if (freeDiskSpace < siSpaceRequired) {
				System.err.println("There is inadequate space to perform the installation.");
				System.exit(1);
			} else {
				System.err.println("There is adequate space to perform the installation.");
			}
		} catch (Exception e) {
			diskSpaceCheckError(installDir);
		}
	}


	/**
	 * Builds the path to the jar tool as the bin directory next to the JVM's java.home directory.
	 * For example, java.home /opt/jdk/jre gives /opt/jdk/jre/../bin/jar. The file is not checked
	 * for existence.
	 */
	public String getJarCommand() {
		return System.getProperty("java.home") + File.separator + ".." + File.separator + "bin" + File.separator + "jar";
	}

	/**
	 * Runs the subclass command with /bin/sh -c and waits for it to finish before reading its
	 * output. Standard error is always echoed. On a non-zero exit status, standard output is
	 * echoed and an exception is thrown. Otherwise every output line is parsed as a long, and the
	 * last one wins, so the command must print only numbers. If it prints nothing, the result is
	 * 0, which checkForDiskSpace then treats as too little space.
	 */
	public long getFreeDiskSpace(String installDir) throws Exception {
		long diskfree = 0;
		String cmds[] = { "/bin/sh", "-c", "" };
		String inLine = null;
		InputStream inp = null;
		BufferedReader binp = null;
		try {
			System.out.println();
			System.err.println("Checking " + installDir + " for available disk space.");
			// The base getDiskSpaceCmd returns null. Runtime.exec throws NullPointerException for
			// a null array element, which reaches checkForDiskSpace as an exception and becomes
			// the warning.
			cmds[2] = getDiskSpaceCmd(installDir);
			Runtime rt = Runtime.getRuntime();
			Process p = rt.exec(cmds);
			p.waitFor();
			int errorret = p.exitValue();

			inp = p.getErrorStream();
			binp = new BufferedReader(new InputStreamReader(inp));
			while ((inLine = binp.readLine()) != null) {
				System.out.println("errStream: " + inLine);
			}
			binp.close();
			binp = null;

			if (errorret != 0) {
				inp = p.getInputStream();
				binp = new BufferedReader(new InputStreamReader(inp));
				while ((inLine = binp.readLine()) != null) {
						System.out.println("outStream: " + inLine);
				}
				binp.close();
				binp = null;
				throw new Exception("ERROR check disk space command failed: " + errorret);
			}

			inp = p.getInputStream();
			binp = new BufferedReader(new InputStreamReader(inp));
			while ((inLine = binp.readLine()) != null) {
				diskfree = Long.parseLong(inLine);
			}
		} finally {
			if (binp != null) {
				binp.close();
			}
		}
		return diskfree;
	}

	/**
	 * Shell command that prints the free disk space for installDir; subclasses supply it.
	 */
	protected String getDiskSpaceCmd(String installDir) {
		return null;
	}

	public void diskSpaceCheckError(String installDir) {
		System.err.println("");
		System.err.println("#################");
		System.err.println("Warning!!!!!");
		System.err.println("  The install program was unable to determine");
		System.err.println("  the amount of disk space available at");
		System.err.println("  " + installDir);
		System.err.println("  The install will continue but may fail due");
		System.err.println("  to inadequate space available.");
		System.err.println("#################");
		System.err.println("");
	}

	public void rootUserError() {
		System.err.println("");
		System.err.println("Cannot perform this installation as 'root' user.");
		System.err.println("");
		
		System.exit(1);
	}
	
	/**
	 * Runs the parent class's checks first, so any failure there stops this method before the
	 * nofiles check. For example, a matrix minimum of 8192 against a soft limit of 1024 throws a
	 * configuration error. A soft limit of -1 (unlimited) always passes. "DONE!" is printed only
	 * if no exception was thrown.
	 */
	public void verifyConfig(String appserverType, InstallMatrixUtil matrixUtil) throws Exception {
		super.verifyConfig(appserverType, matrixUtil);

		String matrixNofiles;
		int minNofiles;
 
		System.out.print("Verifying nofiles...");
 
		matrixNofiles = matrixUtil.getProperty(UNIX_NOFILES);

		if (matrixNofiles != null) {
			// A matrix value that is not an integer throws NumberFormatException here and ends the
			// verification.
			minNofiles = Integer.parseInt(matrixNofiles);

			int nofiles;
			nofiles = ULimits.soft(ULimits.NOFILES);
			if (nofiles == -1) {
				// "ulimit -n" return "unlimited", don't need to do any further checking or throw exception
			} else if (nofiles < minNofiles) {
				throw new Exception("Configuration Error: nofiles is set to '" + 
						nofiles + "' but minimum required is '" 
						+minNofiles + "'");
			}
		}
		System.out.println("DONE!");
	}

}
