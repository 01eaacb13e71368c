package com.pelmevel.yfc.util;

import com.ibm.sterling.G11N;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.Set;

/**
 * This class provides utility methods to manage localizable javadoc strings in bundle's properties file.
 * 
 */
public class G11NJavadocBundleUtil {

	/**
	 * Set from the GENERATE_BUNDLE system property on first use; the value is never re-read
	 * afterwards.
	 */
	private static boolean generateBundle = false;
	// javadoc strings collected while generateBundle is set
	private static Properties bundleProperties = new Properties();
	private static boolean isInitialized = false;

	private static boolean isEnabled = true;
	
	/**
	 * The check-then-set is not synchronized, so concurrent first calls may both initialize; the
	 * result is the same either way.
	 */
	private static void initialize() {
		if (!isInitialized) {
			generateBundle = Boolean.getBoolean("GENERATE_BUNDLE");
			isInitialized = true;
			isEnabled = G11N.isBundleEnabled("resources/afc_javadoc");
		}
	}
	
	/**
	 * Return localized value for specified string.
	 * @param text
	 * 			string to be localized in current locale
	 *           
	 * @return localized string
	 */
	public static String getLocalizedValue(String text) {
		initialize();
		if (generateBundle) {
			// generating javadocString = javadocString, if GENERATE_BUNDLE is set
			bundleProperties.put(text, text);
		}
		return G11N.getString("resources/afc_javadoc", text);
	}

	/**
	 * Return true if bundle is enabled.
	 * @return boolean indicating if bundle is enabled.
	 * 
	 */
	public static boolean isEnabled(){
		// While a bundle is being generated, this reports enabled even if the bundle itself is
		// disabled.
		return isEnabled || generateBundle;
	}
	
	/**
	 * Store all strings in properties file.
	 * @param outDir
	 *            directory in which properties file needs to be generated
	 * @param fileName
	 *            name of bundle
	 */
	public static void store(File outDir, String fileName) {
		if (!generateBundle) {
			G11N.printString("resources/afc", "returning without storing any bundles");
			return;
		}
		try {
			// The file is written in the parent of outDir, not in outDir itself.
			String propsPath = outDir.getParent() + File.separator + fileName
			+ ".properties";
			G11N.printString("resources/afc", "Storing bundle properties to {1} ", new Object[]{propsPath});
			File propsFile = new File(propsPath);
			propsFile.getParentFile().mkdirs();
			bundleProperties.store(new FileOutputStream(propsFile), "");
		}

		catch (Exception e) {
			// Any failure is reported only by file name; the exception is not passed on.
			G11N.printString("resources/afc","Unable to store bundle to {1}", new Object[]{fileName});
		}

	}

	// Writes a copy of a bundle's properties file with each key as its own value.
	public static void main(String[] args) throws Exception {
		Properties oldProperties = new Properties();
		Properties newProperties = new Properties();

		oldProperties.load(new FileInputStream(new File("/home/user1/workspace/install/jar/platform/6_5/resources/afc_javadoc_ja.properties")));
		Set<Object> propKeys = oldProperties.keySet();
		for(Object key: propKeys){
			String text = (String)key;
			newProperties.put(key, text);
		}
		newProperties.store(new FileOutputStream(new File("/home/user1/workspace/install/jar/platform/6_5/resources/afc_javadoc_ja.properties_new")), "'translated'");
	}

}
