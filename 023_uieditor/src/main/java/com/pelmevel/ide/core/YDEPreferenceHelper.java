package com.pelmevel.ide.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The IDE tools' preferences: the product runtime home (YFS home) and the client application home
 * (PCA home) last used, and the settings of the tools (see getPreference). They are kept in
 * ide.preferences in the tools' folder (see getPreferencesDir) and written by storePreferences.
 */
public class YDEPreferenceHelper {

	private static final String YFS_HOME = "YFSHome";

	private static final String PCA_HOME = "PCAHome";

	/**
	 * Loaded once on first use and kept. Later changes to the file are not seen, and setters
	 * change only memory until storePreferences.
	 */
	private static Properties preferences;

	/**
	 * The folder of the tools' own settings: the system property yde.settings.dir, else .yde in
	 * the user's home.
	 */
	public static File getPreferencesDir() {
		String dir = System.getProperty("yde.settings.dir");
		// A blank property counts as unset.
		if (YDEUtils.isVoid(dir))
			dir = System.getProperty("user.home") + File.separator + ".yde";
		return new File(dir);
	}

	public static String getYfsHome() {
		// An empty string, never null, when unset.
		return getPreferences().getProperty(YFS_HOME, "");
	}

	public static String getPcaHome() {
		return getPreferences().getProperty(PCA_HOME, "");
	}

	/**
	 * The preference of that key, or an empty string when it is not set.
	 */
	public static String getPreference(String key) {
		return getPreferences().getProperty(key, "");
	}

	public static void setYFSHome(String yfsHome) {
		setPreference(YFS_HOME, yfsHome);
	}

	public static void setPCAHome(String pcaHome) {
		setPreference(PCA_HOME, pcaHome);
	}

	/**
	 * Writes the preferences to their file.
	 */
	public static void storePreferences() {
		File dir = getPreferencesDir();
		// Makes the folder on first store; a write error is logged, not thrown.
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, "ide.preferences"))) {
			getPreferences().store(out, null);
		} catch (IOException e) {
			YDEUtils.log(e);
		}
	}

	private static void setPreference(String key, String value) {
		// Null removes the key, as Properties cannot hold a null value.
		if (value == null)
			getPreferences().remove(key);
		else
			getPreferences().setProperty(key, value);
	}

	/**
	 * Synchronized so that concurrent first callers load the file only once.
	 */
	private static synchronized Properties getPreferences() {
		if (preferences == null) {
			preferences = new Properties();
			File file = new File(getPreferencesDir(), "ide.preferences");
			// A missing file gives empty preferences; a read error is logged and keeps what was
			// loaded so far.
			if (file.exists()) {
				try (InputStream in = new FileInputStream(file)) {
					preferences.load(in);
				} catch (IOException e) {
					YDEUtils.log(e);
				}
			}
		}
		return preferences;
	}
}
