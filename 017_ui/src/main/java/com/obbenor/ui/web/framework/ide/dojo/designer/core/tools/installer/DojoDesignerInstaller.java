package com.obbenor.ui.web.framework.ide.dojo.designer.core.tools.installer;

import com.obbenor.ui.web.framework.ide.dojo.designer.core.globalization.BundleReader;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerConfiguration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

@SuppressWarnings("nls")
public class DojoDesignerInstaller {
	
	private static final String APP_NAME = "atlas";
	private static final String DIR_BASE = APP_NAME + "_base";
	private static final String DIR_GLOBALIZATION_BUNDLE = "globalizationbundle";
	private static final String DIR_MASHUP = "mashup";
	private static final String DIR_MASHUP_TEMPLATE = "mashuptemplate";
	private static final String DIR_SOURCE = "source";
	private static final String DIR_TEMPLATE_SCHEMA = "templateschema";
	private static final String DIR_CONFIG = "config";
	
	private static final String FILE_GLOBALIZATION_BUNDLE = "main_bundle.js";
	
	private static final String FILE_APP_PREFERENCE = APP_NAME + "_prefs.properties";
	
	private static final String APPLICATION = "Application";
	private static final String DEFAULT = "Default";
	
	private static final String DEFAULT_GLOBALIZATION_BUNDLE = "Main";
	private static final String DEFAULT_SUPPORTED_BROWSERS = "IE7,IE8,IE9,Chrome,Firefox,Safari";
	private static final String DEFAULT_STAND_ALONE_PROFILE_NAME = "StandAlone";
	private static final String DEFAULT_STAND_ALONE_PROFILE_DESC = "Default profile created/updated by installer for Stand Alone mode";
	private static final String PREFS_FILE_COMMENTS = "File created by installer. Default preferences have been set.";
	
	/**
	 * Logs to stdout
	 */
	private static void logInfo(String message) {
		System.out.println(message);
	}
	
	/**
	 * Logs to stderr and stops execution
	 */
	private static void logError(String message) {
		System.err.println(message);
		System.err.println("EXITING DUE TO ABOVE ERROR");
		System.exit(1);
	}
	
	/**
	 * @param args
	 * 
	 * Installer for Dojo Designer. Performs following steps:
	 * 1. Validates if the root directory and sub-directories required by application are present.
	 * 2. Create globalization bundle file if not already present
	 * 3. Create application preference file with default values if not already present
	 * 4. Create 'StandAlone' application profile using the above preference file config
	 * 5. Exit gracefully if all of above steps succeed.
	 */
	public static void main(String[] args) {
		
		logInfo("");
		logInfo("Starting " + APP_NAME + " installation.");
		
		// logError calls System.exit(1), so control never reaches args[0] when the argument count
		// is wrong.
		if(args == null || args.length != 1) {
			logError("Invalid arguments passed. Arg 0 (root directory) missing");
		}
		
		String root = args[0];
		// Backslashes become forward slashes so every path built below uses "/" only; an input of
		// "C:\x" becomes "C:/x".
		root = root.replace("\\", "/");
		logInfo("Installing " + APP_NAME + " at " + root);
		
		//checkAndCreateRequiredDirectories makes sure that root dir exists and is a directory.
		checkAndCreateRequiredDirectories(root);
		
		// This must match the base path built in checkAndCreateRequiredDirectories, because the
		// later steps write into those directories.
		String basePath = root + "/" +  DIR_BASE;
		
		//If globalization bundle file doesn't exist, create one with hard coded default values
		createBundleFile(basePath);
		
		//If preference file doesn't exist, crate one with default values. 
		createDefaultPreferences(basePath);
		
		//Point the 'StandAlone' profile to the preference file created above
		createDefaultProfile(basePath);
		
		logInfo(APP_NAME + " installation completed successfully.");
		logInfo("");
	}

	/**
	 * @param root: Root directory 
	 * 
	 * Checks if required directories are present. If not, these are created.
	 * Creation of source files is not handled here
	 */
	private static void checkAndCreateRequiredDirectories(String root) {
		File rootDir = new File(root);
		
		// The root is never created, only checked; a missing root ends the run before any
		// subdirectory is made.
		if (! rootDir.exists() || ! rootDir.isDirectory()) {
			logError("Root directory (" + root + ") does not exist or is not a directory");
			
		}
		// The base directory must be created before its children because createDirectory uses
		// mkdir, which does not create missing parents.
		createDirectory(root, DIR_BASE);
		String basePath = root + "/" +  DIR_BASE;
		createDirectory(basePath, DIR_GLOBALIZATION_BUNDLE);
		createDirectory(basePath, DIR_MASHUP);
		createDirectory(basePath, DIR_MASHUP_TEMPLATE);
		createDirectory(basePath, DIR_SOURCE);
		createDirectory(basePath, DIR_TEMPLATE_SCHEMA);
		createDirectory(basePath, DIR_CONFIG);
	}
	
	/**
	 * @param basePath
	 * @param directoryName
	 * 
	 * Creates a directory if not already present
	 */
	private static void createDirectory(String basePath, String directoryName) {
		String path = basePath + "/" + directoryName;
		File directory = new File(path);
		
		if(! directory.exists()) {
			logInfo("Creating directory '" + directoryName + "' under " + basePath);
			// mkdir returning false ends the run, so a path that exists as a plain file is caught
			// later rather than here.
			boolean status = directory.mkdir();
			if(! status) {
				logError("Could not create directory " + path);
			}
		}
	}
	
	/**
	 * @param basePath
	 * 
	 * Creates a 'main_bundle.js' file if it doesn't already exist
	 */
	private static void createBundleFile(String basePath) {
		String path = basePath + "/" + DIR_GLOBALIZATION_BUNDLE + "/" + FILE_GLOBALIZATION_BUNDLE;
		File file = new File(path);
		try {
			// createNewFile returns false when the file already exists, so an existing bundle is
			// left untouched and gets no default contents.
			boolean status = file.createNewFile();
			if(status) {
				logInfo("Bundle file (" + FILE_GLOBALIZATION_BUNDLE + ") created under " + basePath + "/" + DIR_GLOBALIZATION_BUNDLE);
				
				// The writer is closed only on success; if write throws, logError exits the
				// process with the stream still open.
				BufferedWriter out = new BufferedWriter(new FileWriter(file));
				out.write(BundleReader.getDefaultBundleFileContents());
				out.close();
				logInfo("Basic JSON structure written to preference file " + FILE_GLOBALIZATION_BUNDLE);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			logError("Error occurred while creating globalization bundle file " + path);
		}		
	}
	
	/**
	 * @param basePath
	 * 
	 * Creates a preference file with default values if it doesn't already exist.
	 */
	private static void createDefaultPreferences(String basePath) {
		String path = basePath + "/" + DIR_CONFIG + "/" + FILE_APP_PREFERENCE;
		File prefsFile = new File(path);
		// An existing preference file is never rewritten, so paths under a new root are not picked
		// up on a reinstall.
		if (prefsFile.exists()){
			logInfo("Preference file " + FILE_APP_PREFERENCE + " exists. Not overriding exiting preferences");
		} else {
			logInfo("Creating preference file " + FILE_APP_PREFERENCE + " with default values under " + basePath + "/" + DIR_CONFIG);
			try {
				BufferedWriter out = new BufferedWriter(new FileWriter(prefsFile));
				out.write("# " + PREFS_FILE_COMMENTS + "\n");
				out.write("ide.mode=STAND_ALONE\n");
				// Stored paths are absolute, built from the normalized root, so moving the install
				// directory invalidates this file.
				out.write("source.base.dir=" + basePath + "/" + DIR_SOURCE + "\n");
				out.write("template.schema.base.dir=" + basePath + "/" + DIR_TEMPLATE_SCHEMA + "\n");
				out.write("runtime.base.dir=\n");
				out.write("mashup.base.dir=" + basePath + "/" + DIR_MASHUP + "\n");
				out.write("mashup.modules=" + DEFAULT + "\n");
				out.write("mashup.file.appender=" + APPLICATION + "\n");
				out.write("xapi.class.name=\n");
				out.write("xapi.mashup.type=\n");
				out.write("xapi.end.point=\n");
				out.write("xapi.transactional=\n");
				out.write("mashup.template.base.dir=" + basePath + "/" + DIR_MASHUP_TEMPLATE + "\n");
				out.write("mashup.template.modules=" + DEFAULT + "\n");
				// The entry has the form name:path, for example
				// "Main:<base>/globalizationbundle/main_bundle.js"; the name must match
				// default.bundle below.
				out.write("global.bundle.list=" + DEFAULT_GLOBALIZATION_BUNDLE + ":" + basePath + "/" + DIR_GLOBALIZATION_BUNDLE+ "/" + FILE_GLOBALIZATION_BUNDLE + "\n");
				out.write("default.bundle=" + DEFAULT_GLOBALIZATION_BUNDLE+ "\n");
				out.write("supported.browsers=" + DEFAULT_SUPPORTED_BROWSERS + "\n");
				out.write("behavioreditor.util.dirs=\n");
				out.write("ide.stop.error.listener=Y\n");
				out.close();
			
			} catch (Exception exception) {
				exception.printStackTrace();
				logError("Exception occurred while setting default preferences in " + FILE_APP_PREFERENCE + " file");
			}
		}
	}
	
	/**
	 * @param basePath
	 * 
	 * Sets 'StandAlone' as the current profile and points it
	 * to the preference file.
	 */
	private static void createDefaultProfile(String basePath) {
		try {
			// Configuration is initialized before the profile is set; the preference file path is
			// then stored under the StandAlone profile that was just made current.
			DojoDesignerConfiguration.initializeConfigurations(false);
			DojoDesignerConfiguration.setCurrentProfile(DEFAULT_STAND_ALONE_PROFILE_NAME, DEFAULT_STAND_ALONE_PROFILE_DESC);
			String prefFilePath = basePath + "/" + DIR_CONFIG + "/" + FILE_APP_PREFERENCE;
			DojoDesignerConfiguration.setDesignerConfiguration("PreferenceFile", prefFilePath);
		} catch (Exception exception) {
			exception.printStackTrace();
			logError("Exception occurred while setting up application config file");
		}
	}
}
