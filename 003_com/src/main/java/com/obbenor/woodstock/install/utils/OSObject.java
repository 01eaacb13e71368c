/*
 * Decides whether the host's OS name and version appear in the install matrix. It also supplies
 * the OS-side steps that InstallMatrixUtil.isInstallSupported calls in order: notRootUser, then
 * installSupported, then verifyPatches once the JVM check has passed. Host details are read in the
 * constructor into static fields, so every instance reports the values from the latest
 * construction. InstallMatrixUtil builds matrix keys from the name and version returned here, and
 * parse splits matrix lists on commas. An exception while reading the matrix ends the process with
 * exit code 1.
 */
package com.obbenor.woodstock.install.utils;

import java.io.File;

public class OSObject {

	protected static OSObject osObjectInstance = null;
	protected static String osName = null;
	protected static String osArch = null;
	protected static String osVersion = null;
	
	/**
	 * Protected, so only this package or subclasses can create instances. The OS name comes from
	 * OSSetup, while arch and version come from JVM system properties.
	 */
	protected OSObject() {
		osName = OSSetup.OSName();
		osArch = System.getProperty("os.arch");
		osVersion = System.getProperty("os.version"); 
	}
	
	public String getOsName() {
		return osName;
	}
	
	public String getOsArch() {
		return osArch;
	}
	
	public String getOsVersion() {
		return osVersion;
	}
			
	public String getJarCommand() {
		return System.getProperty("java.home") + File.separator + "bin" + File.separator + "jar";
	}
	
	/**
	 * Wraps the whole command for a shell, so a string such as "ls -l | wc" becomes {"/bin/sh",
	 * "-c", "ls -l | wc"} and the shell handles pipes and quoting.
	 */
	public String[] getExecCmds(String command) {
		String[] cmds = new String[3];
		cmds[0] = "/bin/sh";
		cmds[1] = "-c";
		cmds[2] = command;
		return cmds;
	}
	
	public int currOs() {
		return -1;
	}
	
	public void notRootUser() { }
	
	public void checkForDiskSpace(String installDir, int siSpaceRequired,
								  int dbSpaceRequired) 
	{
		System.out.println("Skipping disk space checking on unsupported OS");	
	}	
	
	public void checkForDiskSpace(String installDir, int siSpaceRequired)
	{
		System.out.println("Skipping disk space checking on unsupported OS");
	}
	
	/**
	 * The version lookup runs only after the OS name has matched, and the success message is
	 * printed only when both checks pass.
	 */
	public boolean installSupported(String appserverType, InstallMatrixUtil matrixUtil) 
	{
		boolean supported = false;
		if (this.isOsSupported(appserverType, matrixUtil)) 
		{
			// check against the install matrix
			supported = isOsVersionSupported(appserverType, matrixUtil);

			if (supported) {
				this.supportedOsMessage();
			}
		}
		
		return supported;
	}
	
	public boolean isOsSupported(String appserverType, InstallMatrixUtil matrixUtil) 
	{
		String matrixProp = null;
		String[] options = null;
		boolean supported = false;
		
		try 
		{
			// check against the install matrix
			matrixProp = matrixUtil.getApservProperty(appserverType, "OS");
			// A missing or empty <appserverType>.OS key ends the process inside
			// noSupportedOsPropError, so the warning below is never reached for that case.
			if (null == matrixProp || matrixProp.equals("")) {
				// no place to look
				noSupportedOsPropError(appserverType + ".OS");
			}
			else
			{
				options = matrixUtil.parse(matrixProp);
				for(int i=0; i<options.length; i++) 
				{
				   // Matching is exact and case-sensitive: with "Linux,AIX" in the matrix, an OS
				   // name of "AIX" matches but "aix" does not.
				   if (!supported) supported = (options[i]).equals(getOsName());
				}
			}
			
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			System.exit(1);
		}
		
		if (!supported) 
		{
			unsupportedOsWarning(matrixProp);
		}
		
		return supported;
	}
	
	public boolean isOsVersionSupported(String appserverType, InstallMatrixUtil matrixUtil) 
	{
		String matrixProp = null;
		String[] options = null;
		boolean supported = false;
		
		try {
			// check against the install matrix
			matrixProp = matrixUtil.getOsProperty(appserverType, this, "VERSIONS");
			
			// if no OS versions found, then all are supported
			if (null == matrixProp || matrixProp.equals("")) 
			{
				// An absent or empty <appserverType>.<osName>.VERSIONS key means every version of
				// that OS is accepted.
				supported = true;
			}
			else
			{
				options = matrixUtil.parse(matrixProp);
				for(int i=0; i<options.length; i++) 
				{
					// Versions are compared as whole strings, so a list of "5.10,5.11" rejects
					// "5.10.1".
					if (!supported) supported = (options[i]).equals(getOsVersion());
				}
					
				if (!supported) 
				{
					unsupportedVersionWarning(matrixProp);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		} 
		
		return supported;
	}
	
	public void verifyPatches(InstallMatrixUtil matrixUtil) 
	{
		String matrixProp = null;
		String[] options = null;
		
		try {
			// check against the install matrix
			matrixProp = matrixUtil.getOsVersionProperty(this, "PATCHES");
			
			// only verify if patches are listed for this OS version
			if ((null != matrixProp) && (!matrixProp.equals("")))
			{
				// The PATCHES key is <osName>.<osVersion>.PATCHES and has no app server prefix.
				// Nothing is checked when that key is missing or empty.
				options = matrixUtil.parse(matrixProp);
				verifyPatches(options);
			}	
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		} 
	}
	
	/**
	 * Receives the comma-split patch list and does nothing in this class.
	 */
	protected void verifyPatches(String[] patchList) 
	{
	}
	
	public static void unknownOsError() {
		System.err.println("");
		System.err.println("Unknown operating system detected");
		System.err.println("   Cannot install, exiting program");
		System.err.println("");
		System.exit(1);
	}
	
	public void rootUserError() {
	}
	
	public void noSupportedOsPropError(String key) {
		System.err.println("");
		System.err.println("Unable to locate " + key + " in matrix.properties");
		System.err.println("   Cannot install, exiting program");
		System.err.println("");
		System.exit(1);
	}
	
	public void unsupportedOsWarning(String supportedOss) {
		System.err.println("");
		System.err.println("ERROR: This product is only supported on " + supportedOss);
		System.err.println("         Your OS is " + this.getOsName());
		System.err.println("");
	}
	
	public void unsupportedVersionWarning(String supportedVersions) {
		System.err.println("");
		System.err.println("ERROR: This product is only supported on " + this.getOsName() + " " + supportedVersions);
		System.err.println("         Your OS Version is " + this.getOsVersion());
		System.err.println("");
	}
	
	public void supportedOsMessage() 
	{
		System.out.println("");
		System.out.println("Success -- "
				+ this.getOsName() + " " + this.getOsVersion()
				+ " is supported .. Continuing");
		System.out.println("");
	}
	
	/**
	 * Both kernel-version getters return the plain OS version here. The fallback keys that
	 * InstallMatrixUtil.getJvmProperty builds from them therefore equal the first key it tries.
	 */
	public String getFullKernelVersion()
	{
		return this.getOsVersion();
	}
	
	public long getFreeDiskSpace( String installDir ) throws Exception 
	{
		return 0;
	}
	
	public String getShortKernelVersion()
	{
		return this.getOsVersion();
	}
	
	public void verifyConfig(String appserverType, InstallMatrixUtil matrixUtil) throws Exception 
	{
		// used to perform various checks on the OS. depending on the OS, the workload here changes
	}

};
