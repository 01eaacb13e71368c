package com.obbenor.woodstock.install.utils;

import com.ibm.sterling.G11N;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;

/*
 *  Copies 3rd party vendor files into the Integrator system and updates the
 *  configuration files for the target JVMs.
 */

public class Install3rdParty {
	
	// The vendor (BEA, IBM, and so on).
    String vendorName = null;

    // The detailed vendor version (for example 10_3_4).
    String vendorVersion = null;

    // Type of thing to be copied:  jars, dbjar, lib, prop, resource
    String targetType = null; 
    
    // Target JVM: EVERY, NOWHERE, ALL, or one of the supported target JVMs
    String targetJVM = null;  

    // The actual file to be copied.
    String targetFile = null;

    // Operating system name as determined by OSSetup.
    String osName = null;

    // The unique temporary directory under ${INSTALL_DIR}/tmp.
    String tmpDirBase = null;

    // Name of the temporary directory for copying vendor jars, libraries, or both.
    String tmpDirName = null;
    
    // property file holding the install configuration (first argument)
    String propFile = null;
    
    // uninstall request
    boolean uninstall = false;
    
    // list request
    boolean list = false;
    
    List <String> supportedTargetJVMs = null;

	public static void main(String argv[]) {
		long _startTime = 0;
		long _endTime   = 0;
		
		_startTime = System.currentTimeMillis();
		int exitValue = 0;
		
		Install3rdParty install3rdParty = new Install3rdParty();
		exitValue = install3rdParty.doInstall(argv);
			
		_endTime = System.currentTimeMillis();
            	
		G11N.printString(
			"resources/afc",
			"[TIMING] - InteropBuildHelper completed: {1} seconds.",
			new String[] { 
                Long.toString((_endTime - _startTime) / 1000) });

		System.exit(exitValue);
	}
	
	public static int Install(String argv[]) {
		int exitValue = 0;
		
		Install3rdParty install3rdParty = new Install3rdParty();
		exitValue = install3rdParty.doInstall(argv);

		return (exitValue);
	}

	protected int doInstall(String argv[]) {
		int exitValue = 0;
	    
	    // argv CAN contain the flag '-targetJVM <arg>'.  We need to handle this here specially 
	    // so as not to break the regular install for all other flags.
	    
	    // Look for the '-targetJVM' flag.
	    int index = -1;
	    int n = -1;
	    String [] new_argv = null;
	    
	    for (int i=0; i<argv.length; i++) {
	    	if (argv[i].equalsIgnoreCase("-targetJVM")) {
	    		// Assumes a value follows the flag; a trailing "-targetJVM" with nothing after it
	    		// throws ArrayIndexOutOfBoundsException here.
	    		targetJVM = argv[i+1];
	    		index = i;
	    		break;
	    	}
	    }

	    // If there was a "-targetJVM" flag passed, we need to remove it...
	    if (index != -1) {
	    	
	    	 // Drops the flag and its value so the remaining args keep the fixed positions
	    	 // ParseArgs and CopyVendorFiles expect (propFile at 0, files from 4).
	    	 new_argv = new String[argv.length -2];
	    	 
	    	for (n=0; n<index; n++) {
	    		new_argv[n] = argv[n];
	    	}
	    	
	    	// n continues from index, so the tail shifts left by two; e.g. 7 args with the flag at
	    	// 5 yields args 0-4 only.
	    	for (int m=index + 2; m<argv.length; m++) {
	    		new_argv[n] = argv[m];
	    		n++;
	    	}
	    }
	    else {
	    	new_argv = argv;
	    }

	    // Parse cmd-line args:
	    exitValue = ParseArgs(new_argv);

	    // Runs after ParseArgs because supportedTargetJVMs is only loaded there; validating
	    // earlier would hit a null list.
	    if (exitValue == 0 && targetJVM != null) {
	    	
	    	// valid JVM id or EVERY.
	    	if (validateTargetJVM() == false) {
	    		exitValue = 1;
	    	} 	    	
	    }
	    
	    if (exitValue == 0) {
	    	// Create the tmp dir:	
	    	exitValue = MkTmpDir();
	    	
	    	if (exitValue == 0) {
	 
	    		// Copy the 3rd party vendor files:
	    		exitValue = CopyVendorFiles(new_argv);
	    		
	    		if (exitValue == 0) {
	    			// EVERY fans out over each supported JVM; the first failing JVM's result is
	    			// kept and returned.
	    			if (targetJVM != null && targetJVM.equalsIgnoreCase("EVERY")) {
	    				// Update the Integrator configuration files.
	    				Iterator <String> iter = supportedTargetJVMs.iterator();
	    				
	    				while (iter.hasNext()) {
	    					String jvmId = iter.next();
	    					int jvmExit;
	    					
	    					if (uninstall) {
	    						jvmExit = UpdateVendors.unInstall(propFile, tmpDirBase, jvmId);
	    					}
	    					else if (list) {
	    						jvmExit = UpdateVendors.list(propFile, vendorName, jvmId);
	    					}
	    					else
	    						jvmExit = UpdateVendors.Install(propFile, tmpDirBase, jvmId);
	    					
	    					if (exitValue == 0) {
	    						exitValue = jvmExit;
	    					}
	    				}
	    			}
	    			else {
	    				// Update the Integrator configuration files for a specific JVM.
	    				if (uninstall) {
	    					exitValue = UpdateVendors.unInstall(propFile, tmpDirBase, targetJVM);
	    				}
	    			
	    				else if (list) {
	    					exitValue = UpdateVendors.list(propFile, vendorName, targetJVM);
	    				}
	    				
	    				else {
	    					exitValue = UpdateVendors.Install(propFile, tmpDirBase, targetJVM);
	    				}
	    				
	    			}
	    		}
	    	    
	    	    // Runs whenever the tmp dir was created, even if copying or the update failed, so
	    	    // the random tmp tree is removed on every path past MkTmpDir.
	    	    Cleanup();
	    	}
	    }
	    
		return (exitValue);	
	}
	
	public boolean validateTargetJVM() {
		
		// The targetJVM must be EVERY, NOWHERE, ALL, or one of the supported target JVMs.
		if ((targetJVM.equals("EVERY") == false) && (targetJVM.equals("NOWHERE") == false) && (targetJVM.equals("ALL") == false) && (supportedTargetJVMs.contains(targetJVM) == false)) {
			System.out.println();
			System.out.println();
			System.out.println("****************************************************************");
			G11N.printErrString("resources/afc", "Error:");
			G11N.printErrString("resources/afc", "\tArgument after \"-targetJVM\" must be one of the following:");
			System.out.println("\t\t:  EVERY");
			System.out.println("\t\t:  NOWHERE");	
			Iterator <String> iter = supportedTargetJVMs.iterator();
			while (iter.hasNext()) {
				String jvmID = iter.next();
				System.out.println("\t\t:  " + jvmID);
			}
			System.out.println("****************************************************************");
			System.out.println();
			System.out.println();

			Usage();
			
			return (false);
		}
		
		return (true);
	}

	protected void Usage() {
		
		
		StringBuilder targetLine = new StringBuilder();
		
		// The list is null when Usage is reached before initTargetJVMs ran, for example on a
		// missing argument.
		if (supportedTargetJVMs != null) {
			targetLine.append("EVERY | NOWHERE | APP | AGENT | DCL");
			Iterator <String> iter = supportedTargetJVMs.iterator();
			while (iter.hasNext()) {
				String jvmID = iter.next();
				targetLine.append("| " + jvmID + " ");
			}
			
		}
		else
		{
			targetLine.append("| DCL | APP | AGENT ");
		}

		G11N.printErrString("resources/afc", "This script will copy non-redistributable vendor files");
		G11N.printErrString("resources/afc", "into the Integrator system, and update the appropriate");
		G11N.printErrString("resources/afc", "configuration files.");
		System.out.println();
		G11N.printErrString("resources/afc", "Usage:  install3rdParty <vendorName> <vendorVersion> <-j jars | -l sharedLibs | -p property> files [-targetJVM " + targetLine + "] [-uninstall]");
	    G11N.printErrString("resources/afc", "           using:");
	    G11N.printErrString("resources/afc", "                   -j for jar/zip files");
	    G11N.printErrString("resources/afc", "                   -l for shared libraries");
	    G11N.printErrString("resources/afc", "                   -p for properties files");
	    G11N.printErrString("resources/afc", "                   -r for resource properties files");
	    G11N.printErrString("resources/afc", "                   -d for database jar/zip files");
	    System.out.println();
	    G11N.printErrString("resources/afc", "        install3rdParty websphere 8_0 -j /full/path/to/com.ibm.ws.ejb.thinclient._7.0.0.jar");
	    G11N.printErrString("resources/afc", "        install3rdParty weblogic 10_3_4 -j /full/path/to/wlfullclient.jar");
	    G11N.printErrString("resources/afc", "        install3rdParty jboss  6_0 -d /full/path/to/jbossall-client.jar");
	    G11N.printErrString("resources/afc", "        install3rdParty db2 1_2 -d /full/path/to/db2jcc4.jar");
	    G11N.printErrString("resources/afc", "        install3rdParty sap -l /usr/local/lib/sap/*.so");
	    G11N.printErrString("resources/afc", "        install3rdParty sap -p /usr/local/lib/sap/*.properties");
	    G11N.printErrString("resources/afc", "        install3rdParty some -p /usr/local/lib/sap/some.properties");		
	    G11N.printErrString("resources/afc", "        install3rdParty service -r /usr/local/lib/mqs/service.properties");
	    System.out.println();
	    G11N.printErrString("resources/afc", "  ***************** OR ********************");
	    System.out.println();
	    G11N.printErrString("resources/afc", " You can list a resource using -list option.");
	    System.out.println();
	    G11N.printErrString("resources/afc", " The -list option is important when you want to uninstall a resource using the -uninstall option");
	    G11N.printErrString("resources/afc", " this way you can use the -list option to list it before uninstalling");
    	System.out.println();
	    G11N.printErrString("resources/afc", "Usage:  java Install3rdParty <vendorName> -list [-targetJVM EVERY | NOWHERE | DCL | APP | AGENT ]");		
	    System.out.println();
	    G11N.printErrString("resources/afc", " This option will all list all matching vendorName specified");
	    System.out.println();
	}
	
	
	/**
	 * parse / validate the command-line args:
	 *		0.	property file
	 *		1.	vendorName
	 *		2.	vendorVersion
	 *		3.	flag for the copy type:  jar, database jar, shared lib, property or resource
	 *		4.	the actual file/file-set to copy.
	 *
	 * A trailing "-list" or "-uninstall" selects the list or uninstall request.
	 */	  
	protected int ParseArgs(String argv[]) {
		int exitValue = 0;
		int argLength = argv.length;
		
		// The last argument decides the mode; with no arguments at all this index is -1 and
		// throws.
		String ops = argv[argv.length - 1];
		// The list form needs only propFile and vendorName, so it skips the argument-count check
		// below.
		if (ops != null && ops.equalsIgnoreCase("-list")) {
			// listing option
			list = true;
			propFile = argv[0];
			vendorName = argv[1];
			exitValue = 0;
		}
		else {

			if (ops != null && ops.equalsIgnoreCase("-uninstall")) {
				uninstall = true;
			}
			
			// Covers propFile, vendorName, vendorVersion and the type flag; a request with no
			// files still passes and copies nothing.
			if (argLength < 4) {
			    
				// Not enough arguments for an install or uninstall request.
				
				System.out.println(); System.out.println();
			    System.out.println("*****************************************");
			    G11N.getString("resources/afc", "Error:");
			    G11N.printErrString("resources/afc", "One or more argument is missing."); 
			    System.out.println("*****************************************");
			    System.out.println(); System.out.println(); System.out.println();
			    
			    Usage();			
			

				exitValue = 1;
			}
			else {
				// Save the prop file name
				propFile = argv[0];
				
				vendorName     = argv[1]; 
				vendorVersion  = argv[2];
				
				if (argv[3].equals("-j")) {
					targetType = "jars";
				}
				else if (argv[3].equals("-d")) {
					targetType = "dbjar";
				}
				else if (argv[3].equals("-l")) { 
					targetType = "lib";
					// The -l option does NOT support -targetJVM
					if (targetJVM != null) {
						G11N.printErrString("resources/afc", "The target JVM option does not support for installing shared libraries.");
						exitValue = 1;
					}
				}
				
				else if (argv[3].equals("-p")) {
					targetType = "prop";
				}
	
				else if (argv[3].equals("-r")) {
					targetType = "resource";
					// The -r option does NOT support -targetJVM
					if (targetJVM != null) {
						G11N.printErrString("resources/afc", "The target JVM option does not support for installing resource properties files.");
						exitValue = 1;
					}
				}
				
				else {
					System.out.println(); System.out.println();
					System.out.println("*********************************************************");
					G11N.getString("resources/afc", "Error:");
					G11N.printErrString("resources/afc", "\tInvalid argument               :  {1}", new String[] { argv[3] }); 
					G11N.printErrString("resources/afc", "\tIt must be one of the following flags:");
					G11N.getString("resources/afc", "                                  : '-l'  (library)");
					G11N.getString("resources/afc", "                                  : '-j'  (jar)");
					G11N.getString("resources/afc", "                                  : '-d'  (DBJAR)");
					G11N.getString("resources/afc", "                                  : '-r'  (resource)");
					G11N.getString("resources/afc", "                                  : '-p'  (property)");
					System.out.println("*********************************************************");
					System.out.println(); System.out.println();
					
					Usage();			

		
					exitValue = 1;
				}
			}
		}

		if (exitValue == 0) {
			// Determine the OS
		    osName = OSSetup.DetermineOS();
		    // An empty OS name stops the run with exit code 7 before any directory is created.
		    if (osName.equals("")) {
		      	G11N.getString("resources/afc", "Unknown OS type");
		    	exitValue = 7;
		    } 
		}
		if (exitValue == 0) {
			// Only on success, so supportedTargetJVMs stays null after any parse error.
			initTargetJVMs();
		}
		
		return (exitValue);
	}

	private void initTargetJVMs() {
		Properties cfgProps = CommonUtils.LoadPropertiesFile(propFile);
		supportedTargetJVMs = CommonUtils.getSupportedTargetJVMS(cfgProps);
	}

	/**
	 * method to create a temporary directory for copying the 3rd party files to
	 */
	protected int MkTmpDir() {
		int exitValue = 0;
		// Generate a random tmp dir name.
		Random randomGenerator = new Random(System.currentTimeMillis());
		// Math.abs of Integer.MIN_VALUE stays negative, so the name can carry a minus sign.
		int unique = Math.abs(randomGenerator.nextInt());

		try {
			Properties cfgProps = CommonUtils.LoadPropertiesFile(propFile);
			// Builds INSTALL_DIR/tmp/integrator.<n>; Cleanup later removes this whole base.
			tmpDirBase = CommonUtils.ensureDirectoryPath(
					cfgProps.getProperty("INSTALL_DIR") + File.separator +
					"tmp",
					"integrator." + unique);

			// The per-file layout is type/vendor/version/os, e.g. jars/weblogic/10_3_4/windows.
			String aPath = targetType + File.separator  + 
				vendorName + File.separator + vendorVersion + File.separator + osName;
			
			tmpDirName = CommonUtils.ensureDirectoryPath(tmpDirBase, aPath);

		} catch (IOException e) {
			e.printStackTrace();
    	}
		
		if (IInstallG.DEBUG) {
			
			G11N.printString(
				"resources/afc",
				"Creating {1}", 
				new String[] { tmpDirName });
		}
		
		exitValue = CommonUtils.MkDirs(tmpDirName);
		
		return exitValue;
    }
	
	
	/**
	 * Method to copy the vendor jar/library file/files to the Integrator
	 * system
	 * 
	 *  The file/files to copy start at argv[4].
	 */
	protected int CopyVendorFiles(String argv[]) {
		int exitValue = 0;
		int i = 0;
		int maxArgs = 0;
		String parentDir = null;

		// Excludes the trailing "-uninstall" so it is not treated as a file to copy.
		if (uninstall)
			maxArgs = argv.length - 1;
		else
			maxArgs = argv.length;
		
		// Any additional args are also expected to be files to be installed.
		for (i = 4; i < maxArgs; i++) {
			// The actual file/file-set to copy.
			targetFile = argv[i];
				
			// Everything except shared libs goes to the parent of the OS-specific tmp dir.
			if (targetType != "lib") {
				File tmpDirFile = new File(tmpDirName);
				// parentDir keeps its previous value (null on the first file) if the tmp dir does
				// not exist.
				if( tmpDirFile != null && tmpDirFile.exists() ) {
					parentDir = tmpDirFile.getParent();
				}
			}
			else {
				// tmpDirName for shared libs is the platform dir path!!
				parentDir = tmpDirName;
			}
			
			// Copy commands run through the native shell, so Windows needs backslash separators.
			if (OSSetup.DetermineOS().equals("windows")) {
				targetFile = targetFile.replace('/', File.separatorChar);
			}

			// Copy the file(s) to Integrator's directory structure:
			String cpCommand = "";
			
			if (targetType == "prop") {

				File targetFileFile = new File(targetFile);
				// A missing -p path aborts the loop with 3; later files are not copied.
				if (targetFileFile.exists() == false) {
					G11N.getString("resources/afc",
					"Invalid directory passed to -p: {1}",
					new String[] { targetFile });
					exitValue = 3;   // copy failed.
					break;
				}

				// If it's a directory, copy the files under it.
				if (targetFileFile.isDirectory()) {
					File [] files = targetFileFile.listFiles();

					for (int j =0; j < files.length; j++) {
						File nextFile = files[j];
						// Only plain files are copied; subdirectories of a -p directory are
						// skipped, not descended.
						if (nextFile.exists() == true && nextFile.isDirectory() == false) {
				        	cpCommand = OSSetup.DetermineCopyCmd() + " " + targetFile + File.separatorChar + nextFile.getName() + " " + parentDir;
				        	exitValue = CommonUtils.ExecuteCommand(commandArgs(OSSetup.DetermineCopyCmd(), nextFile.getPath(), parentDir));
				        	if (exitValue != 0) {

				        		if (IInstallG.DEBUG) {
        	        	   			G11N.printString(
        	        	   					"resources/afc",
        	        	   					"{1} returned: {2}",
        	        	   					new String[] { cpCommand, Integer.toString(exitValue) });
        	        			}	
				        		// Any non-zero command status is mapped to 3 so callers see one
				        		// copy-failure code.
				        		exitValue = 3;       // copy failed.	
				        		break;
				        	}
						}
					}
				}

				// Else, copy the property file, and go on to the next one...
				else {
					// Always true here since existence was checked above.
					if (targetFileFile.exists() == true) {
						cpCommand =  OSSetup.DetermineCopyCmd() + " " + targetFile + " " + parentDir;
						if (IInstallG.DEBUG) System.out.println(cpCommand);
						exitValue = CommonUtils.ExecuteCommand(commandArgs(OSSetup.DetermineCopyCmd(), targetFile, parentDir));
						if (exitValue != 0) {

			        		if (IInstallG.DEBUG) {
	        	        	   	G11N.printString(
	        	        	   					"resources/afc",
	        	        	   					"{1} returned: {2}",
	        	        	   					new String[] { cpCommand, Integer.toString(exitValue) });
	        			    }	
							exitValue = 3;       // copy failed.
							break;
						}
					}

				}


			}

			else {
				cpCommand = OSSetup.DetermineCopyCmd() + " " + targetFile + " " + parentDir;	
				if (IInstallG.DEBUG) System.out.println(cpCommand);
				exitValue = CommonUtils.ExecuteCommand(commandArgs(OSSetup.DetermineCopyCmd(), targetFile, parentDir));

				if (exitValue != 0) {

	        		if (IInstallG.DEBUG) {
       	        	   G11N.printString(
       	        	   					"resources/afc",
       	        	   					"{1} returned: {2}",
       	        	   					new String[] { cpCommand, Integer.toString(exitValue) });
       			    }	
					
	        		exitValue = 3;       // copy failed.
					break;
				}

			}
		}

		return (exitValue);
			
	}
	
	
	
	/**
	 * Method to clean up the temporary directory we created in MkTmpDir().
	 */
	protected int Cleanup() {
		int exitValue = 0;
		
		// Remove (recursively) the entire tmp directory tree:
		String[] rmCommand = commandArgs(OSSetup.DetermineRmCmd(), tmpDirBase);

		if (IInstallG.DEBUG) {
			
			G11N.printString(
				"resources/afc","Removing {1} and all sub-directories", 
				new String[] { tmpDirBase });
		}
		exitValue = CommonUtils.ExecuteCommand(rmCommand);

		// Any remove failure is reported as 4; doInstall ignores this result.
		if (exitValue != 0)
			exitValue = 4;
		return (exitValue);
	}

	/**
	 * The command's own words (e.g. "cmd /c copy") and then each path as one argument, so a path
	 * with spaces is not split.
	 */
	private static String[] commandArgs(String command, String... paths) {
		List <String> args = new ArrayList <String>(Arrays.asList(command.split(" ")));
		args.addAll(Arrays.asList(paths));
		return args.toArray(new String[0]);
	}

}
