package com.obbenor.woodstock.install.utils;

import com.ibm.icu.util.StringTokenizer;

import java.io.File;

/**
 * Rewrites each entry of a driver path list so that its directory part becomes a given prefix
 * while the file name is kept. The three-argument form records the target platform in static
 * fields, and later two-argument calls keep using them. When no platform has been recorded, it is
 * taken from OSSetup.DetermineOS. Windows lists are split on ":" and ";", other lists on ":" only.
 */
public class OverwritePlatformSpecificPath {
	private static String os = "";
	private static boolean isWindows = false;
	private static String fileSeparator = File.separator;
	
	public static String overwritePlatformSpecificPath(String jdbcDriver, String replaceStr, String os) {
		String driver;
		
		// An empty os leaves the stored settings unchanged. Any other value is stored, but only
		// windows, unix or linux change the flag and the separator.
		if(os.length() > 0) {
			OverwritePlatformSpecificPath.os = os;
			if(os.equalsIgnoreCase("windows")) {
				isWindows = true;
				fileSeparator = "\\";
			}
			
			if(os.equalsIgnoreCase("unix") || os.equalsIgnoreCase("linux")) {
				isWindows = false;
				fileSeparator = "/";
			}
		}
		
		driver = overwritePlatformSpecificPath(jdbcDriver, replaceStr);
		
		return driver;
	}
	
	public static String overwritePlatformSpecificPath(String jdbcDriver, String replaceStr) {
		// Once any non-empty os has been recorded, detection is skipped and the stored flag is
		// used.
		if(os.length() <= 0) {
			isWindows = OSSetup.DetermineOS().equals("windows");
		}
		
		//split by : or ; string token		
		if(isWindows) {
			StringTokenizer tokenizer = new StringTokenizer(jdbcDriver, ":;");
			String driver = "";
			boolean moreThanOneFile = false;
			// The counter starts odd, so tokens alternate: the 1st, 3rd, 5th and so on are dropped
			// as drive letters, and the others are kept. This assumes every entry has a drive
			// letter. Example: "C:\a\b.jar;D:\c\d.jar" with prefix "R" yields "R\b.jar;R\d.jar".
			int driveLetter=3;

			while (tokenizer.hasMoreTokens()) {
				
				//don't care about c: or d: letters
				//skip driveletter:
				if(driveLetter%2 == 1) {
					tokenizer.nextToken();
					driveLetter++;
					continue;
				}
				
				if(moreThanOneFile) {
					driver = driver + ";";
				}
				
				moreThanOneFile = true;
				
				String path = tokenizer.nextToken();

				int index = path.lastIndexOf(fileSeparator);
				
				//Since the file is from Unix env. We may need to check for "/" as well 
				if(index < 0) {
					index = path.lastIndexOf("/");
				}
				
				if(index > 0) {
					// Everything before the last separator is swapped for replaceStr, so the
					// separator itself and the file name remain.
					path = path.replace(path.subSequence(0, index), replaceStr);
					driver = driver + path;
				}
				
				//path starts with the separator, so just prefix it with the replacement
				if(index == 0) {
					path = replaceStr.concat(path);
					driver = driver + path;
				}
				
				driveLetter++;
			}

			return driver;
		} 
		else{
			// Example with a "/" separator: "/opt/a.jar:/opt/b.jar" and prefix "/new" give
			// "/new/a.jar:/new/b.jar".
			StringTokenizer tokenizer = new StringTokenizer(jdbcDriver, ":");
			String driver = "";
			boolean moreThanOneFile = false;
			
			while (tokenizer.hasMoreTokens()) {
				if(moreThanOneFile) {
					driver = driver + ":";
				}
				
				moreThanOneFile = true;
				
				String path = tokenizer.nextToken();

				int index = path.lastIndexOf(fileSeparator);
				
				if(index < 0) {
					continue;
				}

				path = path.replace(path.subSequence(0, index), replaceStr);
				driver = driver + path;
			}

			return driver;
		}

	}
	
	public static void main(String args[]) {
		String jdbcDriver = "ULW:/db2/9_1/db2jcc_all.jar:ULW/db2/9_1/db2jcc_license_cu.jar";
		String replaceStr = "/ais_local/share/user1/jdbc/db";
		
		String driver = overwritePlatformSpecificPath(jdbcDriver, replaceStr);
		System.out.println(driver);
	}
}
