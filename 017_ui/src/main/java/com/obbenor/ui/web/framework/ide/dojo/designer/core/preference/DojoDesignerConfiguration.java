package com.obbenor.ui.web.framework.ide.dojo.designer.core.preference;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.PropertiesToJSONConvertor;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DojoDesignerConfiguration class holds configuration for Dojo Designer
 * 
 * Dojo Designer Configuration file will be saved in user home directory
 * <USER_HOME> under the folder .dojoide/DojoDesignerConfig.xml
 * 
 * All the information related to Dojo Designer will be stored in this file in
 * xml format. Same object is used by all other classes to read their
 * configurations related items.
 * 
 */
public class DojoDesignerConfiguration {

	private static org.slf4j.Logger _log;

	private static boolean shouldUseLogger = true;

	private static final String CONFIG_DIR = ".dojoide";

	private static final String CONFIG_FILE = "DojoDesignerConfig.xml";

	public static final String PREFERENCE_FILE = "PreferenceFile";

	// Hold XML file for all configured profile
	protected static Document designerConfig;

	/**
	 * Step to initialize the configuration. Method can be used to initalize for
	 * logger also.
	 * 
	 * @param shouldUseConfiguredLogger
	 * @throws DojoDesignerException
	 */
	public static void initializeConfigurations(boolean shouldUseConfiguredLogger)
			throws DojoDesignerException {
		// Must be set before the first log call below, since every log helper reads this flag to
		// choose between the slf4j logger and System.out/System.err.
		shouldUseLogger = shouldUseConfiguredLogger;

		logInfo("Starting configuration initialization");
		
		// Read the configuration file, if does not exist create a new one
		try {
			// Get the file XML first
			File configFile = setupConfigFile();

			// Create XML object from stream
			designerConfig = SCXmlUtil.createFromStream(new FileInputStream(
					configFile));

			// If does not exists, create a new one
			if (designerConfig == null) {
				// A parse result of null is treated as a fresh or empty file, so a skeleton
				// document is built and persisted at once; later calls then always find
				// CurrentProfile and Profiles children.
				designerConfig = createDesignerConfigurationsXML();
				writeConfigs();
			}
		} catch (Exception exception) {
			logError(
					"Exception while reading the properties file for designer configuration",
					exception);
			// Any read or parse failure leaves designerConfig as it was before this call, and
			// callers see only the wrapped DojoDesignerException.
			throw new DojoDesignerException(exception);
		}
		
		logInfo("Configuration initialization complete");

	}

	/**
	 * Method to get config file name. If file does not exist, it will create
	 * one.
	 * @return
	 * @throws DojoDesignerException
	 */
	private static File setupConfigFile() throws DojoDesignerException {
		// Get the path to directory of configurations. Parent to the config file
		String configDirPath = getPathToConfigDir();

		// If folder is not existing create a new one
		File configDir = new File(configDirPath);
		if (!configDir.exists()) {
			try {
				// The return value of mkdirs is not checked, so a directory that cannot be created
				// shows up only when createNewFile fails below.
				configDir.mkdirs();
			} catch (Exception exception) {
				logError("Error occurred while creating the config file",
						exception);
				exception.printStackTrace();
				throw new DojoDesignerException(exception);
			}
		}

		// Get the path to config file
		String configFilePath = getPathToConfigFile();

		// If file is not existing, create a new one
		File configFile = new File(configFilePath);
		// A newly created file is empty, which is the case the null check in
		// initializeConfigurations handles.
		if (!configFile.exists()) {
			try {
				configFile.createNewFile();
			} catch (IOException exception) {
				logError(
						"Error occurred while creating the config file: ",
						exception);
				exception.printStackTrace();
				throw new DojoDesignerException(exception);
			}
		}

		return configFile;
	}

	/**
	 * Get the name of the config file
	 * @return
	 */
	private static String getPathToConfigFile() {
		// Example: /<user_home>/.dojoide/DojoDesignerConfig.xml
		String configFilePath = getPathToConfigDir() + "/" + CONFIG_FILE;

		return configFilePath;
	}

	/**
	 * Get the directory to store the config file. Config file is stored under
	 * USER_HOME
	 * 
	 * @return
	 */
	private static String getPathToConfigDir() {
		// Path is built with "/" rather than File.separator; Java file APIs accept it on Windows
		// as well.
		String homeDirectory = System.getProperty("user.home");
		String configDirPath = homeDirectory + "/" + CONFIG_DIR;
		return configDirPath;
	}

	/**
	 * Get the designer configurations
	 * @param key
	 * @return
	 * @throws DojoDesignerException
	 */
	public static String getDesignerConfiguration(String key)
			throws DojoDesignerException {

		// If designer configs are not available, throw error
		verifyDesignerConfiguration();

		// Resolved on every call from the CurrentProfile Value attribute, so a profile switch
		// takes effect for the next lookup without reinitializing.
		Element currentProfileElement = getCurrentProfileElement();

		// If current profile is not set, throw error
		if (currentProfileElement == null) {
			throw new DojoDesignerException("Current profile is not set");
		}

		// Get the value for key
		String value = currentProfileElement.getAttribute(key);
		// An attribute that is absent and one set to "" are both reported as not available, so a
		// key cannot be stored as intentionally empty.
		if (value == null || "".equals(value) || value.length() <= 0) {
			throw new DojoDesignerException("Designer configuration for " + key
					+ " is not available in current profile");
		}
		return value;
	}

	/**
	 * Set designer configuration
	 * @param key
	 * @param value
	 * @throws DojoDesignerException
	 */
	public static void setDesignerConfiguration(String key, String value)
			throws DojoDesignerException {
		// Verify designer configuration is initialized
		verifyDesignerConfiguration();

		// Update the profile value
		try {

			// update the value for key against current profile
			updateProfile(key, value);

			// Write the configuration
			writeConfigs();
		} catch (Exception exception) {
			logError("Error while writing to config file", exception);
			exception.printStackTrace();
			throw new DojoDesignerException(exception);
		}
	}

	/**
	 * Set current default profile
	 * @param profileName
	 * @param profileDescription
	 * @throws DojoDesignerException
	 */
	public static void setCurrentProfile(String profileName,
			String profileDescription) throws DojoDesignerException {

		// Verify configuration is available
		verifyDesignerConfiguration();

		// The CurrentProfile Value is changed in memory before the profile lookup, so
		// getCurrentProfileElement below searches for the new name.
		try {

			// Get the Current profile element
			Element currentProfileElement = SCXmlUtil.getChildElement(
					designerConfig.getDocumentElement(), "CurrentProfile");

			// Set the value
			SCXmlUtil.setAttribute(currentProfileElement, "Value", profileName);

			// update default profile is updated/added
			Element profileElement = getCurrentProfileElement();

			// If no profiles, create a new one
			if (profileElement == null) {
				// A profile is created only when no Profile element with this name exists; an
				// existing one keeps its other attributes and only its Description is overwritten.
				profileElement = createNewProfileElement(profileName, profileDescription);
			}

			// update the description for profile attribute
			SCXmlUtil.setAttribute(profileElement, "Description",
					profileDescription);

			// Write the configuration
			writeConfigs();
		} catch (Exception exception) {
			logError("Error while managing current profile", exception);
			exception.printStackTrace();
			throw new DojoDesignerException(exception);
		}
	}

	/**
	 * If designer configuration is not initialized throw error
	 * @throws DojoDesignerException
	 */
	protected static void verifyDesignerConfiguration()
			throws DojoDesignerException {
		// Guards every public accessor that dereferences designerConfig; initializeConfigurations
		// must have succeeded first.
		if (designerConfig == null) {
			throw new DojoDesignerException(
					"Designer configuration missing");
		}
	}

	/**
	 * Return the configuration from file
	 * @return
	 */
	public static String getCurrentConfiguration() {
		// Unlike the other accessors there is no initialization check here, so calling this before
		// initializeConfigurations passes a null document.
		String json = SCUIJSONUtils.getJSONFromXML(designerConfig, null);
		return json;
	}

	/**
	 * Creates basic XML, to save properties
	 * 
	 * @return
	 */
	protected static Document createDesignerConfigurationsXML() {

		// Create the basic XML that has designer configuration
		Document rootDocument = SCXmlUtil
				.createDocument("DesignerConfiguration");
		Element rootElement = rootDocument.getDocumentElement();
		Element currentProfileElement = SCXmlUtil
				.createChild(rootElement, "CurrentProfile");
		// Starts with an empty current profile name, so getDesignerConfiguration and updateProfile
		// fail with "Current profile is not set" until setCurrentProfile is called.
		SCXmlUtil.setAttribute(currentProfileElement, "Value", "");
		SCXmlUtil.createChild(rootElement, "Profiles");
		return rootDocument;
	}

	/**
	 * Create a new profile element
	 * @param profileName
	 * @param profileDescription
	 * @return
	 */
	public static final Element createNewProfileElement(String profileName,
			String profileDescription) {

		// Get the root element, profile element
		Element profilesElement = SCXmlUtil.getChildElement(
				designerConfig.getDocumentElement(), "Profiles");

		// Create a new child for profile
		Element profileElement = SCXmlUtil.createChild(profilesElement,
				"Profile");

		// Create attributes, Name, Description later will be updated.
		SCXmlUtil.setAttribute(profileElement, "Name", profileName);
		SCXmlUtil.setAttribute(profileElement, "Description",
				profileDescription);
		// PreferenceFile is created empty; getPreferencesForProfile returns "" for such a profile
		// until a path is set.
		SCXmlUtil.setAttribute(profileElement, PREFERENCE_FILE, "");

		return profileElement;
	}

	/**
	 * Method to write the configurations to the file
	 * @throws DojoDesignerException
	 */
	protected static void writeConfigs() throws DojoDesignerException {
		try {
			// Rewrites the whole document on every change, so each set method persists all
			// in-memory state, including changes not yet written.
			SCXmlUtil.write2File(designerConfig, getPathToConfigFile());
		} catch (Exception exception) {
			throw new DojoDesignerException(exception);
		}
	}

	/**
	 * Get the current profile name
	 * @return
	 */
	protected static String getCurrentProfileName() {
		Element element = SCXmlUtil.getChildElement(
				designerConfig.getDocumentElement(), "CurrentProfile");
		String value = SCXmlUtil.getAttribute(element, "Value");
		return value;
	}

	/**
	 * Get the current default profile 
	 * @return
	 */
	protected static Element getCurrentProfileElement() {
		// When several Profile elements share this name, whichever one getChildElementBy returns
		// is used.
		String currentProfileValue = getCurrentProfileName();

		// Get the root element
		Element profilesElement = SCXmlUtil.getChildElement(
				designerConfig.getDocumentElement(), "Profiles");

		// Find the child element based attribute
		Element element = SCXmlUtil.getChildElementBy(profilesElement, "Name",
				currentProfileValue);
		return element;
	}

	/**
	 * Update the progile with given key and value
	 * @param key
	 * @param value
	 * @throws DojoDesignerException
	 */
	protected static void updateProfile(String key, String value)
			throws DojoDesignerException {
		// Get the current profile element
		Element element = getCurrentProfileElement();
		if (element == null) {
			throw new DojoDesignerException("Current profile is not set");
		}

		// Set the value
		SCXmlUtil.setAttribute(element, key, value);
	}

	/**
	 * Fetch the preferences specified in PREFERENCE_FILE for given Profile.
	 * @param profileName
	 * @return
	 */
	public static String getPreferencesForProfile(String profileName) {

		String preferences = "";

		// Verify profile
		if (profileName == null || "".equals(profileName) || designerConfig == null) {
			// Never throws: a missing name, an uninitialized configuration, an unknown profile or
			// an unreadable file all yield "".
			return preferences;
		}

		// Get the Profiles Element
		Element profilesElement = SCXmlUtil.getChildElement(
				designerConfig.getDocumentElement(), "Profiles");

		// Get the specific profile
		if (profilesElement != null) {
			Element profileElement = SCXmlUtil.getChildElementBy(
					profilesElement, "Name", profileName);

			if (profileElement != null) {
				// Get the preference file
				String preferenceFile = SCXmlUtil.getAttribute(profileElement,
						PREFERENCE_FILE);

				// If file is set, read the file and generate JSON
				if (preferenceFile != null && !"".equals(preferenceFile)) {
					try {
						Properties properties = new Properties();
						properties.load(new FileInputStream(preferenceFile));
						// An empty properties file also leaves the result as "" rather than an
						// empty JSON object.
						if (properties != null && !properties.isEmpty()) {
							preferences = PropertiesToJSONConvertor
									.getJSONForProperty(properties);
						}
					} catch (Exception exception) {
						logError(
								"Exception occurred while reading preference file "
										+ preferenceFile + " for profile "
										+ profileName, exception);
					}
				}
			}
		}

		return preferences;
	}

	private static void logError(String msg, Exception exception) {
		if (shouldUseLogger) {
			configureLogger();
			_log.error(msg, exception);
			// With the logger enabled the trace is printed in addition to being logged; with it
			// disabled only the message goes to stderr and the trace is dropped.
			exception.printStackTrace();
		}else{
			System.err.println(msg);
		}
	}

	private static void logInfo(String msg) {
		if (shouldUseLogger) {
			configureLogger();
			_log.info(msg);
		}else{
			System.out.println(msg);
		}
	}
	
	@SuppressWarnings("unused")
	private static void logDebug(String msg) {
		if (shouldUseLogger) {
			configureLogger();
			_log.debug(msg);
		}else{
			System.out.println(msg);
		}
	}

	private static void configureLogger() {
		// The logger is created lazily, so running with logging turned off never touches
		// SCUILoggerHelper.
		if (_log == null) {
			_log = SCUILoggerHelper
					.getLogger(DojoDesignerConfiguration.class);
		}
	}

}
