package com.obbenor.ui.web.framework.ide.dojo.designer.core.preference;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.PropertiesToJSONConvertor;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * This class is responsible to maintain information regarding Dojo Designer
 * Preference. Here all the other entities will be able to refer for the
 * configuration required. This class should have entries against each of them
 * separately.
 * 
 */
public class DojoDesignerPreference {

	private static final org.slf4j.Logger _log = SCUILoggerHelper
			.getLogger(DojoDesignerPreference.class);

	/************** Start: Build properties related to source & runtime *****************/

	/** Path to source directory */
	public static final String SOURCE_BASE_DIR = "source.base.dir";

	/**
	 * Comma separated List of BehaviorEditor Util directories.
	 */
	public static final String BEHAVIOREDITOR_UTIL_DIRS = "behavioreditor.util.dirs";

	/** Path to mashup directory */
	public static final String MASHUP_BASE_DIR = "mashup.base.dir";

	/** Path to template schema directory. */
	public static final String TEMPLATE_SCHEMA_BASE_DIR = "template.schema.base.dir"; //NOPMD

	/** Path to runtime directory */
	public static final String RUNTIME_BASE_DIR = "runtime.base.dir";

	/**
	 * Bundle names, comma seperated, referred across all the mashup
	 * directories.
	 */
	public static final String GLOBAL_BUNDLE_LIST = "global.bundle.list";

	/**
	 * Parameters for the shared library while building screengenerator task.
	 */
	public static final String SCREENGENERATOR_BUILDPARAMS = "screengenerator.buildparams"; //NOPMD

	/** Name of the default bundle in screengenerator. */
	public static final String DEFAULT_BUNDLE = "default.bundle";

	/**
	 * Template mashup file name to be used to write screens.
	 */
	public static final String TEMPLATE_MASHUP_FILE = "template.mashup.file";

	/**
	 * Template processor class that goes into the default mashup where the
	 * mashups are getting created from
	 */
	public static final String TEMPLATE_PROCESSOR_CLASS = "template.processor.class"; //NOPMD

	/**
	 * Template mashup file name appended will be included with the .mashup(DOT
	 * will be automatically added)
	 */
	public static final String MASHUP_FILE_APPENDER = "mashup.file.appender";
	
	/**
	 * Comma separated list of mashup modules
	 */
	public static final String MASHUP_MODULES = "mashup.modules";
	
	/**
	 * Class Name for extending OOTB Mashup XAPI models.
	 */
	public static final String XAPI_CLASS_NAME = "xapi.class.name";

	/**
	 * Mashup Type for Mashup XAPI models.
	 */
	public static final String XAPI_MASHUP_TYPE = "xapi.mashup.type";
	
	/**
	 * End Point for Mashup XAPI models.
	 */
	public static final String XAPI_END_POINT = "xapi.end.point";
	
	/**
	 * Is xapi in transactional mode.
	 */
	public static final String XAPI_TRANSACTIONAL = "xapi.transactional";

	/**
	 * Mashup XAPI entity modules 
	 */
	public static final String MASHUP_TEMPLATE_MODULES = "mashup.template.modules";
	
	
	/**
	 * Mashup bundle folders
	 */
	public static final String MASHUP_TEMPLATE_BASE_DIR = "mashup.template.base.dir";
	
	/**
	 * Supported Browsers. Store these under supported.browser as key and array like structure as value. Like below
	 * {@code 
	 * supported.browsers={"Chrome":"1", "Firefox":"2"}
	 * }
	 */
	public static final String SUPPORTED_BROWSERS = "supported.browsers";
	
	

	/************** End: Build properties related to source & runtime *****************/

	/**
	 * If the value to IDE_MODE is STAND_ALONE, then the server is using stand
	 * alone instance of JAVA IDE
	 */
	public static final String IDE_MODE = "ide.mode";

	/**
	 * If IDE_MODE value is set to this constant, this means IDE is in stand
	 * alone.
	 */
	public static final String IDE_MODE_STAND_ALONE = "STAND_ALONE";

	/**
	 * Controls if a stop error listener is added.
	 */
	public static final String IDE_STOP_ERROR_LISTENER = "ide.stop.error.listener";

	/**
	 * Path of the app util methods file w.r.t Application folder
	 */
	public static final String APP_UTIL_METHODS_PATH = "app.util.methods.path";

	/**
	 * Screen package folder based on Underlying technology.
	 */
	public static final String SCREEN_PACKAGE_PREFIX_FOLDER = "screen.package.prefix.folder";

	public static final String USER_LOCALE = "user.locale";
	
	public static final String WCC_ISCCS_CSS = "wcc.isccs.css";
	
	public static final String WCC_PLATFORM_CSS = "wcc.platform.css";

	/**
	 * Properties to hold all key-values for Designer
	 */
	protected static Properties designerProperties;

	/**
	 * Sets the path for preference file
	 * 
	 * @param pathToFile
	 * @throws DojoDesignerException
	 */
	public static void initializePreferences(String pathToFile)
			throws DojoDesignerException {
		// Save the path
		DojoDesignerConfiguration.setDesignerConfiguration(
				DojoDesignerConfiguration.PREFERENCE_FILE, pathToFile);

		// Reload the properties
		loadPreferences();
	}

	/**
	 * Replaces designerProperties before reading, so if loading fails the old values are gone and
	 * an empty Properties object remains, which the getters treat as not initialized.
	 */
	public static void loadPreferences() throws DojoDesignerException {

		// Initialize Properties file
		designerProperties = new Properties();

		try {
			// Get preference file name from Designer configuration
			String preferenceFile = DojoDesignerConfiguration
					.getDesignerConfiguration(DojoDesignerConfiguration.PREFERENCE_FILE);
			// Populating property file
			designerProperties.load(new FileInputStream(preferenceFile));
		} catch (Exception exception) {
			// Callers typically get this failure when no current profile exists or its
			// PreferenceFile attribute is empty, since getDesignerConfiguration throws in both
			// cases.
			_log.error("Exception while reading the properties file", exception);
			exception.printStackTrace();
			throw new DojoDesignerException(exception);
		}
	}

	/**
	 * Get the designer preference associated with the given key.
	 * 
	 * @param key
	 * @return
	 * @throws DojoDesignerException
	 */
	public static String getDesignerProperty(String key)
			throws DojoDesignerException {

		// If designer preference are not initialized, throw error
		if (designerProperties == null || designerProperties.isEmpty()) {
			// An empty but successfully loaded preference file is reported the same way as never
			// having loaded one.
			throw new DojoDesignerException(
					"Designer preferences are not initialized");
		}

		// Get the preference
		String value = designerProperties.getProperty(key);
		// Unlike getDesignerPropertyAsList, a missing or empty value is only logged, so callers
		// may receive null or "".
		if (value == null || "".equals(value) || value.length() <= 0) {
			_log.warn("Designer preference for " + key
					+ " is not initialized");
		}
		
		return value;
	}
	
	/**
	 * Get the designer property as List
	 * @param key
	 * @return
	 * @throws DojoDesignerException
	 */
	public static List<String> getDesignerPropertyAsList(String key)
			throws DojoDesignerException {

		// If designer preference are not initialized, throw error
		if (designerProperties == null || designerProperties.isEmpty()) {
			throw new DojoDesignerException(
					"Designer preferences are not initialized");
		}

		// Get the preference
		String value = designerProperties.getProperty(key);
		if (value == null || "".equals(value) || value.length() <= 0) {
			throw new DojoDesignerException("Designer preference for " + key
					+ " is not initialized");
		}

		// Entries are not trimmed, so "a, b" yields "a" and " b"; trailing empty entries are
		// dropped by split, e.g. "a,b," gives two items.
		String[] modules = value.split(",");
		List<String> mashupModules = null;

		// split always returns a non-empty array for a non-empty input, so this list is never null
		// here; it is fixed-size and backed by the array, so add and remove throw.
		if (modules != null && modules.length > 0) {
			mashupModules = Arrays.asList(modules);
		}
		return mashupModules;
	}
	
	/**
	 * Get the current preferences
	 * @return
	 */
	public static String getCurrentPreferences() {
		// Returns "" rather than JSON when preferences are not loaded or are empty, so callers
		// need not catch an exception.
		String preference = "";
		if (designerProperties != null && !designerProperties.isEmpty()) {
			preference = PropertiesToJSONConvertor
					.getJSONForProperty(designerProperties);
		}

		return preference;
	}

}
