/*
 * Provides the Windows-specific side of the installer's operating-system helpers: it derives the
 * Windows version from the JVM's os.name, maps it to a numeric OS code, builds cmd.exe command
 * arrays, and checks free disk space. The space check runs fsutil for the install directory's
 * drive and parses its output, falling back to File.getUsableSpace, and reports the result in Kb.
 * A single shared instance is handed out through getObject.
 */
package com.obbenor.woodstock.install.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class WindowsObject extends OSObject {

	protected WindowsObject() {
		String winVersion = null;
		
		winVersion = System.getProperty("os.name");
		// Keeps the text after the first space (character 32), e.g. "Windows XP" gives "XP"; with
		// no space, indexOf returns -1, so the whole name is kept.
		osVersion = winVersion.substring(winVersion.indexOf(32)+1);
	}

	/**
	 * Synchronized so concurrent callers create at most one instance, which is stored in the
	 * inherited osObjectInstance field and reused afterwards.
	 */
	public synchronized static WindowsObject getObject() {
		if(osObjectInstance == null) {
			osObjectInstance = new WindowsObject();
		}
		return (WindowsObject) osObjectInstance;
	}
	
	public String getJarCommand() {
		// Resolves to the jar tool in the bin directory that sits beside java.home's directory.
		return (System.getProperty("java.home") + File.separator + ".." +  File.separator + "bin" + File.separator + "jar");
	}

	/**
	 * Each comma-separated piece becomes its own quoted argument after "cmd.exe /C", so "a,b"
	 * yields cmd.exe, /C, "a ", "b ", an array two longer than the piece count.
	 */
	public String[] getExecCmds(String command) {
		String[] tmp = command.split(",");
		String[] cmds = new String[tmp.length+2];
		int i = 0;
		cmds[i] = "cmd.exe";
		i++;
		cmds[i] = "/C";
		i++;
		for(String s : tmp) {
			cmds[i] = "\"" + s + " \"";
			i++;
		}
		return cmds;
	}
	
	/**
	 * Branches are tested in order and the first match wins, so "Server 2003" matches the 2003
	 * test before the later substring tests; any unmatched version gets the same code as Windows
	 * 7, with a warning.
	 */
	public int currOs() {
	    int os = -1;

		if (getOsVersion().equals("2000")) {
			os = 4;
		}  
		else if (getOsVersion().equals("NT")) {
			os = 5;
		}
		else if (getOsVersion().equals("XP")) {
			os = 6;
		}
		else if ( getOsVersion().equals("2003") || getOsVersion().contains("2003") ) {
			os = 10;
		}
		else if ( getOsVersion().equals("2003") || getOsVersion().contains("2003") ) {
			os = 10;
		}
		else if ( getOsVersion().equals("2008") || getOsVersion().contains("2008") ) {
			os = 11;
		}
		else if ( getOsVersion().equalsIgnoreCase("Windows 7") || getOsVersion().contains("7")) {
			os = 12;
		}
		else {
			System.out.println("WARNING:  Windows version is uknown. Defaulting to Windows 7");
			os = 12;
		}		
		return(os);
	}

	/**
	 * Any failure, including an undeterminable (negative) free space, is caught and only prints a
	 * warning, so the install continues; a shortfall, by contrast, ends the JVM with exit code 1.
	 */
	public void checkForDiskSpace(String installDir, int siSpaceRequired, int dbSpaceRequired) {
		try {
			long freeDiskSpace = tryGetFreeDiskSpace(installDir);
			
			if (freeDiskSpace<0) {
                throw new IllegalStateException("Cannot determine free space");
            }

            System.out.println("    " + freeDiskSpace + " Kb available");
            System.out.println("    " + siSpaceRequired + " Kb required for core product");

            System.out.println();

            if(freeDiskSpace < siSpaceRequired) {
                System.err.println("There is inadequate space to perform the installation.");
                System.exit(1);
            }
            // Proceed.
            else {
                System.err.println("There is adequate space to install the core product");
                System.out.println();
            }
		} catch (Exception e) {
			diskSpaceCheckError(installDir);
		}
	}

	public void checkForDiskSpace(String installDir, int siSpaceRequired) {
		try {
			long freeDiskSpace = tryGetFreeDiskSpace(installDir);

            if (freeDiskSpace<0) {
                throw new IllegalStateException("Cannot determine free space");
            }

            System.out.println("    " + freeDiskSpace + " Kb available");
            System.out.println("    " + siSpaceRequired + " Kb required for core product");

            System.out.println();

            // Both values are in Kb, e.g. 1500 available against 2000 required exits.
            if (freeDiskSpace < siSpaceRequired){
                System.err.println("There is inadequate space to perform the installation.");
                System.exit(1);
            }
            // Proceed.
            else{
                System.err.println("There is adequate space to perform the installation.");
            }
		} catch (Exception e) {
			diskSpaceCheckError(installDir);
		}
	}

	/**
	 * We expect a string like E:\ or E:, and we need to return E:
	 */
	private String getDriveLetter(String fileName) {
		String retVal = "";
		// Keeps everything up to and including the first colon, so "E:\dir" gives "E:"; a path
		// with no colon, or one starting with a colon, gives "".
		if ( fileName.indexOf(':') > 0 ) {
			retVal = fileName.substring(0,fileName.indexOf(':')+1);
		}
		
		if ( IInstallG.DEBUG ) { 
			System.out.println("[WindowsObject] - Drive letter is: " + retVal);
		}
		return retVal;
	}
	
	public long getFreeDiskSpace(String installDir) throws Exception {
		long freeSpace = tryGetFreeDiskSpace(installDir);
		// Clamps the -1 "unknown" result to 0, while exceptions from the lookup still propagate.
		if ( freeSpace < 0 ) return 0;
		return freeSpace;
	}
	
	private long tryGetFreeDiskSpace(String installDir) throws Exception {
		getExecCmds("fsutil volume diskfree " + getDriveLetter(installDir));
		String inLine = null;
		InputStream inp = null;
		BufferedReader binp = null;
		long diskfree;
		try {
			System.out.println();
			System.err.println("Checking " + installDir + " for available disk space.");
			
			Runtime rt = Runtime.getRuntime();
			// The process is waited on before its streams are read; the error stream is always
			// echoed, and a nonzero exit echoes stdout and throws.
			Process p = rt.exec("cmd /C fsutil volume diskfree " + getDriveLetter(installDir));
			p.waitFor();
			int errorret = p.exitValue();
			// Get the error stream
			inp = p.getErrorStream();
			binp = new BufferedReader (new InputStreamReader (inp));
			while ((inLine = binp.readLine()) != null) {
			    System.out.println("errStream: " + inLine);
			}
			binp.close();
			binp = null;
			
			if (errorret != 0) {
			    // Get the output stream
				inp = p.getInputStream();
			    binp = new BufferedReader (new InputStreamReader (inp));
			    while ((inLine = binp.readLine()) != null) {
				    System.out.println("outStream: " + inLine);
			    }
				binp.close();
				binp = null;
				throw new Exception("ERROR check disk space command failed: " + errorret);
			}

			diskfree = -1;
	    
			int lineCount = 0; 
			String thirdLine = null;

			// Get the output stream
			inp = p.getInputStream();
			binp = new BufferedReader (new InputStreamReader (inp));
		    // Counts only non-blank lines, so thirdLine is the third non-blank line, used below
		    // when no line contains "avail free bytes".
		    while ((inLine = binp.readLine()) != null) {
			    if (inLine != null && !"".equals(inLine)) {
			   	    lineCount++;
				    if ( lineCount == 3 ) {
				    	thirdLine = inLine;
				    }
			    }
				
			    if(inLine.contains("avail free bytes")) {
				    diskfree = parseBytes(inLine);
			    }
			}
			if (diskfree == -1 && thirdLine != null) {
				diskfree = parseBytes(thirdLine);
			}
			
			// Fall back to File.getUsableSpace if it is available.
			if (diskfree == -1) {
				File f = new File(installDir);
				try {
					// Looked up reflectively so a runtime without getUsableSpace leaves diskfree
					// at -1 instead of failing.
					Method m = File.class.getMethod("getUsableSpace");
					diskfree = (Long)(m.invoke(f));
				} catch (NoSuchMethodException e) {
					diskfree = -1L;
				}
			}

			// Only positive byte counts are converted, e.g. 2048000 bytes becomes 2000 Kb; 0 and
			// -1 pass through unchanged.
			if(diskfree > 0) {
				// convert amount of free diskspace from bytes to Kb
				// 1024 bytes = 1 Kb
				diskfree = diskfree / 1024L;
			}
		} finally {
			if ( binp != null ) binp.close();
		}
		return diskfree;
	}	

	/**
	 * This method should parse a string like Number of bytes : 130462564352
	 * 
	 * @param inString - A string of the form "Number of bytes : x"
	 * 
	 * @return - A long containing the value of x.
	 */
	private long parseBytes(String inString) {
		long retVal = -1;

		if ( inString != null && inString != "" ) {
			if ( inString.contains(":") ) {
				// Parses the trimmed text after the first colon, e.g. "Total # of avail free bytes
				// : 130462564352" gives 130462564352; non-numeric text throws
				// NumberFormatException to the caller.
				retVal = Long.parseLong(inString.substring(inString.indexOf(':')+1).trim());
			}
		}
		
		if ( IInstallG.DEBUG ) { 
			System.out.println("[WindowsObject] - parsed bytes: " + retVal);
		}
		return retVal;
	}
	
	/**
	 * Only prints a warning banner to stderr and does not stop the installation.
	 */
	public void diskSpaceCheckError ( String installDir ) {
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
}
