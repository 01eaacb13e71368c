package com.obbenor.woodstock.install.validate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class retrieve matrix.properties and jdbc.properties files.
 * 
 * This class can either read matrix.properties and jdbc.properties from the
 * extract dir defined by the system property "ExtractDir" or from an install
 * source jar file.
 * 
 */
public class PropFileUtil {

	// Path of the last property file resolved
	private static String propDir = null;

	private final static String prefix = "ExtractDir";

	public static String getPropertyFileDir(String propName) {
		String dir = System.getProperty(prefix);
		// An unset ExtractDir gives a path starting with "null/".
		propDir = dir + "/" + propName;
		return propDir;
	}

	public static Properties getProperty() throws Exception {
		return getProperty("matrix.properties", false);
	}

	/**
	 * 
	 * @param propName
	 *            The name of the property file.
	 * @param noPrefix
	 *            true if we should ignore the extract dir system property and
	 *            use propName as the path as given.
	 * @return
	 * @throws Exception
	 */
	public static Properties getProperty(String propName, boolean noPrefix) throws Exception {
		// Get ExtractDir system property
		if (!noPrefix) {
			String dir = System.getProperty(prefix);
			// Set the entire path to properties file
			propDir = dir + File.separator + propName;
		} else {
			// Set the entire path to properties file
			propDir = propName;
		}
		Properties pP = null;
		try {
			pP = getProperties(propDir);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return pP;
	}

	/**
	 * Load a property file.
	 * 
	 * @param propFilePath
	 *            Path to the property file.
	 * @return A Properties object with the loaded properties.
	 * @throws IOException
	 */
	public static Properties getProperties(String propFilePath) throws IOException {
		// Read specified property file and put it in the input stream
		FileInputStream inputStream = new FileInputStream(propFilePath);
		// Create Properties object
		Properties props = new Properties();
		// Load properties
		props.load(inputStream);
		// The stream is left open if load throws, since close is not in a finally block.
		inputStream.close();
		return props;
	}

	/**
	 * Get the properties from an entry of the install jar file.
	 * 
	 * @param propFileName
	 *            The name of the property file.
	 * @param jarFile
	 *            The path to the install JAR file.
	 * @return A Properties object with the loaded properties.
	 * @throws IOException
	 */
	public static Properties getPropertiesFromJar(String propFileName, String jarFile) throws IOException {

		InputStream matrixStream = null;

		ZipFile installJarFile = new ZipFile(jarFile);
		try {
			// getEntry returns null for a missing entry, so getInputStream fails rather than
			// returning empty properties.
			ZipEntry matrixEntry = installJarFile.getEntry(propFileName);
			matrixStream = installJarFile.getInputStream(matrixEntry);
			Properties matrixProps = new Properties();
			matrixProps.load(matrixStream);
			matrixStream.close();
			return matrixProps;
		} finally {
			// The jar is closed even if reading fails; closing the ZipFile also closes its entry
			// streams.
			installJarFile.close();
		}
	}

}
